/*
 * Loads business opportunity data one page at a time for the quotes quarterly view and keeps the
 * merged rows in a single list across calls. Each getData call requests the current page. Its
 * callback merges the result, moves to the next page when a full page came back, and adds the
 * enabled footer rows once the last page is reached. The fragment sets the footer flags after
 * attaching and then drives loading through getData.
 */
package com.britevik.suppliers.business.home.service.quotesquarterly

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.britevik.suppliers.module.quotesquarterly.BusinessOpportunitiesResp
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyNoMoreData
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlySeeMore

/**
 * quotes quarterly模块相关代码
 */
class QuotesQuarterlyPresenter : QuotesQuarterlyContract.Presenter() {
    private var seeMoreEnabled: Boolean = false //是否要分页最后一页添加seemore
    private var noMoreDataEnabled: Boolean = false //是否在最后一页添加no more data

    /**
     * Resolved once, on first use, and then kept, so it holds whatever view was attached at that
     * moment.
     */
    private val attachedView by lazy {
        getView() as? QuotesQuarterlyContract.View2
    }

    /**
     * The next page to request, starting at 1; only a full page moves it forward.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Shared across calls: page 1 clears it, later pages append to it, and the same list instance
     * goes to showList each time.
     */
    private val dataList: MutableList<QuotesQuarterlyMutiItem> = mutableListOf()

    override fun setNoMoreDataEnabled(can: Boolean) {
        noMoreDataEnabled = can
    }

    override fun setSeeMoreEnabled(can: Boolean) {
        seeMoreEnabled = can
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        // The page is captured before the request so the callback works with the page it asked
        // for, even if a refresh resets page in the meantime.
        val requestedPage = page
        RequestCenter.instance.getBusinessOpportunities(
            page,
            pageSize,
            object :
                ResponseCallbackWithUnit<BusinessOpportunitiesResp>(
                    this, {
                        val list = it.content?.list ?: emptyList()
                        // Removes any LatestNewsMutiItem rows whose item type is 1 or 2 before the
                        // new page is merged.
                        dataList.removeAll { item ->
                            item is LatestNewsMutiItem && (item.getItemType() == 2 ||
                                    item.getItemType() == 1)
                        }
                        if (requestedPage == 1) {
                            dataList.clear()
                        }
                        dataList.addAll(list)
                        // With pageSize 20, a reply of 20 items sets page to 2 and keeps load-more
                        // on; a reply of 7 turns load-more off and adds the enabled footer rows,
                        // but only if the list holds any rows.
                        if (list.size >= pageSize) {
                            //可以继续翻页
                            page = requestedPage + 1
                            attachedView?.setRefreshEnabled(true)
                        } else {
                            //翻页到底了
                            attachedView?.setRefreshEnabled(false)
                            if (dataList.isNotEmpty()) {
                                //有数据，添加no more data/see more类型数据
                                if (noMoreDataEnabled) {
                                    dataList.add(QuotesQuarterlyNoMoreData())
                                }

                                if (seeMoreEnabled) {
                                    dataList.add(QuotesQuarterlySeeMore())
                                }
                            }
                        }
                        attachedView?.showList(dataList)
                    }, { errorCode, errorMessage ->
                        if (requestedPage == 1) {
                            // On failure page is left unchanged, so the next load-more retries the
                            // same page; a failed first page empties the list.
                            dataList.clear()
                        }
                        attachedView?.showList(dataList)
                    }) {
            }
        )
    }

    /**
     * The new size applies to the next request and to its full-page test.
     */
    override fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }


}
