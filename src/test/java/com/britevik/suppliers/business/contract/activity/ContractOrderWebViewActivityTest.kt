/*
 * Checks that tapping an order row opens its contract page, and that an already downloaded
 * contract whose order number carries an extra dot is opened as a PDF. Both tests call
 * WebViewBridge.init(), open the order list, wait until a data row exists beyond the headers and
 * footers, and tap that row's SE0 view. The list starts the contract page for a result, and that
 * recorded intent is what builds the page. The webView helper searches the page's whole view tree,
 * because the WebView is not looked up by id.
 */
package com.britevik.suppliers.business.contract.activity

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.webview.WebViewBridge
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.prirator.frame.common.manager.MmkvStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Contract orders -> an order row: the order's contract page opens, loaded from the stand-in's host. */
@RunWith(RobolectricTestRunner::class)
class ContractOrderWebViewActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Depth-first search: returns v itself if it is a WebView, otherwise the first WebView found
     * among a group's children in child order, or null when the tree holds none.
     */
    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test fun orderRowOpensItsContractPage() {
        // what the start does once the privacy consent is given (AppLifecycleCallbacks.onAgreeChanged): the web
        // pages' AccountBridge
        WebViewBridge.init()
        val orders = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val list = orders.findViewById<PullToRefreshListView>(R.id.RG).refreshableView
        // A count above headers plus footers means at least one order row has been bound.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val order = HttpBackend.data().orders[0]
        // Position headerViewsCount is the first data row; getView inflates it fresh, and that row
        // belongs to orders[0].
        list.adapter.getView(list.headerViewsCount, null, list).findViewById<View>(R.id.SE0).performClick()

        // The list starts the page for a result, so the intent is read from
        // nextStartedActivityForResult; nextStartedActivity would not be the place to read it
        // from.
        val intent = shadowOf(orders).nextStartedActivityForResult.intent
        assertEquals(order.orderId, intent.getStringExtra(ContractOrderWebViewActivity.EXTRA_ORDER_ID))
        val page = Robolectric.buildActivity(ContractOrderWebViewActivity::class.java, intent).setup().get()
        assertEquals(page.getString(R.string.O50), page.findViewById<TextView>(R.id.Zf0).text.toString())
        var web: WebView? = null
        // The WebView may be added and loaded after setup, so both the lookup and its last loaded
        // URL are polled; web keeps the found view for the assertion below.
        TradeLogin.waitUntil { web = webView(page.window.decorView); web?.let { shadowOf(it).lastLoadedUrl } != null }
        // The expected URL is the testModeHostUrl system property followed by the contract path,
        // with the order id passed as contractId.
        assertEquals(System.getProperty("testModeHostUrl") + "supplier/contract/getContractDetailView?contractId=" + order.orderId,
            shadowOf(web!!).lastLoadedUrl)
    }

    @Test fun aDownloadedContractWhoseNameHasMoreDotsOpensAsPdf() {
        WebViewBridge.init()
        val order = HttpBackend.data().orders[0]
        // Appending .v2 gives the order number an extra dot, so the file name built below has two
        // dots: contract-<orderNo>.v2.pdf.
        order.orderNo += ".v2"
        order.downloadable = true
        // what a finished download leaves: the attachment's name keyed to the saved file
        val name = "contract-" + order.orderNo + ".pdf"
        // A real file with PDF header text is written into the app's files directory, so the URI
        // stored below points at an existing file.
        val saved = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeText("%PDF-1.4") }
        MmkvStore.putString(name, Uri.fromFile(saved).toString())
        val orders = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val list = orders.findViewById<PullToRefreshListView>(R.id.RG).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        list.adapter.getView(list.headerViewsCount, null, list).findViewById<View>(R.id.SE0).performClick()
        val page = Robolectric.buildActivity(ContractOrderWebViewActivity::class.java,
            shadowOf(orders).nextStartedActivityForResult.intent).setup().get()
        val open = page.findViewById<TextView>(R.id.Kf)
        // The button's text can change after setup, so it is polled until it shows the K50 string
        // before it is tapped.
        TradeLogin.waitUntil { open.text.toString() == page.getString(R.string.K50) }
        open.performClick()
        // The assertion requires the type to come from the final extension: in
        // contract-<orderNo>.v2.pdf the text after the first dot is v2.pdf, and only the last part
        // is pdf.
        assertEquals("application/pdf", shadowOf(page).nextStartedActivity.type)
    }
}
