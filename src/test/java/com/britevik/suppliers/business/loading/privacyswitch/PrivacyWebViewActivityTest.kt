/*
 * Drives the settings screen under Robolectric. Each privacy row is found by its text and clicked
 * through its nearest clickable ancestor, and the intent it starts is used to build the web page
 * activity. The test then checks that activity's loaded address and its title. Robolectric's
 * shadow WebView only records what it is asked to load, so the test fetches the page's HTML from
 * the local HTTP backend and hands its title to the chrome client by hand. The second test checks
 * which links the WebViewClient keeps and which it sends out.
 */
package com.britevik.suppliers.business.loading.privacyswitch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.setting.SettingActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import com.britevik.suppliers.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Settings -> the privacy policy and children's privacy rows: each opens its page, which the stand-in serves, under its title. */
@RunWith(RobolectricTestRunner::class)
class PrivacyWebViewActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
        // A default-constructed User is stored as the current user before the settings screen is
        // built; teardown clears it again.
        LoginUserInfoManager.getInstance().setUser2(User())
    }

    @After fun loggedOut() = LoginUserInfoManager.getInstance().clearUser()

    @Test fun privacyRowsOpenTheirPages() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val pages = listOf(Triple(R.string.w90, "supplier_popicy.html", "Privacy policy"),
            Triple(R.string.p5_setting_child_privacy, "supplier_child_privacy.html", "Children's privacy"))
        for ((row, address, title) in pages) {
            var entry: View = withText(settings.findViewById(android.R.id.content), settings.getString(row))!!
            // The label itself may carry no listener, so the loop climbs to the first ancestor
            // that has one; a label with no clickable ancestor ends in a ClassCastException once
            // the parent is no longer a View.
            while (!entry.hasOnClickListeners()) entry = entry.parent as View
            entry.performClick()
            val intent = shadowOf(settings).nextStartedActivity
            assertEquals(PrivacyWebViewActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(PrivacyWebViewActivity::class.java, intent).setup().get()
            val web = page.findViewById<WebView>(R.id.Vb)
            // This is the address last passed to loadUrl, built here from the row's file name.
            val url = shadowOf(web).lastLoadedUrl
            assertEquals("https://m.supplier-portal.example/html/forApp/$address", url)
            // the page as the stand-in serves it on this machine; its title reaches the screen as the WebView reports it
            val html = URL(HttpBackend.local(url)).readText()
            // The regex has no DOTALL flag, so the title must sit on one line. For "<title>Privacy
            // policy</title>", groupValues[1] is "Privacy policy", which the title view must then
            // show. If there is no match, the !! fails the test.
            shadowOf(web).webChromeClient.onReceivedTitle(web, Regex("<title>(.*)</title>").find(html)!!.groupValues[1])
            assertEquals(title, page.findViewById<TextView>(R.id.Kb).text.toString())
        }
    }

    /** A link to another site on the policy page opens outside the WebView; a link on the same site stays in it. */
    @Suppress("DEPRECATION")
    @Test fun outsideLinkLeavesTheWebView() {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The page is opened from a plain Activity, and the intent it starts is read back from
        // that opener's shadow.
        PrivacyWebViewActivity.openPrivacyPolicy(opener)
        val page = Robolectric.buildActivity(PrivacyWebViewActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.Vb)
        val client = shadowOf(web).webViewClient
        // false means the WebView goes on loading the link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.supplier-portal.example/html/forApp/supplier_child_privacy.html"))
        assertTrue(client.shouldOverrideUrlLoading(web, "https://outside.example/"))
        // true means the activity handled the link: it started a view intent whose data is the
        // link.
        assertEquals("https://outside.example/", shadowOf(page).nextStartedActivity.dataString)
    }

}
