/*
 * Gives one buyer a label in the HttpBackend data and opens the customer list. It then starts the
 * filter screen for a result, checks the label box and the inquiry source box, confirms, and feeds
 * the filter's result back to the list, which must then show only that buyer. names lays the
 * RecyclerView out and reads the rows' names. box finds a check box by its exact text anywhere
 * below a view.
 */
package com.britevik.suppliers.business.customer.filter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Customers -> filter by a label and the inquiry source: only the buyer with that label stays listed. */
@RunWith(RobolectricTestRunner::class)
class CustomerFilterActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    private fun names(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    /**
     * Depth-first: returns v if it is a CheckBox with exactly this text, otherwise the first match
     * among a group's children in child order, or null.
     */
    private fun box(v: View, text: String): CheckBox? = if (v is CheckBox && v.text.toString() == text) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { box(v.getChildAt(it), text) } else null

    @Test fun labelFilterKeepsTheLabelledBuyer() {
        val anna = HttpBackend.data().mails.first { it.senderName == "Anna Becker" }
        // The label is stored before the list screen is built, so every request made from this
        // point on sees it.
        HttpBackend.data().customerLabels[anna.senderTmUserId] = mutableListOf("tag2") // "Sample sent"
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val view = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!.requireView()
        val list = view.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        // Waiting for every distinct sender first means the later one-name result shows the filter
        // at work, not a list that has not finished loading.
        TradeLogin.waitUntil { names(list).size == HttpBackend.data().mails.map { it.senderName }.distinct().size }
        view.findViewById<View>(R.id.st).performClick()

        // The filter is started for a result, so its request intent is taken from
        // nextStartedActivityForResult and reused below to deliver the answer.
        val started = shadowOf(manage).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(CustomerFilterActivity::class.java, started.intent).setup().get()
        // The label box may appear only after setup, so it is polled for before it is tapped.
        TradeLogin.waitUntil { box(filter.findViewById(R.id.lw), "Sample sent") != null }
        box(filter.findViewById(R.id.lw), "Sample sent")!!.performClick()
        box(filter.findViewById(R.id.DC0), "Inquiry")!!.performClick()
        filter.findViewById<View>(R.id.kc).performClick()
        // Robolectric does not pass one activity's result to another on its own; receiveResult
        // hands the filter's result code and intent to the list activity.
        shadowOf(manage).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // The filtered list reloads asynchronously, so the names are polled until only the
        // labelled buyer remains.
        TradeLogin.waitUntil { names(list) == listOf("Anna Becker") }
        assertEquals(listOf("Anna Becker"), names(list))
    }
}
