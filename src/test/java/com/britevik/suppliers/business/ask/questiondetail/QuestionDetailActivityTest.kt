/*
 * Opens QuestionDetailActivity from a row of the bar's lists and checks what the detail shows. The
 * detail's rows live in a RecyclerView, and the local shown helper lays it out before each lookup.
 * The first test answers an open question. The editor is started for a result and publishes after
 * its confirmation dialog. The trimmed reply must then be in HttpBackend's data, and after
 * RESULT_OK is handed back, the detail must list it. The second test selects the "My questions"
 * tab by its text and checks that the header shows the question's title above its first reply.
 */
package com.britevik.suppliers.business.ask.questiondetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.business.ask.EditActivity
import com.britevik.suppliers.business.ask.myquestion.MyQuestionsFragment
import com.britevik.suppliers.business.ask.needreply.NeedReplyFragment
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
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
 * Q&A bar -> "To answer" -> a question: its detail shows the question; "answer" opens the editor, the answer is
 * published after the confirmation, the stand-in holds it and the detail lists it when the editor returns.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionDetailActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun answerAnOpenQuestion() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 1).putExtra("guideUrl", "").putExtra("isAdmin", false)  // a member of the Q&A bar: only members answer
        val bar = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        // The same setup() attaches NeedReplyFragment, so its list can be read without switching
        // pages.
        val list = bar.supportFragmentManager.fragments.first { it is NeedReplyFragment }
            .requireView().findViewById<PullToRefreshListView>(R.id.bH).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val open = HttpBackend.data().questions.first { it.askerOperatorId != "00" }
        // The first data row sits at headerViewsCount. Clicking it starts the detail for that
        // question.
        val position = list.headerViewsCount
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, shadowOf(bar).nextStartedActivity).setup().get()
        val rv: RecyclerView = detail.findViewById<PullToRefreshRecyclerView>(R.id.n10).refreshableView
        // A RecyclerView creates its child rows only during layout. shown therefore measures and
        // lays it out at 1080 x 1920 on every call; without that, findViewById would find nothing,
        // even after data arrives.
        fun shown(id: Int): TextView? {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            return rv.findViewById(id)
        }
        TradeLogin.waitUntil { shown(R.id.tu0)?.text?.toString() == open.title }
        assertEquals(open.title, shown(R.id.tu0)!!.text.toString())

        // R.id.mE is the answer button. isShown requires it and all of its parents to be visible.
        assertTrue("Answer shows", rv.findViewById<View>(R.id.mE).isShown)
        rv.findViewById<View>(R.id.mE).performClick() // answer
        // The editor is started for a result; the request intent is kept for the receiveResult
        // call below.
        val editIntent = shadowOf(detail).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditActivity::class.java, editIntent.intent).setup().get()
        assertTrue("the answer's input shows", edit.findViewById<EditText>(R.id.lg).isShown)
        // Leading and trailing spaces are typed so that the stored reply proves they were trimmed.
        edit.findViewById<EditText>(R.id.lg).setText("  Twenty days is usual for 500 pieces.  ")
        edit.findViewById<TextView>(R.id.Bn0).performClick() // publish
        val confirm = edit.getString(R.string.Ek)
        fun find(v: View?): TextView? = when {
            v is TextView && v.text.toString() == confirm -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        TradeLogin.waitUntil { find(ShadowDialog.getLatestDialog()?.window?.decorView) != null }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick() // the confirmation's "publish"
        // The editor finishes once the publish request has been answered, so the data can be
        // checked after this wait.
        TradeLogin.waitUntil { edit.isFinishing }
        // Each reply is read by index. Index 1 of the last reply is its text, which must have lost
        // the spaces.
        assertEquals("Twenty days is usual for 500 pieces.", open.replies.last()[1])
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // Hands RESULT_OK to the detail with no data, as the editor's return would. The detail
        // must then reload and list the new answer.
        shadowOf(detail).receiveResult(editIntent.intent, Activity.RESULT_OK, null)
        TradeLogin.waitUntil { shown(R.id.Qk0) != null }
        assertEquals("Twenty days is usual for 500 pieces.", shown(R.id.Qk0)!!.text.toString())
    }

    /** "My questions" (tapped on the tab strip) -> the supplier's question: the header shows the question above its answer. */
    @Test fun myQuestionShowsItselfAboveItsAnswer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val bar = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        // The first child of R.id.kO holds the tab views. single fails unless exactly one tab's
        // text is R.string.dL, and that tab is clicked.
        val tabs = bar.findViewById<ViewGroup>(R.id.kO).getChildAt(0) as ViewGroup
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }
            .single { it.text.toString() == bar.getString(R.string.dL) }.performClick()
        val list = bar.supportFragmentManager.fragments.first { it is MyQuestionsFragment }
            .requireView().findViewById<PullToRefreshListView>(R.id.aH).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val mine = HttpBackend.data().questions.first { it.askerOperatorId == "00" }
        val position = list.headerViewsCount
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, shadowOf(bar).nextStartedActivity).setup().get()
        val rv: RecyclerView = detail.findViewById<PullToRefreshRecyclerView>(R.id.n10).refreshableView
        // The detail must hold more than one item before it is laid out, so the rows below can
        // exist.
        TradeLogin.waitUntil { rv.adapter!!.itemCount > 1 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val title = rv.findViewById<TextView>(R.id.tu0)
        assertEquals(mine.title, title.text.toString())
        // height > 0 checks that the title was laid out with room, not only marked visible.
        assertTrue(title.isShown && title.height > 0)
        // Index 1 of the first reply is its text, shown in R.id.Qk0.
        assertEquals(mine.replies[0][1], rv.findViewById<TextView>(R.id.Qk0).text.toString())
    }
}
