/*
 * Relays XMLHttpRequest traffic from page JavaScript through the app's HTTP client and posts the
 * results back to the page. Each message from submitFromWeb is parsed on the main looper: open
 * events go into openRequests, and every other event for the same id waits in pendingRequests.
 * After each message, dispatchReadyRequests merges each open request with its waiting events into
 * an AppletRequestData; once check() passes, it drops both entries and sends the request. Each
 * result or failure is serialized as AppletResponseData and handed to
 * window._KKJSBridgeXHR.setProperties, carrying the id so the page can match it.
 */
package com.prirator.components.applet.webview.bridge

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.prirator.britevik.webview.module.AppletFormData
import com.prirator.components.applet.data.webview.AppletH5InterceptorData
import com.prirator.components.applet.data.webview.AppletRequestData
import com.prirator.components.applet.data.webview.AppletResponseData
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.frame.common.util.CryptoUtils
import com.prirator.frame.httpclient.converter.moshi.FMFMoshiJsonAdapterFactory
import com.prirator.frame.httpclient.converter.moshi.FMFMoshiSerializeNullsFactory
import com.prirator.frame.httpclient.module.FMFResponseBody
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import handler.IntentHandler
import java.io.IOException

class XhrBridge : IntentHandler() {

    /**
     * Built on first use; Kotlin's default lazy is synchronized, so the main thread and the HTTP
     * callback threads share one instance.
     */
    private val moshiLazy: Lazy<Moshi> = lazy { createMoshi() }

    /**
     * Holds open events by request id; it is read and written only inside main-looper work queued
     * by submitFromWeb.
     */
    private val openRequests: MutableMap<String, AppletH5InterceptorData> = hashMapOf()

    /**
     * Holds non-open events by request id, in arrival order; they stay here until an open event
     * for the same id arrives and the merged request passes check().
     */
    private val pendingRequests: MutableMap<String, ArrayList<AppletH5InterceptorData>> =
        hashMapOf()

    companion object {
        private val FORM_MEDIA_TYPE: MediaType =
            "application/x-www-form-urlencoded;charset=utf-8".toMediaType()

        private val JSON_MEDIA_TYPE: MediaType =
            "application/json;charset=utf-8".toMediaType()

        private fun createMoshi(): Moshi {
            // Moshi asks factories in the order they were added, so the interceptor-data factory
            // wins for its type and the reflective Kotlin factory acts as the fallback.
            return Moshi.Builder()
                .add(BridgeJsonAdapters.AppletH5InterceptorDataAdapterFactory())
                .add(FMFMoshiSerializeNullsFactory())
                .add(FMFMoshiJsonAdapterFactory())
                .add(KotlinJsonAdapterFactory())
                .build()
        }
    }

    /**
     * Reads the whole body into the source buffer and returns a copy of that buffer, plus the
     * length and media type parts; a null body yields an object with length 0 and no buffer. Read
     * failures are rethrown to the caller.
     */
    private fun convertResponseBody(body: ResponseBody?): FMFResponseBody? {
        val source = body?.source()
        var fmfBody: FMFResponseBody? = null
        try {
            fmfBody = FMFResponseBody()
            fmfBody.contentLength = body?.contentLength() ?: 0L
            val contentType = body?.contentType()
            fmfBody.mediaType = contentType?.type
            fmfBody.mediaSubType = contentType?.subtype
            // get buffer
            source?.request(Long.MAX_VALUE)
            fmfBody.buffer = source?.buffer?.clone()

        } catch (e: IOException) {
            e.printStackTrace()
            fmfBody = null
            throw e
        }

        return fmfBody
    }

    /**
     * Starts a request tagged "applet" with the page's URL and headers, skipping headers with
     * empty names and sending null values as empty strings. A missing or malformed URL, or a
     * header OkHttp rejects, raises IllegalArgumentException and yields null, which sendRequest
     * turns into an error response.
     */
    private fun buildRequestBuilder(requestData: AppletRequestData): Request.Builder? {
        return try {
            val builder = Request.Builder().tag(String::class.java, "applet")
                .url(requestData.requestUrl ?: "")

            requestData.requestHeader?.forEach {
                if (!TextUtils.isEmpty(it.key)) {
                    builder.addHeader(it.key!!, it.value ?: "")
                }
            }

            builder
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun runOnMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action.invoke() }
    }

