package com.britevik.suppliers.business.home.message.contactlist

import android.view.View
import android.widget.ExpandableListView
import backend.im.ImBackend
import com.google.android.material.tabs.TabLayout
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.chatLoggedIn
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Messages tab -> contacts page: every friend the chat's first sync brings in is listed (each friend's row, then the
 * friend groups that name them), and a buyer whose friend request the supplier accepted is listed too; a tap opens the
 * chat with them.
 */
@RunWith(RobolectricTestRunner::class)
class ContactListFragmentTest {
    private val me = "tm-200001"
    private val buyer = ImBackend.User("tm-buyer-9", "mia.jones", "Mia Jones")

    /** The home screen a test opened; closed after it, so the chat link's late notices don't reach its old lists in the next test. */
    private var opened: org.robolectric.android.controller.ActivityController<HomeActivity>? = null

    @After fun loggedOut() {
        opened?.pause()?.stop()?.destroy()
        TradeLogin.logout()
    }

    // A phone's screen: the default one shows six rows, and the new friend, in whichever place the sync sorts it, may be below them.
    @Test @Config(qualifiers = "w411dp-h891dp") fun acceptedFriendIsListedAndATapOpensTheChat() {
        chatLoggedIn(me)
        ImBackend.requestFriend(buyer, me, "We met at the fair")
        val request = { MTCoreData.getDefault().findAllVerification(me)?.firstOrNull { it.srcUserId == buyer.userId } }
        assertTrue(waitUntil { request() != null })
        MTSDKCore.getDefault().asyncAddedFriend(buyer.userId, 1, request()!!.uuid)   // agree
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, buyer.userId) })

        val (home, list) = contactsPage()
        assertTrue(waitUntil { list.isShown && "Mia Jones" in texts(list) })

        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Mia Jones" in texts(it) }
        list.performItemClick(row, list.indexOfChild(row) + list.firstVisiblePosition, 0)
        val chat = shadowOf(home).nextStartedActivity
        assertEquals(ChatListActivity::class.java.name, chat.component!!.className)
        assertEquals(buyer.userId, chat.getStringExtra("chat_id_key"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp") fun everyFriendOfTheFirstSyncIsListed() {
        chatLoggedIn(me)
        val list = contactsPage().second
        assertTrue(waitUntil { list.isShown && "My friends (3)" in texts(list) })
        assertTrue(texts(list).containsAll(ImBackend.buyers().map { it.nickName }))
    }

    /** Home -> Messages tab -> its contacts page: the home screen and the page's friend list. */
    private fun contactsPage(): Pair<HomeActivity, ExpandableListView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { opened = it }.get()
        home.findViewById<View>(com.britevik.suppliers.R.id.Tb).performClick()   // the Messages tab
        val tab = "home_tab_${com.britevik.suppliers.R.id.Tb}"
        assertTrue(waitUntil { home.supportFragmentManager.findFragmentByTag(tab)?.view != null })
        home.supportFragmentManager.findFragmentByTag(tab)!!.requireView()
            .findViewById<TabLayout>(com.britevik.suppliers.R.id.kO).getTabAt(1)!!.select()   // the contacts page
        val page = { home.supportFragmentManager.findFragmentByTag(tab)!!.childFragmentManager.fragments.filterIsInstance<ContactListFragment>().firstOrNull() }
        assertTrue(waitUntil { page()?.view != null })
        return home to page()!!.requireView().findViewById(R.id.Fa)
    }
}
