/*
 * Produces a script string for a given WebView; implementations may throw JSONException.
 */
package jsbridge

import android.webkit.WebView
import org.json.JSONException

interface JsScriptBuilder {

    @Throws(JSONException::class)
    fun build(webView: WebView): String
}
