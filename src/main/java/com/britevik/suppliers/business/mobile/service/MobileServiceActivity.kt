/*
 * Shows and edits the account's phone-based safety protection settings. It has login, password,
 * email and a fourth switch, plus entries for changing the safety phone and for sub-accounts. Each
 * onResume calls loadServiceInfo, which fills mobileService either from the launching intent or
 * from RequestCenter, then redraws the view through showServiceInfo and refreshSwitches. A switch
 * tap may first show a confirmation dialog, then sends setSafetyService. On success the checkbox
 * states are copied into mobileService; on failure the checkboxes are reset from it. Only one of
 * the progress bar, the content and the error status view is visible at a time.
 */
package com.britevik.suppliers.business.mobile.service

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.BindTipsActivity
import com.britevik.suppliers.business.mobile.GetServiceInfoListener
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.SafetyProtectionType
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.business.mobile.service.subaccount.SubAccountListActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.mobile.MobileService
import com.britevik.suppliers.module.service.mobile.MobileServiceRsp
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.util.PhoneNumberUtils
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.MessageDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.tracking2.PersonalEvents
import org.jetbrains.anko.startActivity
import listener.DialogButtonListener

/**
 * 手机安全服务设置页
 */
@NBSInstrumented
class MobileServiceActivity : BaseCompatActivity() {

    /**
     * Each view is looked up lazily on first access, so none may be touched before setContentView
     * in onCreate has inflated the layout.
     */
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleText: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val mobileText: TextView by lazy { findViewById<TextView>(R.id.Nv0) }
    private val changeButton: TextView by lazy { findViewById<TextView>(R.id.Zr0) }
    private val subAccountIcon: ImageView by lazy { findViewById<ImageView>(R.id.Pc0) }
    private val loginSwitch: CheckBox by lazy { findViewById<CheckBox>(R.id.e7) }
    private val passwordSwitch: CheckBox by lazy { findViewById<CheckBox>(R.id.i7) }
    private val emailSwitch: CheckBox by lazy { findViewById<CheckBox>(R.id.f7) }
    private val iaeSwitch: CheckBox by lazy { findViewById<CheckBox>(R.id.k7) }
    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val contentView: View by lazy { findViewById<View>(R.id.YE) }
    private val nextStepButton: TextView by lazy { findViewById<TextView>(R.id.ww0) }

    /**
     * Holds the last loaded or confirmed server state, with flags kept as strings. showServiceInfo
     * replaces it, and applySwitchStates updates it after a switch request succeeds.
     */
    private var mobileService: MobileService = MobileService()
    /**
     * Assigned only in showServiceInfo, so the change-confirm dialog, the send-code request and
     * the phone-check error log must not run before service info has loaded, or this throws.
     */
    private lateinit var mobile: String

    /**
     * Kept as one function reference, so the same handler object is shared by all three switch
     * listeners set in initEvents.
     */
    private val switchClickHandler: (View) -> Unit = this::handleSwitchClick
    private val switchSuccessHandler: (Any?) -> Unit = this::applySwitchStates
    private val serviceInfoHandler: (Any?) -> Unit = this::handleServiceInfo
    private val verifyResponseHandler: (Any?) -> Unit = this::handleVerifyResponse
    private val phoneCheckErrorHandler: (String?, String?) -> Unit = this::handlePhoneCheckError
    private val switchErrorHandler: (String?, String?) -> Unit = this::findCheckedHandler
    private val changeClickHandler: (View) -> Unit = this::onChangeClick

    /**
     * 关闭确认弹窗：index 为 1 时执行确认操作，否则恢复开关状态
     */
    private inner class ConfirmDialogListener(
        private val confirm: (View) -> Unit,
        private val view: View
    ) : DialogButtonListener {
        /**
         * Index 1 runs the pending action. Any other index calls refreshSwitches, which puts the
         * checkbox back to the stored state because the tap has already toggled it.
         */
        override fun onButtonClick(dialog: FutureBaseDialog<*>?, buttonView: View, index: Int) {
            dialog?.dismiss()
            if (index == 1) {
                confirm(view)
            } else {
                refreshSwitches()
            }
        }
    }

