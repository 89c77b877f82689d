/*
 * Lets the user ask for a verification code on the screen that comes before code entry, for the
 * PhoneVerifyStep passed in the intent. onCreate builds the views. For completion steps the user
 * types a new number with an area code. Other steps show the number passed in. The send tap runs
 * reqVerifyCode: it validates the typed number, shows a progress dialog and picks the request that
 * fits the step. onSuccess then opens VerifyMobileActivity with extras that depend on the step and
 * closes this screen, while onFailure shows a toast and leaves the screen open for a retry. The
 * back icon and system back share one confirm dialog that leads to logoutAndFinish.
 */
package com.britevik.suppliers.business.mobile

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.account.AccountSwitchManager
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.components.view.CountryAreaCodeView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget_common.util.PhoneNumberUtils
import com.britevik.widget.dialog.CommonDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import loginlog.LoginEventTracker
import org.jetbrains.anko.startActivity

/*
 * 发送*验证码页
 *
 */
@NBSInstrumented
class VerifyBeforeActivity : BaseCompatActivity() {
    /**
     * Every view is found lazily on its first access, so none of them may be read before
     * setContentView in onCreate; initViews runs only after that call.
     */
    private val backView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleView by lazy { findViewById<TextView>(R.id.Kb) }
    private val sendCodeView by lazy { findViewById<TextView>(R.id.Np0) }
    private val hintView by lazy { findViewById<TextView>(R.id.ow0) }
    private val optionView by lazy { findViewById<View>(R.id.OA) }
    private val optionTextView by lazy { findViewById<TextView>(R.id.Ml0) }
    private val divider by lazy { findViewById<View>(R.id.pD) }
    private val tipView by lazy { findViewById<TextView>(R.id.At0) }
    private val mobileView by lazy { findViewById<TextView>(R.id.zt0) }
    private val mobileInput by lazy { findViewById<EditText>(R.id.fh) }
    private val skipView by lazy { findViewById<TextView>(R.id.yr0) }
    private val errorView by lazy { findViewById<TextView>(R.id.Oo0) }
    private val areaCodeView by lazy { findViewById<CountryAreaCodeView>(R.id.Ax) }

