/*
 * Sends replies for one incoming H5Event back to the web view owned by a JsBridgeManager. Every
 * respond method builds a CALLBACK event from the original, so its id, module and action match the
 * request, and passes that event to sendToWebByMicBridge. Each payload has a code and a message,
 * and code 0 with message success means success.
 */
package app.h5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.prirator.britevik.webview.jsbridge.JsBridgeManager
import com.prirator.britevik.webview.sendToWebByMicBridge
import org.json.JSONObject

class H5Responder(val bridgeManager: JsBridgeManager, val h5Event: H5Event) {

    fun getContext(): Context {
        return bridgeManager.webView.context
    }

    /**
     * Walks down nested ContextWrapper layers through baseContext until it reaches an Activity.
     * Returns null when the chain ends without one, e.g. for an application context.
     */
    fun findActivity(): Activity? {
        var context = bridgeManager.webView.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Reports success with data: the given object goes under content, next to code 0.
     */
    fun respondWithJson(jsonObject: JSONObject) {
        val json = JSONObject()
        json.put("code", 0)
        json.put("message", "success")
        json.put("content", jsonObject)

        bridgeManager.webView.sendToWebByMicBridge(
            H5Event.Builder(h5Event)
                .setEventType(EventType.CALLBACK)
                .setParam(json)
                .build()
        )
    }


    fun respondWithError(code: Int, message: String) {
        val json = JSONObject()
        json.put("code", code)
        json.put("message", message)

        bridgeManager.webView.sendToWebByMicBridge(
            H5Event.Builder(h5Event)
                .setEventType(EventType.CALLBACK)
                .setParam(json)
                .build()
        )
    }

    /**
     * Sends the enum's own code and message, e.g. NOT_FOUND_ACTION sends 1002 with "not found
     * action".
     */
    fun respondWithErrorCode(error: H5Event.ErrorCode) {
        val json = JSONObject()
        json.put("code", error.code)
        json.put("message", error.message)

        bridgeManager.webView.sendToWebByMicBridge(
            H5Event.Builder(h5Event)
                .setEventType(EventType.CALLBACK)
                .setParam(json)
                .build()
        )
    }

    fun respondWithSuccess() {
        val json = JSONObject()
        json.put("code", 0)
        json.put("message", "success")


        bridgeManager.webView.sendToWebByMicBridge(
            H5Event.Builder(h5Event)
                .setEventType(EventType.CALLBACK)
                .setParam(json)
                .build()
        )

    }

}
