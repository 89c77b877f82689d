/*
 * Shows and edits the safety-protection settings of one sub-account, identified by the user id and
 * the SubAccount parcel in the launching intent. Each time the screen resumes, loadData fetches
 * the settings, and loadCallback fills the labels, row visibility and switches from the response.
 * A tap on the login or password switch may ask for confirmation first, then sends the new state.
 * switchCallback saves the accepted state into userService, and switchErrorCallback puts the
 * switches back from it. showProgress, showContent and showError switch between the spinner, the
 * content and the status view.
 */
package com.britevik.suppliers.business.mobile.service.subaccount

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.SafetyProtectionType
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.mobile.MobileService
import com.britevik.suppliers.module.service.mobile.MobileServiceRsp
import com.britevik.suppliers.module.service.mobile.SubAccount
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import listener.DialogButtonListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SubAccountServiceActivity : BaseCompatActivity() {
    private val progressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val contentLayout by lazy { findViewById<LinearLayout>(R.id.YE) }
    private val backButton by lazy { findViewById<ImageView>(R.id.Ab) }
    private val userNameView by lazy { findViewById<TextView>(R.id.Kx0) }
    private val statusMessageView by lazy { findViewById<TextView>(R.id.Lx0) }
    private val safetyInfoView by lazy { findViewById<TextView>(R.id.Ix0) }
    private val linkView by lazy { findViewById<TextView>(R.id.Jx0) }
    private val loginSwitch by lazy { findViewById<CheckBox>(R.id.e7) }
    private val passwordSwitch by lazy { findViewById<CheckBox>(R.id.i7) }
    private val iaeSwitch by lazy { findViewById<CheckBox>(R.id.k7) }
    /**
     * Falls back to an empty string when the extra is missing, so requests and analytics still
     * receive a non-null id.
     */
    private val subUserId by lazy { intent.getStringExtra(PARA_SUB_USER_ID) ?: "" }
    /**
     * When no SubAccount extra is passed, a default-constructed SubAccount supplies the name,
     * status and safety mobile shown on the page.
     */
    private val subAccount by lazy { intent.getParcelableExtra<SubAccount>(PARA_SUB_ACCOUNT) ?: SubAccount() }

    /**
     * Holds the last settings the server returned or accepted, and is the reference that switches
     * are reset to.
     */
    private lateinit var userService: MobileService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n2)
        bindListeners()
    }

    /**
     * Loading here rather than in onCreate refreshes the settings whenever the page becomes
     * visible again, such as on return from VerifyBeforeActivity.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        AnalyticsHelper.logEvent("P0110")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsHelper.logPageEvent("26524", "T0002", subUserId)
    }

    private fun bindListeners() {
        backButton.setOnClickListener { onBackPressed() }
        // PageNetwork mode is set before any error is shown, and its refresh action repeats the
        // same load as onResume.
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
        statusView.setLinkOrRefreshOnClickListener {
            loadData()
        }
        // Asks for a verification code for this sub-account. On success it opens step two with the
        // sub-account's current safety mobile. On error it opens step one with the logged-in
        // user's own mobile and area code. Either way the page returns to content after the new
        // screen is started.
        linkView.setOnClickListener {
            showProgress()
            RequestCenter.getSubAccountCode(PhoneVerifyStep.CHANGE_SUB_STEP1.code.toString(), subUserId,
                object :
                    ResponseCallbackWithUnit<BaseResponse>(null, {
                        startActivity<VerifyBeforeActivity>(
                            PARA_SUB_USER_ID to subUserId,
                            PARA_LAST_MOBILE to subAccount.safetyMobile,
                            TYPE to PhoneVerifyStep.CHANGE_SUB_STEP2
                        )
                        showContent()
                    }, { _, _ ->
                        startActivity<VerifyBeforeActivity>(PARA_SUB_USER_ID to subUserId,
                            PARA_LAST_MOBILE to subAccount.safetyMobile,
                            TYPE to PhoneVerifyStep.CHANGE_SUB_STEP1,
                            MOBILE to LoginUserInfoManager.getInstance().safetyMobile,
                            AREA_CODE to LoginUserInfoManager.getInstance().areaCode)
                        showContent()
                    }) {})
            AnalyticsHelper.logPageEvent("26525", "T0002", subUserId)
        }
        // A CheckBox has already flipped its isChecked by the time its click listener runs, so
        // isChecked here is the state the user asks for, not the saved one.
        loginSwitch.setOnClickListener {
            confirmThenRun(it) { view ->
                showProgress()
                RequestCenter.setSubAccountSafetyService(
                    if (view.id == R.id.e7) {
                        SafetyProtectionType.LOGIN.value
                    } else {
                        SafetyProtectionType.PASSWORD.value
                    }, if ((view as CheckBox).isChecked) {
                        "1"
                    } else {
                        "0"
                    }, subUserId,
                    object : ResponseCallbackWithUnit<BaseResponse>(null, switchCallback, switchErrorCallback) {}
                )
                // Logs under one of two event ids by switch, with the requested state and the
                // sub-user id.
                if (view.id == R.id.e7) {
                    AnalyticsHelper.logPageEvent(
                        "26526", "T0000", if (view.isChecked) {
                            "1"
                        } else {
                            "0"
                        }, "T0002", subUserId
                    )
                } else {
                    AnalyticsHelper.logPageEvent(
                        "26527", "T0000", if (view.isChecked) {
                            "1"
                        } else {
                            "0"
                        }, "T0002", subUserId
                    )
                }
            }
        }
        // Same body as the login handler, but since the view id here is i7, each id test takes its
        // PASSWORD branch.
        passwordSwitch.setOnClickListener {
            confirmThenRun(it) { view ->
                showProgress()
                RequestCenter.setSubAccountSafetyService(
                    if (view.id == R.id.e7) {
                        SafetyProtectionType.LOGIN.value
                    } else {
                        SafetyProtectionType.PASSWORD.value
                    }, if ((view as CheckBox).isChecked) {
                        "1"
                    } else {
                        "0"
                    }, subUserId,
                    object : ResponseCallbackWithUnit<BaseResponse>(null, switchCallback, switchErrorCallback) {}
                )
                if (view.id == R.id.e7) {
                    AnalyticsHelper.logPageEvent(
                        "26526", "T0000", if (view.isChecked) {
                            "1"
                        } else {
                            "0"
                        }, "T0002", subUserId
                    )
                } else {
                    AnalyticsHelper.logPageEvent(
                        "26527", "T0000", if (view.isChecked) {
                            "1"
                        } else {
                            "0"
                        }, "T0002", subUserId
                    )
                }
            }
        }
    }

    private fun loadData() {
        showProgress()
        // The error lambda always shows the status view, so a failed refresh hides content even
        // when earlier data exists.
        RequestCenter.getSubAccountSafetyService(subUserId, object : ResponseCallbackWithUnit<MobileServiceRsp>(null, loadCallback, { _, _ ->
            showError()
        }) {})
    }

    /**
     * Runs only on a successful load. When the response has no content, the page is shown with the
     * earlier values if a load has succeeded before, else the error view is shown. This is also the only place userService is assigned, and
     * the switch handlers, confirmThenRun and refreshSwitches all read it.
     */
    private val loadCallback: (Any?) -> Unit = {
        if ((it as MobileServiceRsp?)?.content != null || ::userService.isInitialized) showContent() else showError()
        (it as MobileServiceRsp?)?.content?.let { content ->
            userService = content
            // Name and status come from the intent parcel, while the mobile and flags come from
            // the fresh response.
            userNameView.text = subAccount.userName
            statusMessageView.text = getString(R.string.Ad0, subAccount.statusMessage)
            safetyInfoView.text = getString(R.string.yd0, userService.areaCode, userService.safetyMobile)
            // The login row is hidden only when the sub-account lacks the manage flag and the
            // logged-in user is level zero; with either condition false, it is shown. The IAE row,
            // by contrast, depends on the manage flag alone.
            if (!userService.hasManageFieFlag.toBoolean() && LoginUserInfoManager.getInstance().isLevelZero) {
                (loginSwitch.parent.parent as View).visibility = View.GONE
            } else {
                (loginSwitch.parent.parent as View).visibility = View.VISIBLE
            }
            (iaeSwitch.parent.parent as View).visibility =
                if (userService.hasManageFieFlag.toBoolean()) View.VISIBLE else View.GONE
            // Setting isChecked in code does not fire the click listeners, so filling the switches
            // here sends no requests.
            loginSwitch.isChecked = userService.isServiceOpen(userService.loginServiceFlag)
            passwordSwitch.isChecked = userService.isServiceOpen(userService.passwordServiceFlag)
            iaeSwitch.isChecked = userService.isServiceOpen(userService.IAEServiceFlag)
        }
    }

    /**
     * Each of these three helpers leaves exactly one of the spinner, the content layout and the
     * status view visible.
     */
    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    private fun showContent() {
        progressBar.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    private fun showError() {
        progressBar.visibility = View.GONE
        contentLayout.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    /**
     * Runs after the server accepts a change. Both flags are copied from the switches, so a later
     * refreshSwitches or confirmThenRun sees the new state.
     */
    private val switchCallback: (Any?) -> Unit = {
        showContent()
        userService.apply {
            // Flags are written as the strings "true" and "false", which isServiceOpen then reads
            // back.
            loginServiceFlag = if (loginSwitch.isChecked) {
                "true"
            } else {
                "false"
            }
            passwordServiceFlag = if (passwordSwitch.isChecked) {
                "true"
            } else {
                "false"
            }
        }
    }

    /**
     * On any failure, the switches go back to the saved userService state first, undoing the
     * toggle the user made.
     */
    private val switchErrorCallback: (String, String?) -> Unit = { code, _ ->
        showContent()
        refreshSwitches()
        if (code == "100020") {
            // Only code "100020" leads to verification, using the logged-in user's mobile and area
            // code; every other code only shows a toast.
            startActivity<VerifyBeforeActivity>(
                TYPE to PhoneVerifyStep.SET_SUB_SAFETY_SERVICE,
                MOBILE to LoginUserInfoManager.getInstance().safetyMobile,
                PARA_SUB_USER_ID to subUserId,
                AREA_CODE to LoginUserInfoManager.getInstance().areaCode
            )
        } else {
            toast(getString(R.string.Q80))
        }
    }

    /**
     * Undoes a switch toggle that was rejected or cancelled by reading both switches back from
     * userService.
     */
    private fun refreshSwitches() {
        loginSwitch.isChecked = userService.isServiceOpen(userService.loginServiceFlag)
        passwordSwitch.isChecked = userService.isServiceOpen(userService.passwordServiceFlag)

    }

    /**
     * Confirmation is asked only when the saved state says the service is on, that is when the tap
     * would turn it off. Ids other than e7 and i7 count as off and run at once.
     */
    private fun confirmThenRun(view: View, confirm: (View) -> Unit) {
        val serviceOpen = when (view.id) {
            R.id.e7 -> userService.isServiceOpen(userService.loginServiceFlag)
            R.id.i7 -> userService.isServiceOpen(userService.passwordServiceFlag)
            else -> false
        }
        if (serviceOpen) {
            FutureCommonDialog.Builder(this)
                .setTitle(getString(R.string.O40))
                .setTitleSize(DensityUtils.spToPx(this, 16f).toInt())
                .setTitleColor(ContextCompat.getColor(this, R.color.o1))
                .setButtons(getString(R.string.Ag), getString(R.string.uO), object : DialogButtonListener {
                    override fun onButtonClick(dialog: FutureBaseDialog<*>?, buttonView: View, index: Int) {
                        dialog?.dismiss()
                        // Example: login is on and the user taps it, so the box is now unchecked.
                        // Button index 1 sends "0"; any other button dismisses and re-checks the
                        // box from userService.
                        if (index == 1) {
                            confirm(view)
                        } else {
                            refreshSwitches()
                        }
                    }
                }).show()
        } else {
            confirm(view)
        }
    }

    // region Nested -------------------------------------------------------------------------------
    companion object {
        /**
         * These keys name the extras this screen reads and also the extras it passes to
         * VerifyBeforeActivity.
         */
        private const val PARA_SUB_USER_ID = "subUserId"
        private const val PARA_SUB_ACCOUNT = "subAccount"
        private const val PARA_LAST_MOBILE = "lastMobile"
        private const val TYPE = "type"
        private const val MOBILE = "mobile"
        private const val AREA_CODE = "areaCode"
    }
}
/* endregion Nested ------------------------------------------------------------------------------ */
