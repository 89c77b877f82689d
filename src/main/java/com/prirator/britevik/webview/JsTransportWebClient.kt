/*
 * Serves WebView GET requests whose URL contains "/transport/transport.js" with JavaScript built
 * in the app instead of loading them from the network. shouldInterceptRequest passes the URL to
 * buildTransportResponse, which reads the query parameters and either asks the builder's
 * transportUrlCallback to resolve a value ("get") or to report data ("set"). A resolved value is
 * returned as a variable declaration, a function call or raw text, depending on "type". A null or
 * empty result leaves the request to the base client.
 */
package com.prirator.britevik.webview

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.webview.setting.webviewclient.MiddlewareWebClientBase
import java.io.ByteArrayInputStream
import java.util.Locale

class JsTransportWebClient(private var fragment: Fragment?, private var webViewBuilder: WebViewBuilder?) :
    MiddlewareWebClientBase() {

    private val tag = JsTransportWebClient::class.java.simpleName

    /**
     * 根据 transport.js 请求的参数生成返回内容
     */
    private fun buildTransportResponse(url: String): String? {
        try {
            val uri = Uri.parse(url)
            val ver = uri.getQueryParameter("_v")
            // A missing "method" parameter counts as "get"; any value other than "get" or "set"
            // returns null.
            val method = uri.getQueryParameter("method") ?: "get"
            val biz = uri.getQueryParameter("biz")
            val type = uri.getQueryParameter("type")
            val name = uri.getQueryParameter("name")
            val data = uri.getQueryParameter("data")

            when (method) {
                "get" -> {
                    val localStorageGet =
                        complementGetLocalStorage(ver, biz, type, name, data, url)
                    // Lowercased with Locale.US so "VAR" or "Func" also match; a null type falls
                    // to the raw branch.
                    val t = type?.lowercase(Locale.US)
                    return when (t) {
                        "var" -> {
                            "var $name = \"${escapeJsString(localStorageGet)}\";"
                        }

                        "func" -> {
                            "$name(\"${escapeJsString(localStorageGet)}\");"
                        }

                        else -> { // "" json
                            // A null value becomes "", which shouldInterceptRequest treats like no
                            // response.
                            localStorageGet ?: ""
                        }
                    }
                }

                "set" -> {
                    val set = setMicInfoWrapper(ver, biz, type, name, data, url)
                    // setMicInfoWrapper returns true in every case, so "set" always answers "ok".
                    if (set) {
                        return "ok"
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, for example from parsing the URL, ends in null, so the request goes
            // to the base client.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Escapes the value so it can sit inside a double-quoted JS literal, e.g. a"b\c becomes
     * a\"b\\c and a line break becomes \n; null becomes "".
     */
    private fun escapeJsString(value: String?): String {
        val sb = StringBuilder()
        for (c in value ?: "") {
            when (c) {
                '\\' -> sb.append("\\\\")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Returns null when the builder or its transportUrlCallback is missing.
     */
    private fun complementGetLocalStorage(
        ver: String?,
        biz: String?,
        type: String?,
        name: String?,
        data: String?,
        url: String?
    ): String? =
        webViewBuilder?.transportUrlCallback?.resolve(url, ver, biz, type, name, data)

    private fun setMicInfoWrapper(
        ver: String?,
        biz: String?,
        type: String?,
        name: String?,
        data: String?,
        url: String?
    ): Boolean {
        webViewBuilder?.transportUrlCallback?.report(url, ver, biz, type, name, data)
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        Logger2.info(
            tag,
            "url = ${request?.url}" +
                    " , method = ${request?.method}" +
                    "  ,headers = ${request?.requestHeaders?.toString()}"
        )
        // A null request gives the text "null", which never matches the transport path.
        val url = request?.url.toString()
        if (url.contains("/transport/transport.js")) {
            // Only HTTP GET is answered here; POST and other methods go to the base client
            // unchanged.
            when (request?.method?.lowercase(Locale.US)) {
                "get" -> {
                    val mes: String? = buildTransportResponse(url)
                    if (!mes.isNullOrEmpty()) {
                        // Open CORS headers let pages from any origin load the generated script.
                        val headers = mutableMapOf(
                            "Access-Control-Allow-Origin" to "*",
                            "Access-Control-Allow-Methods" to "*",
                            "Content-Type" to "text/javascript; charset=utf-8"
                        )
                        return WebResourceResponse(
                            "text/javascript",
                            "UTF-8",
                            200,
                            "ok",
                            headers,
                            ByteArrayInputStream(mes.toByteArray(Charsets.UTF_8))
                        )
                    } else {
                        return super.shouldInterceptRequest(view, request)
                    }
                }

                "post" -> {
                    return super.shouldInterceptRequest(view, request)
                }

                else -> {
                    return super.shouldInterceptRequest(view, request)
                }
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

}
