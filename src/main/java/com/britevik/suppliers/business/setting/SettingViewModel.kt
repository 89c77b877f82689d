/*
 * Backs a settings screen through data binding, exposing a click listener for each entry plus
 * observable fields for the version label, toggle icons and badges. Each handler unwraps the
 * clicked view's context to its hosting AppCompatActivity, logs an analytics event where one
 * applies, then opens a screen, dialog or system page. Three flags persist through
 * MmkvPrimitiveDelegate and seed the observable fields once, when the ViewModel is constructed.
 * Sign-out runs through a confirmation dialog, a network request and, on success, a local session
 * wipe that restarts at the login screen.
 */
package com.britevik.suppliers.business.setting

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.App
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.account.AccountSwitchManager
import com.britevik.suppliers.business.loading.privacyswitch.PrivacyWebViewActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.setting.feedback.FeedBackActivity
import com.britevik.suppliers.business.setting.noticecheck.NoticeCheckActivity
import com.britevik.suppliers.business.setting.notifymessage.NotifyMessageSettingActivity
import com.britevik.suppliers.business.setting.personal.PersonalActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.AddWidgetHelper
import com.britevik.suppliers.update.CheckUpdateManager
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.intenthandler.ApplyIntentHandler
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.dialog.CommonDialog
import app.common.ToastUtils

/**
 * Holds no activity reference; every handler gets the activity afresh from the clicked view, so
 * nothing outlives the screen through this ViewModel.
 */
class SettingViewModel : ViewModel() {
    /**
     * Resolved once from the application context at construction, so it follows the locale in
     * effect then.
     */
    var title: String = App.getApp().getString(R.string.R80)
    var headerIconRes: Int = R.drawable.yr
    var backClick: View.OnClickListener = View.OnClickListener { onBackClick(it) }

    /**
     * Declared as nullable vars so a binding or caller can replace or clear an individual
     * listener; each default forwards the clicked view to a private handler below.
     */
    var notifySettingsClick: View.OnClickListener? = View.OnClickListener { openNotifySettings(it) }
    // Shares the same listener instance as notifySettingsClick
    var notifySettingsFallbackClick: View.OnClickListener? = notifySettingsClick
    var noWifiPlayToggleClick: View.OnClickListener? = View.OnClickListener { toggleNoWifiPlay(it) }
    var feedbackClick: View.OnClickListener? = View.OnClickListener { onFeedbackClick(it) }
    var personalClick: View.OnClickListener? = View.OnClickListener { openPersonalPage(it) }
    var checkUpdateClick: View.OnClickListener? = View.OnClickListener { onCheckUpdateClick(it) }

    /**
     * The delegate is kept as its own private field so the persisted flag is reachable only
     * through the hasNewVersion property.
     */
    private val hasNewVersionState = MmkvPrimitiveDelegate("isHaveNewVersion", false)
    var hasNewVersion by hasNewVersionState

    /**
     * Computed once at construction; a later change to hasNewVersion does not update this field.
     * With hasNewVersion false, the text is the H90 string with AppUtils.getVersionName() appended
     * directly, with no separator added here.
     */
    var versionText: ObservableField<String> = ObservableField<String>().apply {
        val appContext = App.getApp()
        set(
            if (hasNewVersion) {
                appContext.getString(R.string.I90)
            } else {
                appContext.getString(R.string.H90) + AppUtils.getVersionName()
            }
        )
    }
    /**
     * Picks the colour for the same hasNewVersion case as versionText, and is likewise fixed at
     * construction.
     */
    var versionTextColor: ObservableField<Int> = ObservableField<Int>().apply {
        set(
            App.getApp().resources.getColor(
                if (hasNewVersion) R.color.Z3 else R.color.o1
            )
        )
    }

    var termsOfServiceClick: View.OnClickListener? = View.OnClickListener { onTermsOfServiceClick(it) }
    var privacyPolicyClick: View.OnClickListener? = View.OnClickListener { onPrivacyPolicyClick(it) }
    var childPrivacyClick: View.OnClickListener? = View.OnClickListener { onChildPrivacyClick(it) }
    var privacyLinkClick: View.OnClickListener? = View.OnClickListener { onPrivacyLinkClick(it) }
    val filingClick: View.OnClickListener? = View.OnClickListener { onFilingClick(it) }

    var widgetClick: View.OnClickListener? = View.OnClickListener { onWidgetToggleClick(it) }

    var noticeCheckClick: View.OnClickListener? = View.OnClickListener { onNoticeCheckClick(it) }

    var helpCenterClick: View.OnClickListener = View.OnClickListener { onHelpCenterClick(it) }
    var logOffClick: View.OnClickListener = View.OnClickListener { onLogOffClick(it) }

    var versionDialogClick: View.OnClickListener? = View.OnClickListener { onVersionDialogClick(it) }
    var joinAdvancedClick: View.OnClickListener? = View.OnClickListener { onJoinAdvancedClick(it) }
    var signoutClick: View.OnClickListener? = View.OnClickListener { onSignOutClick(it) }

