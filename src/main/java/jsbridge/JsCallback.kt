/*
 * onResult delivers a JSONObject, while onFail delivers an integer code and a message.
 */
package jsbridge

import org.json.JSONObject

interface JsCallback {
    fun onResult(result: JSONObject)

    fun onFail(code: Int, message: String)
}
