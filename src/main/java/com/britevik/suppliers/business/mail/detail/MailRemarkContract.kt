/*
 * Pairs a view contract for loading, toast, error and success feedback with a presenter base that
 * either adds a new remark or updates an existing one.
 */
package com.britevik.suppliers.business.mail.detail

import mvp.BasePresenter
import mvp.BaseView

interface MailRemarkContract {

	interface MailRemarkView: BaseView {
		fun isFinishing2(): Boolean
		fun showInputError()
		fun onSubmitSuccess()
		fun showLoading(loadingMessage: Int)
		fun hideLoading()
		fun showToast(messageRes: Int)
		fun showErrorMessage(message: String?)
	}

	abstract class MailRemarkPresenterBase: BasePresenter() {
		abstract fun addRemark(remark: String)
		abstract fun updateRemark(remark: String)
	}
}
