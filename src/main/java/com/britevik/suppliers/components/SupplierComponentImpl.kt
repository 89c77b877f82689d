/*
 * Implements AccountBridge by routing its account, web view, sharing and chat calls to this app's
 * managers and screens. Login state comes from the token held by ConfigsManager, which both
 * isLoggedIn and getCurrentUserId read. The web view hooks work as a pair: getWebViewJsObject
 * supplies named handler providers, and shouldOverrideUrl decides per URL whether the app handles
 * it itself or leaves it to the WebView. No fields are kept, so every call stands alone.
 */
package com.britevik.suppliers.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import account.bridge.AccountBridge
import app.callback2.Function0
import com.prirator.frame.common.base.BaseApplication
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.ShareDialogItem
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.britevik.suppliers.R
import com.britevik.suppliers.business.account.SwitchAccountActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.push.MessageHandleActivity
import com.britevik.suppliers.webview.jsinterface.CouponHandlerProvider
import com.britevik.suppliers.webview.jsinterface.ShareJsBridge
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import handler.IntentHandler
import handler.IntentHandlerProvider
import share.AdShareContent
import social.share.ShareToastCallback
import app.ui.util.ToastUtil

class SupplierComponentImpl: AccountBridge {

    override fun switchAccount(
        context: Context,
        companyId: String,
        operatorNo: String,
        afterSwitch: Function0<Unit>?,
        needReLogin: ((Boolean, Boolean) -> Unit)?,
        afterTmLogin: Function0<Unit>?
    ) {
        // Wraps the bridge's Function0 callbacks as Kotlin lambdas for SwitchAccountActivity; a
        // null callback stays null rather than becoming a no-op.
        val onSwitched: (() -> Unit)? = afterSwitch?.let { f -> { f.invoke() } }
        val onTmLogin: (() -> Unit)? = afterTmLogin?.let { f -> { f.invoke() } }
        // From MessageHandleActivity the switch is started through start; from any other context
        // it runs through switchAccount directly, with a trailing null argument.
        if(context is MessageHandleActivity) {
            SwitchAccountActivity.start(
                context, companyId, operatorNo, onSwitched, needReLogin, onTmLogin
            )
        } else {
            SwitchAccountActivity.switchAccount(context, companyId, operatorNo, onSwitched, needReLogin, onTmLogin, null)
        }
    }

    override fun getCurrentUserId(): String? {
        // Returns the same token that isLoggedIn tests, so a null or empty value here goes with
        // isLoggedIn() being false.
        return ConfigsManager.getLgToken()
    }

    override fun getWebViewJsObject(
        fragment: Fragment,
        orderId: String
    ): HashMap<String, IntentHandlerProvider> {
        val jsObjects = HashMap<String, IntentHandlerProvider>()
        // Each key gets its own provider; the two coupon entries are separate
        // CouponHandlerProvider instances, not one shared object.
        jsObjects["JsNativeBridge"] = CouponHandlerProvider()
        jsObjects["myJsObject"] = CouponHandlerProvider()
        jsObjects["ShareJsBridge"] = object : IntentHandlerProvider {
            // create() builds a new ShareJsBridge bound to the given fragment on every call.
            override fun create(): IntentHandler = ShareJsBridge(fragment)
        }

        return jsObjects
    }

    override fun whenLoggedIn(after: Function0<Unit>) {
        // Whichever of the two getConfig callbacks fires, after runs; the config, key and message
        // passed to them are not examined.
        ConfigsManager.getConfig(BaseApplication.getApp(),
            { config -> invokeAfterConfig(after, config) },
            { uniqueKey, nameMessage -> invokeAfterLogin(after, uniqueKey, nameMessage) }
        )
    }

    private fun invokeAfterConfig(after: Function0<Unit>, config: CommonConfig) {
        after.invoke()
    }

    private fun invokeAfterLogin(after: Function0<Unit>, uniqueKey: String, nameMessage: String) {
        after.invoke()
    }