    /**
     * Decides from the stored flag, not the checkbox, whether the service was on before the tap.
     * Only turning off an open login, password or email service asks first; other ids count as not
     * open and run confirm at once. Example: the login flag is open and the user taps, so the box
     * is now unchecked and a dialog appears; cancelling rechecks it.
     */
    private fun confirmIfEnabled(v: View, confirm: (View) -> Unit) {
        val isOpen = when (v.id) {
            R.id.e7 -> mobileService.isServiceOpen(mobileService.loginServiceFlag)
            R.id.i7 -> mobileService.isServiceOpen(mobileService.passwordServiceFlag)
            R.id.f7 -> mobileService.isServiceOpen(mobileService.emailServiceFlag)
            else -> false
        }
        if (isOpen) {
            FutureCommonDialog.Builder(this)
                .setContent(getString(R.string.O40))
                .setContentTextSize(DensityUtils.spToPx(this, 16f).toInt())
                .setContentTextColor(ContextCompat.getColor(this, R.color.o1))
                .setButtons(
                    getString(R.string.Ag), getString(R.string.uO),
                    ConfirmDialogListener(confirm, v)
                )
                .show()
        } else {
            confirm(v)
        }
    }

    private fun handleSwitchClick(v: View) {
        confirmIfEnabled(v) { onSwitchConfirmed(v, it) }
    }

    /**
     * Both parameters are the same tapped view, because confirmIfEnabled passes v into confirm.
     * Any id other than the login or password switch is sent as the EMAIL type. The flag is "1"
     * when the box is checked after the tap and "0" otherwise, so unchecking the password switch
     * sends PASSWORD with "0".
     */
    private fun onSwitchConfirmed(v: View, it: View) {
        showProgress()
        val hasLogOnService: String
        var switchFlag: String
        when (v.id) {
            R.id.e7 -> {
                hasLogOnService = SafetyProtectionType.LOGIN.value
                switchFlag = if ((v as CheckBox).isChecked) "1" else "0"
                AnalyticsHelper.logEvent("26507", "T0000", switchFlag)
            }

            R.id.i7 -> {
                hasLogOnService = SafetyProtectionType.PASSWORD.value
                switchFlag = if ((v as CheckBox).isChecked) "1" else "0"
                AnalyticsHelper.logEvent("26508", "T0000", switchFlag)
            }

            else -> {
                hasLogOnService = SafetyProtectionType.EMAIL.value
                switchFlag = if ((v as CheckBox).isChecked) "1" else "0"
                AnalyticsHelper.logEvent("26509", "T0000", switchFlag)
            }
        }
        switchFlag = if ((v as CheckBox).isChecked) "1" else "0"
        // On success applySwitchStates stores the new states; on failure findCheckedHandler rolls
        // the checkboxes back.
        RequestCenter.setSafetyService(
            hasLogOnService, switchFlag,
            "",
            object : ResponseCallbackWithUnit<BaseResponse>(
                null,
                switchSuccessHandler,
                switchErrorHandler
            ) {}
        )
    }

    /**
     * Resets the checkboxes to the stored flags first, so the failed toggle is undone whichever
     * branch follows. Error code "100020" opens verification for SET_SAFETY_SERVICE with the
     * stored phone and area code; any other code only shows a toast.
     */
    private fun findCheckedHandler(s: String?, s1: String?) {
        PersonalEvents.logError("personal_set_safety_service", s, s1)
        refreshSwitches()
        if ("100020" == s) {
            startActivity<VerifyBeforeActivity>(
                "type" to PhoneVerifyStep.SET_SAFETY_SERVICE,
                "mobile" to mobileService.safetyMobile,
                "areaCode" to mobileService.areaCode
            )
        } else {
            Toast.makeText(this, getString(R.string.Q80), Toast.LENGTH_SHORT).show()
        }
        showContent()
    }

    /**
     * Copies all four checkbox states into mobileService as "true"/"false". Later confirmation
     * checks and refreshSwitches calls then see the new state without another request.
     */
    private fun applySwitchStates(it: Any?) {
        showContent()
        mobileService.loginServiceFlag = if (loginSwitch.isChecked) "true" else "false"
        mobileService.passwordServiceFlag = if (passwordSwitch.isChecked) "true" else "false"
        mobileService.emailServiceFlag = if (emailSwitch.isChecked) "true" else "false"
        mobileService.IAEServiceFlag = if (iaeSwitch.isChecked) "true" else "false"
    }

