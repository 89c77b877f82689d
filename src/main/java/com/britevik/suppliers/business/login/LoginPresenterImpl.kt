/*
 * Drives a login screen through the LoginFormView it is given. It reads the inputs, turns the
 * submit button on or off, checks the entries and sends requests through LoginBiz, with
 * loginCallback or resetCallback receiving the results. view.isVerifyMode() picks the form: true
 * means phone number plus SMS code, false means login name plus password, and most methods branch
 * on it. A successful login goes through handleLoginSuccess, which stores the user and
 * credentials, may start the secondary TM login, then opens a verification, abnormal-account,
 * phone-binding or home screen. Values read by handleIntent (addAccount, fromSwitchAccount,
 * autoLogin, h5SchemeObj, messageParam, showLoginName) shape later navigation, so they should be
 * set before login actions run.
 */
package com.britevik.suppliers.business.login

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import cn.pelmelix.utils.ChatMessageUtils
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.norlavo.tm.manager.PelmeLixManager
import com.norlavo.tm.utils.TMUtils
import com.britevik.future.toast.ToastUtils
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.home.abnormalaccount.HomeToAbnormalAccountActivity
import com.britevik.suppliers.business.login.pwdReset.ReSetPasswordActivity
import com.britevik.suppliers.business.login.pwdReset.SetNewPswActivity
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.business.register.RegisterActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.h5.H5SchemeObj
import com.britevik.suppliers.module.PswResetContent
import com.britevik.suppliers.module.PswResetRsp
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget_common.module.user.User
import com.britevik.suppliers.widget_common.util.PhoneNumberUtils
import com.britevik.widget.dialog.BaseDialog
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import account.bridge.PicSelectCallback
import app.analytics.AnalyticsSdk
import app.common.CrashLogger
import app.common.ToastUtils as CommonToastUtils
import app.config2.CommonConfig2
import io.reactivex.disposables.Disposable
import loginlog.LoginEventTracker

/**
 * 登录表单逻辑实现
 */
