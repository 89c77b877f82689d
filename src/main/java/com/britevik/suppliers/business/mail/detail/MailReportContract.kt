/*
 * Declares the mail report screen's view, with loading, toasts, warnings, an attachment picker and
 * page closing, and a presenter base with one operation that submits reason, evidence flag, remark
 * and block choice.
 */
package com.britevik.suppliers.business.mail.detail

import mvp.BasePresenter
import mvp.BaseView

interface MailReportContract {

	interface MailReportView: BaseView {
		fun isFinishing3(): Boolean
		fun closePage()
		fun clearError()
		fun showWarning(messageRes: Int)
		fun showAttachmentPicker(callback: (List<String>) -> Unit)
        fun finishPage()
		fun isAlreadyReported(): Boolean
		fun showLoading(loadingMessage: Int)
		fun hideLoading()
		fun showToast(messageRes: Int)
		fun showErrorMessage(message: String?)
	}

	abstract class MailReportPresenterBase: BasePresenter() {
		abstract fun submitReport(reason: Int, hasEvidence: Boolean?, remark: String, blockContact: Boolean)
	}
}
