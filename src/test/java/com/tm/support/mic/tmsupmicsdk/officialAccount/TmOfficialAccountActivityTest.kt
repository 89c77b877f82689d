/*
 * Drives TmOfficialAccountActivity from a logged-in IM session. Each test first makes account
 * "oa-1" send a message, then waits until its row appears in a TmConversationFragment hosted in a
 * plain FragmentActivity and the core has stored the message. It taps the row and builds the
 * activity from the intent that the tap started. The tests check the message list, the menu names
 * and their marks, typed text reaching the server and being stored with status 1, an empty
 * permission result, and a click menu's reply. Two recursive helpers walk view trees: one collects
 * RecyclerViews, the other collects text from visible TextViews.
 */
package com.tm.support.mic.tmsupmicsdk.officialAccount

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.TMNewConversationFragment
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.resetBizRxBus

/**
 * An official account's message in the Messages tab: the account's row opens TmOfficialAccountActivity, which lists
 * the account's messages, its menu bar, a click menu answered and a text sent to the account.
 */
@RunWith(RobolectricTestRunner::class)
class TmOfficialAccountActivityTest {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"

    /**
     * Runs before each test: the servers are started and reset, the bus is reset and the manager
     * set up before the login, and the wait holds until the IM server sees the user online.
     */
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        imLoggedIn(me)
        assertTrue(waitUntil { ImBackend.isOnline(me) })
    }

    /** The account's row in the Messages tab, after a message from the account, tapped: the screen it starts. */
    private fun openFromTheTab(): android.content.Intent {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = TmConversationFragment()
        // commitNow attaches the fragment at once, so its view exists for requireView below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The message is pushed after the tab is attached, so its row arrives as a live update of
        // the list.
        ImBackend.pushOfficialMessage("oa-1", "Trade Service", me, "Weekly tips", "Three buyers viewed your blue bags")
        // The field is declared on TMNewConversationFragment, so it is looked up there and read
        // from the TmConversationFragment instance.
        val field = TMNewConversationFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }
        val adapter = field.get(tab) as BaseQuickAdapter<*, *>
        // Returns -1 until a conversation with recentId "oa-1" is in the adapter's data; the cast
        // assumes every item is a ConversationVm.
        fun row() = adapter.data.indexOfFirst { (it as ConversationVm).conversation?.recentId == "oa-1" }
        // Compared by identity, so this is the RecyclerView that shows this adapter's rows.
        val rows = recyclers(tab.requireView()).first { it.adapter === adapter }
        // Header views come before the data, so with one header the data index 0 is adapter
        // position 1; the result is null until that position has a bound view.
        fun rowView() = rows.findViewHolderForAdapterPosition(row() + adapter.headerLayoutCount)?.itemView
        // the row, once the core has stored the message (it lists the chat just before storing it)
        val core = com.zennoza.tm.tminner.mtcore.MTCoreData.getDefault()
        // All three must hold together; the store check is last because the row is listed before
        // the message is stored.
        assertTrue(waitUntil { row() >= 0 && rowView() != null && core.findOfficialMsg(me, "oa-1", Long.MAX_VALUE).isNotEmpty() })
        rowView()!!.performClick()
        // The click is recorded by the host's shadow; the returned intent is the one the row
        // started.
        return shadowOf(host).nextStartedActivity
    }

    @Test fun officialAccountRowOpensItsMessageList() {
        val intent = openFromTheTab()
        assertEquals(TmOfficialAccountActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, intent).setup().get()
        // The pull-to-refresh wrapper's inner view is the ListView that holds the messages.
        val list = screen.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as ListView
        // The count must be above the header count, so at least one message row is present.
        assertTrue(waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount })
        // getView with no view to reuse builds a fresh row for each position, and the visible
        // texts of all rows are joined into one list.
        val texts = (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
        // The collected texts are the failure message, so a failure shows what was listed.
        assertTrue(texts.toString(), texts.any { it.contains("Three buyers viewed your blue bags") })
    }

    @Test fun accountPageShowsItsMenuBar() {
        val screen = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, openFromTheTab()).setup().get()
        val bar = screen.findViewById<View>(R.id.Nj)
        val names = listOf(R.id.Th, R.id.Uh, R.id.Vh)
        // Waits until the bar and all three name views are shown, since the menus can arrive after
        // the page opens.
        assertTrue(waitUntil { bar.isShown && names.all { screen.findViewById<View>(it).isShown } })
        // each menu's name, and whether its mark (it has sub-menus) shows beside it
        val menus = names.zip(listOf(R.id.Nh, R.id.Oh, R.id.Ph))
            .associate { (name, mark) -> screen.findViewById<TextView>(name).text.toString() to screen.findViewById<View>(mark).isShown }
        // zip pairs each name view with its mark view in order, and associate maps each name's
        // text to whether its mark is shown; only "Help" should show one.
        assertEquals(mapOf("Freight rates" to false, "Seller guide" to false, "Help" to true), menus)
    }

    @Test fun typedTextIsSentToTheAccount() {
        val intent = openFromTheTab()
        // The controller is kept so the page can be destroyed before it is opened again.
        val page = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, intent).setup()
        page.get().findViewById<TextView>(R.id.u3).text = "Hello service"
        page.get().findViewById<View>(R.id.Bj).performClick()
        // The server must hold exactly this one message from the user to the account.
        assertTrue(waitUntil { ImBackend.officialMessagesFrom(me, "oa-1") == listOf("Hello service") })
        // its row: the user's own (on the right), neither sending nor failed
        fun list(screen: TmOfficialAccountActivity) =
            screen.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as ListView
        val list = list(page.get())
        // Only rows already laid out are searched; the nullable lookup skips rows that lack the
        // text view.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView?>(R.id.bk)?.let { t -> t.isShown && t.text.toString() == "Hello service" } == true }
        // The row must exist and both of its other views must be hidden.
        assertTrue(waitUntil { row()?.let { !it.findViewById<View>(R.id.hk).isShown && !it.findViewById<View>(R.id.fk).isShown } == true })
        // stored as sent: the page opened again lists it
        page.pause().stop().destroy()
        val again = list(Robolectric.buildActivity(TmOfficialAccountActivity::class.java, intent).setup().get())
        // Only a MessageInfo with this text and sendStatus 1 counts.
        assertTrue(waitUntil { (0 until again.adapter.count).any { again.adapter.getItem(it).let { m -> m is com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo && m.message == "Hello service" && m.sendStatus == 1 } } })
    }

    @Test fun anInterruptedCallPermissionRequestLeavesThePageOpen() {
        val screen = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, openFromTheTab()).setup().get()
        // the system answers an interrupted request with no results
        screen.onRequestPermissionsResult(105, arrayOf(), IntArray(0))
        assertFalse(screen.isFinishing)
    }

    /**
     * Depth first, and a RecyclerView is returned without looking inside it.
     */
    private fun recyclers(v: View): List<androidx.recyclerview.widget.RecyclerView> = when (v) {
        is androidx.recyclerview.widget.RecyclerView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A view that is not VISIBLE drops its whole subtree; texts come out in depth-first order.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun clickMenuIsAnsweredOnThePage() {
        val intent = openFromTheTab()
        // the account's menus, which the app asks for a live account
        assertTrue(waitUntil { com.zennoza.tm.tminner.mtcore.MTCoreData.getDefault().findOfficialMenus(me, "oa-1").isNotEmpty() })
        val screen = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, intent).setup().get()
        val list = screen.findViewById<com.britevik.widget.pulltorefresh.PullToRefreshListView>(R.id.um).refreshableView as ListView
        // Counts as zero while the list has no adapter yet.
        fun page() = (0 until (list.adapter?.count ?: 0)).flatMap { texts(list.adapter.getView(it, null, list)) }
        // the panel's menu item "Freight rates" (a click menu): the progress shows, then the account's reply is listed
        val items = listOf(R.id.Jh to R.id.Th, R.id.Kh to R.id.Uh, R.id.Lh to R.id.Vh)
        val item = items.first { screen.findViewById<TextView>(it.second).text.toString() == "Freight rates" }.first
        screen.findViewById<View>(item).performClick()
        // isViewActive is checked right after the click, before the reply can arrive.
        assertTrue(screen.isViewActive)
        // The reply must be listed and isViewActive false at the same time.
        assertTrue(waitUntil { page().any { it.contains("Sea freight rates fell 5% this week") } && !screen.isViewActive })
    }
}
