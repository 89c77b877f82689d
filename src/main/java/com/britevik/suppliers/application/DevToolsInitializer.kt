/*
 * Connects DevToolsManager to this app through callbacks: a server name lookup, RxBus request
 * cancelling, remote and local applet version lists, the HTTPS capture flag and an applet network
 * refresh. It also forwards each JS bridge event seen by MicWebManager to the dev tools. With a
 * null context the applet list callbacks return empty lists.
 */
package com.britevik.suppliers.application

import android.app.Application
import android.content.Context
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.components.applet.data.remote.AppletResult
import com.prirator.components.applet.data.repository.AppletListInfoRepository
import com.prirator.components.applet.data.repository.AppletPreferenceRepository
import com.prirator.components.applet.loader.AppletLoader
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.britevik.webview.jsbridge.MicWebManager
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.R
import com.britevik.devtools.model.WebConfigInfo
import com.britevik.devtools.model.WebConfigType
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.appTmConnectSite
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager
import jsbridge.CallDirection
import jsbridge.JsEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.common.ToastUtils

object DevToolsInitializer {

    /**
     * TM 未连接时返回提示文案,否则优先取 SDK 下发的服务器名,没有再回退到登录信息。
     */
    private fun resolveServerName(): String {
        if (!MTSDKCore.getDefault().onTcpConnectStatus()) {
            return "TM未登陆"
        }
        return MTDtManager.getDefault().serverDcName ?: LoginUserInfoManager.getInstance().appTmConnectSite
    }

    /**
     * Passed as getTmConnectSite, so the name is resolved anew on each request.
     */
    private fun serverNameProvider(): String = resolveServerName()

    private fun flushRxBus(debug: Boolean) {
        RxBusManager.getInstance().cancelPendingRequests()
    }

    private fun setAppletLoaderEnabled(enabled: Boolean) {
        // Backs setAppletCaptureHttps. The flag lives on ErrorReporterProvider, which
        // AppLifecycleCallbacks also initializes.
        ErrorReporterProvider.captureHttps = enabled
    }

    private fun preloadApplets(context: Context?) {
        // Returns early without a context; otherwise it makes the same observeNetwork call as a
        // return to the foreground.
        context ?: return
        AppletLoader.observeNetwork()
    }

    @JvmStatic
    fun init(context: Context?) {
        // as? yields null when context is null or its application context is not an Application.
        // The lambdas keep the original context.
        DevToolsManager.init(
            context = context?.applicationContext as? Application,
            tmMiraRen = ::flushRxBus,
            getTmConnectSite = ::serverNameProvider,
            updateAppletInfo = {
                if (context == null) return@init emptyList()
                val result = AppletListInfoRepository().fetchAppListInfo(context)
                val localApplets = AppletPreferenceRepository(context).getLocalAppletInfos().first()
                when (result) {
                    is AppletResult.Success -> {
                        // Builds one row per remote applet, taking the local version from the
                        // first value of the preference flow and matching it by id. Example:
                        // remote 2.0 with local 1.5 gives 本地:1.5  最新:2.0; with no local match it
                        // gives 本地:-  最新:2.0.
                        result.value.map { info ->
                            val local = localApplets.firstOrNull { it.appletId == info.id }?.appletVersion ?: "-"
                            WebConfigInfo(
                                type = WebConfigType.VERSION,
                                title = "本地:$local  最新:${info.version}",
                                key = info.id
                            )
                        }.also {
                            // also keeps the mapped list as the result, and the toast is switched
                            // to Dispatchers.Main.
                            withContext(Dispatchers.Main) { ToastUtils.showShortRes(context, R.string.e0) }
                        }
                    }
                    is AppletResult.Failure -> {
                        // Failure yields an empty list after a different toast.
                        withContext(Dispatchers.Main) { ToastUtils.showShortRes(context, R.string.d0) }
                        emptyList<WebConfigInfo>()
                    }
                }
            },
            setAppletCaptureHttps = {
                setAppletLoaderEnabled(it)
            },
            getLocalAppletInfos = {
                if (context == null) return@init emptyList()
                AppletPreferenceRepository(context)
                    .getLocalAppletInfos()
                    .first()
                    .map { info ->
                        WebConfigInfo(
                            title = info.appletVersion,
                            key = info.appletId
                        )
                    }
            },
            updateApplets = {
                preloadApplets(context)
            }
        )
        DevToolsManager.setLocalFlag(false)
        DevToolsManager.setAutoFlag(false)

        // Each event becomes a JS_BRIDGE row titled with the event text and keyed by the
        // direction's enum name.
        MicWebManager.addCallback(object : JsEventListener {
            override fun onEvent(eventType: CallDirection, event: String) {
                // Read per event, so events that arrive while it is null are dropped.
                val callback = DevToolsManager.webConfigCallback
                callback?.invoke(
                    WebConfigInfo(
                        type = WebConfigType.JS_BRIDGE,
                        title = event,
                        key = eventType.name
                    )
                )
            }
        })
    }
}
