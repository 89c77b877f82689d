/*
 * Keeps back-press interception marks that H5 pages register through the bridge. They are held in
 * one list shared by every handler instance, keyed by url, optional extra and an identity hash
 * string of the WebView. init serves only the mark action: it inserts new marks at the front or
 * deletes an exact match. hasMark and consumeMark look marks up by url and WebView alone, ignoring
 * extra, so consumeMark removes and reports the newest such mark.
 */
package webview.bridge

import android.webkit.WebView
import app.h5.H5Event
import app.h5.H5Responder
import bridge.BridgeModule
import com.prirator.britevik.webview.sendToWebByMicBridge
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 返回消费处理类，用于拦截 H5 页面的返回事件
 *
 * 前端通过 mark 桥接方法按 url（及可选的 extra）进行标记：state 为 true 时创建或更新标记，为 false 时移除标记。
 * 原生侧在返回时通过 hasMark 检查当前 WebView 是否存在标记，
 * 存在时由 consumeMark 移除该标记，并向前端发送 backConsume / consume 事件，由前端处理。
 */
class BackConsumeHandler : BridgeModule() {

    companion object {

        const val ACTION_BACK_CONSUME = "backConsume"

        const val ACTION_MARK = "mark"

        const val ACTION_CONSUME = "consume"

        const val KEY_URL = "url"

        const val KEY_STATE = "state"

        const val KEY_EXTRA = "extra"

        /**
         * CopyOnWriteArrayList lets bridge calls and back handling read and change the list
         * without outside locking, and each write copies the array.
         */
        private val MARKS = CopyOnWriteArrayList<BackConsumeMark>()

        // 根据 url、extra 和 webViewId 匹配标记
        private fun matchesMark(
            url: String, extra: String?,
            h5BridgeContext: H5Responder, mark: BackConsumeMark
        ): Boolean {
            // extra must match too, so a mark made without extra (null) and one made with extra ""
            // are separate entries.
            return mark.url == url && mark.extra == extra && mark.webViewId == System.identityHashCode(h5BridgeContext.bridgeManager.webView).toString()
        }

        /**
         * 判断指定 webView 和 url 是否存在有效的返回消费标记
         *
         * @param url     标记对应的 url
         * @param webView 目标 WebView
         * @return 是否存在有效的标记
         */
        fun hasMark(url: String?, webView: WebView): Boolean {
            val targetWebViewId = System.identityHashCode(webView).toString()
            return MARKS.any {
                it.url == url && it.webViewId == targetWebViewId
            }
        }

        /**
         * 消费指定的返回标记，并向前端发送消费事件
         *
         * @param url     标记对应的 url
         * @param webView 目标 WebView
         */
        @Throws(JSONException::class)
        fun consumeMark(url: String?, webView: WebView) {
            val targetWebViewId = System.identityHashCode(webView).toString()
            // Marks are added at index 0, so firstOrNull picks the most recent mark for this url
            // and WebView, whatever its extra is.
            val matched = MARKS.firstOrNull { it.url == url && it.webViewId == targetWebViewId }
            if (matched != null) {
                MARKS.remove(matched)
                val respParam = JSONObject()
                respParam.put(KEY_URL, matched.url)
                if (matched.extra != null) {
                    respParam.put(KEY_EXTRA, matched.extra)
                }
                val consumeEvent = H5Event.Builder(ACTION_BACK_CONSUME, ACTION_CONSUME)
                    .setParam(respParam)
                    .build()
                webView.sendToWebByMicBridge(consumeEvent)
            }
        }
    }

    // 标记
    data class BackConsumeMark(
        val url: String, //  标记对应的 url
        val extra: String?, // 额外信息
        val webViewId: String // 标记的 webView 标识符
    )

    override val name: String get() = ACTION_BACK_CONSUME

    override fun init(h5BridgeContext: H5Responder) {
        val event = h5BridgeContext.h5Event
        when (event.action) {
            ACTION_MARK -> {
                val param = event.param
                // These literals equal KEY_URL and KEY_STATE. Both must be present, otherwise a
                // PARAM_ERROR response is sent.
                if (param.has("url") && param.has("state")) {// 标记参数
                    val markUrl = param.optString(KEY_URL)
                    val markState = param.optBoolean(KEY_STATE)
                    var extra: String? = null
                    if (param.has(KEY_EXTRA)) {
                        extra = param.optString(KEY_EXTRA, "")
                    }
                    if (markState) {// 创建或更新标记
                        // 使用 removeAll 根据条件批量移除
                        MARKS.removeAll { matchesMark(markUrl, extra, h5BridgeContext, it) }
                        // 插入标记
                        val webViewId = System.identityHashCode(h5BridgeContext.bridgeManager.webView).toString()
                        MARKS.add(0, BackConsumeMark(markUrl, extra, webViewId))
                        h5BridgeContext.respondWithSuccess()
                    }
                    else {// 移除标记
                        // 查找存在的标记
                        val matched = MARKS.firstOrNull { matchesMark(markUrl, extra, h5BridgeContext, it) }
                        if (matched != null) {
                            // 移除标记
                            MARKS.remove(matched)
                            h5BridgeContext.respondWithSuccess()
                        }
                        else {
                            h5BridgeContext.respondWithError(
                                -1,
                                "No matching back consume mark found for url: $markUrl"
                            )
                        }
                    }
                }
                else {
                    h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.PARAM_ERROR)
                }
            }
        }
    }

    /**
     * Registers ACTION_MARK through addEvent. init reacts to no other action.
     */
    override fun release() {
        addEvent(ACTION_MARK)
    }

}
