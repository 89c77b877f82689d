/*
 * Loads template pages through RequestCenter and pushes them to the view. loadFirstPage and
 * refresh restart at page 1 and bump a generation counter. Each request's callback keeps the
 * generation it was made under and drops its result if a newer load has started since.
 * loadNextPage asks for page + 1, and page only advances when that response arrives, so after a
 * failed next page a retry asks for the same page. Prices are rewritten in place on the items
 * before they are shown.
 */
package com.britevik.suppliers.business.mail.template.list

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.template.TemplateFilter
import com.britevik.suppliers.module.message.template.TemplateListRsp

class TemplateListPresenter constructor(val view: TemplateListContract.View2) : TemplateListContract.Presenter {
    
    private var page = 1
    private val priceSymbol = "¥"
    private var freePrice = ""
    private var isLoadingMore = false
    private var needFilters = true
    private var filter: TemplateFilter = TemplateFilter()
    /**
     * Each callback captures this when it is created. Only loadFirstPage and refresh increment it,
     * so next-page responses stay current unless a reload starts.
     */
    private var generation = 0

    private fun listListener(gen: Int = generation) = object : ResponseCallback<TemplateListRsp>() {
        override fun onMicSuccess(obj: TemplateListRsp) {
            if (gen == generation) handleTemplateList(obj)
        }

        override fun onFailure(errorCode: String, errorMsg: String?) {
            if (gen == generation) handleLoadFailure()
        }
    }

    private fun handleTemplateList(data: TemplateListRsp) {
        // Filters are shown once, from the first non-append response that carries them; later
        // responses skip this block.
        if(needFilters && !isLoadingMore) {
            data.content?.templateFilterList?.let {
                needFilters = false
                view?.showFilters(it)
            }
        }
        data.content?.apply {
            templateList?.let {
                it.forEach { tmp ->
                    if (tmp.isFree()) {
                        tmp.price = freePrice
                    } else {
                        // Non-free prices gain the symbol prefix, so "12" becomes "¥12". Free ones
                        // show freePrice, which stays empty until setFreePrice is called.
                        tmp.price = priceSymbol + tmp.price
                    }
                }

                // isLoadingMore is reset only by loadFirstPage and refresh, so every response after
                // loadNextPage takes this append branch.
                if (isLoadingMore) {
                    page++
                    this@TemplateListPresenter.view?.appendTemplates(it)
                    this@TemplateListPresenter.view?.hideLoadMore()
                } else {
                    if(it.isEmpty()) {
                        view?.showEmpty()
                    } else {
                        view?.showTemplates(it)
                    }
                }
            }
            // This runs whenever content is present, even when it has no template list.
            this@TemplateListPresenter.view?.setLoadFinished(!hasNextPage())
        }
    }

    private fun handleLoadFailure() {
        if (isLoadingMore) {
            view?.hideLoadMore()
        } else {
            view?.showError()
        }
    }
    
    override fun loadFirstPage() {
        page = 1
        isLoadingMore = false
        generation++
        view?.showLoading()
        // The filter is read from the view only here. refresh and loadNextPage reuse this copy,
        // which stays a default TemplateFilter until this method runs.
        filter = view.getFilter()
        // The filter counts as applied only when both theme and scene types are set.
        if(filter.themeType != null && filter.sceneType != null) {
            view?.setFilterApplied(true)
        } else {
            view?.setFilterApplied(false)
        }
        RequestCenter.getTemplateList(
            page,
            filter.themeType,
            filter.sceneType,
            listListener()
        )
    }

    override fun loadNextPage() {
        view?.showLoadMore()
        isLoadingMore = true
        RequestCenter.getTemplateList(
            page + 1,
            filter.themeType,
            filter.sceneType,
            listListener()
        )
    }

    override fun setFreePrice(free: String) {
        freePrice = free
    }

    override fun refresh() {
        view?.showLoading()
        page = 1
        isLoadingMore = false
        generation++
        RequestCenter.getTemplateList(
            page,
            filter.themeType,
            filter.sceneType,
            listListener()
        )
    }
}
