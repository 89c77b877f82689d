/*
 * Runs an SMS-code verification screen whose behaviour depends on the PhoneVerifyStep passed in
 * the "type" extra: binding, changing or setting a phone, safety service, password reset, login
 * protection and registration. initViews builds the code input, wires the back, confirm and resend
 * controls, and registers the CountDownManager callbacks. Codes are requested through getCode and
 * submitted through onConfirmClick; each picks a RequestCenter call by step and opens a loading
 * dialog. That dialog is closed by codeCallback, onVerifySuccess or the failure handler from
 * buildVerifyListener. Login and register need a captcha before a code is requested, while the
 * other steps resume the countdown on entry.
 */
package com.britevik.suppliers.business.mobile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import captcha.CaptchaStatus
import com.zennoza.captcha.widget.CaptchaCallback
import com.zennoza.captcha.widget.CaptchaDragView
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.editview.view.MICClearEditView
import com.britevik.future.form.view.FutureFormView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.account.AccountSwitchManager
import com.britevik.suppliers.business.login.AccountItemAdapter
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.login.pwdReset.SetNewPswActivity
import com.britevik.suppliers.business.register.success.RegisterSuccessActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.module.register.RegisterParams
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvStore
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget_common.module.user.User
import com.britevik.suppliers.widget_common.util.CountDownManager
import com.britevik.suppliers.widget_common.util.PhoneNumberUtils
import com.britevik.widget.dialog.CommonDialog
import app.common.CrashLogger
import app.common.ToastUtils
import loginlog.LoginEventTracker
import org.jetbrains.anko.startActivity
import java.util.regex.Pattern

/**
 * Verify Mobile Activity
 */
class VerifyMobileActivity : BaseCompatActivity() {
    /**
     * Success handler for a code request. It resumes the resend countdown, moves focus to the code
     * field and closes the loading dialog opened by getCode. Only the login and register steps log
     * the send.
     */
    private val codeCallback: (Any?) -> Unit = { _ ->
        CountDownManager.resume()
        codeInput.requestFocus()
        codeInput.postDelayed({
            // Posted through the input's own queue and run 100 ms later, after the focus request
            // above has been made.
            DensityUtil.showSoftInput(this, codeInput)
        }, 100)
        DialogHelper.dismissLoadingDialog()
        when (verifyType) {
            PhoneVerifyStep.LOGIN -> LoginEventTracker.logEvent("LoginProtectReSendSMS", "Success, mobile:$mobile")
            PhoneVerifyStep.REGISTER -> LoginEventTracker.logEvent("RegisterSendSMS", "Success, mobile:$mobile")
            else -> {
            }
        }

    }
    /**
     * The view lookups are lazy and look up ids in the layout set in onCreate, so reading any of
     * them before setContentView would fail.
     */
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val backIcon: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val mobileTipView: TextView by lazy { findViewById<TextView>(R.id.Gz0) }
    private val formView: FutureFormView by lazy { findViewById<FutureFormView>(R.id.th) }
    /**
     * Casts whatever formView holds at first read, and the result is then kept. The first read
     * must therefore come after initViews installs the MICClearEditView.
     */
    private val codeInput: MICClearEditView by lazy { formView.customValueView as MICClearEditView }
    private val skipView: TextView by lazy { findViewById<TextView>(R.id.Fz0) }
    private val captchaView: CaptchaDragView by lazy { findViewById<CaptchaDragView>(R.id.PB0) }
    private val resendView: TextView by lazy { findViewById<TextView>(R.id.Su0) }
    private val leftActionView: TextView by lazy { findViewById<TextView>(R.id.Hz0) }
    private val rightActionView: TextView by lazy { findViewById<TextView>(R.id.sn0) }
    /**
     * The "type" extra is required: if it is missing or not a PhoneVerifyStep, the cast throws on first
     * use.
     */
    private val verifyType: PhoneVerifyStep by lazy { intent.getSerializableExtra("type") as PhoneVerifyStep }
    /**
     * A missing extra falls back to an empty string, which is passed on unchanged to the requests
     * and screens below.
     */
    private val mobile: String by lazy { intent.getStringExtra("mobile") ?: "" }
    private val areaCode: String by lazy { intent.getStringExtra("areaCode") ?: "" }
    /**
     * Filled from the "subUserId" extra in initViews and left empty when that extra is absent. It
     * is forwarded to the bind, change and code requests and to the next VerifyBeforeActivity.
     */
    private var subUserId: String = ""
    /**
     * These handlers are fields bound to this activity, so every click and response reuses the
     * same instances.
     */
    private val backClickHandler: (View) -> Unit = { view -> onBackClick(this, view) }
    private val confirmVerifyClick: (View) -> Unit = { view -> onConfirmClick(this, view) }
    private val verifyCallback: (Any?) -> Unit = { any -> onVerifySuccess(this, any) }

