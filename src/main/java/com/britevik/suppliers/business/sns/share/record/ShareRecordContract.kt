/*
 * Declares the view and presenter contract for the share-record screen: the presenter loads filter
 * definitions per page type and fetches product or video share records with the chosen criteria,
 * and the view receives a header entity, the record list and an enabled flag.
 */
package com.britevik.suppliers.business.sns.share.record

import com.britevik.suppliers.module.sns.sharerecord.ShareRecordEntity
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilter
import mvp.BasePresenter
import mvp.BaseView
import java.util.Date

interface ShareRecordContract {
    interface ShareRecordView : BaseView {

        fun showHeader(head: ShareRecordEntity)

        fun showRecords(result: List<ShareRecordEntity>, firstPage: Boolean)

        fun setEnable(isEnable: Boolean)
    }

    abstract class ShareRecordPresenter : BasePresenter() {
        abstract fun getFilters(pageType: Int): List<ShareRecordFilter>?

        abstract fun clearFilters(pageType: Int)

        abstract fun reloadFilters(pageType: Int)

        abstract fun loadFilters(pageType: Int)

        /**
         * Both loaders default isRefresh to false; because they are abstract, overriding
         * implementations inherit that default and cannot declare another one.
         */
        abstract fun loadProductRecords(
            beginDate: Date?,
            endDate: Date?,
            chooseCampaign: Boolean,
            operatorNo: String?,
            sharePlatform: String?,
            isRefresh: Boolean = false
        )

        abstract fun loadVideoRecords(
            beginDate: Date?,
            endDate: Date?,
            operatorNo: String?,
            sharePlatform: String?,
            type: String?,
            isRefresh: Boolean = false
        )
    }
}
