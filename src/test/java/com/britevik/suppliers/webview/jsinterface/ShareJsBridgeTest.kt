/*
 * Runs the app's start screen with consent given, so the web container's app side is registered.
 * It then opens WebViewActivity on a bundled help page with a share title and calls the
 * ShareJsBridge object directly, as the page would. Connectivity is faked as online before the
 * call. The test then checks that the latest dialog is a showing BottomSheetDialog and that the
 * adapter of RecyclerView x5 holds two items. The teardown puts the privacy and config state back,
 * because that state lives beyond a single test.
 */
package com.britevik.suppliers.webview.jsinterface

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import backend.Backends
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** A page in the web container asks the app to share it (ShareJsBridge.dealWithJs): the app's share panel opens. */
@RunWith(RobolectricTestRunner::class)
class ShareJsBridgeTest {
    /**
     * idleFor moves the main looper's clock forward 500 ms, running posted tasks and any delayed
     * ones due within that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    /**
     * Searches the view tree depth-first and returns the first WebView met, or null when there is
     * none.
     */
    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @After fun withdrawConsent() {
        // An agreed version of -1 against a privacy version of Int.MAX_VALUE leaves the stored
        // agreement behind any privacy version.
        PrivacyManager.agreeVersion = -1
        PrivacyManager.privacyVersion = Int.MAX_VALUE
        // Clears the server config cached by the start screen, so the next test's start fetches it
        // again.
        ConfigsManager.setCommonConfig(null)
    }

    @Test fun pageShareCallOpensTheSharePanel() {
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0 // consent given: the start registers the web container's app side
        // Building LoadingActivity plays the real start sequence; the idle after it lets that
        // sequence's posted work finish.
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        idle()

        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("targetUri", "file:///android_asset/help/index.html")
            .putExtra("shareTitle", "Our year")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        idle()
        // The bridge is looked up under the name the page uses; the cast fails if a different
        // object was registered under that name.
        val bridge = shadowOf(webView(activity.window.decorView)!!).getJavascriptInterface("ShareJsBridge") as ShareJsBridge
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_INTERNET) }
        // The capabilities are attached to the active network, which is the one the connectivity
        // check reads.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)   // the panel opens only when online
        // The share route is passed with no second argument, so the panel's content comes from the
        // page and the share title extra.
        bridge.dealWithJs("supplier://TimeMachine/share", null)
        idle()
        val panel = ShadowDialog.getLatestDialog()
        assertTrue(panel is BottomSheetDialog && panel.isShowing)   // the app's share panel (ShareBottomDialog)
        assertEquals(2, panel.findViewById<RecyclerView>(R.id.x5).adapter!!.itemCount)   // with the page's two WeChat targets
    }
}
