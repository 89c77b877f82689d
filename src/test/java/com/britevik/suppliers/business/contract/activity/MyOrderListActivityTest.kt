/*
 * Opens the contract order list, checks the first order row's number and its money texts, then
 * taps the row's pay view and follows the started intent into the payment screen. The list loads
 * asynchronously, so the test waits until a data row exists beyond the headers and footers. The
 * payment screen is built from the intent the tap recorded, and its due amount is polled because
 * it arrives after setup.
 */
package com.britevik.suppliers.business.contract.activity

import android.view.View
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.pay.activity.OrderPaymentActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Workbench -> contract orders: the stand-in's order is listed with its number, total and the amount still to pay; its Pay opens the payment. */
@RunWith(RobolectricTestRunner::class)
class MyOrderListActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun ordersAreListedWithWhatIsLeftToPayAndPayOpensThePayment() {
        val activity = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val list = activity.findViewById<PullToRefreshListView>(R.id.RG).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val order = HttpBackend.data().orders[0]
        // getView at headerViewsCount inflates the first data row, which must show orders[0].
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertEquals(order.orderNo, row.findViewById<TextView>(R.id.DN).text.toString())
        assertEquals("¥12,800.00", row.findViewById<TextView>(R.id.Li0).text.toString())   // total 12800.00
        // The amount still to pay is the total minus what was paid: 12,800.00 - 2,800.00 =
        // 10,000.00, shown with a yen sign, a thousands separator and two decimals.
        assertEquals("¥10,000.00", row.findViewById<TextView>(R.id.mL).text.toString())    // 2800.00 paid

        row.findViewById<View>(R.id.B0).performClick()                                        // Pay
        val started = shadowOf(activity).nextStartedActivity
        // component!! throws if the tap started an implicit intent, so an intent without a
        // component fails here.
        assertEquals(OrderPaymentActivity::class.java.name, started.component!!.className)
        val pay = Robolectric.buildActivity(OrderPaymentActivity::class.java, started).setup().get()
        val due = pay.findViewById<TextView>(com.britevik.pay.R.id.tv_wait_pay_money)
        TradeLogin.waitUntil { due.text.isNotEmpty() }                                          // the payment stand-in's answer
        // The payment screen's due amount must match the amount still to pay shown in the list
        // row.
        assertEquals("¥10,000.00", due.text.toString())
    }
}
