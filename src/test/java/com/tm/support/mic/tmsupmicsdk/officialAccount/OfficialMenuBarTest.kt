package com.tm.support.mic.tmsupmicsdk.officialAccount

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.resetBizRxBus
import com.britevik.suppliers.waitUntil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norlavo.tm.manager.PelmeLixManager
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.TMNewConversationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The official account's page shows the account's menus in its bottom panel: after a message from the account, its
 * page (opened from its row in the Messages tab) shows the menu bar with the menus' names, the parent menu with its mark.
 */
@RunWith(RobolectricTestRunner::class)
class OfficialMenuBarTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"

    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        imLoggedIn(me)
        assertTrue(waitUntil { ImBackend.isOnline(me) })
    }

    @Test fun accountPageShowsItsMenuBar() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = TmConversationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        ImBackend.pushOfficialMessage("oa-1", "Trade Service", me, "Weekly tips", "Sea freight rates fell 5%")
        val adapter = TMNewConversationFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }
            .get(tab) as BaseQuickAdapter<*, *>
        fun row() = adapter.data.indexOfFirst { (it as ConversationVm).conversation?.recentId == "oa-1" }
        val rows = recyclers(tab.requireView()).first { it.adapter === adapter }
        fun rowView() = rows.findViewHolderForAdapterPosition(row() + adapter.headerLayoutCount)?.itemView
        assertTrue(waitUntil { row() >= 0 && rowView() != null })
        rowView()!!.performClick()
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(TmOfficialAccountActivity::class.java, intent).setup().get()
        val bar = screen.findViewById<View>(R.id.Nj)
        val names = listOf(R.id.Th, R.id.Uh, R.id.Vh)
        assertTrue(waitUntil { bar.isShown && names.all { screen.findViewById<View>(it).isShown } })
        // each menu's name, and whether its mark (it has sub-menus) shows beside it
        val menus = names.zip(listOf(R.id.Nh, R.id.Oh, R.id.Ph))
            .associate { (name, mark) -> screen.findViewById<TextView>(name).text.toString() to screen.findViewById<View>(mark).isShown }
        assertEquals(mapOf("Freight rates" to false, "Seller guide" to false, "Help" to true), menus)
    }

    private fun recyclers(v: View): List<androidx.recyclerview.widget.RecyclerView> = when (v) {
        is androidx.recyclerview.widget.RecyclerView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }
}
