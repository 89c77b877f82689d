package com.britevik.suppliers.business.sns

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.sns.account.ManageAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * SNS marketing -> manage accounts: adding a LinkedIn account opens the stand-in's authorisation page; the
 * token it returns is checked and bound on the stand-in, and the list then shows the bound account. Adding a
 * Facebook account signs in through the Facebook SDK stand-in, whose /me the stand-in answers; that account is bound.
 */
@RunWith(RobolectricTestRunner::class)
class SNSActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    private fun layout(list: RecyclerView) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    private fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]

    @Test fun postsPageSitsUnderTheTabBar() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        TradeLogin.waitUntil { layout(sns); sns.findViewById<View>(R.id.Pd0) != null }
        val tabBar = sns.findViewById<ViewGroup>(R.id.Pd0)
        val pager = sns.findViewById<ViewPager2>(R.id.OD0)
        (tabBar.getChildAt(0) as ViewGroup).getChildAt(2).performClick()       // Posts
        TradeLogin.waitUntil { pager.currentItem == 2 }
        layout(sns)
        assertTrue(top(pager) >= top(tabBar) + tabBar.height)
    }

    @Test fun manageAccountsTitleBarHoldsBackTitleAndFaqInARow() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<View>(R.id.Eb).performClick()
        val manage = Robolectric.buildActivity(ManageAccountActivity::class.java, shadowOf(sns).nextStartedActivity).setup().get()
        layout(manage)
        val (back, title, faq) = listOf(R.id.Ab, R.id.Kb, R.id.Qb).map { manage.findViewById<View>(it) }
        assertTrue(back.right <= title.left && title.right <= faq.left)
        assertTrue(listOf(title, faq).all { top(it) < top(back) + back.height && top(back) < top(it) + it.height })
    }

    @Test fun bindLinkedInAccountFromManageAccounts() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<android.view.View>(R.id.Eb).performClick()
        val manageIntent = shadowOf(sns).nextStartedActivity
        assertEquals(ManageAccountActivity::class.java.name, manageIntent.component?.className)

        val manage = Robolectric.buildActivity(ManageAccountActivity::class.java, manageIntent).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.o50)
        TradeLogin.waitUntil { list.adapter != null && list.adapter!!.itemCount == 2 } // header + "no accounts"
        layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.pA).performClick()

        val auth = shadowOf(manage).nextStartedActivityForResult
        assertEquals(HttpBackend.local(HttpBackend.url() + "html/sns/linkedin.html"), auth.intent.getStringExtra("targetUri"))
        shadowOf(manage).receiveResult(auth.intent, Activity.RESULT_OK, Intent().putExtra("token", "li-token-1"))
        TradeLogin.waitUntil { HttpBackend.data().snsAccounts.isNotEmpty() && list.adapter!!.itemCount == 2 &&
            list.adapter!!.getItemViewType(1) == 1 }
        val bound = HttpBackend.data().snsAccounts.single()
        assertEquals("4", bound[0])
        layout(list)
        assertEquals(bound[2], list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.Yj0).text.toString())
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
        assertEquals(64206, login.requestCode)
        val fb = Robolectric.buildActivity(com.facebook.FacebookActivity::class.java, login.intent).setup().get()
        shadowOf(manage).receiveResult(login.intent, shadowOf(fb).resultCode, shadowOf(fb).resultIntent)
        TradeLogin.waitUntil { HttpBackend.data().snsAccounts.isNotEmpty() && list.adapter!!.itemCount == 2 &&
            list.adapter!!.getItemViewType(1) == 1 }
        val bound = HttpBackend.data().snsAccounts.single()
        assertEquals(listOf("1", HttpBackend.data().facebookUsers.single()[1]), bound.take(2))
        layout(list)
        assertEquals(bound[2], list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.Yj0).text.toString())
    }

    @Test fun medalWallHeadsTheListWithTheShareLevel() {
        repeat(6) { HttpBackend.data().snsShares.add(arrayOf("sp1", "Cordless drill 18V", "1", "Li Wei", "0")) }
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        TradeLogin.waitUntil { layout(sns.findViewById(R.id.I60)); sns.findViewById<TextView>(R.id.bk0) != null }
        assertEquals(sns.getString(R.string.Mb0, "1"), sns.findViewById<TextView>(R.id.qs0).text.toString())
        assertEquals(sns.getString(R.string.Ob0, "1"), sns.findViewById<TextView>(R.id.bk0).text.toString())
    }

    /** The tab of the featured list that shows [title] (Products, Videos, Posts, or a video tab): the text's tappable view. */
    private fun tab(root: android.view.View, title: String): android.view.View? {
        var v: android.view.View? = find(root, title) ?: return null
        while (v != null && !v.isClickable) v = v.parent as? android.view.View
        return v
    }

    private fun find(root: android.view.View, title: String): android.view.View? = when (root) {
        is TextView -> root.takeIf { it.text.toString() == title }
        is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), title) }
        else -> null
    }

    // a 1080 x 1920 px phone, the size the test lays the list out at: on a window of another width the pager's smooth
    // scroll to a tab, computed for the test's width, runs on under the window's own width past that tab's page
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test fun videosAndPostsTabsShowTheirLists() {
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        val root = sns.findViewById<RecyclerView>(R.id.I60)
        fun shows(text: String) = TradeLogin.waitUntil { layout(root); text in com.britevik.suppliers.texts(root) }
        assertTrue(shows(sns.getString(R.string.Zb0)))
        tab(root, sns.getString(R.string.Zb0))!!.performClick()
        assertTrue(shows("Cordless drill 18V at work"))
        tab(root, sns.getString(R.string.ax0))!!.performClick()
        assertTrue(shows("A tour of our workshop"))
        tab(root, sns.getString(R.string.xr))!!.performClick()
        assertTrue(shows(sns.getString(R.string.Kb0)) && shows(sns.getString(R.string.da0)))
    }
}
