/*
 * Connects the app to the customer-service chat SDK. buildChatUser assembles a chat user from the
 * logged-in user's profile, device id and locale. Each chat entry point (the notification pending
 * intent, the direct chat-list launch and startChat) passes that user in. Links clicked inside
 * chat messages come back through openUrlOrWebView, which uses the system browser for plain http
 * URLs on Android P and later and the in-app WebView otherwise. The object also raises the
 * new-message notification, shows a non-cancelable confirm dialog and gives a short vibration.
 */
package com.britevik.suppliers.manager

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import app.App
import app.config2.CommonConfig2
import cn.pelmelix.TMCustomerLoginManager
import cn.pelmelix.activity.TMChatListActivity
import cn.pelmelix.adapter.ChatMessageAdapter
import cn.pelmelix.model.TMIMXYZData
import cn.pelmelix.model.TMXyzMessage
import cn.pelmelix.utils.ChatMessageUtils
import cn.pelmelix.utils.TMXyzMessageUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.push.NotifierHelper
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.dialog.CommonDialog
import org.jetbrains.anko.startActivity

object CustomerServiceHelper {
    @JvmStatic
    fun createChatPendingIntent(): PendingIntent {
        // Rebuilt on each call so it reflects the currently logged-in user.
        val userBean = buildChatUser()
        val context = App.getAppContext()
        val intent = Intent().apply {
            setClass(context, TMChatListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("userBean", userBean)
            bundle.putSerializable("goodsBean", null)
            bundle.putString("pager", "安卓APP")
            putExtras(bundle)
            // With SINGLE_TOP, a notification tap does not stack a second chat list when one is
            // already on top; the intent is wrapped, not started.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        return WidgetUtils.getPendingIntent(context, intent)
    }

    @JvmStatic
    fun openChatList() {
        val userBean = buildChatUser()
        val context = App.getAppContext()
        val intent = Intent().apply {
            setClass(context, TMChatListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("userBean", userBean)
            bundle.putSerializable("goodsBean", null)
            bundle.putString("pager", "安卓APP")
            putExtras(bundle)
            // The application context has no task of its own, so NEW_TASK is required to start the
            // activity from it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    const val appName = "安卓APP"

    private fun buildChatUser(): TMIMXYZData.User {
        return TMIMXYZData.User().apply {
            setHeadPicUrl(LoginUserInfoManager.getInstance().getCompanyLogo())
            setLoginId(LoginUserInfoManager.getInstance().getCustomerServiceLoginId())
            setUserName(LoginUserInfoManager.getInstance().getFullName())
            // Only advanced-level users send their customer-service email; other users have it set
            // to an empty value.
            if (LoginUserInfoManager.getInstance().isAdvancedLevel()) {
                setServiceEmail(LoginUserInfoManager.getInstance().getCustomerServiceEmail())
            } else {
                setServiceEmail("")
            }
            setAppLan(CommonConfig2.getLocale().language)
            setAppProductName(CommonConfig2.getProductName())
            setUserPkId(DeviceIdHelper.getDeviceId())
            // This sets the missing-user flag on the SDK login manager singleton, not on the user
            // object being built.
            TMCustomerLoginManager.getInstance().setUserMissing(LoginUserInfoManager.getInstance().isUserMissing)
            setUserEmail(LoginUserInfoManager.getInstance().getEmail())
        }
    }

    private fun openUrlOrWebView(context: Context, url: String) {
        if (!tryOpenExternalBrowser(context, url)) {
            context.startActivity<WebViewActivity>(
                "targetType" to WebViewType.getValue(WebViewType.CustomerServiceChatUrl),
                "targetUri" to url
            )
        }
    }

    @JvmStatic
    fun tryOpenExternalBrowser(context: Context, url: String): Boolean {
        // Only URLs that start with http but not https (case-insensitively) on API 28+ go to the
        // system browser and return true. Every other URL, and every URL on older devices, returns
        // false, so the caller falls back to the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && url.startsWith("http", true) && !url.startsWith("https", true)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // An Application context needs NEW_TASK to start an activity, while an Activity
                // context does not.
                if (context is Application) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            context.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * good: 商品信息 可为null
     * shopId: 店铺 可为0
     */
    @JvmStatic
    fun startChatService(context: Context) {
        ChatMessageUtils.startChat(
            context, buildChatUser(), null,
            0, "安卓APP"
        )
        // Links clicked in chat messages are routed to openUrlOrWebView with the context that the
        // adapter supplies.
        ChatMessageAdapter.setOnUrlClickListener { ctx, url ->
            openUrlOrWebView(ctx, url)
        }
    }

    @JvmStatic
    fun notifyNewMessage(message: TMXyzMessage) {
        val context = App.getAppContext()
        // The body string is formatted with the message's text content, and tapping the
        // notification opens the chat list through createChatPendingIntent.
        NotifierHelper.showNotify(
            context.getString(R.string.p4),
            context.getString(R.string.Rm, TMXyzMessageUtils.getMessageContent(message)),
            createChatPendingIntent()
        )
    }

    @JvmStatic
    fun showConfirmDialog(context: Context, confirmAction: () -> Unit, refuse: () -> Unit) {
        CommonDialog(context)
            .setTitle(R.string.Jt0)
            .setConfirmTextColor(context.resources.getColor(R.color.H0))
            .setOnConfirmClickListener { invokeConfirmAction(confirmAction) }
            .setCancelText(R.string.p30)
            .setOnCancelClickListener { invokeRefuseAction(refuse) }
            .createDialog(context.getString(R.string.Sm))
            .apply {
                // Back presses and outside touches do not dismiss it, so the two buttons are how
                // the user answers.
                setCancelable(false)
                show()
            }
    }

    private fun invokeConfirmAction(confirmAction: () -> Unit) {
        confirmAction.invoke()
    }

    private fun invokeRefuseAction(refuse: () -> Unit) {
        refuse.invoke()
    }

    @JvmStatic
    fun vibrateDevice() {
        val vibrator = App.getApp().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26; older devices use the deprecated duration
        // overload, and both paths vibrate for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(100)
        }
    }
}
