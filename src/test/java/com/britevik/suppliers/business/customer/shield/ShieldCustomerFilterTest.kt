/*
 * Seeds two blocked buyers in HttpBackend's data whose entries differ only in their first field,
 * "1" and "3". It then opens the blacklist through the manage screen's popup and waits for both
 * rows. The filter screen is started for a result from the blacklist, its "Other" checkbox is
 * found by a recursive search, and the filter's result is fed back to the manage screen by hand.
 * Afterwards only Carlos Ruiz, the buyer whose entry starts with "3", may remain listed.
 */
package com.britevik.suppliers.business.customer.shield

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
import com.britevik.suppliers.business.customer.filter.CustomerFilterActivity
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Blacklist -> filter by the blocking reason: only the buyer blocked for that reason stays listed. */
@RunWith(RobolectricTestRunner::class)
class ShieldCustomerFilterTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Returns the texts of the laid-out rows read by that text id. A child without such a view
     * adds nothing, so the result counts only rows that carry a name.
     */
    private fun names(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.ss0)?.text?.toString() }
    }

    /**
     * Depth-first search from v for the first CheckBox whose text equals text. It returns null
     * while no such box exists, which lets the wait poll until the filter options are bound.
     */
    private fun box(v: View, text: String): CheckBox? = if (v is CheckBox && v.text.toString() == text) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { box(v.getChildAt(it), text) } else null

    @Test fun reasonFilterKeepsThatReasonsBuyer() {
        val mails = HttpBackend.data().mails
        // Both entries share this timestamp and the same third field, so only the first field can
        // separate the buyers in the filter.
        val now = System.currentTimeMillis().toString()
        // mails.first throws if no mail has this sender name, so the backend data must hold mails
        // from both John Smith and Carlos Ruiz.
        HttpBackend.data().blocked[mails.first { it.senderName == "John Smith" }.senderTmUserId] = arrayOf("1", now, "Li Ming")
        // The blocked map is filled before the manage activity is built, so the first blacklist
        // load already sees both buyers.
        HttpBackend.data().blocked[mails.first { it.senderName == "Carlos Ruiz" }.senderTmUserId] = arrayOf("3", now, "Li Ming")
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        manage.findViewById<View>(R.id.Kb).performClick()
        // The blacklist is reached through the popup shown by the previous click;
        // latestPopupWindow is the last one Robolectric tracked.
        shadowOf(manage.application).latestPopupWindow.contentView.findViewById<View>(R.id.IJ).performClick()
        val view = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.BLACKLIST_TAG)!!.requireView()
        val list = view.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        // Both seeded buyers must be listed before filtering, so that a single row afterwards
        // shows the filter took effect.
        TradeLogin.waitUntil { names(list).size == 2 }
        view.findViewById<View>(R.id.st).performClick()

        // The filter is started for a result by the manage activity, so the result goes back to
        // that activity.
        val started = shadowOf(manage).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(CustomerFilterActivity::class.java, started.intent).setup().get()
        // The options appear after the filter screen loads them, so the wait polls the recursive
        // search until the Other box exists.
        TradeLogin.waitUntil { box(filter.findViewById(R.id.ha0), "Other") != null }
        box(filter.findViewById(R.id.ha0), "Other")!!.performClick()
        filter.findViewById<View>(R.id.kc).performClick()
        // receiveResult passes the filter's result code and intent to the manage activity, which
        // Robolectric would not do by itself.
        shadowOf(manage).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // The list reloads after the result, so the wait runs until exactly the single expected
        // name is shown.
        TradeLogin.waitUntil { names(list) == listOf("Carlos Ruiz") }
        assertEquals(listOf("Carlos Ruiz"), names(list))
    }
}
