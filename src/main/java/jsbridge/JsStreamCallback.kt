package jsbridge

import org.json.JSONObject

/**
 * Adds onStream for further JSON results beyond the inherited success and error callbacks.
 */
interface JsStreamCallback : JsCallback {
    fun onStream(result: JSONObject)
}
