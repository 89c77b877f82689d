/*
 * Runs the email step of password reset. The user types an address, with mailbox suggestions drawn
 * from a string array, and submitting it sends the address to RequestCenter.resetPassword with
 * responseCallback as the receiver. The callback branches on the outcome: four listed server codes
 * show an inline error, and every other failure opens ReSetPasswordActivity in failure mode. A
 * success opens either ReSetPasswordActivity in success mode or phone verification, depending on
 * whether the reply carries an email. The lazy view fields are only valid after setContentView in
 * onCreate, and most lifecycle overrides just wrap their super calls in instrumentation hooks.
 */
package com.britevik.suppliers.business.login.pwdReset

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.PswResetRsp
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.associatemail.MailBoxAssociateView
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import tokenizer.MailTokenizer

@NBSInstrumented
class EmailRestPswActivity : BaseCompatActivity() {

    /**
     * onFailure compares these codes against the server's string code after it is converted to
     * Int.
     */
    private val errorCodeAccountNotExist = 10001
    private val errorCodeMailNotVerified = 10002
    private val errorCodeMobileNotBound = 10004
    private val errorCodeSystemBusy = 10005
    private val errorCodeRateLimited = 10006
    private val errorCodeUnused = 10007
    private val errorCodeTimeout = 90001
    /**
     * Filled in initEmailInput from R.array.z, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var recommendMailBox: Array<String>

    val responseCallback: ResponseCallback<PswResetRsp> =

        object : ResponseCallback<PswResetRsp>() {

            override fun onFailure(errorCode: String, errorMsg: String?) {
                LoadingDialog.getInstance().dismiss()

                // The code is parsed with toInt, so "10002" takes the inline-error branch, while
                // "90001" matches no branch and falls to else, which opens the same failure screen
                // as 10001.
                when (errorCode.toInt()) {
                    // The email extra is read from the field when the reply arrives, not captured
                    // at submit time. It is trimmed of spaces and any character at or below ' '.
                    errorCodeAccountNotExist -> startActivity(
                        Intent(this@EmailRestPswActivity, ReSetPasswordActivity::class.java)
                            .putExtra("fragment", "pwdResetfail")
                            .putExtra("email", emailInput.text.trim { it <= ' ' })
                    )

                    // These four codes keep the user on this screen with the server's message. The
                    // submit handler hides the icon and text again on the next tap.
                    errorCodeMailNotVerified,
                    errorCodeMobileNotBound,
                    errorCodeSystemBusy,
                    errorCodeRateLimited -> {
                        errorIcon.visibility = View.VISIBLE
                        errorText.visibility = View.VISIBLE
                        errorText.text = errorMsg
                    }
                    else -> startActivity(
                        Intent(this@EmailRestPswActivity, ReSetPasswordActivity::class.java)
                            .putExtra("fragment", "pwdResetfail")
                            .putExtra("email", emailInput.text.trim { it <= ' ' })
                    )

                }
            }

            override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                DialogHelper.dismissLoadingDialog()
                DialogHelper.showShortToast(errorMsg)
            }

            override fun onMicSuccess(restRsp: PswResetRsp) {
                DialogHelper.dismissLoadingDialog()

                val content = restRsp.content
                // A reply with no content still counts as success and reports the address typed
                // into the field.
                if (content == null) {

                    startActivity(
                        Intent(this@EmailRestPswActivity, ReSetPasswordActivity::class.java)
                            .putExtra("fragment", "pwdResetSuccess")
                            .putExtra("email", emailInput.text.trim { it <= ' ' })
                    )

                    return
                }

                // A null or blank email in the content sends the user to phone verification with
                // the safety mobile, area code, company id and reset key. This is the only
                // callback path that closes this activity.
                if ( content.email.isNullOrBlank()) {
                    startActivity(
                        Intent(this@EmailRestPswActivity, VerifyBeforeActivity::class.java)
                            .putExtra("type", PhoneVerifyStep.RESET_PASSWORD)
                            .putExtra("mobile", content.safetyMobile)
                            .putExtra("userName", emailInput.text.trim { it <= ' ' })
                            .putExtra("comId", content.eComId)
                            .putExtra("resetKey", content.resetKey)
                            .putExtra("areaCode", content.areaCode)

                    )
                    // Because finish is overridden, this close also plays the custom exit
                    // transition.
                    finish()
                } else {
                    // Here the address passed on comes from the server reply rather than from the
                    // input field.
                    startActivity(
                        Intent(this@EmailRestPswActivity, ReSetPasswordActivity::class.java)
                            .putExtra("fragment", "pwdResetSuccess")
                            .putExtra("email", content.email)
                    )
                }
            }
        }

    /**
     * Each view is looked up on first access. Every access in this class happens after
     * setContentView in onCreate or in callbacks registered after it.
     */
    private val backButton by lazy {
        findViewById<View>(R.id.Q3)
    }

