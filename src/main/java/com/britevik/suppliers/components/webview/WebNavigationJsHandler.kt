/*
 * Carries out navigation, storage and sharing actions that the page asks for through
 * WebActionCallback. Title bar changes and the share title come from the optional constructor
 * lambdas, so each of those actions does nothing while its lambda is null. Routing, opening the
 * browser and login all use the holder's activity. Key/value actions write directly to MmkvStore,
 * and sharing goes to an AccountBridge listener fetched on first use.
 */
package com.britevik.suppliers.components.webview

import android.text.TextUtils
import account.bridge.AccountBridge
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.webview.setting.AgentWebHolder
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.router.Router
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.router.WidgetRouter
import app.common.ToastUtils
import app.webbridge.WebActionCallback

class WebNavigationJsHandler @JvmOverloads constructor(
    var hideNativeTitleBar: (() -> Unit)? = null,
    var showNativeTitleBar: ((title: String) -> Unit)? = null,
    var getShareTitle: (() -> String)? = null
) : WebActionCallback {

    override fun showNativeTitle(title: String, micAgentWeb: AgentWebHolder?) {
        showNativeTitleBar?.invoke(title)
    }

    /**
     * The URI is reported to DevToolsManager as a JS-bridge config before the route is followed.
     */
    override fun routeUri(uri: String, micAgentWeb: AgentWebHolder?) {
        DevToolsManager.dispatchWebConfig(uri, WebConfigType.JS_BRIDGE)
        WidgetRouter.routeWithPageParams(micAgentWeb?.activity, uri)
    }

    override fun getPairValue(key: String, backFunction: String, micAgentWeb: AgentWebHolder?) {
    }

    override fun openWithBrowser(url: String, micAgentWeb: AgentWebHolder?) {
        IntentHelper.openInBrowser(micAgentWeb?.activity, url)
    }

    /**
     * The toast appears only for a non-empty message, but the activity finishes in either case.
     */
    override fun closeWebView(msg: String, micAgentWeb: AgentWebHolder?) {
        micAgentWeb?.let {
            it.activity?.let { activity ->
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(activity, msg)
                }
                activity.finish()
            }
        }
    }

    override fun hideNativeTitle(micAgentWeb: AgentWebHolder?) {
        hideNativeTitleBar?.invoke()
    }

    override fun removePairValue(key: String, micAgentWeb: AgentWebHolder?) {
        MmkvStore.remove(key)
    }

    override fun setPairValue(key: String, value: String, micAgentWeb: AgentWebHolder?) {
        MmkvStore.putString(key, value)
    }

    /**
     * Starts login for a result with request code 10021.
     * CommonWebChromeClient.handleActivityResult answers that code by syncing cookies and
     * reloading the page.
     */
    override fun openLogin(micAgentWeb: AgentWebHolder?) {
        Router.getInstance()
            .createRouteMeta("LoginActivity")
            .withBoolean("backAble", true)
            .navigation(micAgentWeb?.activity, 10021)
    }

    override fun openRegister(micAgentWeb: AgentWebHolder?) {
    }

    override fun shareUrl(url: String, micAgentWeb: AgentWebHolder?) {
        // Without getShareTitle the title is the empty string.
        shareService.openPage(micAgentWeb?.activity, getShareTitle?.invoke() ?: "", url)
    }

    /**
     * Looked up from ExpandListenerManager on the first shareUrl call and reused after that.
     */
    private val shareService: AccountBridge by lazy {
        ExpandListenerManager.getListener(AccountBridge::class.java)
    }
}
