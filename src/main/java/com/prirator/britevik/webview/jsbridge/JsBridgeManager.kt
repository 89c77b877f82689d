/*
 * Exposes this object to an H5 page as a WebView JavaScript interface through which the page reads
 * a configuration string and sends bridge messages shaped as URIs. call() takes the URI authority
 * as the plugin and the path as the action, and reads type, id and data from a JSON "param" query
 * value. A CALL goes to a registered BridgeModule on the main thread, while CALLBACK and
 * CALLBACK_REPEAT resolve an entry in the shared pendingEvents map by id. Each failure goes
 * through reportError, which prefixes the URL last given to setCurrentUrl, and the page can reach
 * nothing until attachToWebView has run.
 */
package com.prirator.britevik.webview.jsbridge

import app.analytics.AnalyticsSdk
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import bridge.BridgeModule
import com.prirator.frame.common.util.Logger2
import app.h5.EventType
import app.h5.H5Event
import app.h5.H5Responder
import jsbridge.CallDirection
import jsbridge.JsScriptBuilder
import jsbridge.JsStreamCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 *  H5与Native的JsBridge桥接管理器
 *
 *  负责管理H5页面与Native之间的双向通信，包括事件调用、回调处理
 */
class JsBridgeManager(val webView: WebView) {

    @Volatile
    private var currentUrl: String = ""

    /**
     *  接口名称
     *
     *  用于在JavaScript中访问Native方法的接口标识
     */
    private val interfaceName: String = "__micBridge"

    /**
     *  设置当前的URL，用于错误上报
     *
     *  @param url 当前webview的url，为空时记为空字符串
     */
    fun setCurrentUrl(url: String?) {
        this.currentUrl = url ?: ""
    }

    /**
     * Members of the companion are shared by every manager instance, so one pendingEvents map and
     * one configProvider serve all WebViews in the process.
     */
    companion object {
        /**
         *  等待H5回调的事件
         *
         *  按事件id存放，H5回调到达时取出对应事件并调用其回调
         */
        val pendingEvents: MutableMap<String, H5Event> = ConcurrentHashMap()

        /**
         *  配置信息提供者
         *
         *  负责向H5提供配置信息，通过configInfo接口返回给JavaScript端
         */
        private var configProvider: JsScriptBuilder? = null

        /**
         *  设置配置信息提供者
         *
         *  配置信息将通过configInfo接口提供给H5端使用
         *
         *  @param callback 配置信息提供者回调
         */
        fun setConfigProvider(callback: JsScriptBuilder) {
            // No synchronization is used: the last provider set wins and is read by configInfo on
            // every instance.
            this.configProvider = callback
        }
    }

    /**
     *  获取配置信息
     *
     *  通过@JavascriptInterface标注的接口，H5可以直接调用
     *
     *  @return 配置信息，未设置提供者或出错时为空字符串
     */
    @JavascriptInterface
    fun configInfo(): String {
        try {
            // 配置提供者
            val provider = configProvider
            // 工程配置
            val builder = provider?.build(webView)
            // With no provider set, the null build result is turned into an empty string for H5.
            return builder ?: ""
        } catch (e: Exception) {
            // Any exception from build is reported as a systemError, and H5 still receives an
            // empty string, the same value as when no provider is set.
            reportError("获取配置信息失败，配置回调执行异常，H5无法获取必要的配置信息 error=${e.message}", "systemError")
            return ""
        }
    }