    private val clearButton by lazy {
        findViewById<View>(R.id.m3)
    }

    private val forgotLink by lazy {
        findViewById<View>(R.id.GE)
    }

    private val submitButton by lazy {
        findViewById<View>(R.id.nn0)
    }

    private val emailInput by lazy {
        findViewById<MailBoxAssociateView>(R.id.n3)
    }

    private val errorIcon by lazy {
        findViewById<ImageView>(R.id.Mu)
    }

    private val errorText by lazy {
        findViewById<TextView>(R.id.JT)
    }

    /**
     * Swaps the background of the input's parent between two drawables as focus changes. The cast
     * assumes the parent is a View.
     */
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            (v.parent as View).setBackgroundResource(R.drawable.V3)
        } else {
            (v.parent as View).setBackgroundResource(R.drawable.W3)
        }
    }


    /**
     * Reports each touch to the gesture hook before normal dispatch continues.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Every close, from backButton or after phone verification, applies the V0/h1 transition right
     * after super.finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.V0, R.anim.h1)
    }

    /**
     * Turns edge-to-edge layout off for this screen.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnabled(false)
            .build()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.y0)

        emailInput.onFocusChangeListener = focusListener

        // Clearing the text fires the watcher from initEmailInput, which hides this button and
        // disables submit.
        clearButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            emailInput.setText("")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        submitButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            //有一次提交，提示框隐藏
            errorIcon.visibility = View.GONE
            errorText.visibility = View.GONE

            val email = emailInput.text.trim { it <= ' ' }.toString()
            when {
                email.isEmpty() -> DialogHelper.showShortToastResource(R.string.sZ)
                // The matcher must match the whole trimmed string, not just a part of it.
                !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> DialogHelper.showShortToastResource(R.string.tZ)
                else -> {
                    // The progress dialog is shown before the request, and each callback path
                    // dismisses a loading dialog first.
                    DialogHelper.showProgress(this@EmailRestPswActivity, getString(R.string.aD))
                    RequestCenter.resetPassword(email, responseCallback )
                }
            }
            // This event is logged on every tap, whether or not validation passed.
            AnalyticsHelper.logPageEvent("26101")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        backButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        forgotLink.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // Opens a fixed page in the in-app web view with the title, full screen and cookies
            // all turned off.
            IntentHelper.openWebPageWithOptions(
                this@EmailRestPswActivity,
                "https://login.portal.example/mobile-forgot-password.html",
                null,
                isShowTitle = false,
                isFullScreen = false,
                isEnableCookie = false
            )
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Runs after the click listeners are set, and its watcher reads submitButton and
        // clearButton.
        initEmailInput()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each of these lifecycle overrides brackets its super call with begin/end instrumentation
     * calls; onStop only reports before super.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }


    private fun initEmailInput() {
        recommendMailBox = resources.getStringArray(R.array.z)
        // Each suggestion row uses layout T2, with its text shown in view Mu0.
        emailInput.setAdapter(ArrayAdapter(this, R.layout.T2,R.id.Mu0,recommendMailBox))
        WidgetUtils.moveCursorToEnd(emailInput)
        // The tokenizer decides which part of the text the suggestions complete and replace.
        emailInput.setTokenizer(MailTokenizer())
        emailInput.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Re-reads the field rather than using s, and trims it the same way submit
                        // does.
                        val input = emailInput.text.trim { it <= ' ' }
                        val isEmpty = TextUtils.isEmpty(input)
                        //确认按钮
                        submitButton.isClickable = !isEmpty
                        // Submit stays disabled while the trimmed text is empty, so typing three
                        // spaces still leaves it off, although submit's own empty check remains.
                        submitButton.isEnabled = !isEmpty
                        //清空按钮
                        clearButton.visibility = if (isEmpty) View.GONE else View.VISIBLE
                    }
                })

        // Clicks on the field go to this activity's inherited onClick, so the activity must act as
        // a View.OnClickListener.
        emailInput.setOnClickListener(this)

        emailInput.onItemClickListener = object :AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                index: Int,
                id: Long,
            ) {
                // Picking a suggestion only records the list click here.
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, index)
            }}
    }

}
