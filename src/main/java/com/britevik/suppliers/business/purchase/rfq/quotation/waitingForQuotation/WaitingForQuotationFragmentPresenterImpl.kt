/*
 * Drives one pager page. loadArguments parses the group JSON in the "data" argument with Moshi,
 * keeps its unquotedState as the key for later requests and shows its RFQs. Pull-down and pull-up
 * then request pages of 20 for that key. The page counter, together with a copy taken for each
 * request, decides whether an answer replaces the rows or appends to them. Item clicks open
 * nothing until attachActivity has supplied an activity.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.purchase.PurchaseInfo
import com.britevik.suppliers.module.purchase.WaitingForQuotation
import com.britevik.suppliers.module.purchase.WaitingForSingleQuotation
import com.britevik.suppliers.util.DensityUtil
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper

/**
 * One page of the waiting-for-quotation pager: the RFQs of one group (unquotedState), first from
 * the group the pager hands over, then page by page from the server.
 */
class WaitingForQuotationFragmentPresenterImpl(private val view: WaitingForQuotationFragmentView) :
    WaitingForQuotationFragmentPresenter {

    private var activity: Activity? = null
    /**
     * Stays empty if loadArguments finds no group or no unquotedState, and that empty key is then
     * sent with every page request.
     */
    private var unquotedState: String = ""
    /**
     * Number of the last page asked for; 1 is the first page.
     */
    private var page = 1

    override fun attachActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun loadArguments(arguments: Bundle?) {
        val group = FMFHttpClientConvertHelper.parseObject(arguments?.getString("data"), WaitingForQuotation::class.java, FMFExecutorType.MOSHI)
        unquotedState = group?.unquotedState.orEmpty()
        view.showItems(group?.rfq.orEmpty())
    }

    override fun onPullDown() {
        page = 1
        requestPage()
    }

    override fun onPullUp() {
        // Advanced before the request is sent; the failure branch of requestPage steps it back.
        page++
        requestPage()
    }

    private fun requestPage() {
        // Copied when the request is sent, so an answer is applied by the page it asked for. For
        // example, a page-3 answer that arrives after a pull-down has reset page to 1 is still
        // appended.
        val requested = page
        RequestCenter.getRfqNeedQuoteQueue(unquotedState, requested, PAGE_SIZE, object : ResponseCallbackWithUnit<WaitingForSingleQuotation>(null, { rsp ->
            val items = rsp.content?.rfq.orEmpty()
            // Only a first-page answer replaces the rows and records the refresh time under the
            // page's name.
            if (requested == 1) {
                view.showItems(items)
                DensityUtil.saveRefreshTime(view.pageName)
            } else {
                view.appendItems(items)
            }
            view.stopRefreshing()
        }, { _, _ ->
            // A failed further page is asked for again on the next pull.
            if (requested > 1) page--
            view.stopRefreshing()
        }) {})
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The list's header rows hold no RFQ.
        val item = parent?.getItemAtPosition(position) as? PurchaseInfo ?: return
        // A click before attachActivity, or after the activity was cleared, is ignored.
        val host = activity ?: return
        host.startActivity(Intent(host, PurchaseActivity::class.java)
            .putExtra("fragment", "rfqinfo")
            .putExtra("reqFrom", "0")
            .putExtra("rfqid", item.rfqId)
            .putExtra("isrecommend", item.isRecommended)
            .putExtra("quoteSource", "1"))
    }

    /** The back-to-top button shows once the list has scrolled past its first row. */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // unquotedState is the tag sent here, matching the tag the pager adapter gives this page.
        this.view.onTabVisibility(if (firstVisibleItem > 0) View.VISIBLE else View.GONE, unquotedState)
    }

    /**
     * Reports what the view's adapter holds; this presenter keeps no rows of its own.
     */
    override fun getCount(): Int = view.adapterCount

    companion object {
        private const val PAGE_SIZE = 20
    }
}
