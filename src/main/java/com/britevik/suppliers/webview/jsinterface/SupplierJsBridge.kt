package com.britevik.suppliers.webview.jsinterface

import account.bridge.AccountBridge
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import app.App
import app.common.ToastUtils
import com.prirator.components.applet.webview.bridge.MiniAppJsBridge
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.Logger2
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.pay.activity.OrderPaymentActivity
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ImageBrowserActivity
import com.britevik.suppliers.business.calendar.CalendarWebViewActivity
import com.britevik.suppliers.business.contract.activity.ContractOrderWebViewActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.components.PayProcedureImpl
import com.britevik.suppliers.manager.CustomerServiceHelper
import com.britevik.suppliers.module.message.MessageDetailsAttachmentList
import com.britevik.suppliers.util.AttachmentOpener
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.britevik.suppliers.widget_common.util.WidgetUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SupplierJsBridge : MiniAppJsBridge() {
    private val tag = SupplierJsBridge::class.java.simpleName
    /**
     * Returns the app's version name to the page as a plain string.
     */
    @JavascriptInterface
    fun getVersionName(): String {
        return AppUtils.versionName
    }

    /**
     * Every path returns an empty string, so the page cannot learn from the return value which
     * branch ran. WebView calls JavascriptInterface methods on a background thread, which is why
     * the calendar branches post their UI work to the main dispatcher.
     */
    @JavascriptInterface
    override fun micJsOpen(tgt: String): String {
        // Null when agentWeb or its activity is missing; branches that use activity through ?.
        // then do nothing, while others receive the null unchanged.
        val activity = agentWeb?.activity
        Logger2.debug(tag, "<micJsOpen> tgt = $tgt")
        // Runs before the empty check, so the dev tools receive even empty targets.
        DevToolsManager.dispatchWebConfig(tgt, WebConfigType.JS_BRIDGE)
        if (TextUtils.isEmpty(tgt)) {
            return ""
        }
        // Every non-empty target goes through the inherited dispatchUrl first, and the local
        // branches below then handle it as well.
        dispatchUrl(tgt)
        // trim { it <= ' ' } strips spaces and control characters from both ends. Branches that
        // use == need the whole trimmed string to match exactly, while contains and startsWith
        // branches accept extra text such as query parameters. Because the chain stops at the
        // first match, moving a branch can change which one a command reaches.
        if ("supplier://ContractOrder/MoneyZero" == tgt.trim { it <= ' ' }) {
            activity?.also {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        } else if ("supplier://ContractOrder/OrderListRefresh" == tgt.trim { it <= ' ' }) {

        } else if (tgt.trim { it <= ' ' }.contains("supplier://ContractOrder/BuryingPoint?id=")) {
            val bPid = tgt.trim { it <= ' ' }.substring(("supplier://ContractOrder/BuryingPoint?id=".indexOf("=") + 1))
            TrackingManager.getInstance().track(bPid)
        } else if (tgt.trim { it <= ' ' }.contains("supplier://HideNativeTitle")) {
            if (activity is WebViewActivity) {
                activity.setTitleBarVisible(false)
            }
        } else if (tgt.trim { it <= ' ' }.contains("supplier://Login")) {
            // Request code 10021 is the value the calling activity gets back in onActivityResult.
            LoginActivity.startForResult(activity, 10021)
        } else if (tgt.trim { it <= ' ' }.contains("supplier://Common/LoadUrlByBrowser")) {
            val uri = WidgetUtils.parseUri(tgt)
            uri?.also {
                val url = it.getQueryParameter("url")
                // Defaults to true when the parameter is absent, so the url is decoded again
                // unless the page passes isNeedDecode=false.
                val isNeedDecode = it.getBooleanQueryParameter("isNeedDecode", true)
                val decodeUrl = if (isNeedDecode) {
                    Uri.decode(url)
                } else {
                    url
                }
                IntentHelper.openInBrowser(activity, decodeUrl)
            }
        } else if (tgt.trim { it <= ' ' }.contains("supplier://Calender/changeDate")) {
            val uri = WidgetUtils.parseUri(tgt)
            uri?.also {
                val date = it.getQueryParameter("date")
                (activity as? CalendarWebViewActivity)?.also { calendarWebViewActivity ->
                    GlobalScope.launch(Dispatchers.Main) {
                        calendarWebViewActivity.setSelectDate(date!!)
                    }
                }
            }
        } else if (tgt.trim { it <= ' ' }.contains("supplier://Calender/detail")) {
            val uri = WidgetUtils.parseUri(tgt)
            uri?.also {
                val imageUrl = it.getQueryParameter("url")
                val shareUrl = it.getQueryParameter("id")
                (activity as? CalendarWebViewActivity)?.also { calendarWebViewActivity ->
                    GlobalScope.launch(Dispatchers.Main) {
                        calendarWebViewActivity.setShareTarget(imageUrl!!, shareUrl!!)
                    }
                }
            }
        } else if (tgt.trim { it <= ' ' }.contains("supplier://TM/CustomerService")) {
            CustomerServiceHelper.openChatList()
        } else if (tgt.trim { it <= ' ' }.contains("supplier://ContractOrder/Clause")) {
            val alId = tgt.trim { it <= ' ' }.substring((tgt.trim { it <= ' ' }.indexOf("=") + 1))
            // The order id comes from the hosting activity's launch intent, not from the command,
            // and falls back to "" when that extra is missing.
            val orderId = activity?.intent?.getStringExtra("ORDER_ID") ?: ""
            ContractOrderWebViewActivity.startForResultWithUrl(activity, orderId, "TYPE_CONTRACT_CLAUSE", 1, alId)
        } else if ("supplier://ContractOrder/MemberInfo" == tgt.trim { it <= ' ' }) {
            TrackingManager.getInstance().track("360021")
            val orderId = activity?.intent?.getStringExtra("ORDER_ID") ?: ""
            ContractOrderWebViewActivity.startForResult(activity, orderId, "TYPE_MEM_INFO", 1)
        } else if ("supplier://ContractOrder/Pay" == tgt.trim { it <= ' ' }) {
            TrackingManager.getInstance().track("360024")
            // Replaces any PayProcedureListener already registered with a new PayProcedureImpl
            // before the payment screen starts.
            ExpandListenerManager.unregister(PayProcedureListener::class.java)
            ExpandListenerManager.register(PayProcedureImpl())
            activity?.also {
                val orderId = activity.intent?.getStringExtra("ORDER_ID") ?: ""
                OrderPaymentActivity.start(activity, orderId, false)
            }
            // Finishes the web page even after the payment screen has been started from it.
            activity?.finish()
        } else if ("supplier://ResetPasswordByEmail" == tgt.trim { it <= ' ' }) {
            LoginActivity.startEmailReset(activity)
        } else if ("supplier://Relogin" == tgt.trim { it <= ' ' }) {
            // When a user is logged in, this walks the activity stack. Each LoginActivity seen
            // sets isFinish from its isAddAccount, and every later activity is collected while
            // isFinish is true. For example, a stack of [Main, Login(isAddAccount=true), WebView]
            // finishes WebView and returns early.
            if (!LoginUserInfoManager.getInstance().isUserMissing) {
                var isFinish = false
                val removeActivities = ArrayList<Activity?>()
                for (time in ActivityStackManager.getActivityStack()) {
                    if (time is LoginActivity) {
                        isFinish = time.isAddAccount
                    } else if (isFinish) {
                        removeActivities.add(time)
                    }
                }
                if (removeActivities.size > 0) {
                    removeActivities.forEach {
                        it?.finish()
                    }
                }
                // When the last LoginActivity seen was adding an account, the command only closes
                // the screens above it and keeps the current session.
                if (isFinish) {
                    return ""
                }
            }
            // Clears the tracking session and state before the fresh login screen appears.
            TrackingManager.clearSession()
            TrackingManager.resetTracking()
            val intent = Intent(App.getAppContext(), LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts LoginActivity in a cleared task, so every
            // activity in that task is removed. NEW_TASK is required because the start uses the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            App.getAppContext().startActivity(intent)
        } else if ("supplier://CloseWebView" == tgt.trim { it <= ' ' }) {
            activity?.finish()
        } else if (tgt.startsWith("supplier://Order")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                val iMessage = uri.getQueryParameter("orderDescription")
                val orderID = uri.getQueryParameter("orderBusinessId")
                val buyerId = uri.getQueryParameter("tmUserId")
                val orderId = uri.getQueryParameter("orderId")
                ExpandListenerManager.getListener(AccountBridge::class.java).openTM(buyerId, orderID)
            }
        } else if (tgt.startsWith("supplier://CloseWebViewWithSendOrder")) {
            // Finishes only the first activity in the stack whose class name contains
            // "SendOrderActivity".
            ActivityStackManager.getActivityStack().firstOrNull { (it != null && it.javaClass.name.contains("SendOrderActivity")) }?.finish()
        } else if (tgt.startsWith("supplier://ImageBrowser")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                try {
                    val images = uri.getQueryParameter("images")
                    val typeList = uri.getQueryParameter("typeList")
                    // A missing or non-numeric click_position opens the viewer at index 0.
                    val click_position = uri.getQueryParameter("click_position")?.toIntOrNull() ?: 0
                    val isNeedSave = uri.getQueryParameter("isNeedSave")

                    val intent = Intent(App.getAppContext(), ImageBrowserActivity::class.java)
                    // images and typeList are comma-separated lists, so "a.jpg,b.jpg" becomes two
                    // entries. A missing parameter puts a null list in the extra.
                    val imagesList: ArrayList<String>? = if (images != null) ArrayList(images.split(",")) else null
                    val typesList: ArrayList<String>? = if (typeList != null) ArrayList(typeList.split(",")) else null
                    intent.putExtra("imageList", imagesList)
                    intent.putExtra("typeList", typesList)
                    intent.putExtra("position", click_position)
                    // Saving is enabled only when the parameter is exactly "1".
                    intent.putExtra("isNeedSave", "1" == isNeedSave)
                    intent.putExtra("isShowImage", "")
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (tgt.startsWith("supplier://DownloadAttachment")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                val attachmentName = uri.getQueryParameter("attachmentName")
                val attachmentType = uri.getQueryParameter("attachmentType")
                val attachmentUrl = uri.getQueryParameter("attachmentUrl")
                val previewUrl = uri.getQueryParameter("previewUrl")
                activity?.also {
                    // Wraps the four query values in an attachment record and hands it to the
                    // shared opener, just like a message attachment.
                    AttachmentOpener.openAttachment(MessageDetailsAttachmentList().also {
                        it.attachmentName = attachmentName
                        it.attachmentType = attachmentType
                        it.attachmentUrl = attachmentUrl
                        it.previewUrl = previewUrl
                    }, activity)
                }
            }
        } else if (tgt.startsWith("supplier://OpenWebView")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                val url = uri.getQueryParameter("url")
                val title = uri.getQueryParameter("title")
                IntentHelper.openWebPageWithOptions(activity, url, title)
            }
        } else if (tgt.startsWith("supplier://BindLinkedin")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                val token = uri.getQueryParameter("token")
                activity?.also {
                    // Returns the token to the activity that opened this page through the result
                    // intent, then closes the page.
                    val intent = Intent()
                    intent.putExtra("token", token)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        } else if (tgt.startsWith("supplier://Productdetail")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                val productId = uri.getQueryParameter("productId")
                activity?.also {
                    // Opens the product screen by its route name, passing productId as a string
                    // extra.
                    Router.getInstance().route().createRouteMeta("ProductDetailActivity").putString("productId", productId).open(activity)
                }
            }
        } else if (tgt.startsWith("supplier://SaveImageDataUrl")) {
            val uri = WidgetUtils.parseUri(tgt)
            if (uri != null) {
                try {
                    val imageDataUrl = uri.getQueryParameter("imageData")
                    // Expects a data URL such as "data:image/png;base64,AAAA" and keeps the part
                    // after the first comma.
                    val base64IMG = imageDataUrl?.split(',')?.getOrNull(1)
                    val imageBytes = Base64.decode(base64IMG, Base64.DEFAULT)

                    // An empty decode result skips saving without any message. Decoding errors and
                    // an undecodable bitmap land in the catch block below and show a failure
                    // toast.
                    if (imageBytes != null && imageBytes.size > 0) {
                        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                            ?: throw IllegalArgumentException("Image data could not be decoded")
                        val topActivity = ActivityStackManager.getTopActivity()
                        topActivity?.also {
                            // Saving is posted to the UI thread of the current top activity, not
                            // to the page's own activity.
                            it.runOnUiThread {
                                saveBitmap(bitmap!!)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Both the toast context and its text come from the top activity, so the toast
                    // depends on a top activity being present.
                    ToastUtils.showShort(ActivityStackManager.getTopActivity(), ActivityStackManager.getTopActivity()?.getString(R.string.gy))
                }
            }
        }
        return ""
    }

    /**
     * Calls a JavaScript function in the page. Null parameters are passed as empty strings.
     */
    fun callJavascript(method: String?, vararg params: String?) {
        agentWeb?.jsBridge?.callJsFunction(method, *params.map { it.orEmpty() }.toTypedArray())
    }

    /**
     * Saves the bitmap after the permission flow and recycles it once saveBitmapWithPermission
     * returns.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        ImageUtils.saveBitmapWithPermission(bitmap) {
            showToast()
        }
        bitmap.recycle()
    }
    /**
     * Runs as the completion callback of saveBitmapWithPermission and shows the confirmation
     * string on the top activity.
     */
    private fun showToast() {
        ToastUtils.showShort(ActivityStackManager.getTopActivity(), ActivityStackManager.getTopActivity()?.getString(R.string.hy))
    }
}
