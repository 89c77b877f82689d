/*
 * Declares the list view, the detail view and one presenter type that serves both; each view
 * receives only its own result callbacks.
 */
package com.britevik.suppliers.business.report

import com.britevik.suppliers.module.report.IntelligentReport
import com.britevik.suppliers.module.report.IntelligentReportUrl
import mvp.BasePresenter
import mvp.BaseView

interface ReportContract {
    
    interface ReportListView: BaseView {
        
        fun onLoadSuccess(reportList: ArrayList<IntelligentReport>)
        
        fun onLoadError(errMsg: String?)
        
    }
    
    interface ReportDetailView : BaseView {
        
        /**
         * report is null when the URL response carries no content.
         */
        fun onUrlLoaded(report: IntelligentReportUrl?)
        
        fun onUrlError()
        
    }
    
    abstract class ReportPresenter : BasePresenter() {
        
        abstract fun loadReports()
        
        abstract fun loadReportUrl(reportId: String?)
        
    }
}
