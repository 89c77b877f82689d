package jsbridge

import org.json.JSONObject

/**
 * Adds onRepeat for further JSON results beyond the inherited success and error callbacks.
 */
interface JsStreamCallback : JsCallback {
    fun onRepeat(result: JSONObject)
}