    /**
     * Defaults to true, so the notice-check red dot shows until onNoticeCheckClick writes false to
     * storage.
     */
    private val noticeCheckNewState = MmkvPrimitiveDelegate("noticeCheckNew", true)
    var noticeCheckNew by noticeCheckNewState

    private val noWifiPlayState = MmkvPrimitiveDelegate("isAllowNoWifiVideoPlay", false)
    var enableNoWifiPlayProxy by noWifiPlayState

    /**
     * Holds a drawable resource id, not a Boolean, so the layout can bind it straight to an image.
     */
    var enableNoWifiPlay: ObservableField<Int> = object : ObservableField<Int>() {}

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this block needs
     * enableNoWifiPlay and noWifiPlayState declared above it. It writes the stored value back,
     * logs one of the two toggle events and sets the first icon, each time the ViewModel is
     * created.
     */
    init {
        updateNoWifiPlayState(enableNoWifiPlay, enableNoWifiPlayProxy)
    }

    /**
     * Starts true whatever the system setting is; it reflects the real state only after
     * refreshNotificationsEnabled is called.
     */
    var notificationsEnabled = ObservableField<Boolean>().apply { set(true) }
    var widgetEnabled = ObservableField<Boolean>().apply {
        set(AddWidgetHelper.showNewTag)
    }
    /**
     * Seeded from the persisted noticeCheckNew flag, so the dot stays cleared on later screens
     * once onNoticeCheckClick has stored false.
     */
    var noticeCheckRedDot = ObservableField<Boolean>().apply { set(noticeCheckNew) }

    /**
     * Persists first, then logs, then updates the icon from the just-stored value. Example: stored
     * false, toggled to true, stores true, logs "21022" and sets R.drawable.jr; toggling again
     * stores false, logs "21023" and sets R.drawable.ir.
     */
    private fun <S : ObservableField<Int>> updateNoWifiPlayState(field: S, value: Boolean) {
        enableNoWifiPlayProxy = value
        AnalyticsHelper.logPageEvent(if (value) "21022" else "21023")
        field.set(if (enableNoWifiPlayProxy) R.drawable.jr else R.drawable.ir)
    }

    /**
     * The same unwrap-and-return pattern opens every handler below.
     */
    private fun onBackClick(view: View) {
        // Walk up the context wrappers to find the hosting activity
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        activity.onBackPressed()
    }

