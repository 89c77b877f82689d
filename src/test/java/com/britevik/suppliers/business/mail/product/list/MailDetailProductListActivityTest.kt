/*
 * Follows an inquiry with three products from its detail screen into MailDetailProductListActivity
 * and on to one product's ProductDetailActivity. Each product of the backend mail is read by
 * index: element 0 is compared with the productId extra and element 1 with the displayed names.
 * The detail screen is built directly from an intent carrying action and mailId. Later screens are
 * built from the intents Robolectric recorded.
 */
package com.britevik.suppliers.business.mail.product.list

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.detail.MailDetailContentFragment
import com.britevik.suppliers.business.mail.product.detail.ProductDetailActivity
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

/** An inquiry about three products -> "more products": all three are listed; tapping one opens its product page, which shows it. */
@RunWith(RobolectricTestRunner::class)
class MailDetailProductListActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun inquiryProductsAreListedAndOpen() {
        // first throws if no backend mail has exactly three products.
        val mail = HttpBackend.data().mails.first { it.products.size == 3 }
        val products = mail.products
        // visible() lets views be measured, which the height check on U70 needs.
        val detail = Robolectric.buildActivity(MailDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MailDetailActivity::class.java)
            .putExtra("action", "0").putExtra("mailId", mail.mailId)).setup().visible().get()
        var more: View? = null
        // The content fragment and its U70 view are looked up again on each poll, because they may
        // not exist until the detail loads. The loop ends once U70 is VISIBLE.
        TradeLogin.waitUntil {
            more = detail.supportFragmentManager.fragments.filterIsInstance<MailDetailContentFragment>().firstOrNull()?.view?.findViewById(R.id.U70)
            more?.visibility == View.VISIBLE
        }
        assertTrue(more!!.height > 0) // the "more products" control has room for its word
        more!!.performClick()

        val list = Robolectric.buildActivity(MailDetailProductListActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The title is product_list_title_count formatted with 3, the number of products.
        assertEquals(list.getString(R.string.product_list_title_count, 3), list.findViewById<TextView>(R.id.common_title_name).text.toString())
        val rows = list.findViewById<ListView>(R.id.product_list)
        // Names are compared as ordered lists, so the screen must keep the mail's product order.
        assertEquals(products.map { it[1] }, (0 until rows.adapter.count).map {
            rows.adapter.getView(it, null, rows).findViewById<TextView>(R.id.product_name).text.toString() })
        // Tapping position 1 must start the product page with products[1][0] as its productId.
        rows.performItemClick(rows.adapter.getView(1, null, rows), 1, 0)
        val open = shadowOf(list).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, open.component!!.className)
        assertEquals(products[1][0], open.getStringExtra("productId"))
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, open).setup().visible().get()
        // The product page loads asynchronously. If Rt0 is missing, the safe call yields the text
        // "null", so polling simply continues until the second product's name appears.
        TradeLogin.waitUntil { page.findViewById<TextView>(R.id.Rt0)?.text.toString() == products[1][1] }
    }
}