    /**
     * Called once from onCreate. It installs the code input, sets the texts that depend on
     * verifyType, and registers the countdown callbacks and click listeners. It finishes with the
     * help buttons from refreshActionButtons.
     */
    @SuppressLint("StringFormatMatches")
    private fun initViews() {

        // Keeps the empty default when the extra is absent or holds null.
        if (intent.hasExtra("subUserId")) {
            subUserId = intent.getStringExtra("subUserId") ?: ""
        }

        // The error tip starts hidden; only the validation in onConfirmClick shows it.
        formView.errorTipView?.text = ""
        formView.errorTipView?.visibility = View.GONE

        // 验证码输入框
        formView.setCustomValueView(MICClearEditView(this).apply {
            setHint(context.getString(R.string.pw0))
            setTextSize(14f)
            setSingleLine(true)
            setEllipsize(TextUtils.TruncateAt.END)
            // The phone input type brings up a numeric keypad, but it does not limit the length;
            // the six-digit check happens in onConfirmClick.
            inputType = InputType.TYPE_CLASS_PHONE
            setHintTextColor(ContextCompat.getColor(context, R.color.Ma))
            background = null
            setClearOptions(
                true, ContextCompat.getDrawable(context, R.drawable.Rh), FuturePadding(
                    0, 0, 0, 0
                )
            )
            // In a ConstraintLayout a width of 0 means the view fills its constraints; the height
            // is 30 dp converted to pixels.
            layoutParams = ConstraintLayout.LayoutParams(0, DensityUtil.dp2px(30))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Any edit hides a visible validation error, so a message about the previous text
                // does not stay under a changed code.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    formView.errorTipView?.run {
                        if (this.visibility == View.VISIBLE) {
                            formView.errorTipView?.text = ""
                            formView.errorTipView?.visibility = View.GONE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        })

        titleView.text = getString(verifyType.getTitleResId())
        // hasNextStep is tested first, so it takes priority over the login/register label.
        skipView.text = when {
            verifyType.hasNextStep() -> getString(R.string.J6)
            verifyType.isLoginOrRegister() -> getString(R.string.Pi)
            else -> getString(R.string.D7)
        }
        backIcon.setOnClickListener(backClickHandler)

        // Login and register show the number masked by PhoneNumberUtils, while the other steps
        // show it in full next to the area code.
        mobileTipView.text = if (verifyType.isLoginOrRegister()) {
            getString(R.string.qw0, areaCode, with(PhoneNumberUtils) { mobile.maskPhoneNumber() })
        } else {
            getString(R.string.sw0, areaCode, mobile)
        }

        // Registers the callbacks: each tick disables resend and shows the remaining seconds, and
        // finishing re-enables it.
        CountDownManager.start(
            finish = { enableResend() },
            tick = { updateCountdown(it) },
        )
        // Other steps resume the countdown at once. Login and register instead change the hint and
        // show the get-code text, and resume only in codeCallback after a code request succeeds.
        if (!verifyType.isLoginOrRegister()) CountDownManager.resume() else {
            codeInput.setHint(getString(R.string.Dy))
            showGetCodeText()
        }
        skipView.setOnClickListener(confirmVerifyClick)

        // Every step logs the same page event. The click then does nothing while the countdown is
        // still running.
        resendView.setOnClickListener(View.OnClickListener {
            when (verifyType) {
                PhoneVerifyStep.LOGIN_BIND, PhoneVerifyStep.BIND_SUB_STEP2, PhoneVerifyStep.ADD -> AnalyticsHelper.logPageEvent(
                    "26529"
                )

                PhoneVerifyStep.CHANGE_STEP2, PhoneVerifyStep.CHANGE_SUB_STEP2 -> AnalyticsHelper.logPageEvent("26529")
                else -> {
                    AnalyticsHelper.logPageEvent("26529")
                }
            }
            if (CountDownManager.isFinished()) {
                if (verifyType.isLoginOrRegister()) {
                    // The label still equals R.string.wu only before the first request, because
                    // enableResend replaces it with R.string.c20. A first request therefore logs
                    // 26014 and a later resend logs 26015.
                    val buryId = if (resendView.text.toString() == getString(R.string.wu)) {
                        "26014"
                    } else {
                        "26015"
                    }
                    AnalyticsHelper.logPageEvent(buryId)
                    // Login and register do not request the code here; the request happens when
                    // the captcha widget reports a key to CaptchaResultListener.
                    captchaView.visibility = View.VISIBLE
                    captchaView.setCaptchaCheckResultListener(CaptchaResultListener(this@VerifyMobileActivity))
                } else {
                    // Other steps hide the captcha and request the code with the default empty
                    // captcha.
                    captchaView.visibility = View.GONE
                    getCode()
                }
            }
        })

        refreshActionButtons()
    }

    /**
     * Passes captcha widget events to the activity it holds. A changed key and a key error both
     * lead to getCode with that key. A check result only shows its message and resets the widget.
     */
    private class CaptchaResultListener(private val activity: VerifyMobileActivity) :
        CaptchaCallback {
        override fun onResult(checkResult: CaptchaStatus, message: String) {
            ToastUtils.showLong(activity, message)
            activity.captchaView.resetCaptcha()
        }

        override fun onKeyChanged(key: String) {
            activity.getCode(key)
        }

        override fun onKeyError(key: String, message: String) {
            activity.getCode(key)
        }
    }

    /**
     * The help action appears when LoginUserInfoManager reports help as visible, and always for
     * LOGIN. Otherwise the left label changes, the right action is hidden, and for login or
     * register the left one is hidden as well.
     */
    private fun refreshActionButtons() {
        if (LoginUserInfoManager.getInstance().isHelpVisible() ||
            verifyType == PhoneVerifyStep.LOGIN
        ) {
            leftActionView.text = getString(R.string.RI)
            rightActionView.visibility = View.VISIBLE
            // Bind, add and change steps open the dialog with two callbacks that log 26516 and
            // 26517. LOGIN passes the "serviceCode" extra, which is null when that extra is
            // absent.
            rightActionView.setOnClickListener(View.OnClickListener { view ->
                when (verifyType) {
                    PhoneVerifyStep.ADD, PhoneVerifyStep.LOGIN_BIND, PhoneVerifyStep.BIND_SUB_STEP2 -> {
                        AnalyticsHelper.logPageEvent("26514")
                        DialogHelper.showUserInfoDialogWithCallbacks(
                            this, { AnalyticsHelper.logPageEvent("26516") },
                            { AnalyticsHelper.logPageEvent("26517") })
                    }

                    PhoneVerifyStep.CHANGE_STEP2, PhoneVerifyStep.CHANGE_SUB_STEP2 -> {
                        AnalyticsHelper.logPageEvent("26514")
                        DialogHelper.showUserInfoDialogWithCallbacks(
                            this, { AnalyticsHelper.logPageEvent("26516") },
                            { AnalyticsHelper.logPageEvent("26517") })
                    }

                    PhoneVerifyStep.LOGIN -> {
                        AnalyticsHelper.logPageEvent("26514")
                        DialogHelper.showUserInfoDialogWithText(this, intent.getStringExtra("serviceCode"))
                    }

                    else -> {
                        AnalyticsHelper.logPageEvent("26514")
                        DialogHelper.showUserInfoDialog(this)
                    }
                }
            })
        } else {
            leftActionView.text = getString(R.string.QI)
            rightActionView.visibility = View.GONE
            if (verifyType.isLoginOrRegister()) {
                leftActionView.visibility = View.GONE
            }
        }
    }

    /**
     * Login and register leave at once. Other steps ask for confirmation first, and their page
     * event is logged when the dialog is shown, not when it is confirmed.
     */
    private fun onBackClick(activity: VerifyMobileActivity, view: View) {
        if (activity.verifyType.isLoginOrRegister()) {
            AnalyticsHelper.logPageEvent("26013")
            activity.finish()
        } else {
            CommonDialog(activity).setTitle(activity.getString(R.string.Yo))
                .setContent(activity.getString(activity.verifyType.getCancelTipRes()))
                .setConfirmColor(activity.resources.getColor(R.color.H0))
                .setOnConfirmListener {
                    // finish runs first and cancels the countdown. For LOGIN_BIND it then clears
                    // tracking login data, saved accounts and all cookies before
                    // launchLoginIfAddAccount.
                    activity.finish()
                    if (activity.verifyType == PhoneVerifyStep.LOGIN_BIND) {
                        TrackingManager.clearLoginData();
                        AccountSwitchManager.clearAccounts()
                        FMFCookieManager.removeAll()
                        activity.launchLoginIfAddAccount()
                    }
                }.show(
                    activity.getString(
                        R.string.ow0, activity.verifyType.getActionName()
                    )
                )
            when (activity.verifyType) {
                PhoneVerifyStep.ADD, PhoneVerifyStep.LOGIN_BIND, PhoneVerifyStep.BIND_SUB_STEP2 -> {
                    AnalyticsHelper.logPageEvent("26515")
                }

                PhoneVerifyStep.CHANGE_STEP2, PhoneVerifyStep.CHANGE_SUB_STEP2 -> {
                    AnalyticsHelper.logPageEvent("26520")
                }

                else -> {
                    AnalyticsHelper.logPageEvent("26530")
                }
            }
        }
    }

    /**
     * Finish callback of the countdown. It makes the label clickable again with the resend text
     * and resets the captcha, so login and register need a fresh captcha for the next code.
     */
    private fun enableResend() {
        resendView.setTextColor(resources.getColor(R.color.E0))
        resendView.text = getString(R.string.c20)
        resendView.isClickable = true
        captchaView.resetCaptcha()
    }

    /**
     * mill is the remaining time in milliseconds, and integer division truncates it: 59999 shows
     * "59" and 999 shows "0".
     */
    private fun updateCountdown(mill: Long) {
        resendView.isClickable = false
        resendView.setTextColor(resources.getColor(R.color.U1))
        resendView.text = if (verifyType.isLoginOrRegister()) {
            getString(R.string.e20, (mill / 1000).toString())
        } else {
            getString(R.string.d20, (mill / 1000).toString())
        }
    }

    /**
     * Starting state for login and register before any code is requested. Its text is what the
     * resend click compares against to tell a first request from a resend.
     */
    private fun showGetCodeText() {
        resendView.setTextColor(resources.getColor(R.color.E0))
        resendView.text = getString(R.string.wu)
        resendView.isClickable = true
    }

    /**
     * Sends the system back key through the back icon's handler, so non-login steps get the same
     * confirmation dialog.
     */
    override fun onBackPressed() {
        backIcon.callOnClick()
    }

    /**
     * An empty field shows R.string.Bp, and anything but exactly six digits shows R.string.Cp.
     * Otherwise it opens the loading dialog and sends the request for the current step, so "12345"
     * stops at the pattern check while "123456" is submitted.
     */
    private fun onConfirmClick(activity: VerifyMobileActivity, view: View) {
        if (TextUtils.isEmpty(codeInput.text.toString())) {
            formView.errorTipView?.text = activity.getString(R.string.Bp)
            formView.errorTipView?.visibility = View.VISIBLE
        } else if (!codePattern.matcher(codeInput.text.toString()).matches()) {
            formView.errorTipView?.text = activity.getString(R.string.Cp)
            formView.errorTipView?.visibility = View.VISIBLE
        } else {
            formView.errorTipView?.text = ""
            formView.errorTipView?.visibility = View.GONE
            DialogHelper.showLoading(this, getString(R.string.aD))
            // Shared by the steps that expect a BaseResponse. Success reaches onVerifySuccess
            // through verifyCallback, and failure goes to the handler built with isSubmit true.
            val verifyListener =
                object : ResponseCallbackWithUnit<BaseResponse>(null, verifyCallback, activity.buildVerifyListener(true)) {}
            when (verifyType) {
                PhoneVerifyStep.ADD, PhoneVerifyStep.LOGIN_BIND, PhoneVerifyStep.BIND_SUB_STEP2 -> {
                    RequestCenter.bindMobile(
                        mobile,
                        codeInput.text.toString(),
                        subUserId,
                        areaCode, verifyListener
                    )

                    AnalyticsHelper.logPageEvent("26513")
                }

                PhoneVerifyStep.CHANGE_STEP2, PhoneVerifyStep.CHANGE_SUB_STEP2 -> {
                    RequestCenter.changeMobile(
                        mobile,
                        codeInput.text.toString(),
                        subUserId,
                        areaCode, verifyListener
                    )

                    AnalyticsHelper.logPageEvent("26519")
                }

                PhoneVerifyStep.RESET_PASSWORD -> {
                    // The "comId" extra is passed as read, even when it is null.
                    RequestCenter.verifyResetPasswordCode(
                        verifyType.getTypeCode().toString(),
                        intent.getStringExtra("comId"),
                        codeInput.text.toString(), verifyListener
                    )
                }

                PhoneVerifyStep.LOGIN -> {
                    LoginEventTracker.logEvent(
                        "LoginProtectVerifySMS",
                        "userId:" + intent.getStringExtra("userId")
                    )
                    RequestCenter.verifyLoginCode(
                        verifyType.getTypeCode().toString(),
                        intent.getStringExtra("userId"),
                        codeInput.text.toString(), verifyListener
                    )
                }

                PhoneVerifyStep.REGISTER -> {
                    LoginEventTracker.logEvent(
                        "RegisterVerifySMS",
                        ", " + (intent.getParcelableExtra<RegisterParams>(
                            "registerParams"
                        ) ?: RegisterParams()).toStringForPrint()
                    )
                    AnalyticsHelper.logPageEvent("26016")
                    // Registration expects a User body, so it gets its own callback. That User
                    // reaches onVerifySuccess, where it is cast. A missing "registerParams" extra
                    // falls back to a default RegisterParams, as in the log line above.
                    RequestCenter.register(
                        intent.getParcelableExtra<RegisterParams>("registerParams")
                            ?: RegisterParams(), codeInput.text.toString(),
                        object : ResponseCallbackWithUnit<User>(null, verifyCallback, buildVerifyListener(true)) {}
                    )
                }

                PhoneVerifyStep.SET_LOGIN_PHONE -> {
                    RequestCenter.setLoginPhone(
                        codeInput.text.toString(),
                        mobile,
                        areaCode, verifyListener
                    )
                }

                // The first-step, safety-service and first sub-bind steps all use verifyMobileCode
                // with the step's own type code.
                PhoneVerifyStep.CHANGE_STEP1, PhoneVerifyStep.CHANGE_SUB_STEP1, PhoneVerifyStep.SET_SAFETY_SERVICE, PhoneVerifyStep.SET_SUB_SAFETY_SERVICE, PhoneVerifyStep.BIND_SUB_STEP1 -> {
                    AnalyticsHelper.logPageEvent("26531")
                    RequestCenter.verifyMobileCode(
                        verifyType.getTypeCode().toString(),
                        subUserId,
                        mobile,
                        codeInput.text.toString(),
                        areaCode,
                        verifyListener
                    )
                }
            }
        }
    }

    /**
     * Requests an SMS for the current step behind a loading dialog; success goes to codeCallback
     * and failure to the handler built with isSubmit false. captcha is forwarded only for
     * REGISTER, and the other branches ignore it.
     */
    private fun getCode(captcha: String = "") {
        DialogHelper.showLoading(this, getString(R.string.aD))

        val listener = object : ResponseCallbackWithUnit<BaseResponse>(null, codeCallback, buildVerifyListener(false)) {}

        when (verifyType) {
            PhoneVerifyStep.RESET_PASSWORD -> {
                RequestCenter.getResetPasswordCode(
                    verifyType.getTypeCode().toString(),
                    intent.getStringExtra("comId"),
                    listener
                )
            }

            PhoneVerifyStep.LOGIN -> {
                LoginEventTracker.logEvent(
                    "LoginProtectReSendSMS",
                    "userId:" + intent.getStringExtra("userId") + ", mobile:" + mobile
                )
                RequestCenter.getLoginCode(
                    verifyType.getTypeCode().toString(),
                    intent.getStringExtra("userId"), listener
                )
            }

            PhoneVerifyStep.REGISTER -> {
                LoginEventTracker.logEvent("RegisterSendSMS", ", mobile:" + mobile)
                RequestCenter.getRegisterCode(
                    verifyType.getTypeCode().toString(),
                    mobile,
                    captcha,
                    areaCode, listener
                )
            }

            PhoneVerifyStep.SET_LOGIN_PHONE -> {
                RequestCenter.getLoginPhoneCode(
                    mobile,
                    areaCode, listener
                )
            }

            else -> {
                // Every step not matched above requests through getMobileCode with subUserId.
                RequestCenter.getMobileCode(
                    verifyType.getTypeCode().toString(),
                    subUserId,
                    mobile,
                    areaCode, listener
                )
            }
        }
    }

    /**
     * Builds the failure handler shared by code requests (isSubmit false) and submissions
     * (isSubmit true); isSubmit only chooses the log event names. It closes the loading dialog,
     * resets the captcha and always toasts the message. For the two key codes it also stores the
     * message as a result extra without finishing, so the caller gets it only when this screen
     * later finishes.
     */
    private fun buildVerifyListener(isSubmit: Boolean): (String?, String?) -> Unit = { code, message ->
        DialogHelper.dismissLoadingDialog()
        captchaView.resetCaptcha()
        if (code == MOBILE_KEY || code == EMAIL_KEY) {
            // For example, code "10002" with message m sets result 202 with extra "mobile" = m,
            // and "10003" puts m under "email" instead.
            val intent = Intent()
            intent.putExtra(if (code == MOBILE_KEY) "mobile" else "email", message)
            this.setResult(202, intent)
        }
        ToastUtils.showLong(this, message)
        when (verifyType) {
            PhoneVerifyStep.LOGIN -> {
                LoginEventTracker.logError(
                    if (isSubmit) "login_protecte_verifysms" else "login_protecte_getsms",
                    code, message
                )
            }

            PhoneVerifyStep.REGISTER -> {
                // For registration, the two key codes are logged as plain events and any other
                // code as an error.
                if (code == MOBILE_KEY || code == EMAIL_KEY) {
                    LoginEventTracker.logEvent(
                        if (isSubmit) "register_submit" else "register_getsms",
                        "fail code:" + code + ", msg:" + message
                    )
                } else {

                    LoginEventTracker.logError(
                        if (isSubmit) "register_submit" else "register_getsms",
                        code, message
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Runs after a successful verification and applies the step's outcome. Every step then hides
     * the keyboard and finishes, which cancels the countdown.
     */
    private fun onVerifySuccess(activity: VerifyMobileActivity, any: Any?) {
        DialogHelper.dismissLoadingDialog()
        when (activity.verifyType) {
            // Stores the verified number and area code in LoginUserInfoManager, and LOGIN_BIND
            // also ends the binding there.
            PhoneVerifyStep.ADD, PhoneVerifyStep.LOGIN_BIND, PhoneVerifyStep.BIND_SUB_STEP2 -> {
                LoginUserInfoManager.getInstance().setSafetyMobile(activity.mobile)
                LoginUserInfoManager.getInstance().setAreaCode(activity.areaCode)
                val toast = Toast.makeText(activity, R.string.O6, Toast.LENGTH_SHORT)
                toast.show()

                if (activity.verifyType == PhoneVerifyStep.LOGIN_BIND) {
                    LoginUserInfoManager.getInstance().finishBinding();
                }
            }

            PhoneVerifyStep.CHANGE_STEP2 -> {
                LoginUserInfoManager.getInstance().setSafetyMobile(activity.mobile)
                LoginUserInfoManager.getInstance().setAreaCode(activity.areaCode)
                val toast = Toast.makeText(activity, R.string.Mo, Toast.LENGTH_SHORT)
                toast.show()
            }

            // The sub-account change only shows the toast and does not update the stored safety
            // mobile.
            PhoneVerifyStep.CHANGE_SUB_STEP2 -> {
                val toast = Toast.makeText(activity, R.string.Mo, Toast.LENGTH_SHORT)
                toast.show()
            }

            PhoneVerifyStep.RESET_PASSWORD -> {
                // Each forwarded extra defaults to an empty string when absent.
                startActivity<SetNewPswActivity>(
                    "resetKey" to (activity.intent.getStringExtra(
                        "resetKey"
                    ) ?: ""), "comId" to (activity.intent.getStringExtra("comId")
                        ?: ""), "userName" to (activity.intent.getStringExtra("userName") ?: "")
                )
            }

            PhoneVerifyStep.LOGIN -> {
                LoginEventTracker.logEvent("LoginProtectVerifySMS", "success, mobile:" + activity.mobile)
                // Reopens login with autoLogin set, and forwards the addAccount and
                // fromSwitchAccount flags, which default to false.
                startActivity<LoginActivity>(
                    "autoLogin" to true,
                    "addAccount" to intent.getBooleanExtra("addAccount", false),
                    "fromSwitchAccount" to intent.getBooleanExtra(
                        "fromSwitchAccount",
                        false
                    )
                )
            }

            PhoneVerifyStep.REGISTER -> {
                val registParams = intent.getParcelableExtra<RegisterParams>("registerParams") ?: RegisterParams()
                LoginEventTracker.logEvent(
                    "registerSuccess",
                    "success, RegisterParams:" + registParams.toStringForPrint()
                )
                // The cast holds because the register request uses ResponseCallbackWithUnit<User>.
                val user = any as User
                // If a user is already signed in, their session, profile cache and MTSDKCore login
                // are cleared before the new session is saved.
                if (!LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginUserInfoManager.getInstance().clearUser()
                    ProfileUserInfoCache.clearUser()
                    MTSDKCore.getDefault().asyncSwitchLoginOut()
                }
                // The order matters here: saveLoginAccount reads the company and operator fields
                // back from LoginUserInfoManager, so the session must be saved first.
                LoginUserInfoManager.getInstance()
                    .saveLoginSession(user, registParams.email, CrashLogger.encrypt(registParams.password))
                activity.saveLoginAccount(registParams.email)
                MmkvStore.putBoolean("firstInstallation", false)
                startActivity<RegisterSuccessActivity>()
                setResult(Activity.RESULT_OK)
            }

            PhoneVerifyStep.SET_LOGIN_PHONE -> {
            }

            PhoneVerifyStep.CHANGE_STEP1, PhoneVerifyStep.CHANGE_SUB_STEP1 -> {
                // getNextStep may return null. In that case no next screen opens, but the activity
                // still finishes below.
                val type = activity.verifyType.getNextStep()
                val lastMobile = activity.intent.getStringExtra("lastMobile") ?: ""
                type?.run {
                    startActivity<VerifyBeforeActivity>(
                        "type" to type,
                        "lastMobile" to lastMobile,
                        "subUserId" to subUserId,
                        "mobile" to activity.mobile,
                        "areaCode" to activity.areaCode
                    )
                }
            }

            PhoneVerifyStep.SET_SAFETY_SERVICE, PhoneVerifyStep.SET_SUB_SAFETY_SERVICE -> {
                val toast = Toast.makeText(activity, R.string.vw0, Toast.LENGTH_SHORT)
                toast.show()
            }

            // The first sub-bind step always moves on to BIND_SUB_STEP2 and passes only subUserId.
            PhoneVerifyStep.BIND_SUB_STEP1 -> {
                startActivity<VerifyBeforeActivity>(
                    "type" to PhoneVerifyStep.BIND_SUB_STEP2,
                    "subUserId" to subUserId
                )
            }
        }
        DensityUtil.hideSoftInput(activity)
        activity.finish()
    }

    companion object {
        /**
         * Error codes that buildVerifyListener turns into a 202 result carrying the message.
         */
        const val MOBILE_KEY = "10002"
        const val EMAIL_KEY = "10003"
        /**
         * Matches exactly six digits: "123456" passes, while "12345", "1234567" and "12a456" fail.
         * It is a var, so reassigning it changes the check for every instance.
         */
        var codePattern: Pattern = Pattern.compile("^[\\d]{6}+$")
    }

    /**
     * Builds an Account from the session that was just saved, with the registration email as login
     * name, and hands it to AccountItemAdapter.saveAccount.
     */
    private fun saveLoginAccount(email: String?) {
        val account = Account()
        account.loginName = email
        account.logoUrl = LoginUserInfoManager.getInstance().companyLogo
        account.comId = LoginUserInfoManager.getInstance().companyIdEnc
        account.operatorNo = LoginUserInfoManager.getInstance().operatorId
        account.userName = LoginUserInfoManager.getInstance().fullName
        AccountItemAdapter.saveAccount(account)
    }

    /**
     * Acts only when the "addAccount" extra is true. It resets the account state and starts
     * LoginActivity as the only activity of a new task.
     */
    fun launchLoginIfAddAccount() {
        if (intent.getBooleanExtra("addAccount", false)) {
            TrackingManager.resetAccountState();
            val loginIntent = Intent(this, LoginActivity::class.java)
            // Assigning flags replaces any existing ones, and addFlags then adds NEW_TASK, which
            // CLEAR_TASK requires.
            loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(loginIntent)
        }
    }

    /**
     * The layout must be set before initViews, because the lazy view fields look up their ids in
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.D2)
        initViews()
    }

    /**
     * Every type stops the countdown on exit, so CountDownManager does not keep running after
     * this screen closes.
     */
    override fun finish() {
        super.finish()
        CountDownManager.cancel()
    }

    /**
     * Logs a page-view event on every resume, one per group of steps, and any other step logs
     * P0102.
     */
    override fun onResume() {
        super.onResume()
        when (verifyType) {
            PhoneVerifyStep.REGISTER -> AnalyticsHelper.logEvent("P0207")

            PhoneVerifyStep.LOGIN_BIND, PhoneVerifyStep.BIND_SUB_STEP2, PhoneVerifyStep.ADD -> AnalyticsHelper.logEvent(
                "P0106"
            )

            PhoneVerifyStep.CHANGE_STEP2, PhoneVerifyStep.CHANGE_SUB_STEP2 -> AnalyticsHelper.logEvent(
                "P0108"
            )

            else -> AnalyticsHelper.logEvent("P0102")
        }
    }
}