    /**
     * The intent must carry a PhoneVerifyStep under "type". A missing extra fails this cast when the
     * property is first read.
     */
    private val verifyType by lazy { intent.getSerializableExtra("type") as PhoneVerifyStep }
    /**
     * Stays empty unless the intent has "subUserId". It is sent with sendMobileVerifyCode and
     * forwarded to VerifyMobileActivity.
     */
    private var subUserId: String = ""
    /**
     * Set in initViews only when a "mobile" extra exists, and reassigned in reqVerifyCode before
     * every request. Non-completion steps read it in initViews and LOGIN reads it for the send
     * button text, so those steps need the extra.
     */
    private lateinit var mobile: String

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because initViews triggers the lazy
        // findViewById lookups.
        setContentView(R.layout.C2)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Passes the touch to the gesture instrumentation hook first, then to normal dispatch, so the
     * result still comes from the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logs on every resume, including a return from another screen. ADD, LOGIN_BIND and
        // BIND_SUB_STEP2 share one event, the two change steps share another, and LOGIN has its
        // own. All other steps fall to the else event.
        when (verifyType) {
            PhoneVerifyStep.ADD,
            PhoneVerifyStep.LOGIN_BIND,
            PhoneVerifyStep.BIND_SUB_STEP2 -> AnalyticsHelper.logEvent("P0105")
            PhoneVerifyStep.CHANGE_STEP2,
            PhoneVerifyStep.CHANGE_SUB_STEP2 -> AnalyticsHelper.logEvent("P0107")
            PhoneVerifyStep.LOGIN -> AnalyticsHelper.logEvent("P0100")
            else -> AnalyticsHelper.logEvent("P0101")
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onBackPressed() {
        // super is not called, so system back never closes the screen directly. It opens the same
        // confirm dialog as the back icon.
        backView.callOnClick()
    }

    private fun initViews() {
        if (intent.hasExtra("mobile")) {
            mobile = intent.getStringExtra("mobile") ?: ""
            mobileView.text = mobile
        }
        // The area code picker is clickable only where the user enters a new number. Elsewhere the
        // area code comes from the intent.
        areaCodeView.enableClick(verifyType.isCompletionStep())
        // Kept in a local variable because the LOGIN block below formats it into the send button
        // text.
        var areaCode = ""
        if (intent.hasExtra("areaCode")) {
            areaCode = intent.getStringExtra("areaCode") ?: ""
            areaCodeView.setAreaCode(areaCode)
        }
        // Set from the step here, but the LOGIN block further down overwrites both this title and
        // the hint.
        titleView.text = verifyType.description
        // Compared by code, so any PhoneVerifyStep sharing SET_LOGIN_PHONE's code also gets this hint.
        if (verifyType.code == PhoneVerifyStep.SET_LOGIN_PHONE.code) {
            hintView.text = getString(R.string.J80)
        } else {
            hintView.text = getString(R.string.G80, verifyType.serviceName)
        }

        // The option row appears only for completion steps, and its text depends on whether the
        // signed-in user is at level zero.
        if (verifyType.isCompletionStep()) {
            optionView.visibility = View.VISIBLE
            if (LoginUserInfoManager.getInstance().isLevelZero) {
                optionTextView.text = getString(R.string.Ys)
            } else {
                optionTextView.text = getString(R.string.b2)
            }
        }

        if (intent.hasExtra("subUserId")) {
            subUserId = intent.getStringExtra("subUserId") ?: ""
        }

        // Only opens the dialog: leaving happens in logoutAndFinish when the user confirms. The
        // page event is logged when the dialog opens, not when the user confirms.
        backView.setOnClickListener {
            CommonDialog(this@VerifyBeforeActivity)
                .setConfirmText(getString(R.string.Yo))
                .setTitle(getString(verifyType.getTitleResId()))
                .setConfirmTextColor(resources.getColor(R.color.H0))
                .setOnConfirmListener(::logoutAndFinish)
                .show(getString(R.string.ow0, verifyType.cancelTips))
            when (verifyType) {
                PhoneVerifyStep.CHANGE_STEP2,
                PhoneVerifyStep.CHANGE_SUB_STEP2 -> AnalyticsHelper.logPageEvent("26518")
                PhoneVerifyStep.ADD,
                PhoneVerifyStep.LOGIN_BIND,
                PhoneVerifyStep.BIND_SUB_STEP2 -> AnalyticsHelper.logPageEvent("26511")
                else -> AnalyticsHelper.logPageEvent("26528")
            }
        }

        sendCodeView.setOnClickListener { reqVerifyCode() }
        // Completion steps switch to the editable field and hide the hint. The keyboard request is
        // posted 100 ms later so it runs after the current layout pass has made the field visible.
        if (verifyType.isCompletionStep()) {
            hintView.visibility = View.GONE
            mobileInput.visibility = View.VISIBLE
            mobileView.visibility = View.GONE
            if (verifyType == PhoneVerifyStep.CHANGE_STEP2) {
                tipView.text = getString(R.string.oM)
            }
            mobileInput.postDelayed({
                showKeyboard()
            }, 100)
        } else {
            // Other steps show the number from the intent as read-only text.
            mobileInput.visibility = View.GONE
            mobileView.visibility = View.VISIBLE
            mobileView.text = mobile
        }
        // This block must stay after the title and hint set above, because it replaces them for
        // LOGIN. Skip closes the screen without sending any request.
        if (verifyType == PhoneVerifyStep.LOGIN) {
            divider.visibility = View.GONE
            titleView.text = getString(R.string.ru0)
            hintView.text = getString(R.string.tu0)
            hintView.gravity = Gravity.CENTER
            sendCodeView.text = getString(R.string.su0, areaCode, mobile)
            skipView.visibility = View.VISIBLE
            skipView.setOnClickListener { finish() }
        }
    }

    private fun showKeyboard() {
        DensityUtil.showSoftInput(this@VerifyBeforeActivity, mobileInput)
    }

    /**
     * Declared as a lambda property. It reads onSuccess and onFailure only when invoked, and by
     * then every property initializer has run, so declaring them further down is fine.
     */
    private val reqVerifyCode: () -> Unit = {
        if (checkInput()) {
            errorView.visibility = View.VISIBLE
        } else {
            errorView.visibility = View.GONE
            DialogHelper.showProgress(this, getString(R.string.aD))
            DensityUtil.hideSoftInput(this@VerifyBeforeActivity)
            // Completion steps send the typed number. Other steps read the intent extra again and
            // fall back to "" when it is missing.
            val inputMobile = if (verifyType.isCompletionStep()) {
                mobileInput.text.toString()
            } else {
                intent.getStringExtra("mobile") ?: ""
            }
            mobile = inputMobile
            // LOGIN sends only the step code and userId, and RESET_PASSWORD only the step code and
            // comId. SET_LOGIN_PHONE sends the number and area code, and every other step also
            // adds the step code and subUserId. All four requests share the same success and
            // failure handlers.
            when (verifyType) {
                PhoneVerifyStep.LOGIN -> {
                    val userId = intent.getStringExtra("userId")
                    LoginEventTracker.logEvent(
                        "LoginProtectSendSMS",
                        "userId:$userId, mobile:$mobile"
                    )
                    RequestCenter.sendLoginProtectCode(
                        verifyType.code.toString(),
                        intent.getStringExtra("userId"),
                        object : ResponseCallbackWithUnit<BaseResponse>(null, onSuccess, onFailure) {}
                    )
                }
                PhoneVerifyStep.RESET_PASSWORD -> {
                    RequestCenter.sendResetPasswordCode(
                        verifyType.code.toString(),
                        intent.getStringExtra("comId"),
                        object : ResponseCallbackWithUnit<BaseResponse>(null, onSuccess, onFailure) {}
                    )
                }
                PhoneVerifyStep.SET_LOGIN_PHONE -> {
                    RequestCenter.sendLoginPhoneCode(
                        mobile, areaCodeView.getAreaCode(),
                        object : ResponseCallbackWithUnit<BaseResponse>(null, onSuccess, onFailure) {}
                    )
                }
                else -> {
                    RequestCenter.sendMobileVerifyCode(
                        verifyType.code.toString(), subUserId,
                        mobile, areaCodeView.getAreaCode(),
                        object : ResponseCallbackWithUnit<BaseResponse>(null, onSuccess, onFailure) {}
                    )
                }
            }
            // Logged as soon as the request is issued, before any response comes back.
            when (verifyType) {
                PhoneVerifyStep.CHANGE_STEP2,
                PhoneVerifyStep.CHANGE_SUB_STEP2 -> AnalyticsHelper.logPageEvent("26512")
                PhoneVerifyStep.ADD,
                PhoneVerifyStep.LOGIN_BIND,
                PhoneVerifyStep.BIND_SUB_STEP2 -> AnalyticsHelper.logPageEvent("26512")
                PhoneVerifyStep.LOGIN -> AnalyticsHelper.logPageEvent("26003")
                else -> AnalyticsHelper.logPageEvent("26512")
            }
        }
    }

    /**
     * Returns true to reject the input and stores the reason in errorView. Non-completion steps
     * always pass. The checks run in order: a blank number, an invalid number for the chosen area
     * code, and then a match with the signed-in user's safety mobile, a check the two sub-account
     * steps skip. Last, for CHANGE_SUB_STEP2 only, a match with "lastMobile". For example,
     * CHANGE_STEP2 with the current safety mobile typed in gets R.string.Fp, and no request is
     * sent.
     */
    private fun checkInput(): Boolean {
        return if (verifyType.isCompletionStep()) {
            if (mobileInput.text.toString().isBlank()) {
                errorView.text = getString(R.string.Dp)
                true
            } else if (!PhoneNumberUtils.isPhoneNumberValid(mobileInput.text?.toString(), areaCodeView.getAreaCode())) {
                errorView.text = getString(R.string.Ep)
                true
            } else if (verifyType != PhoneVerifyStep.BIND_SUB_STEP2 && verifyType != PhoneVerifyStep.CHANGE_SUB_STEP2
                && LoginUserInfoManager.getInstance().safetyMobile == mobileInput.text.toString()
            ) {
                errorView.text = getString(R.string.Fp)
                true
            } else if (verifyType == PhoneVerifyStep.CHANGE_SUB_STEP2 && intent.hasExtra("lastMobile")
                && mobileInput.text.toString() == intent.getStringExtra("lastMobile")
            ) {
                errorView.text = getString(R.string.Fp)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Closes the progress dialog, then opens VerifyMobileActivity with "mobile", "type" and
     * "areaCode" plus step-specific extras. finish() runs after the branch in every case, so this
     * screen leaves the back stack once a code is sent.
     */
    private val onSuccess: (Any?) -> Unit = { result ->
        DialogHelper.dismissLoadingDialog()
        when (verifyType) {
            // LOGIN forwards the userId, serviceCode, addAccount and fromSwitchAccount values it
            // received. Missing strings become "" and missing booleans become false.
            PhoneVerifyStep.LOGIN -> {
                LoginEventTracker.logEvent(
                    "LoginProtectSendSMS",
                    "success, mobile:$mobile"
                )
                val userId = intent.getStringExtra("userId")
                val serviceCode = intent.getStringExtra("serviceCode")
                startActivity<VerifyMobileActivity>(
                    "mobile" to mobile,
                    "type" to verifyType,
                    "userId" to (userId ?: ""),
                    "serviceCode" to (serviceCode ?: ""),
                    "areaCode" to areaCodeView.getAreaCode(),
                    "addAccount" to intent.getBooleanExtra("addAccount", false),
                    "fromSwitchAccount" to intent.getBooleanExtra("fromSwitchAccount", false)
                )
            }
            // Forwards userName, resetKey and comId for the password reset flow, with "" for any
            // missing value.
            PhoneVerifyStep.RESET_PASSWORD -> {
                val userName = intent.getStringExtra("userName")
                val resetKey = intent.getStringExtra("resetKey")
                val comId = intent.getStringExtra("comId")
                startActivity<VerifyMobileActivity>(
                    "mobile" to mobile,
                    "type" to verifyType,
                    "userName" to (userName ?: ""),
                    "resetKey" to (resetKey ?: ""),
                    "comId" to (comId ?: ""),
                    "areaCode" to areaCodeView.getAreaCode()
                )
            }
            // Forwards lastMobile, which checkInput compares against when a screen runs as
            // CHANGE_SUB_STEP2.
            PhoneVerifyStep.CHANGE_SUB_STEP1 -> {
                val lastMobile = intent.getStringExtra("lastMobile")
                startActivity<VerifyMobileActivity>(
                    "mobile" to mobile,
                    "lastMobile" to (lastMobile ?: ""),
                    "type" to verifyType,
                    "subUserId" to subUserId,
                    "areaCode" to areaCodeView.getAreaCode()
                )
            }
            else -> {
                startActivity<VerifyMobileActivity>(
                    "mobile" to mobile,
                    "type" to verifyType,
                    "subUserId" to subUserId,
                    "areaCode" to areaCodeView.getAreaCode()
                )
            }
        }
        finish()
    }

    /**
     * Closes the progress dialog and shows the server message in a toast, leaving the screen open
     * so the user can tap send again. Only LOGIN also records the error code and message.
     */
    private val onFailure: (String?, String?) -> Unit = { code, message ->
        DialogHelper.dismissLoadingDialog()
        Toast.makeText(this@VerifyBeforeActivity, message.toString(), Toast.LENGTH_SHORT).show()
        when (verifyType) {
            PhoneVerifyStep.LOGIN -> LoginEventTracker.logError(
                "login_protecte_getsms",
                code, message
            )
            else -> Unit
        }
    }

    /**
     * onStart and onRestart wrap the superclass call in begin and end instrumentation calls, the
     * same pattern as onCreate and onResume.
     */
    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * finish() only marks the activity for closing, so the code below still runs. Only LOGIN_BIND
     * clears the session, the stored accounts and the cookies before possibly opening login. Other
     * steps simply close.
     */
    private fun logoutAndFinish() {
        finish()
        if (verifyType == PhoneVerifyStep.LOGIN_BIND) {
            TrackingManager.clearSession()
            AccountSwitchManager.clearAccounts()
            FMFCookieManager.removeAll()
            openLoginIfAddAccount()
        }
    }

    /**
     * Acts only when the intent carries addAccount=true. CLEAR_TASK takes effect together with
     * NEW_TASK, and here it clears the existing task so the login screen becomes its only
     * activity.
     */
    fun openLoginIfAddAccount() {
        if (intent.getBooleanExtra("addAccount", false)) {
            TrackingManager.prepareLogin()
            startActivity(
                Intent(this, LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }
}
