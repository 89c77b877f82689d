/*
 * Checks whether the logged-in user has a safety mobile number and, if not, shows a
 * non-cancellable dialog offering to bind one. The bind button walks the context's wrapper chain
 * to find an Activity, launches BindTipsActivity, then dismisses the dialog. The close icon only
 * dismisses it. Both click handlers are bracketed by NBS enter and exit calls and end with a
 * Sensors click track.
 */
package com.britevik.suppliers.business.ask

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.BindTipsActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.jetbrains.anko.startActivity

/**
 * 未绑定安全手机号时弹出绑定提示弹窗。
 */
class BindTipsHelper {
    @NBSInstrumented
    companion object BindTipsCompanion {

        /**
         * 未绑定手机号时弹出提示弹窗，点击绑定按钮跳转 `BindTipsActivity`；
         * 已绑定则什么也不做。
         *
         * @return true 表示已绑定
         */
        fun checkAndShowTips(context: Context): Boolean {
            // Returns true early so no dialog appears when a safety mobile is present; false tells
            // the caller the dialog was shown instead.
            if (LoginUserInfoManager.getInstance().hasSafetyMobile()) {
                return true
            }
            showBindTipsDialog(context)
            return false
        }

        private fun findActivity(context: Context): Activity? {
            var ctx: Context? = context
            // Unwraps ContextWrapper layers through baseContext until an Activity turns up; a
            // context that is not a wrapper, or a chain with no Activity, gives null.
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            return null
        }

        private fun showBindTipsDialog(context: Context) {
            val d = Dialog(context, R.style.ln)
            val view = LayoutInflater.from(context).inflate(R.layout.i4, null)
            d.setContentView(view)
            d.window?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.pa))
            // The back key cannot cancel the dialog, so only the two buttons below dismiss it.
            d.setCancelable(false)
            d.show()
            val mobileTipsDialogClose: ImageView by lazy { d.findViewById<ImageView>(R.id.Os) }
            val mobileTipsDialogBindButton: TextView by lazy { d.findViewById<TextView>(R.id.Fz0) }

            mobileTipsDialogBindButton.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                // If no Activity is found, the launch is skipped but the dialog still closes.
                val activity = findActivity(context)
                if (activity != null) {
                    activity.startActivity<BindTipsActivity>()
                }
                d.dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            mobileTipsDialogClose.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                d.dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
