/*
 * Opens the search screen of PurchaseActivity, types a keyword with spaces around it, and fires
 * the keyboard's search action. It checks that the started results intent carries the trimmed
 * keyword. The results screen is then built from that intent and must list exactly one data row,
 * the first RFQ.
 */
package com.britevik.suppliers.business.purchase.search

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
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

/** RFQ dashboard -> search: the keyword input shows, a keyword opens the results, which list the stand-in's RFQ whose product matches it. */
@RunWith(RobolectricTestRunner::class)
class PurchaseSearchFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun keywordFindsTheRfq() {
        val app = RuntimeEnvironment.getApplication()
        val search = Robolectric.buildActivity(PurchaseActivity::class.java,
            Intent(app, PurchaseActivity::class.java).putExtra("fragment", "search")).setup().get()
        val keyword = search.findViewById<EditText>(R.id.NS)
        // A zero height would mean the keyword field had no room in the layout.
        assertTrue("the keyword input has room on the page", keyword.height > 0)
        keyword.setText(" grinders ")
        // The search runs from the editor action, so IME_ACTION_SEARCH must start the results
        // screen.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val resultIntent = shadowOf(search).nextStartedActivity
        // Surrounding spaces are trimmed: " grinders " is sent as "grinders".
        assertEquals("grinders", resultIntent.getStringExtra("keyword"))

        val results = Robolectric.buildActivity(PurchaseActivity::class.java, resultIntent).setup().get()
        val list = results.findViewById<PullToRefreshListView>(R.id.gT).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        // Data rows equal count minus headers and footers: a count of 3 with one header and one
        // footer is 1.
        assertEquals(1, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertEquals(HttpBackend.data().rfqs[0].subject, row.findViewById<TextView>(R.id.SR).text.toString())
    }
}