    override fun openPage(activity: Activity?, url: String, title: String) {
        val shareWindowType = AdShareContent()
        val shareDataContent = ShareDataContent()
        // The share is a URL share whose title and description are both the page title, e.g. title
        // "Price list" fills both fields with "Price list".
        shareDataContent.withShareType(ShareType.URL)
        shareDataContent.withShareContentTitle(title)
        shareDataContent.withShareContentDescription(title)
        shareDataContent.withWebUrl(url)
        shareWindowType.withContent(shareDataContent)


        val shareList = arrayListOf<ShareDialogItem>().apply {
            add(
                ShareDialogItem(
                    R.drawable.zq,
                    R.string.Tc0,
                    SharePlatform.WeiXin
                )
            )
            add(
                ShareDialogItem(
                    R.drawable.Aq,
                    R.string.Uc0,
                    SharePlatform.WeiXinTimeLine
                )
            )
        }

        ToastUtil.shareWithDialog(
            activity,
            shareList,
            true,
            shareWindowType,
            ShareToastCallback(activity)
        )
    }

    override fun shouldOverrideUrl(activity: Activity?, request: WebResourceRequest?, view: WebView?): Boolean {
        // The URL, or an empty string when the request or its URL is null, goes to DevToolsManager
        // before any routing; a null request then returns false.
        val newUrl = request?.url?.toString() ?: ""
        DevToolsManager.dispatchWebConfig(newUrl, WebConfigType.URL)
        val requestUrl = request?.url?.toString() ?: return false
        // Returning true marks the URL as handled here, even when activity is null and no intent
        // starts; false leaves loading to the WebView.
        return if (requestUrl.startsWith("mailto:")){
            sendEmail(activity, requestUrl)
            true
        } else if (requestUrl.startsWith("tel:")) {
            dialPhone(activity, requestUrl)
            true
        } else if (requestUrl == "https://zzlz.gsxt.gov.cn/businessCheck/verifKey.do?showType=p&serial=32000020190705114322000017105695-SAIC_SHOW_10002020190711102341213&signData=MEQCIIAnKjxBkr0VaQKvcJnzx/WH7g3nCu77b21Q5fM0I+D1AiD0tc2+uucIbMQE7CQTpZbinj0DZo24lcrnuAFgJRAykg=="){
            // The license verification page is loaded with a Referer header
            val extraHeaders = hashMapOf<String, String>()
            extraHeaders["Referer"] = "https://m.marketplace.example/supplier/certificates.html"
            // The fixed page is reloaded in the given view with the Referer header added; with a
            // null view nothing loads, yet true is still returned.
            view?.let { NBSWebLoadInstrument.loadUrl(it as View, requestUrl, extraHeaders) }

            true
        } else {
            false
        }
    }

    private fun sendEmail(activity: Activity?, url: String) {
        // MailTo.parse splits the mailto URI into recipient, body, subject and cc, which are
        // copied into an ACTION_SEND intent; a missing cc gives a null extra.
        val emailContent = MailTo.parse(url)
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailContent.to))
            putExtra(Intent.EXTRA_TEXT, emailContent.body)
            putExtra(Intent.EXTRA_SUBJECT, emailContent.subject)
            putExtra(Intent.EXTRA_CC, emailContent.cc?.let { arrayOf(it) })
            type = "message/rfc822"
        }
        activity?.startActivity(intent)
    }

    private fun dialPhone(activity: Activity?, url: String) {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            // The tel: URI is passed unchanged with ACTION_VIEW, so the system chooses which app
            // handles the number.
            data = Uri.parse(url)
        }
        activity?.startActivity(intent)
    }

    override fun openTM(tmUserId: String?, orderBusinessId: String?) {
        // A null or empty chat user id ends the call before any activity is looked up.
        if (TextUtils.isEmpty(tmUserId)) {
            return
        }
        // The chat screen starts from the current top activity; if there is none, nothing happens.
        ActivityStackManager.getTopActivity()?.let { activity ->
            val bundle = Bundle()
            bundle.putInt("chat_type_key", 0)
            bundle.putString("chat_id_key", tmUserId)
            // orderBusinessId is added only when non-empty, so otherwise the bundle has no such
            // key.
            if (!TextUtils.isEmpty(orderBusinessId)) {
                bundle.putString("orderBusinessId", orderBusinessId)
            }

            val intent = Intent(activity, ChatListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(ConfigsManager.getLgToken())
    }
}
