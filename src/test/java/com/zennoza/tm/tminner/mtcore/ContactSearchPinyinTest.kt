package com.zennoza.tm.tminner.mtcore

import android.widget.EditText
import android.widget.ListView
import backend.im.ImBackend
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.LocalSearchConversionActivity
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfo
import com.zennoza.tm.tminner.utility.PinyinUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat's local search finds a contact with a Chinese name by the pinyin initials and the full pinyin of the name. */
@RunWith(RobolectricTestRunner::class)
class ContactSearchPinyinTest : ImSession() {
    private val buyer = ImBackend.User("tm-buyer-cn", "wang.fang", "王芳")

    @After fun forgetBuyer() {
        ImBackend.buyers().remove(buyer)
    }

    private fun found(screen: LocalSearchConversionActivity, key: String): List<String> {
        val list = screen.findViewById<ListView>(R.id.Ef)
        fun names() = (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as SearchResultInfo).name }
        // each try types the key again: the search reads the contacts' index, which the SDK builds on its own thread
        waitFor(20) { screen.findViewById<EditText>(R.id.d7).setText(key); names().isNotEmpty() }
        return names()
    }

    @Test fun chineseNamedContactIsFoundByPinyin() {
        ImBackend.buyers().add(buyer)   // a contact of the user (FriendsReq)
        // a chat with the buyer, held by the server before the login: the recent contacts the login fetches list it
        // (a chat pushed after the login may be wiped by that list when it is processed later)
        ImBackend.pushMessage(buyer.userId, me, "Hello")
        loggedIn("token-search")
        assertTrue(waitFor(10) { PinyinUtils.toPinyin("王芳") == "wangfang" })
        assertTrue(waitFor(10) { MTCoreData.getDefault().conversionList.any { it.recentId == buyer.userId } })
        val screen = Robolectric.buildActivity(LocalSearchConversionActivity::class.java).setup().get()
        assertEquals(listOf("王芳"), found(screen, "wf"))
        assertEquals(listOf("王芳"), found(screen, "wangfang"))
    }
}
