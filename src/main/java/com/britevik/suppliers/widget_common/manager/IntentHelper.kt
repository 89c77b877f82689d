/*
 * Starts system screens and external apps through intents, and routes web URLs either to an
 * external app or to an in-app web page. Most launchers catch only ActivityNotFoundException and
 * print it. When the context is null they do nothing. All the openWebPage variants funnel into
 * openWebPageWithOptions. That method first gives tryOpenInApp the chance to hand cleartext http
 * to an external app, and only if that returns false does it build and navigate the route from
 * buildWebPageRequest.
 */
package com.britevik.suppliers.widget_common.manager

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.router.Router
import com.britevik.suppliers.widget_common.util.WidgetUtils
import route.RouteMeta

/**
 * Intent助手
 */
object IntentHelper {

    /**
     * 打开应用设置界面
     */
    @JvmStatic
    fun openAppSettings() {
        // Needs no context argument: it uses the top activity from ActivityStackManager and does
        // nothing if none is tracked. The settings page opened is the one for that activity's
        // package.
        try {
            ActivityStackManager.getTopActivity()?.let {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:" + it.getPackageName())
                it.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * 打开默认浏览器应用打开URL
     */
    @JvmStatic
    fun openInBrowser(activity: Context?, url: String?) {
        // A null url returns before any intent is sent.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url ?: return)
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * 调用系统拨号键盘
     */
    @JvmStatic
    fun dialNumber(activity: Context?, number: String?) {
        // Only the dialer opens, with the number filled in; FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it.
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * 直接拨打电话
     */
    fun callPhone(activity: Context?, number: String?) {
        // ACTION_CALL places the call at once rather than opening the dialer.
        try {
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * 发送邮件
     */
    fun sendEmail(activity: Context?, email: String?) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$email")
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Android 9或以上系统且URL为明文http
     * （不支持明文http）
     */
    fun isCleartextHttp(url: String): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && url.startsWith("http", true) && !url.startsWith("https", true)
    }

    /**
     * Android 9或以上系统不支持明文http，
     * 此时交给外部应用安全地打开该URL，打开失败时不会crash
     *
     * @return 是否已经处理
     */
    @Deprecated("请使用startLoadUrl")
    fun tryOpenInApp(context: Context, url: String): Boolean {
        // Returns the result of startActivitySafely, so false here also covers a failed external
        // launch. In that case openWebPageWithOptions goes on to the in-app page.
        if (isCleartextHttp(url)) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = uri
            }
            return WidgetUtils.startActivitySafely(context, intent)
        }
        return false
    }

    /**
     * 打开网页
     */
    @JvmOverloads
    @JvmStatic
    fun openWebPage(context: Context?, url: String?) {
        // Each of these overloads passes its arguments on and leaves the rest at
        // openWebPageWithOptions' defaults, so the title bar, cookies and status bar are on and
        // full screen is off.
        openWebPageWithOptions(context, url)
    }

    /**
     * 打开网页
     *
     * @param title 可选
     */
    @JvmOverloads
    @JvmStatic
    fun openWebPageWithTitle(context: Context?, url: String?, title: String?) {
        openWebPageWithOptions(context, url, title)
    }

    /**
     * 打开网页
     *
     * @param title 可选
     */
    @JvmOverloads
    @JvmStatic
    fun openWebPageWithTitleBar(context: Context?, url: String?, title: String?, isShowTitle: Boolean) {
        openWebPageWithOptions(context, url, title, isShowTitle)
    }

    /**
     * 打开网页
     *
     * @param title 可选
     */
    @JvmOverloads
    @JvmStatic
    fun openWebPageFullScreen(context: Context?, url: String?, title: String?, isShowTitle: Boolean, isFullScreen: Boolean) {
        openWebPageWithOptions(context, url, title, isShowTitle, isFullScreen)
    }

    /**
     * 打开网页
     *
     * @param title 可选
     */
    @JvmOverloads
    @JvmStatic
    fun openWebPageWithCookie(context: Context?, url: String?, title: String?, isShowTitle: Boolean, isFullScreen: Boolean, isEnableCookie: Boolean) {
        openWebPageWithOptions(context, url, title, isShowTitle, isFullScreen, isEnableCookie)
    }

    /**
     * 打开网页，URL为空或context为空时不处理
     *
     * @param title 可选
     * @param isShowTitle 可选
     * @param isFullScreen 可选
     * @param isEnableCookie 可选
     * @param isEnableStatusBar 可选
     */
    @JvmOverloads
    @JvmStatic
    fun openWebPageWithOptions(context: Context?, url: String?, title: String? = null, isShowTitle: Boolean = true, isFullScreen: Boolean = false, isEnableCookie: Boolean = true, isEnableStatusBar: Boolean = true) {
       if(!url.isNullOrEmpty()){
           context?.let {
               if(!tryOpenInApp(it,url)){
                   buildWebPageRequest(url,title,isShowTitle,isFullScreen,isEnableCookie,isEnableStatusBar)
                       .navigate(context)
               }
           }

       }
    }

    /**
     * 注意：打开网页之前，先判断是否需要在原生处理URL
     * 如果URL需要原生打开，比如外部app的deeplink
     * @see [tryOpenInApp]
     */
    fun buildWebPageRequest(url: String?, title: String? = null, isShowTitle: Boolean = true, isFullScreen: Boolean = false, isEnableCookie: Boolean = true, isEnableStatusBar: Boolean = true): RouteMeta {
        // Returns the request without sending it; the caller must call navigate. A null title is
        // sent as an empty string. The external-app check is not made here.
        return Router.getInstance().build("FMFWebViewActivity")
                .withString("targetUri", url)
                .withString("tittle",title?:"")
                .withBoolean("intent_key_web_page_is_show_native_title",isShowTitle)
                .withBoolean("intent_key_web_page_full_screen",isFullScreen)
                .withBoolean("intent_key_web_page_enable_cookie",isEnableCookie)
                .withBoolean("intent_key_web_page_enable_status_bar",isEnableStatusBar)
    }
}
