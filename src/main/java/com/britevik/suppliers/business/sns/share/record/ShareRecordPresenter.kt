/*
 * Loads paged share records for two page types, 0 for products and 1 for videos, through
 * RequestCenter and shows them in the attached view. Each loader writes its filter values into a
 * kept request object, so loadFilters and reloadFilters can replay the last query. Each returned
 * item gets a list of labelled content rows. The items then replace or extend one shared records
 * list, which the view receives with a header. setEnable is switched on when another page may be
 * requested. Filter option lists are cached per page type and fetched again by clearFilters.
 */
package com.britevik.suppliers.business.sns.share.record

import app.tracking2.SnsEvents
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithMvp
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.share.SnsShareManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordContent
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordContentType
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordEntity
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductEmpty
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductHead
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoEmpty
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoHead
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRsp
import com.britevik.suppliers.module.sns.sharerecord.SnsShareRecordResp
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilter
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilterResp
import java.util.Date

class ShareRecordPresenter : ShareRecordContract.ShareRecordPresenter() {

    /**
     * Resolved through the view on first use and kept from then on.
     */
    private val appContext by lazy { shareRecordView?.getAppContext() }

    /**
     * The cast yields null when the attached view is not a ShareRecordView, and every view call
     * below is then skipped.
     */
    private val shareRecordView: ShareRecordContract.ShareRecordView? by lazy { getView() as? ShareRecordContract.ShareRecordView }

    /**
     * Next page to request. Product and video loads share this one counter, and only a call with
     * isRefresh set puts it back to 1.
     */
    private var pageNum: Int = 1

    private val pageSize:Int = 20

    /**
     * One list serves both page types. It holds the loaded items, or a single empty placeholder,
     * and is passed to the view as is.
     */
    private val records = arrayListOf<ShareRecordEntity>()

    private val productRequest: ShareRecordProductRequest by lazy { ShareRecordProductRequest()}

    private val videoRequest: ShareRecordVideoRequest by lazy { ShareRecordVideoRequest() }

    /**
     * A null value means the filters for that page type were never fetched, are being fetched, or
     * the fetch failed.
     */
    private val filterCache: HashMap<Int,List<ShareRecordFilter>?> by lazy { hashMapOf<Int,List<ShareRecordFilter>?>() }

    override fun getFilters(pageType: Int): List<ShareRecordFilter>? {
        return filterCache[pageType]
    }

    override fun clearFilters(pageType: Int) {
        // Emptied before the request so getFilters returns null while it runs. The error callback
        // does nothing, so a failed fetch leaves the entry null.
        filterCache[pageType] = null
        RequestCenter.getShareRecordFilters(pageType, object : ResponseCallbackWithUnit<ShareRecordFilterResp>(this, {
            filterCache[pageType] = it.content
        }, { _, _ -> }) {})
    }

    override fun reloadFilters(pageType: Int) {
        when(pageType){
            0->{
                // isRefresh is not passed here, so the default from the contract's declaration
                // applies and paging goes on from the current pageNum.
                loadProductRecords(productRequest.beginDate,productRequest.endDate,productRequest.chooseCampaign,productRequest.operatorNo,productRequest.sharePlatform)
            }
            1->{
                loadVideoRecords(videoRequest.beginDate,videoRequest.endDate,videoRequest.operatorNo,videoRequest.sharePlatform,videoRequest.type)
            }
        }
    }

    override fun loadFilters(pageType: Int) {
        when(pageType){
            0->{
                // Passing true resets pageNum to 1, so the result with the stored filters replaces
                // the list instead of extending it.
                loadProductRecords(productRequest.beginDate,productRequest.endDate,productRequest.chooseCampaign,productRequest.operatorNo,productRequest.sharePlatform, true)
            }
            1->{
                loadVideoRecords(videoRequest.beginDate,videoRequest.endDate,videoRequest.operatorNo,videoRequest.sharePlatform,videoRequest.type, true)
            }
        }
    }

