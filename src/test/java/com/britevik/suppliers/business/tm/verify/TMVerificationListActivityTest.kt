/*
 * Logs into the IM side as tm-200001, has the IM backend send a friend request from a buyer, and
 * waits until the chat core stores it. The list screen is then reached through
 * PushMessageIntentHelper.autoIntent with a push payload and built from the intent that call
 * starts. Its single row is read through the adapter's getView and the binding kept in the row's
 * tag. Tapping the row's R.id.M0 view must put the buyer on the IM backend's accepted list and
 * then make the buyer a friend in the chat core.
 */
package com.britevik.suppliers.business.tm.verify

import android.app.Activity
import android.widget.ListView
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.imLoggedIn
import com.britevik.suppliers.push.PushMessageIntentHelper
import com.britevik.suppliers.waitUntil
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.VerificationItemBinding
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.After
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
 * A buyer's friend request pushed by the IM stand-in, opened as the request's push notification opens it: the
 * friend requests list shows it with its message and the one button an open request calls for, and its Agree button
 * reaches the IM server, which makes the buyer a friend that the chat core stores.
 */
@RunWith(RobolectricTestRunner::class)
class TMVerificationListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val me = "tm-200001"
    private val buyer = ImBackend.User("tm-buyer-9", "mia.jones", "Mia Jones")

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

    private fun chatLoggedIn() {
        imLoggedIn(me)
        // The wait on tm-buyer-1 makes sure the friend list has reached the chat core before the
        // request is sent.
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, "tm-buyer-1") })
    }

    @Test fun friendRequestIsListedAndAgreeingMakesTheBuyerAFriend() {
        chatLoggedIn()
        ImBackend.requestFriend(buyer, me, "We met at the fair")
        // findAllVerification may give null, and ?.any(...) == true counts that as not yet stored.
        assertTrue(waitUntil { MTCoreData.getDefault().findAllVerification(me)?.any { it.srcUserId == buyer.userId } == true })
        // The buyer must not already be a friend; otherwise the final wait would pass without the
        // Agree tap.
        assertFalse(MTCoreData.getDefault().getIsFriend(me, buyer.userId))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PushMessageIntentHelper.autoIntent(host, mapOf("link" to "TmApplyAddressList", "mId" to "push-1", "prod" to "supplier"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TMVerificationListActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(TMVerificationListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.Ga)
        // The count must be exactly 1, so a request listed twice fails this wait.
        assertTrue(waitUntil { (list.adapter?.count ?: 0) == 1 })
        val row = list.adapter.getView(0, null, list)
        // The row's tag must hold its VerificationItemBinding, and any other tag makes the cast
        // throw.
        val binding = row.tag as VerificationItemBinding
        assertEquals("Mia Jones", binding.nameText.text.toString())
        assertEquals("We met at the fair", binding.messageText.text.toString())
        // an open request: its Agree button alone, no "Agreed"
        assertEquals(listOf("Agree"), listOf(binding.agreedText, binding.statusText).filter { it.visibility == android.view.View.VISIBLE }.map { it.text.toString() })

        row.findViewById<android.view.View>(R.id.M0).performClick()   // Agree
        // Both waits are kept: the backend recording the acceptance is checked apart from the chat
        // core showing the friendship.
        assertTrue(waitUntil { buyer.userId in ImBackend.acceptedFriends(me) })
        assertTrue(waitUntil { MTCoreData.getDefault().getIsFriend(me, buyer.userId) })
    }
}
