/*
 * Shows, hides and reports on a fullscreen WebChromeClient custom view.
 */
package app.fullscreen

import android.view.View
import android.webkit.WebChromeClient

interface FullscreenController {
    fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)
    val isCustomViewShowing: Boolean
    fun hideCustomView()
}