    /**
     * WebView calls this off the main thread; posting the work keeps all map access on the main
     * looper.
     */
    @JavascriptInterface
    @Suppress("UNUSED")
    fun submitFromWeb(message: String?) {
        runOnMainThread {
            handleMessage(message)
        }
    }

    /**
     * Each argument becomes one element of the argument array; every caller here passes a single
     * JSON string.
     */
    private fun sendToWeb(vararg params: String) {
        ErrorReporterProvider.appletBridgeCallback?.callJsMethodWithArgs(
            "window._KKJSBridgeXHR.setProperties",
            arrayOf(*params),
            agentWeb
        )
    }

    private fun dispatchReadyRequests() {
        // Iterates over a copy because matched requests are removed from openRequests inside the
        // loop.
        val keys = openRequests.entries.toList()
        keys.forEach {
            val requests = pendingRequests[it.key]
            val requestData = AppletRequestData().apply {
                requestId = it.key

                val openReq = it.value.dataToJson()
                requestUrl = openReq?.optString("url")
                requestMethod = openReq?.optString("method")
            }

            // Events are applied in arrival order, so a later send event overwrites the body and
            // type, and a later header with the same name replaces the earlier value.
            requests?.forEach { req ->
                val json = req.dataToJson()
                when {
                    req.isGotSend() -> {
                        requestData.requestType = json?.optString("bodyType")
                        requestData.requestBody = json?.optString("value")
                        requestData.isReadyRequest = true
                    }
                    req.isGotHeader() -> {
                        if (requestData.requestHeader == null) {
                            requestData.requestHeader = hashMapOf()
                        }

                        // A header event without data adds nothing.
                        if (json != null) {
                            requestData.requestHeader?.set(
                                json.optString("headerName"),
                                json.optString("headerValue")
                            )
                        }
                    }
                }
            }

            // Only requests that pass check() leave both maps; the others are merged again from
            // scratch on the next message.
            if (requestData.check()) {
                openRequests.remove(requestData.requestId)
                pendingRequests.remove(requestData.requestId)
                sendRequest(requestData)
            }
        }
    }