    /**
     * Each switch's row is the checkbox's grandparent view. That row is hidden or shown by these
     * rules: the fourth row only when hasManageFieFlag reads as "true" (case-insensitive), the
     * login row hidden only for a non-main account lacking that flag, and the email row only for
     * main accounts.
     */
    private fun refreshSwitches() {
        (iaeSwitch.parent.parent as View).visibility = if (mobileService.hasManageFieFlag.toBoolean()) View.VISIBLE else View.GONE
        if (!LoginUserInfoManager.getInstance().isMainAccount() && !mobileService.hasManageFieFlag.toBoolean()) {
            (loginSwitch.parent.parent as View).visibility = View.GONE
        } else {
            (loginSwitch.parent.parent as View).visibility = View.VISIBLE
        }
        (emailSwitch.parent.parent as View).visibility = if (LoginUserInfoManager.getInstance().isMainAccount()) View.VISIBLE else View.GONE
        // Checkbox states are always rewritten from the stored flags, which is how cancelled or
        // failed toggles are undone.
        loginSwitch.isChecked = mobileService.isServiceOpen(mobileService.loginServiceFlag)
        passwordSwitch.isChecked = mobileService.isServiceOpen(mobileService.passwordServiceFlag)
        emailSwitch.isChecked = mobileService.isServiceOpen(mobileService.emailServiceFlag)
        iaeSwitch.isChecked = mobileService.isServiceOpen(mobileService.IAEServiceFlag)
    }

    /**
     * The message shows the area code, the masked number and the last login name. Confirming opens
     * verification for SET_LOGIN_PHONE with the unmasked number.
     */
    private fun showChangeConfirmDialog() {
        val maskPhone = with(PhoneNumberUtils) { mobile.maskPhoneNumber() }
        val accountName = LoginUserInfoManager.getInstance().lastLoginName
        CommonDialog(this)
            .setConfirmTextColor(ContextCompat.getColor(this, R.color.H0))
            .setCancelTextColor(ContextCompat.getColor(this, R.color.o1))
            .setCancelText(getString(R.string.Ag))
            .setConfirmText(getString(R.string.tk))
            .setMessageTextSize(16)
            .setOnConfirmListener {
                startActivity<VerifyBeforeActivity>(
                    "type" to PhoneVerifyStep.SET_LOGIN_PHONE,
                    "mobile" to mobile,
                    "areaCode" to mobileService.areaCode
                )
            }
            .show(getString(R.string.OI, mobileService.areaCode, maskPhone, accountName))
    }

    /**
     * Single-button dialog used for phone-check failures; it only displays the text.
     */
    private fun showErrorDialog(errorText: String) {
        MessageDialog(this@MobileServiceActivity)
            .setConfirmText(getString(R.string.tk))
            .setMessageTextSize(16)
            .setConfirmTextColor(ContextCompat.getColor(this@MobileServiceActivity, R.color.H0))
            .setSingleButton(true)
            .show(errorText)
    }

