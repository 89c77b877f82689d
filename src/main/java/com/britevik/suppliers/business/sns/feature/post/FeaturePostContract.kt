/*
 * Defines the view and presenter pair for the featured post list: the view shows a first page,
 * appends later pages, and switches between content and network-error states.
 */
package com.britevik.suppliers.business.sns.feature.post

import com.britevik.suppliers.module.sns.FeaturePost
import mvp.BasePresenter
import mvp.BaseView

interface FeaturePostContract {
    interface View2 : BaseView {
        fun showFirstPage(content: List<FeaturePost>)
        fun appendPage(content: List<FeaturePost>)
        fun showNetworkError()
        fun showContent()
    }
    abstract class Presenter : BasePresenter() {
        abstract fun loadPage(pageIndex: Int)
    }
}
