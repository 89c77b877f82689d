/*
 * Declares both sides of the template list screen. The view renders filters, whole or appended
 * template pages, and the empty, loading, error and load-more states, and it supplies the current
 * filter. The presenter drives first, next and refreshed page loads and holds the free-price
 * label.
 */
package com.britevik.suppliers.business.mail.template.list

import com.britevik.suppliers.module.message.template.TemplateFilter
import com.britevik.suppliers.module.message.template.TemplateItem

interface TemplateListContract {
    interface View2 {
        fun showFilters(filters: List<TemplateFilter>)
        fun showTemplates(templates: List<TemplateItem>)
        fun showEmpty()
        fun appendTemplates(templates: List<TemplateItem>)
        fun showLoadMore()
        fun hideLoadMore()
        fun setLoadFinished(finished: Boolean)
        fun setFilterApplied(filtered: Boolean)
        fun getFilter(): TemplateFilter
        fun showLoading()
        fun showError()
    }

    interface Presenter {
        fun loadFirstPage()
        fun loadNextPage()
        fun setFreePrice(free: String)
        fun refresh()
    }
}
