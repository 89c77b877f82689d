/*
 * Runs the contact search two ways: reached from the home screen's Messages tab, and built
 * directly. Each test first logs into the IM side as tm-200001 and waits until the chat core
 * records tm-buyer-2 as a friend. The first test expects that friend's row without ADD and that
 * friend's id in the detail intent. An extra user is then added to the IM backend, and the search
 * runs by setting the box's text and sending the keyboard's search action. Result rows are built
 * through the adapter's getView rather than read from laid-out children.
 */
package com.britevik.suppliers.business.tm.contactmanager

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.waitUntil
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.activity.AddFriendValidActivity
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Messages tab -> add contact: the contact search asks the IM server's search for the typed name and lists the users
 * it finds, with ADD only on one who is no friend yet; tapping the buyer (a friend) opens the buyer's detail; ADD on one
 * whose rule asks for a message opens the friend request, its back, title and Send on one bar.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTMContactActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"

    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(app)
    }

    @After fun loggedOut() {
        TradeLogin.logout()
    }

    /**
     * Waiting for the friendship, and not only for imLoggedIn to return, makes sure the friend
     * list has reached the chat core before a search asks who is a friend.
     */
    private fun chatLoggedIn() {
        imLoggedIn(me)
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, "tm-buyer-2") })
    }

    @Test fun searchFindsTheBuyerByNameAndOpensTheDetail() {
        chatLoggedIn()
        ImBackend.addUser(ImBackend.User("tm-buyer-9", "anna.jones", "Anna Jones"), 0)   // nobody's friend yet
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(com.britevik.suppliers.R.id.Tb).performClick()   // the Messages tab
        // The tab's fragment is looked up by the tag "home_tab_" followed by the tab view's
        // numeric id.
        val tab = "home_tab_${com.britevik.suppliers.R.id.Tb}"
        // The fragment or its view may not exist straight after the click. The wait therefore
        // checks the whole chain with ?., and the !! below runs only after it held.
        assertTrue(waitUntil { home.supportFragmentManager.findFragmentByTag(tab)?.view?.findViewById<View>(com.britevik.suppliers.R.id.js) != null })
        home.supportFragmentManager.findFragmentByTag(tab)!!.requireView().findViewById<View>(com.britevik.suppliers.R.id.js).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SearchTMContactActivity::class.java.name, intent.component!!.className)

        val search = Robolectric.buildActivity(SearchTMContactActivity::class.java, intent).setup().get()
        val box = search.findViewById<EditText>(R.id.d7)
        box.setText("anna")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<ListView>(R.id.Ef)
        // adapter?.count ?: 0 counts a list with no adapter yet as empty, so the wait does not
        // throw before results arrive.
        assertTrue(waitUntil { (list.adapter?.count ?: 0) > 0 })
        // Exactly two users must match "anna": the friend at position 0, then the user added
        // above.
        assertEquals(2, list.adapter.count)
        // getView with a null convertView builds a fresh row from the adapter, so no layout pass
        // is needed to read it.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Anna Becker", row.findViewById<TextView>(R.id.p7_contact_name).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.p7_contact_add).visibility)   // a friend already
        val stranger = list.adapter.getView(1, null, list)
        assertEquals("Anna Jones", stranger.findViewById<TextView>(R.id.p7_contact_name).text.toString())
        assertEquals(View.VISIBLE, stranger.findViewById<View>(R.id.p7_contact_add).visibility)

        // The click goes through the ListView's item listener at position 0 with id 0, as a tap on
        // that row would.
        list.performItemClick(row, 0, 0)
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(CustomerDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("tm-buyer-2", detail.getStringExtra("friendTmUserId"))
    }

    @Test fun addOnAStrangerOpensTheRequestWithBackAndSendInItsTitleBar() {
        chatLoggedIn()
        ImBackend.addUser(ImBackend.User("tm-buyer-9", "anna.jones", "Anna Jones"), 1)   // asks for a message
        // Built without an intent, the search screen is opened directly rather than through the
        // home screen.
        val search = Robolectric.buildActivity(SearchTMContactActivity::class.java).setup().get()
        val box = search.findViewById<EditText>(R.id.d7)
        box.setText("jones")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<ListView>(R.id.Ef)
        assertTrue(waitUntil { (list.adapter?.count ?: 0) > 0 })
        // Row 0 is expected to be the user added above, whose ADD button is tapped.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.p7_contact_add).performClick()
        var next: Intent? = null
        assertTrue(waitUntil { next = shadowOf(search).nextStartedActivity; next != null })
        assertEquals(AddFriendValidActivity::class.java.name, next!!.component!!.className)

        val request = Robolectric.buildActivity(AddFriendValidActivity::class.java, next).setup().get()
        // rect asserts that the view is at least partly on screen and returns its on-screen
        // rectangle.
        fun rect(id: Int) = Rect().apply { assertTrue(request.findViewById<View>(id).getGlobalVisibleRect(this)) }
        // Widths are zero until the screen is laid out, so the test waits for the back view to
        // have a width before reading any rectangles.
        assertTrue(waitUntil { request.findViewById<View>(R.id.FC).width > 0 })
        val (back, title, send) = listOf(R.id.FC, R.id.KC, R.id.JC).map(::rect)
        assertTrue(back.right <= title.left && title.right <= send.left)   // back, title, then Send at the right
        assertEquals(back.centerY(), send.centerY())   // on one bar
        request.findViewById<View>(R.id.FC).performClick()
        // isFinishing is read straight after the click with no wait, so finishing must happen
        // within the click itself.
        assertTrue(request.isFinishing)
    }
}
