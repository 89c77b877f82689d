package com.zennoza.tm.tminner.mtcore

import androidx.fragment.app.FragmentActivity
import backend.im.ImBackend
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tm.support.mic.tmsupmicsdk.activity.TMNewConversationFragment
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Messages tab's chat list: 'pin on top' from a chat's menu is held by the IM server and marks the chat pinned. */
@RunWith(RobolectricTestRunner::class)
class ConversationPinTest : ImSession() {
    @Test fun pinningAChatOnTop() {
        val buyer = ImBackend.buyers()[0].userId
        loggedIn("token-pin")
        ImBackend.pushMessage(buyer, me, "Hello")   // a chat with the buyer
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = TmConversationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        val adapter = TMNewConversationFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }
        fun rows() = (adapter.get(list) as BaseQuickAdapter<*, *>).data
        fun chat() = rows().indexOfFirst { (it as ConversationVm).conversation?.recentId == buyer }
        assertTrue(waitFor(10) { chat() >= 0 })
        list.onPopupItemSelected(chat(), 1)   // the menu's 'pin on top'
        assertTrue(waitFor(10) { ImBackend.isTop(me, buyer) })
        assertTrue(waitFor(10) { chat() >= 0 && (rows()[chat()] as ConversationVm).isTop })
    }
}
