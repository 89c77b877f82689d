/*
 * Answers JS bridge events for a mini-app page: it finishes the host activity or flags its web
 * fragment, and it calls named JS functions with string arguments. callJsMethod builds its
 * argument as one JSON object in layers. First come the default BaseRequestBody fields, then the
 * keys of the string extra intent_key_web_page_mini_app_params, then X-App-Token. A non-blank
 * preLoadImage path in the extra becomes a data URI. Every call path ends in callJsMethodWithArgs,
 * which hands the arguments to the holder's jsBridge.
 */
package com.britevik.suppliers.components.webview

import android.app.Activity
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.webview.setting.AgentWebHolder
import com.prirator.britevik.httpclient.MicHttpClientHelper
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.components.model.BaseRequestBody
import webview.jsbridge.JsCallbackListener
import org.json.JSONObject
import java.io.File
import java.io.IOException

class CommonWebJsActionHandler : JsCallbackListener {

    companion object {
        /**
         * 图片转为data uri
         */
        @JvmStatic
        @Throws(IOException::class)
        fun toDataUri(path: String): String {
            // Reads the whole file into memory, and a missing or unreadable file throws
            // IOException to the caller. The extension is the text after the last dot, with jpg
            // written as jpeg, so /x/a.jpg gives data:image/jpeg;base64,.... A path with no dot
            // uses the whole path as the extension.
            val bytes = File(path).readBytes()
            val size = bytes.size
            var extName = path.substring(path.lastIndexOf(".") + 1)
            // 纠正一下常用的
            extName = when (extName) {
                "jpg" -> {
                    "jpeg"
                }
                else -> {
                    extName
                }
            }
            return "data:image/$extName;base64,${
                Base64.encodeToString(
                    bytes,
                    0,
                    size,
                    Base64.NO_WRAP
                )
            }"
        }
    }

    /**
     * Reports RESULT_OK to whatever started the host activity and closes it. Nothing happens when
     * there is no activity.
     */
    override fun onAgentReady(micAgentWeb: AgentWebHolder?) {
        micAgentWeb?.activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    override fun onAgentDestroy(micAgentWeb: AgentWebHolder?) {
        micAgentWeb?.activity?.let { activity ->
            (activity as? FragmentActivity)?.run {
                // Only the first FMFWebViewFragment in the fragment list is flagged. If there is
                // none, or the activity is not a FragmentActivity, nothing changes.
                supportFragmentManager.fragments.find { it is FMFWebViewFragment }.let {
                    (it as? FMFWebViewFragment)?.setHandledByJs(true)
                }
            }
        }
    }

    override fun onFasExtraInfo(fasExtraInfo: String?, micAgentWeb: AgentWebHolder?) {

    }

    override fun callJsMethod(jsMethodName: String, micAgentWeb: AgentWebHolder?) {
        micAgentWeb?.activity?.let {
            // The base fields come from a default BaseRequestBody turned into JSON by the Moshi
            // helper. Nothing is sent when the holder has no activity.
            val paramMap = FMFHttpClientConvertHelper.toJsonWithMoshi(
                BaseRequestBody::class.java,
                BaseRequestBody()
            ).let { baseParams ->
                JSONObject(baseParams)
            }
            // 在 intent 中传入的尝试传给 h5，允许覆盖
            it.intent?.getStringExtra("intent_key_web_page_mini_app_params")?.let { params ->
                if (params.isNotBlank()) {
                    // JSONObject throws JSONException here if the extra is not a JSON object. Only
                    // the IOException from toDataUri is caught below.
                    JSONObject(params).let { json ->
                        json.optString("preLoadImage")?.let { imageUri ->
                            if (imageUri.isNotBlank()) {
                                try {
                                    json.put(
                                        "preLoadImage",
                                        toDataUri(imageUri)
                                    )
                                } catch (e: IOException) {
                                    // 读取失败时保留原始路径
                                }
                            }
                        }
                        // Copies every key with put, so a key found in both the base fields and
                        // the extra keeps the extra's value.
                        json.keys().run {
                            while (this.hasNext()) {
                                val next = this.next()
                                paramMap.put(next, json.get(next))
                            }
                        }
                    }
                }
            }
            // 这个 token 需要自动放进去
            paramMap.put("X-App-Token", MicHttpClientHelper.getHeaderToken() ?: "")
            // X-App-Token was added after the extra's keys, so it replaces any token given there.
            // A null token is sent as the empty string.
            callJsMethodWithArgs(
                jsMethodName,
                arrayOf(paramMap.toString()), // js 方法传递参数为无序 json
                micAgentWeb
            )
        }
    }

    override fun callJsMethodWithArgs(
        jsMethodName: String,
        params: Array<String>,
        micAgentWeb: AgentWebHolder?
    ) {
        // Spreads the array into the bridge's varargs. A null holder or jsBridge makes this do
        // nothing.
        micAgentWeb?.jsBridge?.callJsFunction(jsMethodName, *params)
    }

    override fun callJsMethodSilently(jsMethodName: String, micAgentWeb: AgentWebHolder?) {
        // Passes the router's launch parameters as the only argument, without the base fields or
        // token that callJsMethod adds.
        callJsMethodWithArgs(
            jsMethodName = jsMethodName,
            params = arrayOf(MiniAppRouter.getLaunchParams()),
            micAgentWeb = micAgentWeb
        )
    }

    override fun callJsMethodByName(jsMethodName: String?, micAgentWeb: AgentWebHolder?) {
        // A null name is sent as the empty string, and the argument is always the empty object {}.
        callJsMethodWithArgs(
            jsMethodName ?: "",
            params = arrayOf("{}"),
            micAgentWeb = micAgentWeb
        )
    }
}
