package com.britevik.suppliers.webview

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import backend.Backends
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.webview.jsinterface.SupplierJsBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The web container loads its page with the app's JS objects attached; the page's micJsOpen calls act on the screen. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @After fun withdrawConsent() {
        PrivacyManager.agreeVersion = -1 // kept process-wide by the key-value store: later tests start as a fresh install
        PrivacyManager.privacyVersion = Int.MAX_VALUE
        ConfigsManager.setCommonConfig(null) // the start's cached server config
    }

    @Test fun pageLoadsAndAnswersItsBridge() {
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0 // consent given: the start registers the web container's app side
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        idle()

        val page = "file:///android_asset/help/index.html"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("targetUri", page)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        idle()
        val view = webView(activity.window.decorView)!!
        val web = shadowOf(view)
        assertEquals(page, web.lastLoadedUrl)
        web.webViewClient.onPageFinished(view, page) // the page has loaded: the screen lays itself out for its type
        idle()
        assertTrue(view.isShown)
        val bridge = web.getJavascriptInterface("JsNativeBridge") as SupplierJsBridge
        assertEquals("4.08.08", bridge.getVersionName())

        assertEquals(View.VISIBLE, activity.findViewById<View>(com.britevik.suppliers.R.id.j6).visibility)
        bridge.micJsOpen("supplier://HideNativeTitle")
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(com.britevik.suppliers.R.id.j6).visibility)
        assertFalse(activity.isFinishing)
        bridge.micJsOpen("supplier://CloseWebView")
        assertTrue(activity.isFinishing)
    }
}
