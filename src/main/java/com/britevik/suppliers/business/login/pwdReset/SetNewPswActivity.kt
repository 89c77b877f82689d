/*
 * Implements the last step of password recovery. The user types a new password twice, the input is
 * checked locally, and both entries are encrypted and sent with the reset key from the launching
 * intent. onCreate inflates the layout and wires the submit and back buttons to the onSubmitClick
 * and onBackClick lambdas. The validator reports its result only through errorView's visibility,
 * which onSubmitClick reads right after calling it. Lifecycle overrides wrap the superclass calls
 * with instrumentation begin/end hooks.
 */
package com.britevik.suppliers.business.login.pwdReset

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.CommonDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.common.CrashLogger.encrypt
import app.tracking.ViewClickTracker

import java.util.regex.Pattern

/**
 * 忘记密码 : 设置新密码
 */
@NBSInstrumented
class SetNewPswActivity : BaseCompatActivity() {

    /**
     * Allows only letters, digits and hyphen, with length bounds taken from the companion object.
     * For example, "abc-12" matches, while "abc_12" (underscore) and "abc12" (five characters) do
     * not.
     */
    private val passwordPattern = Pattern.compile("^[a-zA-Z0-9-]{$minLength,$maxLength}+$")
    /**
     * Views are looked up lazily, so they must not be touched before setContentView runs in
     * onCreate.
     */
    private val backButton by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleView by lazy { findViewById<TextView>(R.id.xr0) }
    private val newPswEdit by lazy { findViewById<EditText>(R.id.dh) }
    private val confirmPswEdit by lazy { findViewById<EditText>(R.id.gh) }
    private val errorView by lazy { findViewById<TextView>(R.id.gu0) }
    private val submitButton by lazy { findViewById<TextView>(R.id.nn0) }
    /**
     * Missing extras become empty strings. The reset key is sent as it is, and the user name is
     * shown as the title and compared against the new password in validator.
     */
    private val resetKey by lazy { intent.getStringExtra("resetKey") ?: "" }
    private val userName by lazy { intent.getStringExtra("userName") ?: "" }

    companion object {

        val minLength = 6
        val maxLength = 20
    }

    /**
     * Asks for confirmation before leaving. Only the confirm button finishes the activity; cancel
     * just logs an event and lets the dialog close.
     */
    private var onBackClick: (View) -> Unit = {
        val dialog = CommonDialog(this)
        val dialogContent = dialog.setConfirmText(getString(R.string.Yo))
            .setCancelText(getString(PhoneVerifyStep.RESET_PASSWORD.getTitleResId()))
            .setCancelTextColor(resources.getColor(R.color.H0))
            .setCancelCallback {
                AnalyticsHelper.logPageEvent("26105")
            }
            .setConfirmCallback {
                finish()
                AnalyticsHelper.logPageEvent("26106")
            }
        dialogContent.showMessage(getString(R.string.ow0, PhoneVerifyStep.RESET_PASSWORD.cancelTips))
        AnalyticsHelper.logPageEvent("26103")
    }

    /**
     * Runs validator and treats a hidden errorView as success. The analytics event at the end is
     * logged whether or not the input passed.
     */
    private var onSubmitClick: (View) -> Unit = {
        validator()
        if (errorView.visibility == View.GONE) {
            // The keyboard is hidden and the progress dialog shown before the network call, and
            // both result branches below dismiss that dialog.
            DensityUtil.hideSoftInput(this)
            DialogHelper.showProgress(this, getString(R.string.aD))
            val tempKey = resetKey
            val comId = intent.getStringExtra("comId")
            val tempPsw = newPswEdit.text.toString().trim()
            // Both fields are trimmed and encrypted separately, so the server receives the new
            // password and its confirmation as two values.
            val newTempPsw = encrypt(tempPsw)
            val tempPsw2 = confirmPswEdit.text.toString().trim()
            val newTempPsw2 = encrypt(tempPsw2)

            RequestCenter.resetPassword(
                tempKey,
                comId,
                newTempPsw,
                newTempPsw2,
                object : ResponseCallbackWithUnit<BaseResponse>(null, {
                    // On success the user sees a confirmation toast and the screen closes.
                    DialogHelper.dismissLoadingDialog()
                    Toast.makeText(this@SetNewPswActivity, R.string.uZ, Toast.LENGTH_SHORT).show()
                    finish()
                }, { _, msg ->
                    DialogHelper.dismissLoadingDialog()
                    // On failure the message from the callback is shown and the screen stays open,
                    // so the user can try again.
                    Toast.makeText(this@SetNewPswActivity, msg.toString(), Toast.LENGTH_SHORT).show()
                }) {}
            )
        }

        AnalyticsHelper.logPageEvent("26104")
    }

    // Shows the first validation error, or hides the error view when the input is valid
    private var validator: () -> Unit = {

        val newPsw = newPswEdit.text.toString()
        val confirmPsw = confirmPswEdit.text.toString()
        errorView.visibility = View.VISIBLE
        when {
            // Branches are checked in order and the first match wins. "" gets the empty message,
            // "abc" the length message, "abc_def" the character message, and a valid password
            // equal to userName the user-name message. The mismatch check runs only after every
            // rule on the new password has passed.
            TextUtils.isEmpty(newPsw) -> errorView.text = getString(R.string.mZ)
            newPsw.length > maxLength -> errorView.text = getString(R.string.oZ)
            newPsw.length < minLength -> errorView.text = getString(R.string.oZ)
            !passwordPattern.matcher(newPsw).matches() -> errorView.text = getString(R.string.nZ)
            newPsw == userName -> errorView.text = getString(R.string.rZ)
            DensityUtil.isSimplePassword(newPsw, minLength) -> errorView.text = getString(R.string.qZ)
            confirmPsw != newPsw -> {
                errorView.text = getString(R.string.pZ)
            }
            else -> errorView.visibility = View.GONE
        }
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // A page-view event is logged each time the screen resumes, including on return from
        // another screen.
        AnalyticsHelper.logEvent("P0099")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Routes the system back key through the back button, so it gets the same click tracking
        // and confirmation dialog instead of closing the screen directly.
        backButton.callOnClick()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because initData is the first code to touch the
        // lazy views.
        setContentView(R.layout.e2)
        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initData() {
        // The title shows the user name from the intent, or stays empty if none was passed.
        titleView.text = userName
        // The tracking hooks wrap the lambda call. Because onSubmitClick and onBackClick are var
        // properties, they are read at click time rather than captured when the listener is set.
        submitButton.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            onSubmitClick(it)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        backButton.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            onBackClick(it)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
