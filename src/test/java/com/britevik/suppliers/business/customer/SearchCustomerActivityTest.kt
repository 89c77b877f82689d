/*
 * Opens the customer list and waits until every distinct sender is shown. It then starts the
 * search screen from the list's N60 view, types part of a name in lower case and checks that only
 * the matching buyer comes back. names lays out a RecyclerView at a fixed size and reads each
 * row's tv_name, so the same helper serves both for waiting and for the final assertion.
 */
package com.britevik.suppliers.business.customer

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Customers -> search: part of a buyer's name finds just that buyer. */
@RunWith(RobolectricTestRunner::class)
class SearchCustomerActivityTest {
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
        // Rows without a tv_name view are skipped, so only rows that show a name are counted.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    @Test fun nameFindsTheBuyer() {
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val customers = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!.requireView()
        val buyers = HttpBackend.data().mails.map { it.senderName }.distinct()
        // Waiting until every distinct sender is listed makes sure the list has finished loading
        // before the search screen is opened from it.
        TradeLogin.waitUntil { names(customers.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView).size == buyers.size }
        customers.findViewById<View>(R.id.N60).performClick()

        val search = Robolectric.buildActivity(SearchCustomerActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        // The keyword is lower case while the expected name is capitalized, so the search must
        // match regardless of case.
        search.findViewById<EditText>(R.id.edit_keyword).setText("becker")
        search.findViewById<View>(R.id.img_btn_search).performClick()
        val found = search.findViewById<PullToRefreshRecyclerView>(R.id.ptr_drawer_list).refreshableView
        // The results arrive asynchronously, so the names are polled until at least one appears.
        TradeLogin.waitUntil { names(found).isNotEmpty() }
        assertEquals(listOf("Anna Becker"), names(found))
    }
}
