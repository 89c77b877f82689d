/*
 * Drives the SNS marketing screens under Robolectric against the HTTP backend, with a logged-in
 * user. The layout helpers measure at 1080 x 1920 px so that RecyclerViews create their rows and
 * window positions can be compared. The binding tests chain activities by hand: a
 * started-for-result intent is built into its activity, that activity's result is fed back with
 * receiveResult, and the backend's snsAccounts plus the list's second item are polled until both
 * show the bound account. Other tests seed HttpBackend data before the SNS screen loads, then read
 * the shares or texts it produces.
 */
package com.britevik.suppliers.business.sns

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.sns.account.ManageAccountActivity
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.britevik.suppliers.webview.jsinterface.SupplierJsBridge

/**
 * SNS marketing -> manage accounts: adding a LinkedIn account opens the stand-in's authorisation page; the
 * token its Allow button returns is checked and bound on the stand-in, and the list then shows the bound account. Adding a
 * Facebook account signs in through the Facebook SDK stand-in, whose /me the stand-in answers; that account is bound. A product is shared to the bound account.
 */
@RunWith(RobolectricTestRunner::class)
class SNSActivityTest {
    /**
     * The backends are reset before the login, so snsAccounts and snsShares start from the same
     * data in every test.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() {
        PrivacyManager.agreeVersion = -1 // kept process-wide by the key-value store: later tests start as a fresh install
        TradeLogin.logout()
    }

    /**
     * Without a layout pass a RecyclerView creates no rows, and findViewHolderForAdapterPosition
     * would return null.
     */
    private fun layout(list: RecyclerView) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /**
     * Lays out the whole window at a fixed size, so that getLocationInWindow and the view edges
     * have values to compare.
     */
    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the first WebView found depth-first under v, or null if the tree holds none.
     */
    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /**
     * Gives the y coordinate of the view's top edge in window coordinates. For example, a view
     * placed 200 px down the window gives 200.
     */
    private fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]

    @Test fun postsPageSitsUnderTheTabBar() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        // The tab bar may appear only after loading, so each poll lays the screen out again before
        // it looks for the bar.
        TradeLogin.waitUntil { layout(sns); sns.findViewById<View>(R.id.Pd0) != null }
        val tabBar = sns.findViewById<ViewGroup>(R.id.Pd0)
        val pager = sns.findViewById<ViewPager2>(R.id.OD0)
        (tabBar.getChildAt(0) as ViewGroup).getChildAt(2).performClick()       // Posts
        // The pager's page index is 0-based, so item 2 is the third tab tapped above.
        TradeLogin.waitUntil { pager.currentItem == 2 }
        layout(sns)
        // The pager's top must sit at or below the tab bar's bottom edge. For example, a bar at y
        // 100 with height 120 needs the pager at y 220 or lower.
        assertTrue(top(pager) >= top(tabBar) + tabBar.height)
    }

    @Test fun manageAccountsTitleBarHoldsBackTitleAndFaqInARow() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<View>(R.id.Eb).performClick()
        val manage = Robolectric.buildActivity(ManageAccountActivity::class.java, shadowOf(sns).nextStartedActivity).setup().get()
        layout(manage)
        // Destructuring relies on the order of the three ids: back, then title, then FAQ.
        val (back, title, faq) = listOf(R.id.Ab, R.id.Kb, R.id.Qb).map { manage.findViewById<View>(it) }
        assertTrue(back.right <= title.left && title.right <= faq.left)
        // Two views share a row when their vertical spans [top, top + height) intersect, and the
        // check is made for the title and the FAQ each against the back button.
        assertTrue(listOf(title, faq).all { top(it) < top(back) + back.height && top(back) < top(it) + it.height })
    }

    @Test fun bindLinkedInAccountFromManageAccounts() {
        PrivacyManager.agreeVersion = 0 // consent given: the start registers the web container's app side
        // The loading screen is only set up, never kept, so that its start-up runs once before the
        // SNS screens.
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<android.view.View>(R.id.Eb).performClick()
        val manageIntent = shadowOf(sns).nextStartedActivity
        assertEquals(ManageAccountActivity::class.java.name, manageIntent.component?.className)

        val manage = Robolectric.buildActivity(ManageAccountActivity::class.java, manageIntent).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.o50)
        TradeLogin.waitUntil { list.adapter != null && list.adapter!!.itemCount == 2 } // header + "no accounts"
        layout(list)
        // Row 0 is the header. The pA control in it starts the authorisation page.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.pA).performClick()

        // A started-for-result intent is recorded separately from plain starts, together with its
        // request code.
        val auth = shadowOf(manage).nextStartedActivityForResult
        val url = auth.intent.getStringExtra("targetUri")!!
        assertEquals(HttpBackend.local(HttpBackend.url() + "html/sns/linkedin.html"), url)
        // the user allows on the page: its button hands the token to the web container, which returns it
        val page = Robolectric.buildActivity(Class.forName(auth.intent.component!!.className).asSubclass(Activity::class.java), auth.intent).setup().get()
        // Fetches the page from the backend and pulls out the argument its Allow link passes to
        // openApp. The !! fails the test if the page has no such link.
        val allow = Regex("openApp\\('([^']*)'\\)\">Allow<").find(java.net.URL(url).readText())!!.groupValues[1]
        (shadowOf(webView(page.window.decorView)).getJavascriptInterface("JsNativeBridge") as SupplierJsBridge).micJsOpen(allow)
        // Hands the page's result code and intent to the manage screen, as the platform would when
        // the page finishes.
        shadowOf(manage).receiveResult(auth.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // Both conditions are needed: the backend must hold the account, and the list's second
        // item must have switched to view type 1, so that the row below reflects the bound
        // account.
        TradeLogin.waitUntil { HttpBackend.data().snsAccounts.isNotEmpty() && list.adapter!!.itemCount == 2 &&
            list.adapter!!.getItemViewType(1) == 1 }
        val bound = HttpBackend.data().snsAccounts.single()
        // The stored record's first field must be "4", and its third field is the name the list
        // row has to show.
        assertEquals("4", bound[0])
        layout(list)
        assertEquals(bound[2], list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.Yj0).text.toString())
    }

    @Test fun shareAProductToTheBoundAccount() {
        // Seeds one bound account before the SNS screen loads, so the share sheet has an account
        // to offer.
        HttpBackend.data().snsAccounts.add(arrayOf("4", "sns-li-1", "LinkedIn Li Ming", "0"))
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        TradeLogin.waitUntil { layout(sns); sns.findViewById<View>(R.id.Qw0) != null }
        sns.findViewById<View>(R.id.Qw0).performClick()                        // Share on the first product
        TradeLogin.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.VA) != null }
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet's window is laid out by hand, so the share button gets a real height and its
        // list creates its rows.
        sheet.window!!.decorView.let { it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 1080, 1920) }
        assertEquals(sns.getString(R.string.K90), sheet.findViewById<TextView>(R.id.Qw0).text.toString())
        assertEquals("LinkedIn Li Ming", sheet.findViewById<RecyclerView>(R.id.o50).getChildAt(0).findViewById<TextView>(R.id.ss0).text.toString())
        val share = sheet.findViewById<View>(R.id.VA)
        assertTrue(share.height > 0)
        share.performClick()                                                   // the first share: the account is picked
        TradeLogin.waitUntil { HttpBackend.data().snsShares.isNotEmpty() }
        // The recorded share must carry product "sp1" in field 0 and the bound account's first
        // field, "4", in field 2.
        assertEquals(listOf("sp1", "4"), HttpBackend.data().snsShares.single().let { listOf(it[0], it[2]) })
    }

    @Test fun bindFacebookAccountFromManageAccounts() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<android.view.View>(R.id.Eb).performClick()
        val manage = Robolectric.buildActivity(ManageAccountActivity::class.java, shadowOf(sns).nextStartedActivity).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.o50)
        TradeLogin.waitUntil { list.adapter != null && list.adapter!!.itemCount == 2 }
        layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.nA).performClick()

        val login = shadowOf(manage).nextStartedActivityForResult
        // The request code is checked against a fixed number, and the same intent is then built
        // into the login activity.
        assertEquals(64206, login.requestCode)
        val fb = Robolectric.buildActivity(com.facebook.FacebookActivity::class.java, login.intent).setup().get()
        shadowOf(manage).receiveResult(login.intent, shadowOf(fb).resultCode, shadowOf(fb).resultIntent)
        TradeLogin.waitUntil { HttpBackend.data().snsAccounts.isNotEmpty() && list.adapter!!.itemCount == 2 &&
            list.adapter!!.getItemViewType(1) == 1 }
        val bound = HttpBackend.data().snsAccounts.single()
        // The bound record's first two fields must be "1" and the second field of the only user in
        // facebookUsers.
        assertEquals(listOf("1", HttpBackend.data().facebookUsers.single()[1]), bound.take(2))
        layout(list)
        assertEquals(bound[2], list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.Yj0).text.toString())
    }

    @Test fun medalWallHeadsTheListWithTheShareLevel() {
        // Seeds six identical share records before the screen loads. The expected level argument
        // below is "1" for this count.
        repeat(6) { HttpBackend.data().snsShares.add(arrayOf("sp1", "Cordless drill 18V", "1", "Li Wei", "0")) }
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        // The list is laid out on each poll, so its header rows get created and bk0 can appear.
        TradeLogin.waitUntil { layout(sns.findViewById(R.id.I60)); sns.findViewById<TextView>(R.id.bk0) != null }
        assertEquals(sns.getString(R.string.Mb0, "1"), sns.findViewById<TextView>(R.id.qs0).text.toString())
        assertEquals(sns.getString(R.string.Ob0, "1"), sns.findViewById<TextView>(R.id.bk0).text.toString())
    }

    /** The tab of the featured list that shows [title] (Products, Videos, Posts, or a video tab): the text's tappable view. */
    private fun tab(root: android.view.View, title: String): android.view.View? {
        // Returns null at once if no view shows the title.
        var v: android.view.View? = withText(root, title) ?: return null
        // Climbs from the text to its first clickable ancestor. The result is null if none of them
        // is clickable.
        while (v != null && !v.isClickable) v = v.parent as? android.view.View
        return v
    }

    // a 1080 x 1920 px phone, the size the test lays the list out at: on a window of another width the pager's smooth
    // scroll to a tab, computed for the test's width, runs on under the window's own width past that tab's page
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test fun videosAndPostsTabsShowTheirLists() {
        // The qualifiers give 360 dp x 640 dp at xxhdpi, which is 3 px per dp, so the screen is
        // 1080 x 1920 px, the same size layout() uses.
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        val root = sns.findViewById<RecyclerView>(R.id.I60)
        // Each poll lays out the list and then searches all of its texts, so rows created after a
        // tab change are seen.
        fun shows(text: String) = TradeLogin.waitUntil { layout(root); text in com.britevik.suppliers.texts(root) }
        assertTrue(shows(sns.getString(R.string.Zb0)))
        tab(root, sns.getString(R.string.Zb0))!!.performClick()
        assertTrue(shows("Cordless drill 18V at work"))
        tab(root, sns.getString(R.string.ax0))!!.performClick()
        assertTrue(shows("A tour of our workshop"))
        tab(root, sns.getString(R.string.xr))!!.performClick()
        // With &&, the second text is waited for only after the first one has appeared.
        assertTrue(shows(sns.getString(R.string.Kb0)) && shows(sns.getString(R.string.da0)))
    }
}