    /**
     * Error state with a retry action; initEvents wires its refresh click to loadServiceInfo.
     */
    private fun showStatusError() {
        progressBar.visibility = View.GONE
        contentView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    private fun showContent() {
        progressBar.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    /**
     * Throws if the response has no content. The sub-account entry appears only when
     * hasSubAccountsFlag reads "true" and the user is a main account. The next-step button is
     * always hidden here.
     */
    private fun showServiceInfo(userService: MobileServiceRsp) {
        mobileService = userService.content!!
        (subAccountIcon.parent as View).visibility =
            if (mobileService.hasSubAccountsFlag.toBoolean() && LoginUserInfoManager.getInstance().isMainAccount()) View.VISIBLE else View.GONE
        nextStepButton.visibility = View.GONE
        refreshSwitches()
        // Joins a fixed label with a second string formatted from the area code and the safety
        // phone.
        mobileText.text = getString(R.string.I40) + getString(R.string.c5, mobileService.areaCode, mobileService.safetyMobile)
        mobile = mobileService.safetyMobile
        showContent()
    }

    /**
     * The branch depends on the logged-in user's record, not on the response. Without a safety
     * phone, the response goes to BindTipsActivity and this screen finishes.
     */
    private fun handleServiceInfo(it: Any?) {
        if (!LoginUserInfoManager.getInstance().hasSafetyMobile()) {
            startActivity<BindTipsActivity>("userService" to (it as MobileServiceRsp))
            finish()
        } else {
            showServiceInfo(it as MobileServiceRsp)
        }
    }

    /**
     * Asks the server about CHANGE_STEP1. Success jumps straight to verification at CHANGE_STEP2,
     * while any failure opens CHANGE_STEP1 with the stored phone and area code. Both paths restore
     * the content view.
     */
    private fun onChangeClick(view: View) {
        showProgress()
        RequestCenter.checkChangeMobileStep(
            PhoneVerifyStep.CHANGE_STEP1.code.toString(),
            "",
            object : ResponseCallbackWithUnit<BaseResponse>(
                null,
                {
                    startActivity<VerifyBeforeActivity>("subUserId" to "", "type" to PhoneVerifyStep.CHANGE_STEP2)
                    showContent()
                },
                { _, _ ->
                    startActivity<VerifyBeforeActivity>(
                        "subUserId" to "",
                        "type" to PhoneVerifyStep.CHANGE_STEP1,
                        "mobile" to mobileService.safetyMobile,
                        "areaCode" to mobileService.areaCode
                    )
                    showContent()
                }
            ) {}
        )
        // Logged as soon as the request is sent, without waiting for its outcome.
        AnalyticsHelper.logEvent("26505")
    }

    /**
     * Adds the current phone number to the logged description. The dialog falls back to a fixed
     * string when the server gives no description.
     */
    private fun handlePhoneCheckError(errorCode: String?, errorDesc: String?) {
        PersonalEvents.logError("personal_check_phone_usage", errorCode, "$errorDesc | mobile=$mobile")
        showContent()
        showErrorDialog(errorDesc ?: getString(R.string.PI))
    }

    /**
     * Even a delivered response is treated as failed unless its code is "0". A non-zero code shows
     * err, or an empty message when err is null. Code "0" proceeds to the change-confirm dialog.
     */
    private fun handleVerifyResponse(it: Any?) {
        showContent()
        val response = it as BaseResponse
        if (response.code != "0") {
            showErrorDialog(response.err ?: "")
        } else {
            showChangeConfirmDialog()
        }
    }

    /**
     * Only the login, password and email switches get the click handler; the fourth switch has no
     * listener set here.
     */
    private fun initEvents() {
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        val activity = this
        statusView.setLinkOrRefreshOnClickListener { loadServiceInfo() }
        backButton.setOnClickListener { activity.onBackPressed() }
        changeButton.setOnClickListener(changeClickHandler)
        (subAccountIcon.parent as View).setOnClickListener { _ ->
            startActivity<SubAccountListActivity>()
            AnalyticsHelper.logEvent("26506")
        }
        this.loginSwitch.setOnClickListener(this.switchClickHandler)
        this.passwordSwitch.setOnClickListener(this.switchClickHandler)
        this.emailSwitch.setOnClickListener(this.switchClickHandler)
        nextStepButton.setOnClickListener { _ -> onSendCodeClick() }
    }

    /**
     * The result goes to handleVerifyResponse, or to handlePhoneCheckError on failure.
     */
    private fun onSendCodeClick() {
        showProgress()
        RequestCenter.checkPhoneUsage(this.mobile, this.mobileService.areaCode, object : ResponseCallbackWithUnit<BaseResponse>(
            null,
            verifyResponseHandler,
            phoneCheckErrorHandler
        ) {})
    }

    /**
     * Called from every onResume, so returning from verification screens reloads the state. When
     * the launching intent carries "userService", that object is used once without a request and
     * then removed, so later resumes request fresh state.
     */
    private fun loadServiceInfo() {
        showProgress()
        val cachedService = intent.getSerializableExtra("userService")
        if (cachedService == null) {
            // A fetched response passes through handleServiceInfo, which may redirect to the bind
            // screen. The intent-supplied object goes directly to showServiceInfo and skips that
            // check.
            RequestCenter.getSafetyService("", GetServiceInfoListener(
                serviceInfoHandler,
                ::handleServiceInfoError
            ))
        } else {
            intent.removeExtra("userService")
            showServiceInfo(cachedService as MobileServiceRsp)
        }
    }

    /**
     * Logs the failure and switches to the error status view, whose refresh action retries the
     * load.
     */
    private fun handleServiceInfoError(errorCode: String?, errorDesc: String?) {
        PersonalEvents.logError("personal_get_safety_service", errorCode, errorDesc)
        showStatusError()
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    /**
     * Each touch event is passed to the gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Logged after super, which may already have finished the activity.
        AnalyticsHelper.logEvent("26504")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Must come before initEvents because the lazy views need the inflated layout. No data is
        // loaded here; loading starts in onResume.
        setContentView(R.layout.l1)
        initEvents()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(i: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(i)
        return super.onKeyDown(i, event)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The instrumentation begin and end calls wrap the super call, as in the other lifecycle
     * overrides.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Reloads on every resume, including returns from the verification and bind screens.
        loadServiceInfo()
        AnalyticsHelper.logPageEvent("P0104")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