    override fun loadProductRecords(beginDate: Date?, endDate: Date?, chooseCampaign: Boolean, operatorNo: String?, sharePlatform: String?, isRefresh: Boolean) {
        if (isRefresh) pageNum = 1
        // Removes entries whose itemType is 4 from the shared list before the request is made.
        records.removeAll {
            listOf(4).contains(it.itemType)
        }
        // The callbacks below read the field pageNum rather than this copy. The field changes only
        // after a successful page has been shown, so their page-1 checks match the page that was
        // requested.
        productRequest.pageNum = pageNum
        productRequest.pageSize = pageSize

        productRequest.beginDate = beginDate
        productRequest.endDate = endDate
        productRequest.operatorNo = operatorNo
        productRequest.sharePlatform = sharePlatform
        productRequest.chooseCampaign = chooseCampaign

        RequestCenter.getProductShareRecords(productRequest, object : ResponseCallbackWithMvp<SnsShareRecordResp>(this) {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                SnsEvents.logError("sns_share_record", errorCode, "$errorMsg | page=$pageNum")
                // A failed first page empties the list and turns paging off. A failed later page
                // keeps what is shown and leaves paging on, and since pageNum was not advanced the
                // same page is asked for again.
                if (pageNum == 1) {
                    records.clear()
                    shareRecordView?.setEnable(false)
                } else {
                    shareRecordView?.setEnable(true)
                }
                if (records.isEmpty()) {
                    records.add(ShareRecordProductEmpty())
                }
                //假如没数据到空了将会用0显示
                if (pageNum == 1) shareRecordView?.showHeader(ShareRecordProductHead(0))
                shareRecordView?.showRecords(records, pageNum == 1)
            }

            override fun onSuccessWithViewAttached(response: SnsShareRecordResp) {
                // Missing content gives 0, so the pageNum < totalPage test fails and paging stops.
                val totalPage = response.content?.totalPage ?: 0

                // The items from the response are reused with contentList set on each. The
                // recent-sharer row is left out when an operator filter is set, and the platform
                // row is left out when a platform filter is set.
                val shareRecords = response.content?.snsProductShareRecordItemVOList?.map {
                    ArrayList<ShareRecordContent>().apply {
                        add(ShareRecordContent(ShareRecordContentType.shareTimes, appContext?.getString(R.string.Dc0), it.shareTimes))
                        add(ShareRecordContent(ShareRecordContentType.clickTimes, appContext?.getString(R.string.uc0), it.clickTimes))
                        if (operatorNo.isNullOrEmpty()) add(ShareRecordContent(ShareRecordContentType.recentShareName, appContext?.getString(R.string.Ac0), it.recentShareName))
                        add(ShareRecordContent(ShareRecordContentType.recentShareTime, appContext?.getString(R.string.xc0), it.lastShareTimeStr))
                        if (sharePlatform.isNullOrEmpty()) add(ShareRecordContent(ShareRecordContentType.recentSharePlatform, appContext?.getString(R.string.wc0), SnsShareManager.getPlatformDisplayName(appContext, it.recentSharePlatform)))
                    }.also { contentList -> it.contentList = contentList }
                    it
                }
                // The first page replaces the list and later pages append to it.
                if (pageNum == 1) {
                    records.clear()
                    records.addAll(shareRecords ?: listOf())
                } else {
                    records.addAll(shareRecords ?: listOf())
                }
                if (records.isEmpty()) {
                    records.add(ShareRecordProductEmpty())
                }
                val total = response.content?.total ?: 0
                shareRecordView?.showHeader(ShareRecordProductHead(total))
                // This is the page number that was sent. It equals pageNum here because the
                // increment happens only below.
                shareRecordView?.showRecords(records, productRequest.pageNum == 1)
                // With totalPage 3, success on page 1 moves pageNum to 2 and keeps paging on.
                // Success on page 3 finds 3 < 3 false and turns paging off.
                if (pageNum < totalPage) {
                    pageNum++
                    shareRecordView?.setEnable(true)
                } else {
                    shareRecordView?.setEnable(false)
                }
            }

        })
    }

    override fun loadVideoRecords(beginDate: Date?, endDate: Date?, operatorNo: String?, sharePlatform: String?, type: String?, isRefresh: Boolean) {
        if (isRefresh) pageNum = 1
        // Removes entries whose itemType is 5 before the video request.
        records.removeAll {
            listOf(5).contains(it.itemType)
        }
        // apply writes the current pageNum, pageSize and filters into the kept request, which is
        // then sent and later replayed by loadFilters and reloadFilters.
        RequestCenter.getVideoShareRecords(videoRequest.apply {
            this.pageNum = this@ShareRecordPresenter.pageNum
            this.pageSize = this@ShareRecordPresenter.pageSize
            this.beginDate = beginDate
            this.endDate = endDate
            this.operatorNo = operatorNo
            this.sharePlatform = sharePlatform
            this.type = type
        }, object : ResponseCallbackWithUnit<ShareRecordVideoRsp>(this, { response ->
            val totalPage = response.content?.totalPage ?: 0
            val videoRecords = response.content?.data?.map {
                ArrayList<ShareRecordContent>().apply {
                    // The item's type code "0" to "3" picks a label string, and any other code
                    // gives an empty label.
                    add(ShareRecordContent(ShareRecordContentType.content_type, appContext?.getString(R.string.rc0), when (it.type) {
                        "0" -> appContext?.getString(R.string.bx0)
                        "1" -> appContext?.getString(R.string.ax0)
                        "2" -> appContext?.getString(R.string.Lb0)
                        "3" -> appContext?.getString(R.string.Nb0)
                        else -> ""
                    }))
                    add(ShareRecordContent(ShareRecordContentType.shareTimes, appContext?.getString(R.string.Dc0), it.shareTimes))
                    add(ShareRecordContent(ShareRecordContentType.clickTimes, appContext?.getString(R.string.qc0), it.clickTimes))
                    if (operatorNo.isNullOrEmpty()) add(ShareRecordContent(ShareRecordContentType.recentShareName, appContext?.getString(R.string.Ac0), it.recentShareName))
                    add(ShareRecordContent(ShareRecordContentType.recentShareTime, appContext?.getString(R.string.xc0), it.recentShareTime))
                    if (sharePlatform.isNullOrEmpty()) add(ShareRecordContent(ShareRecordContentType.recentSharePlatform, appContext?.getString(R.string.wc0), SnsShareManager.getPlatformDisplayName(appContext, it.recentSharePlatform)))
                }.also { contentList -> it.contentList = contentList }
                it
            }
            if (pageNum == 1) {
                records.clear()
                records.addAll(videoRecords ?: listOf())
            } else {
                records.addAll(videoRecords ?: listOf())
            }
            if (records.isEmpty()) {
                records.add(ShareRecordVideoEmpty())
            }
            // The video header carries two totals from the response, each 0 when content is
            // missing.
            shareRecordView?.showHeader(ShareRecordVideoHead(response.content?.videoShareTotal ?: 0, response.content?.liveShareTotal ?: 0))
            // Compared against the request's page rather than pageNum, which may be incremented a
            // few lines below.
            shareRecordView?.showRecords(records, videoRequest.pageNum == 1)
            if (pageNum < totalPage) {
                pageNum++
                shareRecordView?.setEnable(true)
            } else {
                shareRecordView?.setEnable(false)
            }
        }, { errorCode, errorMsg ->
            SnsEvents.logError("sns_share_record_video", errorCode, "$errorMsg | page=$pageNum")
            // Same failure handling as the product list: page 1 clears the list and turns paging
            // off, a later page keeps the list and leaves paging on.
            if (pageNum == 1) {
                records.clear()
                shareRecordView?.setEnable(false)
            } else {
                shareRecordView?.setEnable(true)
            }
            if (records.isEmpty()) {
                records.add(ShareRecordVideoEmpty())
            }
            // On a failed first page both header totals are reset to 0.
            if (pageNum == 1) shareRecordView?.showHeader(ShareRecordVideoHead(0, 0))
            shareRecordView?.showRecords(records, pageNum == 1)
        }) {})
    }

}
