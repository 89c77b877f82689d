/*
 * Fetches the report list and report URLs through RequestCenter and forwards each result to the
 * attached view. The view is cast to the list or detail view that each call needs; if it is the
 * other kind, the safe cast gives null and the result is dropped. Failures pass only the message
 * or nothing onward.
 */
package com.britevik.suppliers.business.report

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithMvp
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.report.IntelligentReportRsp
import com.britevik.suppliers.module.report.IntelligentReportUrlRsp

class IntelligentReportPresenter : ReportContract.ReportPresenter() {
    
    override fun loadReports() {
        RequestCenter.fetchReports(object : ResponseCallbackWithMvp<IntelligentReportRsp>(this) {
            // A response with no content or no reports becomes an empty list, which the list view
            // treats as nothing new to show.
            override fun onSuccessWithViewAttached(obj: IntelligentReportRsp) {
                (this@IntelligentReportPresenter.getView() as? ReportContract.ReportListView)?.onLoadSuccess(
                    obj.content?.reports ?: ArrayList()
                )
            }
            
            // The error code is not passed on; only the message reaches the view.
            override fun onFailure(errorCode: String, errorMsg: String?) {
                (this@IntelligentReportPresenter.getView() as? ReportContract.ReportListView)?.onLoadError(errorMsg)
            }
        })
    }
    
    override fun loadReportUrl(reportId: String?) {
        RequestCenter.fetchReportUrl(reportId, object : ResponseCallbackWithMvp<IntelligentReportUrlRsp>(this) {
            // The content is forwarded as is, so the detail view may receive null.
            override fun onSuccessWithViewAttached(obj: IntelligentReportUrlRsp) {
                (this@IntelligentReportPresenter.getView() as? ReportContract.ReportDetailView)?.onUrlLoaded(obj.content)
            }
    
            override fun onFailure(errorCode: String, errorMsg: String?) {
                (this@IntelligentReportPresenter.getView() as? ReportContract.ReportDetailView)?.onUrlError()
            }
        })
    }
}