    /**
     *  具体处理jsBridge调用
     *
     *  接收H5端通过jsBridge发送的消息，解析后执行相应操作
     *
     *  @param event 事件消息
     */
    @JavascriptInterface
    fun call(event: String) {

        try {
            Logger2.info("JsBridgeManager", "call: event:$event")
            // Listeners get the raw string before any validation, so they also see malformed
            // messages.
            MicWebManager.callbacks.forEach { it.onEvent(CallDirection.Receive, event) }

            val uri = try {
                Uri.parse(event)
            } catch (e: Exception) {
                reportError("Uri解析失败，JS传来的event格式不符合Uri规范，调用链路中断 | event=$event | error=${e.message}", "parseError")
                return
            }

            val plugin = uri.authority
            val action = uri.path?.trim('/')
            if (plugin.isNullOrEmpty() || action.isNullOrEmpty()) {
                reportError("协议格式错误，plugin或action为空，无法定位到具体插件和动作 | event=$event", "parseError")
                return
            }

            // getQueryParameter returns the decoded value, so the JSON may arrive percent-encoded.
            val param = uri.getQueryParameter("param")
            if (param.isNullOrEmpty()) {
                reportError("协议缺少param参数，无法获取事件参数，调用失败 | event=$event", "parseError")
                return
            }

            val paramJsonObject = try {
                JSONObject(param)
            } catch (e: Exception) {
                reportError("参数JSON解析失败，param参数不是合法的JSON格式 | event=$event | queryParameter=$param, error=${e.message}", "parseError")
                return
            }

            // getString throws when type or id is absent. The outer catch then reports it as a
            // systemError, not a parseError, and sends no response.
            val typeStr = paramJsonObject.getString("type")
            val id = paramJsonObject.getString("id")
            val data = when {
                // A nested data object comes back as its JSON text. When data is absent it
                // defaults to "{}", so the emptiness check below fails on data only when it is
                // sent as "".
                paramJsonObject.has("data") -> paramJsonObject.getString("data")
                else -> JSONObject().toString()
            }

            if (typeStr.isNullOrEmpty() || id.isNullOrEmpty() || data.isNullOrEmpty()) {
                reportError("协议参数不完整，type/id/data必须都存在，无法构建H5Event对象 | event=$event", "parseError")
                return
            }

            val type = EventType.fromType(typeStr)
            val dataJsonObject = try {
                JSONObject(data)
            } catch (e: Exception) {
                reportError("data数据JSON解析失败，data字段不是合法的JSON格式 | event=$event , error=${e.message}", "parseError")
                return
            }
            // The responder pairs this manager with the incoming event, so its replies carry the
            // event's id back to H5.
            val incomingEvent = H5Event.Builder(plugin, action).setEventType(type).setEventId(id).setParam(dataJsonObject).build()
            // 响应
            val responder = H5Responder(this, incomingEvent)

            // Types other than CALL, CALLBACK and CALLBACK_REPEAT fall through with no response
            // and no report.
            if (type == EventType.CALL) {
                val plugins: MutableMap<String, BridgeModule> = MicWebManager.plugins
                val pluginImp: BridgeModule? = plugins[plugin]
                if (null != pluginImp) { // 当前插件已经注册了
                    // The action must match an entry of the plugin's eventList exactly.
                    val matchedAction: String? = pluginImp.eventList.firstOrNull { it == action }
                    if (matchedAction != null) {
                        // 在主线程执行插件
                        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
                            reportError("插件执行异常，在协程中执行插件逻辑时发生异常，功能执行失败 | event=$event , error=${throwable.message}", "pluginError")
                            responder.respondWithError(H5Event.ErrorCode.UNKNOWN_ERROR.code, "event: $event ,  error:${throwable.message}")
                        }) {
                            // The plugin gets the responder for this event. Anything it throws
                            // reaches the handler above and is answered with UNKNOWN_ERROR.
                            pluginImp.init(responder)
                        }
                    } else {
                        reportError("动作未找到，插件已注册但不支持该动作，无法执行对应功能 | event=$event", "pluginError")
                        responder.respondWithErrorCode(H5Event.ErrorCode.NOT_FOUND_ACTION)
                    }
                } else {
                    reportError("插件未注册，Native端未注册该插件，无法执行插件功能 | event=$event", "pluginError")
                    responder.respondWithErrorCode(H5Event.ErrorCode.NOT_FOUND_PLUGIN)
                }
            } else if (type == EventType.CALLBACK || type == EventType.CALLBACK_REPEAT) {
                // Inside run, has and the other unqualified calls refer to incomingEvent.param.
                incomingEvent.param.run {

                    if (has("code")) {
                        // This return leaves call() itself because run is inline. An unknown id or
                        // a null callback is dropped without a report or a response.
                        val h5Event = pendingEvents[id] ?: return
                        val callback = h5Event.callback ?: return
                        // A code of 0 means success; any other value goes to onFail.
                        val code = incomingEvent.param.getInt("code")
                        if (code == 0) {
                            // A missing content field makes getString throw, which the outer catch
                            // handles. The content must be JSON object text, for example "{}".
                            val contentStr = incomingEvent.param.getString("content") ?: ""
                            val contentJsonObject = try {
                                JSONObject(contentStr)
                            } catch (e: Exception) {
                                reportError("回调内容JSON解析失败，content字段不是合法的JSON格式 | event=$event , error=${e.message}", "callbackError")
                                return
                            }
                            if (type == EventType.CALLBACK) {
                                CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
                                    reportError("普通回调执行异常，执行回调onResult时发生异常 | event=$event | eventId=$id, eventType=$type, error=${throwable.message}", "callbackError")
                                    responder.respondWithError(H5Event.ErrorCode.UNKNOWN_ERROR.code, "event: $event ,  error:${throwable.message}")
                                }) {
                                    callback.onResult(contentJsonObject)
                                    // The entry is removed only after onResult returns normally;
                                    // if onResult throws, the entry stays in the map.
                                    pendingEvents.remove(id)
                                }
                            } else {
                                if (callback is JsStreamCallback) {
                                    CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
                                        reportError("重复回调执行异常，执行重复回调onRepeat时发生异常 | event=$event | eventId=$id, eventType=$type, error=${throwable.message}", "callbackError")
                                        responder.respondWithError(H5Event.ErrorCode.UNKNOWN_ERROR.code, "event: $event ,  error:${throwable.message}")
                                    }) {
                                        // The pending entry is kept here, so later deliveries with
                                        // the same id still reach onRepeat.
                                        callback.onRepeat(contentJsonObject)
                                    }
                                } else {
                                    val error = "回调类型不匹配，事件类型是CALLBACK_REPEAT但callback不是H5RepeatCallback"
                                    reportError("$error | event=$event | eventId=$id, expectedType=H5RepeatCallback, actualType=${callback::class.simpleName}", "callbackError")
                                    // The mismatch is answered with ERROR_PROTOCOL, and the
                                    // pending entry is left in place.
                                    responder.respondWithErrorCode(H5Event.ErrorCode.ERROR_PROTOCOL)
                                }
                            }
                        } else {
                            // A missing message field makes getString throw rather than produce
                            // "", and the outer catch handles it.
                            val message = incomingEvent.param.getString("message") ?: ""

                            val errorCode = incomingEvent.param.getInt("code")
                            CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
                                reportError("错误回调执行异常，执行错误回调onFail时发生异常 | event=$event | eventId=$id, errorCode=$errorCode, errorMessage=$message, error=${throwable.message}", "callbackError")
                                responder.respondWithError(H5Event.ErrorCode.UNKNOWN_ERROR.code, "event: $event ,  error:${throwable.message}")
                            }) {
                                // onFail receives the same code read above, and the entry is
                                // removed once onFail returns.
                                h5Event.callback?.onFail(incomingEvent.param.getInt("code"), message)
                                pendingEvents.remove(id)
                            }
                        }
                    } else {
                        // The keys that did arrive are listed so the report shows what H5 actually
                        // sent.
                        val keys = incomingEvent.param.keys().asSequence().toList()
                        reportError("回调响应缺少code参数，无法判断回调成功或失败 | event=$event | paramKeys=${keys.toString()}", "callbackError")
                        responder.respondWithErrorCode(H5Event.ErrorCode.PARAM_ERROR)
                    }
                }
            }
        } catch (e: Exception) {
            // This also catches failures from the listeners and from getString or getInt on
            // missing fields; H5 gets no response on this path.
            reportError("JsBridge调用全局异常，最外层异常捕获，整个调用流程异常中断 | event=$event | error=${e.message}", "systemError")
        }
    }

    /**
     *  将当前这个类注入到JS中
     *
     *  通过addJavascriptInterface将当前类实例注入到WebView的JavaScript环境中
     *  使H5页面能够通过interfaceName对应的对象名访问Native方法
     */
    fun attachToWebView() {
        // Only @JavascriptInterface methods are reachable from JavaScript, through the global
        // object named by interfaceName.
        webView.addJavascriptInterface(
            this, interfaceName
        )
    }

    /**
     *  上报桥接错误，附带当前页面URL
     */
    fun reportError(describe: String, extra: String) {
        // The extra argument carries the category, such as parseError, pluginError, callbackError
        // or systemError.
        AnalyticsSdk.collectCustom("webviewHybrid", "currentUrl=${this.currentUrl} | $describe", extra)
    }

}