class LoginPresenterImpl(
        private val activity: Activity,
        private val view: LoginFormView
) : LoginActionListener {
    /**
     * Numeric error codes compared after errorCode.toInt(): 10001, 10002, 10004, 10005 and 10006
     * in resetCallback, and 90001, 90005, 90006 and 90008 in the login and SMS-code failure
     * handlers.
     */
    private val CODE_10001 = 10001
    private val CODE_10002 = 10002
    private val CODE_10004 = 10004
    private val CODE_10005 = 10005
    private val CODE_10006 = 10006
    private val CODE_10007 = 10007

    /**
     * String forms compared directly against errorCode in the password-login failure branch, where
     * these two codes are logged as plain events and every other code is logged as an error.
     */
    private val CODE_STR_10004 = "10004"
    private val CODE_STR_10003 = "10003"

    private val CODE_90001 = 90001
    private val CODE_90002 = 90002
    private val CODE_90003 = 90003
    private val CODE_90004 = 90004
    private val CODE_90005 = 90005

    private val CODE_90006 = 90006
    private val CODE_90007 = 90007
    private val CODE_90008 = 90008
    private val CODE_98003 = 98003
    companion object{
        /**
         * Request code passed to startActivityForResult when registration is opened; showErrorCode
         * treats the same value as a return from that screen and goes to HomeActivity.
         */
        private const val REQUEST_CODE_REGISTER = 105
    }
    /**
     * Set from the launching intent. When true, a successful login clears the previous user before
     * storing the new one, and the home navigation shows the centered toast instead of the default
     * one.
     */
    private var addAccount: Boolean = false
    private var passwordVisible: Boolean = false
    /**
     * True when login runs from saved credentials. The TM login then sends the stored
     * lastLoginPassword as it is instead of encoding the typed password. Every login failure
     * resets it to false.
     */
    private var autoLogin: Boolean = false
    private var fromSwitchAccount: Boolean = false
    /**
     * Read only in onRegisterClick, which empties the prefilled name field when this is false.
     */
    private var showLoginName: Boolean = true//是否显示loginName(账号)

    /**
     * Passed as the "messageParam" extra to HomeActivity when not null.
     */
    protected var messageParam: ByteArray? = null
    /**
     * Set after the user is sent to phone binding; onEmailClear goes home only while this is set,
     * a user exists and binding is no longer needed.
     */
    private var bindPending: Boolean = false
    protected var email: String? = null
    /**
     * Content of the last successful password-reset response, kept so showErrorCode can pass
     * resetKey and eComId to SetNewPswActivity.
     */
    private var resetContent: PswResetContent? = null
    /**
     * Trimmed name captured by onLoginNavigate; passed to the reset verification screen and to
     * SetNewPswActivity.
     */
    private var userName: String? = null
    private var h5SchemeObj: com.britevik.suppliers.module.h5.H5SchemeObj? = null
    private val loginBiz = LoginBiz()

    /**
     * Removes all WebView cookies; the null argument means no callback is run when removal
     * finishes.
     */
    private fun clearCookies(){
        CookieManager.getInstance().removeAllCookies(null)
    }
    /**
     * Account mode: submit is enabled only when the trimmed name and the trimmed password are both
     * non-empty, so input made only of spaces counts as empty.
     */
    private fun updateAccountLoginState(){
        if (!TextUtils.isEmpty(view.getInputText().trim()) && !TextUtils.isEmpty(view.getPasswordInput().trim())){
            view.setSubmitEnabled(true)
        } else{
            view.setSubmitEnabled(false)
        }
    }
    /**
     * Phone mode: submit needs a non-empty number and code and the countdown text must be GONE, so
     * submit stays disabled while the countdown shows. Unlike account mode, these values are not
     * trimmed.
     */
    private fun updatePhoneLoginState(){
        if (!TextUtils.isEmpty(view.getPhoneNumber()) && !TextUtils.isEmpty(view.getSmsCode()) && view.getCountdownTextVisibility() == View.GONE){
            view.setSubmitEnabled(true);
        } else {
            view.setSubmitEnabled(false);
        }
    }
    /**
     * resetCallback is lateinit and assigned here, so it exists before onLoginNavigate passes it
     * to requestPasswordReset.
     */
    init {
        initResetCallback()
    }

    /**
     * Receives every onMicSuccess result and code-10009 responses. Order matters: the
     * login-protection branch returns before anything is stored. Otherwise the user is set before
     * saveLoginInfo, saveAccountToList and the TM login read it back through LoginUserInfoManager.
     */
    private fun handleLoginSuccess(user: User) {
        if(view.isVerifyMode()){
            LoginEventTracker.logEvent("loginSuccess", "phone: ${view.getPhoneNumber()}")
        } else{
            LoginEventTracker.logEvent("loginSuccess", "loginName: ${view.getInputText().trim()}")
        }
        DialogHelper.hideSoftKeyboard(activity)
        DialogHelper.dismissLoadingDialog()

        // A non-null loginProtectedInfo means extra phone verification is needed: its user id,
        // mobile and area code, plus the serviceCode and the account flags, go to
        // VerifyBeforeActivity with type LOGIN. Nothing is stored and no other navigation happens
        // here.
        if(user != null && user.content != null && user.content!!.loginProtectedInfo != null){
            LoginEventTracker.logEvent("loginProtect", "safeMobile: ${user.content!!.loginProtectedInfo.safetyMobile}")
            activity.startActivity(Intent(activity, VerifyBeforeActivity::class.java)
                    .putExtra("type", PhoneVerifyStep.LOGIN)
                    .putExtra("userId", user.content!!.loginProtectedInfo.eUserId)
                    .putExtra("mobile", user.content!!.loginProtectedInfo.safetyMobile)
                    .putExtra("areaCode", user.content!!.loginProtectedInfo.areaCode)
                    .putExtra("serviceCode", user.content!!.serviceCode)
                    .putExtra("addAccount", addAccount)
                    .putExtra("fromSwitchAccount", fromSwitchAccount)
            )
            return
        }

        // When an account is being added, both user caches are cleared first, so the new user
        // replaces the old one instead of being mixed with it.
        if (addAccount) {
            LoginUserInfoManager.getInstance().clearUser()
            ProfileUserInfoCache.clearUser()
        }
        LoginUserInfoManager.getInstance().setUser2(user)
        // In phone mode saveLoginInfo copies ids from the user stored on the line above, so it
        // must run after setUser2.
        saveLoginInfo()
        MmkvStore.putBoolean("firstInstallation", false)
        loginBiz.loginWithPush(null, true)
        loginBiz.onLoginStateChanged(true, true)

        ChatMessageUtils.setLoginState("logout")
        // The TM login runs only when it is enabled for the stored user. Phone mode passes the
        // company, operator and session ids, and only when a user and company id exist; account
        // mode passes the login name and a password.
        if (LoginUserInfoManager.getInstance().isTmEnabled()) {
            if (view.isVerifyMode()) {
                if (LoginUserInfoManager.getInstance().getUser() != null && LoginUserInfoManager.getInstance().getCompanyId() != null) {
                    TMUtils.loginWithAccount("", "", LoginUserInfoManager.getInstance().getCompanyId(), LoginUserInfoManager.getInstance().getOperatorId(), LoginUserInfoManager.getInstance().getSid())
                }
            } else {
                if (addAccount) {
                    // When an account is being added, the previous TM session is switched out
                    // asynchronously before the new login is sent.
                    MTSDKCore.getDefault().asyncSwitchLoginOut()
                }
                var disposable: Disposable? = null
                // With autoLogin the value saved under lastLoginPassword is sent unchanged,
                // because saveLoginInfo already stored it encoded; otherwise the typed password is
                // encoded here. Both subscriptions only log the result and then dispose.
                if (autoLogin) {
                    disposable = PelmeLixManager.login(view.getInputText().trim(), MmkvStore.getString("lastLoginPassword", ""))
                            .subscribe({
                                Logger2.debug("TMManager", "Login code: ${it.code}")
                                disposable?.dispose()
                            }, {
                                Logger2.debug("TMManager", "Login failed: ${it.message}")
                                disposable?.dispose()
                            })
                } else {
                    disposable = PelmeLixManager.login(view.getInputText().trim(), CrashLogger.encrypt(view.getPasswordInput().trim(), false))
                            .subscribe({
                                Logger2.debug("TMManager", "Login code: ${it.code}")
                                disposable?.dispose()
                            }, {
                                Logger2.debug("TMManager", "Login failed: ${it.message}")
                                disposable?.dispose()
                            })
                }
            }
        }
        // 获取到异常账号，跳转到异常账号页
        if ("10009" == user.code && !TextUtils.isEmpty(user.err)) {
            activity.startActivity(Intent(activity, HomeToAbnormalAccountActivity::class.java)
                    .putExtra("errMessage", user.err))
            // Finishing removes the login screen from the back stack once the abnormal-account
            // page is open.
            activity.finish()
            return
        }
        // Only code "0" leads on to binding or home. Any other code apart from 10009 leaves the
        // user stored but the screen unchanged.
        if ("0" == user.code) {
            LoginUserInfoManager.getInstance().setForceFlag(false)
            // Adds to the saved-accounts list only in account mode; saveAccountToList returns at
            // once in phone mode.
            saveAccountToList()
            if (LoginUserInfoManager.getInstance().needsMobileBinding()) {
                // 去绑定手机号页
                activity.startActivity(Intent(activity, VerifyBeforeActivity::class.java).putExtra("type", PhoneVerifyStep.LOGIN_BIND).putExtra("addAccount", addAccount).putExtra("fromSwitchAccount", fromSwitchAccount))
                // Lets onEmailClear finish the trip to home once binding is no longer needed.
                bindPending = true

            } else {
                navigateToHome()
            }
        }
    }
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle. The comparisons are strict, so edges count as outside: a field at left 100
     * with width 200 is inside only for x strictly between 100 and 300. A null or non-EditText
     * focus returns false and the keyboard is left alone.
     */
    private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val right = left + view.getWidth()
            val bottom = top + view.getHeight()

            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }
    /**
     * Shared by the password login and the SMS-code login in onResendCode; results end in
     * handleLoginSuccess or in onFailure.
     */
    private val loginCallback = object : ResponseCallback<User>() {
        override fun ignoreCodeDefine(): Boolean = true

        // An abnormal account (code 10009) comes with its user: handleLoginSuccess opens the abnormal-account page.
        override fun onSuccess(rspObj: User?) = if (rspObj?.code == app.config5.Constants.CODE_10009) handleLoginSuccess(rspObj) else super.onSuccess(rspObj)

        // Both modes clear autoLogin and dismiss the loading dialog. Phone mode also empties the
        // captcha input, then branches on the numeric code: 90001 clears the entered code and
        // toasts; 90005 and 90008 load a fresh captcha image and open the captcha dialog, with
        // 90005 showing the message as the hint and 90008 hiding it; 90006 and any other code
        // toast the message.
        override fun onFailure(errorCode: String, failedMsg: String?) {
            if (!view.isVerifyMode()) {
                autoLogin = false
                DialogHelper.dismissLoadingDialog()
                DialogHelper.showShortToast(failedMsg)
                // Password mode shows the toast for every code; only the logging differs.
                if (errorCode == CODE_STR_10004 || errorCode == CODE_STR_10003) {
                    LoginEventTracker.logEvent("loginPsw", "fail errorCode: $errorCode, failedMsg: $failedMsg")
                } else {
                    LoginEventTracker.logError("login_psw", errorCode, failedMsg)
                }
            } else {
                autoLogin = false
                view.setCaptchaInput("")
                DialogHelper.dismissLoadingDialog()
                when (errorCode.toInt()) {
                    CODE_90001 -> {
                        view.setCode("")
                        DialogHelper.showShortToast(failedMsg)
                        LoginEventTracker.logEvent("loginMobile", "fail errorCode: $errorCode, failedMsg: $failedMsg")
                    }
                    CODE_90006 -> {
                        DialogHelper.showShortToast(failedMsg)
                        LoginEventTracker.logEvent("loginMobile", "fail errorCode: $errorCode, failedMsg: $failedMsg")
                    }
                    CODE_90005 -> {
                        onSkipClick()
                        view.showCaptchaDialog()
                        view.setHint(failedMsg)
                        view.setHintTextVisibility(View.VISIBLE)
                        LoginEventTracker.logError("login_mobile", errorCode, failedMsg)
                    }
                    CODE_90008 -> {
                        onSkipClick()
                        view.showCaptchaDialog()
                        view.setHintTextVisibility(View.GONE)
                        LoginEventTracker.logError("login_mobile", errorCode, failedMsg)
                    }
                    else -> {
                        DialogHelper.showShortToast(failedMsg)
                        LoginEventTracker.logError("login_mobile", errorCode, failedMsg)
                    }
                }
            }
        }

        // Takes the same path that onSuccess uses for code 10009.
        override fun onMicSuccess(result: User) {
            handleLoginSuccess(result)
        }
    }
    /**
     * Puts the form back in its starting account layout: reset, next, login, sign-up and toggle
     * rows shown, switch, type and forgot links hidden, password and error cleared, input watcher
     * added again. onAgreementClick then recomputes submit, dropdown and register buttons for the
     * now-empty password. Every showErrorCode call ends here.
     */
    fun resetForm() {
        view.setAccountHint(R.string.CD)
        view.setStyle(View.GONE)
        view.setResetPasswordLinkVisibility(View.VISIBLE)
        view.setNextButtonVisibility(View.VISIBLE)
        view.setSwitchLoginLinkVisibility(View.GONE)
        view.setLoginTypeLinkVisibility(View.GONE)
        view.setForgotPasswordLinkVisibility(View.GONE)
        view.setLoginButtonVisibility(View.VISIBLE)
        view.setTipLayoutVisibility(View.VISIBLE)
        view.setOrientation(0)
        view.setSignUpButtonVisibility(View.VISIBLE)
        view.setPasswordInput("")
        view.setErrorVisibility(View.GONE)
        view.addInputTextWatcher()
        view.setToggleRowVisibility(View.VISIBLE)
        onAgreementClick()
        AnalyticsHelper.logEvent("P0096")
    }
    /**
     * Builds the saved-account entry from the typed name and the company logo, encoded company id,
     * operator id and full name of the user just stored.
     */
    private fun saveAccountToList() {
        if (view.isVerifyMode())
            return
        val account = Account()
        account.loginName = (view.getInputText().trim())
        account.logoUrl = LoginUserInfoManager.getInstance().getCompanyLogo()
        account.comId = LoginUserInfoManager.getInstance().getCompanyIdEnc()
        account.operatorNo = LoginUserInfoManager.getInstance().getOperatorId()
        account.userName = LoginUserInfoManager.getInstance().getFullName()

        AccountItemAdapter.saveAccount(account)
    }

    /**
     * Phone mode stores company, operator and session ids and removes any saved password. Account
     * mode stores the trimmed name and the encoded password, which onIntentResult and
     * onRegisterClick later read back for auto login.
     */
    private fun saveLoginInfo() {
        if (view.isVerifyMode()) {
            MmkvStore.remove("lastLoginPassword")
            MmkvStore.putString("companyId", LoginUserInfoManager.getInstance().getCompanyId())
            MmkvStore.putString("operatorId", LoginUserInfoManager.getInstance().getOperatorId())
            MmkvStore.putString("sessionId", LoginUserInfoManager.getInstance().getSid())
        } else {
            MmkvStore.putString("lastLoginName", view.getInputText().trim())
            MmkvStore.putString("lastLoginPassword", CrashLogger.encrypt(view.getPasswordInput().trim(), false))
        }
    }

    /**
     * Shows the default login toast, or for an added account the centered toast plus the router
     * callback when switching accounts. It hands the result to the view, then opens HomeActivity
     * with the optional scheme object and message parameter and finishes. No activity is started
     * if this one is already finishing.
     */
    private fun navigateToHome() {
        if (!addAccount) {
            DialogHelper.showShortToastResource(R.string.BD)
        } else {
            ToastUtils.showCentered(activity, activity.getString(R.string.iv), 0)
            if (fromSwitchAccount) {
                Router.getInstance().runCallbackAndClear()
            }
        }
        view.deliverLoginResult()
        if (!activity.isFinishing) {
            val intent = Intent(activity, HomeActivity::class.java)
            val h5SchemeObj = this.h5SchemeObj
            if (h5SchemeObj != null) {
                intent.putExtra("H5schemeObj", h5SchemeObj)
            }
            val messageParam = this.messageParam
            if (messageParam != null) {
                intent.putExtra("messageParam", messageParam)
            }
            activity.startActivity(intent)
            activity.finish()
        }
    }
    /**
     * Assigned once in init through initResetCallback.
     */
    private lateinit var resetCallback: ResponseCallback<PswResetRsp>

    /**
     * Reacts to phone-number input: shows the clear button when the number is non-empty, runs the
     * phone validity check and recomputes the phone-mode submit state.
     */
    override fun onPasswordVisibilityToggle() {
        var phoneNumber = view.getPhoneNumber()
        view.setClearEmailButtonVisibility(if (TextUtils.isEmpty(phoneNumber)) View.GONE else View.VISIBLE)
        PhoneNumberUtils.isPhoneNumberValid(phoneNumber, view.getAreaCode())
        updatePhoneLoginState()
    }
    /** 选择登录方式 */
    override fun setAgreeChecked(accountMode: Boolean) {
        // true switches to account mode and false to phone mode. Each branch ends by rerunning the
        // submit check for the fields of the mode now shown.
        if (accountMode){
            // 选择邮箱/会员号登录
            view.setNextButtonText(activity.getString(R.string.yD))
            view.setHintViewVisibility(View.VISIBLE)
            view.setVerifyPanelVisibility(View.GONE)
            view.setResetPasswordLinkVisibility(View.VISIBLE)
            updateAccountLoginState()
        }else {
            view.setNextButtonText(activity.getString(R.string.lD))
            view.setHintViewVisibility(View.GONE)
            view.setVerifyPanelVisibility(View.VISIBLE)
            view.setResetPasswordLinkVisibility(View.GONE)
            updatePhoneLoginState()
        }
    }

    /**
     * true hides the image and label, false shows them both.
     */
    override fun setLoading(check: Boolean) {
        if (check) {
            view.setImageRes(View.GONE)
            view.setLabelRes(View.GONE)
        } else {
            view.setImageRes(View.VISIBLE)
            view.setLabelRes(View.VISIBLE)
        }
    }

    /**
     * The image shows only when count is strictly greater: count 11 with target 10 shows it, while
     * 10 with 10 makes it INVISIBLE, keeping its layout space.
     */
    override fun updateCounter(count: Int, targetLength: Int) {
        if (count > targetLength) {
            view.setImageRes(View.VISIBLE)
        } else {
            view.setImageRes(View.INVISIBLE)
        }
    }

    /**
     * Submits the captcha dialog. Empty input shows the prompt hint and sends nothing; otherwise
     * requestVerifyCode sends the captcha. Success closes the dialog and hides the hint; failure
     * shows the server message as the hint and leaves the dialog open.
     */
    override fun hideLoginProgress() {
        if (view.getCaptchaInput().isEmpty()) {
            view.setCaptchaHintText(activity.getString(R.string.xD))
            view.setCaptchaHintVisibility(View.VISIBLE)
        } else {
            loginBiz.requestVerifyCode(view.getCaptchaInput(), object : ResponseCallback<BaseResponse>() {
                override fun onFailure(errorCode: String, failedMsg: String?) {
                    view.setCaptchaHintText(failedMsg)
                    view.setCaptchaHintVisibility(View.VISIBLE)
                }

                override fun onMicSuccess(result: BaseResponse) {
                    view.dismissCaptchaDialog()
                    view.setCaptchaHintVisibility(View.GONE)
                }
            })
        }
    }

    override fun showLoginProgress() {
    }

    /**
     * Opens registration for a result; showErrorCode handles REQUEST_CODE_REGISTER by going to
     * HomeActivity.
     */
    override fun onLoginFailed() {
        activity.startActivityForResult(Intent(activity, RegisterActivity::class.java).putExtra("fromLogin", true), REQUEST_CODE_REGISTER)
    }

    override fun showCaptcha() {
    }

    /**
     * Starts a password-reset request through onLoginNavigate and logs a page event.
     */
    override fun hideKeyboard() {
        onLoginNavigate()
        AnalyticsHelper.logPageEvent("26101")
    }

    /**
     * Resets the form and also empties the name field.
     */
    override fun onLoginSuccess() {
        resetForm()
        view.setEmail("")
        AnalyticsHelper.logPageEvent("26002")
    }

    /**
     * Clears cookies and TrackingManager state, then opens HomeActivity and finishes this screen
     * without sending a login request.
     */
    override fun onSendCode() {
        clearCookies()
        TrackingManager.clear()
        AnalyticsHelper.logPageEvent("26004")
        val intent = Intent(activity, HomeActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * second is treated as milliseconds and shown as whole seconds, truncated: 59999 shows as 59.
     */
    override fun onCountdownTick(second: Long) {
        view.showSendCodeCountdown(second / 1000)
    }

    /**
     * Clears cookies, then submits the login through onResendCode.
     */
    override fun onAccountLocked() {
        clearCookies()
        onResendCode()
        AnalyticsHelper.logPageEvent("26000")
    }

    override fun onResetClick() {
    }

    /**
     * Checks the input and submits a login, with the request chosen by mode. Phone mode stops on
     * an empty number, a number that is invalid for the area code, or an empty code, which shows
     * an inline hint instead of a toast. It then calls loginByAccount. Both modes show a progress
     * dialog that loginCallback dismisses.
     */
    override fun onResendCode() {
        if (view.isVerifyMode()) {
            val cellPhone = view.getPhoneNumber()
            val smsCode = view.getSmsCode()
            if (TextUtils.isEmpty(cellPhone)) {
                CommonToastUtils.showShort(activity, activity.getString(R.string.vD))
            } else if (!PhoneNumberUtils.isPhoneNumberValid(cellPhone,view.getAreaCode())) {
                CommonToastUtils.showShort(activity, activity.getString(R.string.uD))
            } else if (TextUtils.isEmpty(smsCode)) {
                view.setHintTextVisibility(View.VISIBLE)
                view.setHint(activity.getString(R.string.zw0))
            } else {
                DialogHelper.showProgress(activity, activity.getString(R.string.aD));
                LoginEventTracker.logEvent("reqLoginPhone", "areaCode: ${view.getAreaCode()}"+"cellPhone: $cellPhone")
                loginBiz.loginByAccount(cellPhone, smsCode, view.getAreaCode(), loginCallback);
            }
        } else {
            val inputText = view.getInputText().trim()
            // In account mode, phone holds the trimmed password.
            val phone = view.getPasswordInput().trim()
            if (TextUtils.isEmpty(inputText) || TextUtils.isEmpty(phone)) {
                DialogHelper.showShortToastResource(R.string.nD);
                return
            } else if (inputText.contains(" ")) {
                DialogHelper.showShortToastResource(R.string.kD)
                return;
            } else if (phone.length < 6) {
                DialogHelper.showShortToastResource(R.string.rD)
            } else {
                DialogHelper.showProgress(activity, activity.getString(R.string.aD));
                // The server receives only the encoded password, using the same encoding that
                // saveLoginInfo stores.
                val loginPwd = CrashLogger.encrypt(phone, false);
                LoginEventTracker.logEvent("reqLoginPsw", "loginName: $inputText")
                loginBiz.login(inputText, loginPwd, loginCallback);
            }
        }
    }

    /**
     * Shows the clear button when the phone number is non-empty. The background is hidden only for
     * a non-empty number that is valid for the area code; otherwise its visibility is left
     * unchanged.
     */
    override fun onPhoneVerified() {
        val phoneNumber = view.getPhoneNumber()
        view.setClearEmailButtonVisibility(if (TextUtils.isEmpty(phoneNumber)) View.GONE else View.VISIBLE)
        if (!TextUtils.isEmpty(phoneNumber) && PhoneNumberUtils.isPhoneNumberValid(phoneNumber, view.getAreaCode())) {
            view.setBackground(View.GONE)
        }
    }

    /**
     * The login-type link is clickable and colored only when the trimmed name is non-empty. The
     * dropdown button checks the untrimmed text, so a name of spaces shows the dropdown but keeps
     * the link disabled.
     */
    override fun refreshCaptcha() {
        if (!TextUtils.isEmpty(view.getInputText().trim()) ) {
            view.setLoginTypeLinkClickable(true)
            view.setLoginTypeLinkTextColor(R.color.st)
        } else {
            view.setLoginTypeLinkClickable(false)
            view.setLoginTypeLinkTextColor(R.color.q2)
        }

        view.setDropdownButtonVisibility(if (TextUtils.isEmpty(view.getInputText())) View.GONE else View.VISIBLE)
    }

    /**
     * Handles two codes. The reset-password verification code opens SetNewPswActivity with
     * resetContent's key and company id; the calls are null-safe, so a missing resetContent sends
     * null extras. REQUEST_CODE_REGISTER repeats navigateToHome's steps except its default toast.
     * Every call, matched or not, ends with resetForm.
     */
    override fun showErrorCode(code: Int) {

        if (code == PhoneVerifyStep.RESET_PASSWORD.code) {
            activity.startActivity(Intent(activity, SetNewPswActivity::class.java).putExtra("resetKey", resetContent?.resetKey).putExtra("comId", resetContent?.eComId).putExtra("userName", userName))
        } else if (code == REQUEST_CODE_REGISTER) {
            view.deliverLoginResult()
            if (addAccount) {
                ToastUtils.showCentered(activity, activity.getString(R.string.iv), 0)
                if (fromSwitchAccount) {
                    Router.getInstance().runCallbackAndClear()
                }
            }
            if (!activity.isFinishing) {
                val intent = Intent(activity, HomeActivity::class.java)
                val h5SchemeObj = this.h5SchemeObj
                if (h5SchemeObj != null) {
                    intent.putExtra("H5schemeObj", h5SchemeObj)
                }
                val messageParam = this.messageParam
                if (messageParam != null) {
                    intent.putExtra("messageParam", messageParam)
                }
                activity.startActivity(intent)
                activity.finish()
            }
        }
        resetForm()
    }

    /**
     * Requests a password reset for the typed name, which must be non-empty and match the platform
     * email pattern. userName is stored before the checks, so it changes even when they fail.
     */
    override fun onLoginNavigate() {
        view.hideError()
        val inputName = view.getInputText().trim()
        userName = inputName
        if (TextUtils.isEmpty(inputName)) {
            DialogHelper.showShortToastResource(R.string.nD)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(inputName).matches()) {
            DialogHelper.showShortToastResource(R.string.mD)
        } else {
            DialogHelper.showProgress(activity, activity.getString(R.string.aD));
            loginBiz.requestPasswordReset(inputName, resetCallback);
        }
    }

    /**
     * Reacts to SMS-code input: the clear button shows when the code is non-empty, then phone-mode
     * submit is recomputed.
     */
    override fun onRegisterSuccess() {
        val smsCode = view.getSmsCode()
        view.setClearPasswordButtonVisibility(if (TextUtils.isEmpty(smsCode)) View.GONE else View.VISIBLE)
        updatePhoneLoginState()
    }

    /**
     * Recomputes the account-mode controls: submit state, the dropdown when the name is non-empty,
     * and the register button when the password is non-empty.
     */
    override fun onAgreementClick() {
        updateAccountLoginState()
        view.setDropdownButtonVisibility(if (TextUtils.isEmpty(view.getInputText())) View.GONE else View.VISIBLE)
        view.setRegisterButtonVisibility(if (TextUtils.isEmpty(view.getPasswordInput())) View.GONE else View.VISIBLE)
    }

    /**
     * Toggles password visibility. Showing uses plain text and one icon; hiding restores the
     * password variation and the other icon. The cursor is then moved to the end, because changing
     * the input type can move the selection.
     */
    override fun clearInputs() {
        if (!passwordVisible){
            passwordVisible =true
            view.setPasswordInputType(InputType.TYPE_CLASS_TEXT);
            view.setTitleColor(R.drawable.Dn)
        }else{
            passwordVisible =false
            view.setPasswordInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.setTitleColor(R.drawable.Cn)

        }
        view.movePasswordCursorToEnd()
        AnalyticsHelper.logPageEvent("26001")
    }

    /**
     * A null intent keeps all current values. A missing extra falls back to false, true for
     * showLoginName, or null, so a later call overwrites earlier values even when the new intent
     * lacks them.
     */
    override fun handleIntent(intent: Intent?) {
        if (intent != null) {
            autoLogin = intent.getBooleanExtra("autoLogin", false)
            email = intent.getStringExtra("email")
            h5SchemeObj = intent.getParcelableExtra<com.britevik.suppliers.module.h5.H5SchemeObj>("H5schemeObj")
            messageParam = intent.getByteArrayExtra("messageParam")
            addAccount = intent.getBooleanExtra("addAccount", false)
            fromSwitchAccount = intent.getBooleanExtra("fromSwitchAccount", false)
            showLoginName = intent.getBooleanExtra("showLoginName", true)
        }
    }

    /**
     * Logs an event, then goes home only if a binding screen was opened, a user exists and the
     * mobile binding is no longer needed.
     */
    override fun onEmailClear() {
        AnalyticsHelper.logEvent("P0096")
        if (bindPending && !LoginUserInfoManager.getInstance().isUserMissing() && !LoginUserInfoManager.getInstance().needsMobileBinding()) {
            navigateToHome()
        }
    }

    override fun showKeyboard() {
        view.resetSendCodeButton()
    }
    /**
     * Starts tracking for the activity, then submits the login.
     */
    override fun onCancelClick() {
        TrackingManager.getInstance().start(activity);
        onResendCode()
    }

    /**
     * Applies the returned data as launch options again. With autoLogin it fills the fields from
     * saved values if needed, masks the password and submits; without it the form is reset.
     */
    override fun onIntentResult(data: Intent?) {
        handleIntent(data)
        if (data?.getBooleanExtra("autoLogin", false) == true){
            autoLogin = true
            val inputText = view.getInputText().trim()
            val phone = view.getPasswordInput().trim()
            // Saved values replace the fields when either one is empty; when both were typed, they
            // are kept.
            if (TextUtils.isEmpty(inputText) || TextUtils.isEmpty(phone)) {
                view.setEmail(MmkvStore.getString("lastLoginName", ""))
                view.setPasswordInput(MmkvStore.getString("lastLoginPassword", ""))
            }
            // Puts the visibility toggle back in the masked state so its icon matches the password
            // field.
            passwordVisible = false
            view.setPasswordInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            view.setTitleColor(R.drawable.Cn)

            onResendCode()
        } else{
            resetForm()
        }
    }

    /**
     * On each finger-down, hides the keyboard when the focused EditText was not the view touched.
     */
    override fun onTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = activity.currentFocus
            if (isTouchOutsideEditText(v, event)){
                DensityUtil.hideSoftInput(activity)
            }
        }
    }

    /**
     * Prefills the saved login name. With autoLogin it also fills the stored password, submits and
     * closes the keyboard. The showLoginName check runs last, so the name is cleared afterwards,
     * after any auto submission has already read it.
     */
    override fun onRegisterClick() {
        view.setEmail(MmkvStore.getString("lastLoginName",""))
        if (autoLogin){
            view.setEmail(MmkvStore.getString("lastLoginName",""))
            view.setPasswordInput(MmkvStore.getString("lastLoginPassword",""))
            onResendCode()
            DensityUtil.closeSoftInput(activity)
        }
        //如果showLoginName（账号）是false，就将输入框的loginName（账号）输入框变成空
        if (!showLoginName) {
            view.setEmail("")
        }
    }

    override fun onLoginClick() {
        view.setPasswordInput("")
    }
    /** 获取验证码 */
    override fun getVerifyCode(){
        // Requests an SMS code with phone, captcha and area code. Failure code 90005 opens the
        // captcha dialog, 90008 also hides the hint, and other codes toast. Success dismisses the
        // progress and calls view.cancelCountdownIfTextGone.
        DialogHelper.showProgress(activity, activity.getString(R.string.aD));
        LoginEventTracker.logEvent("LoginGetVerifyCode", "areaCode: ${view.getAreaCode()}, phone: ${view.getPhoneNumber()}")
        loginBiz.modifyPassword(view.getPhoneNumber(), view.getCaptchaInput(),view.getAreaCode(), object : ResponseCallback<BaseResponse>() {
            override fun onFailure(errorCode: String, failedMsg: String?) {
                DialogHelper.dismissLoadingDialog()
                LoginEventTracker.logError("login_mobile_getsms", errorCode, failedMsg)
                when(errorCode.toInt()){
                    CODE_90005 -> view.showCaptchaDialog()
                    CODE_90008 -> {
                        view.setHintTextVisibility(View.GONE)
                        view.showCaptchaDialog()
                    }
                    else -> DialogHelper.showShortToast(failedMsg)
                }
            }

            override fun onMicSuccess(result: BaseResponse) {
                DialogHelper.dismissLoadingDialog()
                view.cancelCountdownIfTextGone()
                LoginEventTracker.logEvent("LoginGetVerifyCode", "success , phone: ${view.getPhoneNumber()}")
            }
        })
    }

    override fun onForgotPasswordClick() {
        view.setEmail("")
    }

    override fun onNextStep() {
        // Shows a confirm dialog whose confirm button calls TrackingManager.onConfirm; a string
        // resource is passed to show.
        CommonDialog(activity)
                .setContent(activity.getString(R.string.Ag))
                .setConfirmText(activity.getString(R.string.tk))
                .setOnConfirmListener(object : BaseDialog.OnDialogButtonClickListener { override fun onClick() {
                    TrackingManager.onConfirm()
                }
                })
                .show(activity.getString(R.string.Up))
    }

    override fun onCancel() {
        // Cancelling only returns the form to its starting layout.
        resetForm()
    }
    override fun onSubmit() {
    }

    /**
     * 加载图形验证码
     */
    override fun onSkipClick() {
        // Builds the captcha image URL from the test host or the fixed host, the phone number, the
        // device id and the current time, so each call gives a distinct URL. The image is saved
        // locally and its path handed to the view; a failure is reported together with the URL.
        var urlBuilder = StringBuilder()
        urlBuilder.append(if(CommonConfig2.isTestMode()) CommonConfig2.getTestModeHostUrl() else "https://app.marketplace.example/")
                .append("ssl/supplier/login/verify/codePic?cellphone=")
                .append(view.getPhoneNumber())
                .append("&userPkId=").append(DeviceIdHelper.getDeviceId())
                .append("&origin=mic_supplier_android&time=").append(System.currentTimeMillis())
        val url = urlBuilder.toString()
        ImageLoader2.saveRemoteImage(activity, url, "captchaIv.png", object : PicSelectCallback {
            override fun onPicSelected(path: String?) {
                view.loadCaptchaImage(path)
            }

            override fun onPicFailed(msg: String?) {
                AnalyticsSdk.reportError("login_mobile_captcha_error", "url:$url" + "errMsg:" + msg, "")
            }
        })
    }

    /**
     * Callback for password-reset requests. Codes 10002, 10004, 10005 and 10006 show the message
     * inline; 10001 and every other code open the failure page with the typed name. Network errors
     * only dismiss and toast. Success without content opens the success page; with content it
     * opens phone verification carrying the reset key.
     */
    internal fun initResetCallback() {
        resetCallback = object : ResponseCallback<PswResetRsp>() {
            override fun onFailure(errorCode: String, failedMsg: String?) {
                LoadingDialog.getInstance().dismiss();
                when (errorCode.toInt()) {
                    CODE_10001 ->
                        activity.startActivity(Intent(activity, ReSetPasswordActivity::class.java)
                                .putExtra("fragment", "pwdResetfail")
                                .putExtra("email", view.getInputText().trim())
                        )
                    CODE_10002, CODE_10004, CODE_10005, CODE_10006 ->
                        view.showError(failedMsg)
                    else ->
                        activity.startActivity(Intent(activity, ReSetPasswordActivity::class.java)
                                .putExtra("fragment", "pwdResetfail")
                                .putExtra("email", view.getInputText().trim())
                        )
                }
            }

            override fun onNetworkError(code: Int, msg: String?) {
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showShortToast(msg);
            }

            override fun onMicSuccess(rsp: PswResetRsp) {
                DialogHelper.dismissLoadingDialog()
                // Stored before the branch so that showErrorCode can use it after the verification
                // step returns.
                resetContent = rsp.content
                if (resetContent == null) {
                    activity.startActivity(Intent(activity, ReSetPasswordActivity::class.java)
                            .putExtra("fragment", "pwdResetSuccess")
                            .putExtra("email", view.getInputText().trim())
                    )
                } else {
                    activity.startActivity(Intent(activity, VerifyBeforeActivity::class.java)
                            .putExtra("type", PhoneVerifyStep.RESET_PASSWORD)
                            .putExtra("mobile", resetContent!!.safetyMobile)
                            .putExtra("userName", userName)
                            .putExtra("comId", resetContent!!.eComId)
                            .putExtra("resetKey", resetContent!!.resetKey)
                            .putExtra("areaCode", resetContent!!.areaCode)
                    )
                    // Only the verification branch resets the form; the success-page branch leaves
                    // it unchanged.
                    resetForm()
                }
            }
        }
    }

}
