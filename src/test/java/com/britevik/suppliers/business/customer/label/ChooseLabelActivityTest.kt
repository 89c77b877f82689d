/*
 * Follows a new label through three screens: the detail of the first mail's sender starts the
 * label chooser for a result, and the chooser starts the label editor. The editor's save adds the
 * label to HttpBackend's data. The chooser is then cycled through a restart so it loads its labels
 * again, and the new box is checked and confirmed. The test then checks the buyer's labels on the
 * backend and hands the chooser's result back to the detail. Each activity is built from the
 * intent Robolectric recorded as started, so every step depends on the previous click having
 * started the next screen.
 */
package com.britevik.suppliers.business.customer.label

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.customer.label.edit.EditLabelActivity
import com.norlavo.tm.manager.PelmeLixManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.resetBizRxBus

/** A customer's detail -> labels: a new label written on the edit screen is chosen, set on the server and shown on the detail. */
@RunWith(RobolectricTestRunner::class)
class ChooseLabelActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        // The chat SDK is set up after the login, before any screen in the test is built.
        PelmeLixManager.init(RuntimeEnvironment.getApplication()) // the chat SDK, started at the privacy consent
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Lists the checkboxes in the grid's laid-out rows. A row with no box under that id is dropped
     * by mapNotNull, so the count equals the number of labels only once every label row is bound
     * and fits in the 1080 by 1920 area.
     */
    private fun boxes(list: RecyclerView): List<CheckBox> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<CheckBox>(R.id.d7) }
    }

    @Test fun newLabelIsChosenForTheCustomer() {
        val buyer = HttpBackend.data().mails.first()
        // The detail is opened with the customer source and the buyer's user id as customerId, so
        // it shows that buyer's data.
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity::class.java)
                .putExtra("source", com.britevik.suppliers.module.customer.detail.CustomerDetaiSource.SOURCE_FROM_CUSTOMER.sourceType)
                .putExtra("customerId", buyer.senderTmUserId)).setup().get()
        // Once the buyer's name shows, the detail has loaded, and only then is its label area
        // clicked.
        TradeLogin.waitUntil { detail.findViewById<TextView>(R.id.tvName).text.toString() == buyer.senderName }
        detail.findViewById<View>(R.id.label_layout).performClick()
        // This intent is kept because the same request intent must be passed back with
        // receiveResult at the end.
        val chooseIntent = shadowOf(detail).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ChooseLabelActivity::class.java, chooseIntent.intent).setup()
        val grid = choose.get().findViewById<RecyclerView>(R.id.jw)
        // All existing labels must be shown before the new one is added, so the later wait on the
        // new name can only pass after a reload.
        TradeLogin.waitUntil { boxes(grid).size == HttpBackend.data().labels.size }

        choose.get().findViewById<View>(R.id.oA).performClick() // new label
        // The editor is built from the plain started intent of the new-label click, not from a
        // started-for-result record.
        val edit = Robolectric.buildActivity(EditLabelActivity::class.java, shadowOf(choose.get()).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.Zg).setText("VIP buyer")
        edit.findViewById<View>(R.id.Qb).performClick()
        // The editor finishes after it saves, so waiting for isFinishing puts the label on the
        // backend before the chooser reloads.
        TradeLogin.waitUntil { edit.isFinishing }
        // Robolectric does not return to the chooser on its own, so the full lifecycle walk stands
        // in for coming back from the editor.
        choose.pause().stop().restart().start().resume() // back from the edit screen: the labels load again
        TradeLogin.waitUntil { boxes(grid).any { it.text.toString() == "VIP buyer" } }
        // The box is found by its text because the test does not fix the new label's position in
        // the grid.
        boxes(grid).first { it.text.toString() == "VIP buyer" }.performClick()
        choose.get().findViewById<View>(R.id.Qb).performClick()
        TradeLogin.waitUntil { choose.get().isFinishing }
        // Each label entry holds its id at index 0 and its name at index 1, so this is the id of
        // the label named VIP buyer.
        val vip = HttpBackend.data().labels.first { it[1] == "VIP buyer" }[0]
        // The buyer must carry exactly one label, the new one, so any other label set on confirm
        // fails the list comparison.
        assertEquals(listOf(vip), HttpBackend.data().customerLabels[buyer.senderTmUserId])

        // The chooser's result code and intent are delivered to the detail by hand, and the detail
        // must then list only the VIP buyer label.
        shadowOf(detail).receiveResult(chooseIntent.intent, shadowOf(choose.get()).resultCode, shadowOf(choose.get()).resultIntent)
        val shown = detail.findViewById<ViewGroup>(R.id.label_list)
        assertEquals(listOf("VIP buyer"), (0 until shown.childCount).map { shown.getChildAt(it).findViewById<TextView>(R.id.text_label).text.toString() })
    }
}
