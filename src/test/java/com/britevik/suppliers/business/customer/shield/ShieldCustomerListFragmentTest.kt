/*
 * Blocks the first listed buyer from the customer detail, then checks both lists. The manage
 * screen's first row opens the detail, whose block switch shows a dialog of reasons. Tapping the
 * last reason must store an entry with first field "3" for that buyer in HttpBackend's data. A
 * second manage screen is then built so both lists load after the block. Its customer list must
 * hold every buyer but the blocked one, in the same order, and its blacklist, opened through the
 * popup, must list that buyer alone with the reason text Other.
 */
package com.britevik.suppliers.business.customer.shield

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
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
import org.robolectric.shadows.ShadowDialog
import com.britevik.suppliers.resetBizRxBus

/** Customers -> a buyer's detail -> block with a reason: the buyer leaves the customer list and shows on the blacklist. */
@RunWith(RobolectricTestRunner::class)
class ShieldCustomerListFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(RuntimeEnvironment.getApplication()) // the chat SDK, started at the privacy consent
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Returns the texts found under view id in each laid-out row, so one helper reads customer
     * names and blacklist names by being given a different id.
     */
    private fun rows(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * Both fragments' lists share one list id, so the tag selects the fragment; !! fails the test
     * at once if no fragment has that tag.
     */
    private fun list(a: CustomerManageActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag)!!
        .requireView().findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView

    @Test fun blockedBuyerMovesToTheBlacklist() {
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val customers = list(manage, CustomerManageActivity.CUSTOMER_TAG)
        val buyers = HttpBackend.data().mails.map { it.senderName }.distinct()
        // The first row is tapped only after every distinct buyer is shown.
        TradeLogin.waitUntil { rows(customers, R.id.tv_name).size >= buyers.size }
        customers.getChildAt(0).performClick()

        // The detail is built from the intent that the row click started.
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        val block = detail.findViewById<View>(R.id.switch_block)
        // The detail must show buyers[0], which ties the tapped first row to the first distinct
        // sender before the block.
        TradeLogin.waitUntil { detail.findViewById<TextView>(R.id.tvName).text.toString() == buyers[0] }
        block.performClick()
        val reasons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.block_reason)
        // The reason rows are the children of the dialog's block_reason layout, and the check
        // below expects the last one to be stored as "3".
        reasons.getChildAt(reasons.childCount - 1).performClick() // "Other"
        // The wait takes any entry in the map as the sign that the block reached the backend, so
        // it assumes no entry is there before the block.
        TradeLogin.waitUntil { HttpBackend.data().blocked.isNotEmpty() }
        // The entry is looked up by the user id of the blocked buyer's first mail, and its first
        // field is the stored reason.
        assertEquals("3", HttpBackend.data().blocked[HttpBackend.data().mails.first { it.senderName == buyers[0] }.senderTmUserId]!![0])

        val next = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        // Blocking one buyer must leave exactly one row fewer: with buyers [A, B, C] and A
        // blocked, the list must read [B, C].
        TradeLogin.waitUntil { rows(list(next, CustomerManageActivity.CUSTOMER_TAG), R.id.tv_name).size == buyers.size - 1 }
        assertEquals(buyers.drop(1), rows(list(next, CustomerManageActivity.CUSTOMER_TAG), R.id.tv_name))
        next.findViewById<View>(R.id.Kb).performClick()
        // The blacklist is shown through the popup of the previous click, as on the first screen.
        shadowOf(next.application).latestPopupWindow.contentView.findViewById<View>(R.id.IJ).performClick()
        val blacklist = list(next, CustomerManageActivity.BLACKLIST_TAG)
        TradeLogin.waitUntil { rows(blacklist, R.id.ss0).isNotEmpty() }
        // The blacklist holds only the blocked buyer.
        assertEquals(listOf(buyers[0]), rows(blacklist, R.id.ss0))
        // The reason shown in the row for the stored "3" must read Other.
        assertEquals("Other", blacklist.getChildAt(0).findViewById<TextView>(R.id.Zw0).text.toString())
    }
}
