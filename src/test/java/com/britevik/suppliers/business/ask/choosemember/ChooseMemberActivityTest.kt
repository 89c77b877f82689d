/*
 * Walks the ask flow across three activities, building each one from the intent its predecessor
 * recorded. The bar's ask button opens EditActivity. The member row starts ChooseMemberActivity
 * for a result. The chooser's result intent is handed back to the editor with receiveResult, as a
 * device would deliver it. Publishing shows a confirmation dialog; its button is found by text,
 * and the new question in HttpBackend's data must then carry the chosen member as its only
 * assignee.
 */
package com.britevik.suppliers.business.ask.choosemember

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.business.ask.EditActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * Q&A bar -> ask: the question editor's member row opens the member list (from the stand-in); the chosen member is
 * shown in the editor, and the published question reaches the stand-in with that member invited.
 */
@RunWith(RobolectricTestRunner::class)
class ChooseMemberActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun askAChosenMember() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val bar = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        bar.findViewById<View>(R.id.os).performClick() // ask
        val edit = Robolectric.buildActivity(EditActivity::class.java, shadowOf(bar).nextStartedActivity).setup().get()
        val memberHint = edit.findViewById<TextView>(R.id.I2)
        (memberHint.parent as View).performClick()

        // The request intent is kept so that receiveResult below can match the chooser's answer to
        // this request.
        val forResult = shadowOf(edit).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ChooseMemberActivity::class.java, forResult.intent).setup().get()
        val list = choose.findViewById<ExpandableListView>(R.id.Ei)
        // The member list fills asynchronously. Waiting on groupCount avoids expanding a group
        // that does not exist yet.
        TradeLogin.waitUntil { (list.expandableListAdapter?.groupCount ?: 0) > 0 }
        list.expandGroup(0)
        // The test expects the member picked below to be this question's asker.
        val member = HttpBackend.data().questions.first { it.askerOperatorId != "00" }
        // With group 0 expanded and no header rows, flat position 1 is the first child of group 0,
        // so this click selects that member.
        list.performItemClick(list.expandableListAdapter.getChildView(0, 0, false, null, list), 1, 0)
        choose.findViewById<View>(R.id.nn0).performClick() // confirm
        assertTrue(choose.isFinishing)
        shadowOf(edit).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
        assertTrue(memberHint.text.toString().contains(member.askerName))

        edit.findViewById<EditText>(R.id.ng).setText("Which packing do buyers in Chile prefer for drills?")
        edit.findViewById<View>(R.id.Bn0).performClick() // publish
        val confirm = edit.getString(R.string.Ek)
        // Searches the view tree depth first and returns the first TextView whose text equals
        // R.string.Ek, or null if there is none.
        fun find(v: View?): TextView? = when {
            v is TextView && v.text.toString() == confirm -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The dialog appears only after publishing, so getLatestDialog may be null or show another
        // dialog until then.
        TradeLogin.waitUntil { find(ShadowDialog.getLatestDialog()?.window?.decorView) != null }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        TradeLogin.waitUntil { edit.isFinishing }
        // The new question is expected at the head of the question list.
        val asked = HttpBackend.data().questions[0]
        assertEquals("Which packing do buyers in Chile prefer for drills?", asked.title)
        assertEquals(listOf(member.askerOperatorId), asked.assignees)
    }
}