    private fun openNotifySettings(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21003")
        val manager = NotificationManagerCompat.from(activity)
        // When notifications are allowed the in-app message settings screen opens; otherwise the
        // system notification page for this package opens, so the user can turn them on first.
        if (manager.areNotificationsEnabled()) {
            activity.startActivity(Intent(activity, NotifyMessageSettingActivity::class.java))
        } else {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            }
            activity.startActivity(intent)
        }
    }

    private fun toggleNoWifiPlay(v: View?) {
        // Flips the persisted value, not the icon field, so the stored flag is what decides the
        // new state.
        updateNoWifiPlayState(enableNoWifiPlay, !enableNoWifiPlayProxy)
    }

    private fun onFeedbackClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        activity.startActivity(Intent(activity, FeedBackActivity::class.java))
        // The event is logged after startActivity returns, so it is recorded even though the new
        // screen opens asynchronously.
        AnalyticsHelper.logPageEvent("21500")
    }

    private fun openPersonalPage(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        activity.startActivity(Intent(activity, PersonalActivity::class.java))
    }

    private fun onCheckUpdateClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21009")
        // The event is logged before the update check starts.
        CheckUpdateManager.checkUpdate(activity, true, null)
    }

    private fun onTermsOfServiceClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21021")
        PrivacyWebViewActivity.openUserAgreement(activity)
    }

    private fun onPrivacyPolicyClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        PrivacyWebViewActivity.openPrivacyPolicy(activity)
    }

    private fun onChildPrivacyClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        PrivacyWebViewActivity.openChildPrivacy(activity)
    }

    private fun onPrivacyLinkClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21012")
        PrivacyWebViewActivity.openCollection(activity)
    }

    private fun onFilingClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        activity.startActivity(Intent(activity, AppFilingActivity::class.java))
    }

    private fun onWidgetToggleClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        // Clears the "new" tag in both the bound field and AddWidgetHelper before the pin request,
        // so the tag disappears whatever the outcome of that request.
        widgetEnabled.set(false)
        AddWidgetHelper.showNewTag = false
        AddWidgetHelper.requestPinWidget(activity)
    }

    private fun onNoticeCheckClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        // Clears the on-screen dot and the persisted flag together, so neither this screen nor a
        // later one shows the dot again.
        noticeCheckRedDot.set(false)
        noticeCheckNew = false
        activity.startActivity(Intent(activity, NoticeCheckActivity::class.java))
    }

    private fun onHelpCenterClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21024")
        WebViewActivity.startFromLicense(activity)
    }

    private fun onLogOffClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        // Navigates by route name through the Router, passing the page address in the "targetUri"
        // string extra, rather than starting an activity class directly.
        Router.getInstance().build("FMFWebViewActivity").withString("targetUri", "https://m.supplier-portal.example/vo/log-off.html").navigation(activity)
    }

    private fun onVersionDialogClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21014")
        // Inflated with no parent because CommonDialog hosts the view; the TextView with id kw0
        // must exist in this layout or the next line fails.
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.Eg, null)
        val serviceCodeTv = dialogView.findViewById<TextView>(R.id.kw0)
        serviceCodeTv.text = LoginUserInfoManager.getInstance().getServiceCode()
        // The negative button only logs an event. The positive button logs, then dials the number
        // held in the b90 string resource through IntentHelper.
        CommonDialog(activity)
            .setCustomView(dialogView)
            .setNegativeTextRes(R.string.Ag)
            .setPositiveTextRes(R.string.kg)
            .setPositiveTextColor(activity.resources.getColor(R.color.E0))
            .setOnNegativeClick {
                AnalyticsHelper.logPageEvent("21015")
            }.setOnPositiveClick {
                AnalyticsHelper.logPageEvent("21016")
                IntentHelper.dialNumber(activity, activity.getString(R.string.b90))
            }.showDialog()
    }

    private fun onJoinAdvancedClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("22516")
        // The safe-call chain yields null if no user or content is loaded. A null or empty URL
        // makes the click do nothing beyond the event logged above.
        val joinAdvancedUrl = LoginUserInfoManager.getInstance().getUser()?.content?.joinAdvancedSupplierUrl
        if (!TextUtils.isEmpty(joinAdvancedUrl)) {
            WebViewActivity.launchHandler(ApplyIntentHandler(activity, joinAdvancedUrl))
        }
    }

    private fun onSignOutClick(view: View) {
        var context: Context? = view.context
        while (context is ContextWrapper && context !is AppCompatActivity) {
            context = context.baseContext
        }
        val activity = context as? AppCompatActivity ?: return
        AnalyticsHelper.logPageEvent("21017")
        // Kept in a local variable so the negative handler can dismiss it explicitly; the positive
        // handler hands off to performSignOut.
        val dialog = CommonDialog(activity)
        dialog.setNegativeText(activity.getString(R.string.Ag))
            .setPositiveText(activity.getString(R.string.tk))
            .setOnNegativeClick {
                AnalyticsHelper.logPageEvent("21018")
                dialog.dismiss()
            }.setOnPositiveClick {
                performSignOut(activity)
            }.showWithMessage(activity.getString(R.string.ob0))
    }

    private fun performSignOut(activity: AppCompatActivity) {
        // The returned dialog is shown explicitly on the next line and dismissed in both the
        // success and the error callback, so it never stays up after the request ends.
        val progressDialog = LoadingDialogHelper.showLoadingDialog(activity, activity.getString(R.string.aD))
        progressDialog.show()
        // The request carries the encrypted company id and the operator id from
        // LoginUserInfoManager. The first lambda handles success and the second handles errors;
        // the trailing empty body completes the anonymous subclass of ResponseCallbackWithUnit.
        RequestCenter.signOut(
            LoginUserInfoManager.getInstance().getCompanyIdEnc(),
            LoginUserInfoManager.getInstance().getOperatorId(),
            object : ResponseCallbackWithUnit<BaseResponse>(null, {
                progressDialog.dismiss()
                // Tracking state, session state and saved accounts are all cleared before the
                // login screen starts, so it opens with no prior user data.
                TrackingManager.clearUserState()
                TrackingManager.clearSessionState()
                AccountSwitchManager.clearAccounts()
                val intent = Intent(activity, LoginActivity::class.java)
                // Assigning flags replaces any earlier ones, and FLAG_ACTIVITY_CLEAR_TASK takes
                // effect only together with FLAG_ACTIVITY_NEW_TASK. The pair clears the whole back
                // stack, so Back cannot return to signed-in screens.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                // Cookies are cleared after startActivity; this is safe because the login activity
                // only starts after this callback has returned.
                FMFCookieManager.removeAll()
                AnalyticsHelper.logPageEvent("21019")
                activity.finish()
            }, { _, errorMessage ->
                progressDialog.dismiss()
                // On failure the user stays signed in and no local state is cleared; only the
                // server's error message is shown.
                ToastUtils.showShort(activity, errorMessage)
            }) {}
        )
    }

    /**
     * Nothing in this class calls this method, so the host must call it, for example when the
     * screen returns from the system notification page, to replace the initial true with the real
     * setting.
     */
    fun refreshNotificationsEnabled(activity: Activity) {
        notificationsEnabled.set(NotificationManagerCompat.from(activity).areNotificationsEnabled())
    }
}
