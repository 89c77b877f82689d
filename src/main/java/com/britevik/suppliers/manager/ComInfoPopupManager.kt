/*
 * Shows custom dialogs to the logged-in supplier: a company-info prompt gated by a remote config
 * flag, and a VIP-info dialog. checkComInfoPopup records the current user key and then requests
 * the config. Its callback shows the prompt only if the flag is set and the same user is still
 * logged in. Both dialogs are built the same way: inflate a layout, wire its buttons to a dialog
 * variable, build the dialog, clear the container padding, then show it.
 */
package com.britevik.suppliers.manager

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.mobile.BindTipsActivity
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlin.jvm.JvmStatic

@NBSInstrumented
object ComInfoPopupManager {

    /**
     * Set once the VIP dialog is shown and cleared only in its confirm handler; while it is true,
     * showVipInfoDialog returns at once.
     */
    private var dialogShowing = false

    @JvmStatic
    fun checkComInfoPopup(activity: Activity?) {
        // Read before the asynchronous request, so the callback can tell whether the logged-in
        // user changed in the meantime, for example after logout or an account switch.
        val userKey = LoginUserInfoManager.getInstance().getUserKey()
        ConfigsManager.requestConfig(
            activity,
            { onComInfoConfigLoaded(userKey, activity, it) },
            null,
            "checkComInfoFullPopUpFlag",
            false
        )
    }

    private fun onComInfoConfigLoaded(userKey: String?, activity: Activity?, response: CommonConfig) {
        // 只在请求期间登录用户未变化时弹窗
        if (!response.showFreeUserComplementDialog() || userKey != LoginUserInfoManager.getInstance().getUserKey()) {
            return
        }
        showComInfoDialog(activity)
    }

    private fun showComInfoDialog(activity: Activity?) {
        if (!WidgetUtils.isActivityAlive(activity)) return
        // Declared before the listeners so the click lambdas capture it; they read it at click
        // time, after build() has assigned it.
        var dialog: FutureCommonDialog? = null
        // The cast restores the FutureCommonDialog.Builder type for the later setCustomContentView
        // and build calls.
        val builder = (FutureCommonDialog.Builder(activity!!).setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE) as FutureCommonDialog.Builder)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.p4, null)
        val btnClose = contentView.findViewById<TextView>(R.id.dq0)
        val btnConfirm = contentView.findViewById<TextView>(R.id.Wy0)
        btnClose.setOnClickListener {
            dialog?.dismiss()
        }
        btnConfirm.setOnClickListener {
            dialog?.dismiss()
            // The company-info applet opens only when a safety mobile is bound; otherwise the user
            // sees a toast and is sent to the binding tips screen.
            if (LoginUserInfoManager.getInstance().hasSafetyMobile()) {
                MiniAppRouter.openAppletPackage(activity, "supplierCompanyInfoAppKey")
            } else {
                ToastUtils.showLongResource(activity, R.string.K6)
                activity.startActivity(Intent(activity, BindTipsActivity::class.java))
            }
        }
        builder.setCustomContentView(contentView)
        dialog = builder.build()
        // Clears the padding of the dialog's content container so the custom layout fills it edge
        // to edge.
        dialog?.findViewById<ViewGroup>(R.id.Ux)?.let { view ->
            view.setPaddingRelative(0, 0, 0, 0)
        }
        dialog?.show()
    }

    private fun showVipInfoDialog(activity: Activity?) {
        if (!WidgetUtils.isActivityAlive(activity) || dialogShowing) {
            return
        }
        var dialog: FutureCommonDialog? = null
        val builder = (FutureCommonDialog.Builder(activity!!).setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE) as FutureCommonDialog.Builder)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.Z4, null)
        val btnConfirm = contentView.findViewById<TextView>(R.id.Wy0)
        btnConfirm.setOnClickListener {
            dialog?.dismiss()
            dialogShowing = false
            // HomeActivity holds the shown dialog in progressDialog (set below), and that
            // reference is cleared here on confirm.
            if (activity is HomeActivity) {
                activity.progressDialog = null
            }
            MiniAppRouter.openAppletPackage(
                context = activity,
                appletId = "supplierVipInfoAppKey",
                params = hashMapOf("ignoreStatusBarHeight" to "1"),
                directionPath = ""
            ) {
                // Web page flags that fit system windows and hide the floating action, used
                // together with the ignoreStatusBarHeight param.
                putBoolean("intent_key_web_page_fitssystemwindows", true)
                    .putBoolean("intent_key_web_page_hide_float_action", true)
                    .open(activity)
            }
        }
        builder.setCustomContentView(contentView)
        dialog = builder.build()
        dialog?.findViewById<ViewGroup>(R.id.Ux)?.let { view ->
            view.setPaddingRelative(0, 0, 0, 0)
        }
        dialog?.show()
        dialogShowing = true
        if (activity is HomeActivity) {
            activity.progressDialog = dialog
        }
    }
}