    /**
     * Turns [[key, value], ...] pairs into a map. Entries with fewer than two items are skipped,
     * and the pair whose key equals fileKey is parsed as AppletFormData, which is left out if
     * parsing fails. Every other value is kept as a string, and a repeated key keeps its last
     * value.
     */
    private fun parseFormData(fileKey: String, formData: JSONArray): HashMap<String, Any> {
        val data = hashMapOf<String, Any>()
        for (i in 0 until formData.length()) {
            val array = formData.optJSONArray(i) ?: continue
            if (array.length() <= 1) continue

            val key = array.getString(0)
            if (key == fileKey) {
                try {
                    val adapter = getMoshi().adapter(AppletFormData::class.java)
                    adapter.fromJson(array.getString(1))?.also { data[key] = it }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                data[key] = array.getString(1)
            }
        }

        return data
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array; "[1,2]" counts as JSON,
     * while "a=1&b=2" does not and is sent as form-encoded.
     */
    private fun isJson(jsonString: String?): Boolean {
        if (jsonString.isNullOrEmpty()) {
            return false
        }

        return try {
            JSONObject(jsonString)
            true
        } catch (e: Exception) {
            try {
                JSONArray(jsonString)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    private fun sendRequest(b: AppletRequestData) {
        // Only POST and GET requests are built; any other method, or a failure while building,
        // leaves request null.
        val request = when {
            b.requestMethod == "POST" -> {
                // Expects a body like {"fileKeys": [...], "formData": [[key, value], ...]}; only
                // the first file key is used, and any parse failure here produces a null request
                // and so an error response.
                if (b.isFormDataRequest) {
                    try {
                        val json = JSONObject(b.requestBody)
                        val fileKey = json.optJSONArray("fileKeys").getString(0)
                        val formData = json.optJSONArray("formData")

                        val form = parseFormData(fileKey, formData)
                        val file = form.values.firstOrNull { it is AppletFormData } as? AppletFormData

                        // With no file, the data is "" and the offset is 0; data without a comma
                        // is passed whole, because indexOf returns -1 and the start becomes 0.
                        val fileData = (file?.data ?: "")
                        // the file content follows the first comma of the data URL
                        val fileBody = CryptoUtils.toBytes(
                            fileData.substring(
                                (file?.data?.indexOf(",") ?: -1) + 1
                            )
                        )

                        val mediaType = file?.type?.toMediaTypeOrNull()
                        val requestBody = (fileBody ?: byteArrayOf()).toRequestBody(mediaType)

                        // The file part is added first, then every other field as text, with the
                        // file's own key skipped so the file is not sent twice.
                        val requestBuilder = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(fileKey, file?.name, requestBody)

                        form.entries.forEach {
                            if (fileKey != it.key) {
                                requestBuilder.addFormDataPart(it.key, it.value.toString())
                            }
                        }

                        val requestBody1 = requestBuilder.build()

                        buildRequestBuilder(b)?.post(requestBody1)?.build()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    // A POST without a body produces no request and gets an error response.
                    b.requestBody?.toRequestBody(
                        if (isJson(b.requestBody)) JSON_MEDIA_TYPE else FORM_MEDIA_TYPE
                    )?.let {
                        buildRequestBuilder(b)?.post(it)?.build()
                    }
                }
            }
            b.requestMethod == "GET" -> {
                buildRequestBuilder(b)?.get()?.build()
            }
            else -> null
        }

        if (request == null) {
            sendErrorResponse(b)
        }

        request?.let {
            ErrorReporterProvider
                .httpClient()
                .newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        sendErrorResponse(b)
                    }

                    // Runs on an OkHttp thread; any HTTP status, including 4xx or 5xx, is reported
                    // as a normal response, and only exceptions while reading or serializing
                    // become the error response.
                    override fun onResponse(call: Call, response: Response) {
                        try {
                            val converted = convertResponseBody(response.body)
                            val responseData = AppletResponseData().apply {
                                responseText = converted?.buffer?.readUtf8()
                                headers = convertRspHeaders(response.headers)
                                status = response.code
                                id = b.requestId
                            }

                            val adapter = getMoshi().adapter(AppletResponseData::class.java)
                            sendToWeb(adapter.toJson(responseData))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            sendErrorResponse(b)
                        }
                    }
                })
        }
    }

    /**
     * Reports a fixed status 500 with the request id so the page can settle that request.
     */
    private fun sendErrorResponse(requestData: AppletRequestData) {
        val errorData = AppletResponseData().apply {
            status = 500
            statusText = "Unknown exception happen!"
            id = requestData.requestId
        }

        val adapter = getMoshi().adapter(AppletResponseData::class.java)
        sendToWeb(adapter.toJson(errorData))
    }

    private fun getMoshi(): Moshi {
        return moshiLazy.value
    }

    /**
     * Messages without a non-empty id are dropped, and parse errors are only logged, so the page
     * gets no reply for them.
     */
    private fun handleMessage(message: String?) {
        if (TextUtils.isEmpty(message)) return

        try {
            val adapter = getMoshi().adapter(AppletH5InterceptorData::class.java)
            val requestData = adapter.fromJson(message!!)

            requestData?.dataToJson()?.let { json ->
                val requestId = json.optString("id")
                if (!TextUtils.isEmpty(requestId)) {
                    requestData.requestId = requestId

                    // A repeated open event for the same id replaces the earlier one.
                    if (requestData.isGotOpen()) {
                        openRequests[requestId] = requestData
                    } else {
                        if (!pendingRequests.containsKey(requestId)) {
                            pendingRequests[requestId] = arrayListOf()
                        }

                        pendingRequests[requestId]?.add(requestData)
                    }

                    dispatchReadyRequests()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
