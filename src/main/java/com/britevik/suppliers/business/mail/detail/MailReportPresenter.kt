/*
 * Checks a mail report form and sends it to the server. If hasEvidence is false, it first asks for
 * attachments. submitReport checks the reason, then the evidence answer, and either sends at once
 * or opens the picker, whose callback sends with the chosen ids. readIntent must supply the mail
 * id before any send.
 */
package com.britevik.suppliers.business.mail.detail

import android.content.Intent
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter

class MailReportPresenter: MailReportContract.MailReportPresenterBase() {

	private var mailId: String? = null
	private var action: String? = null

	private val mView by lazy { view as? MailReportContract.MailReportView }

	override fun submitReport(reason: Int, hasEvidence: Boolean?, remark: String, blockContact: Boolean) {
		if (mView?.isFinishing3() == true) return
		// Any negative reason is rejected with a toast before the evidence flag is looked at.
		if (reason < 0) {
			mView?.showToast(R.string.pE)
			return
		}
		// A null evidence flag blocks submission with a warning instead of a toast.
		if (hasEvidence == null) {
			mView?.showWarning(R.string.mE)
			return
		}
		mView?.clearError()
		if (hasEvidence) {
			mView?.showLoading(R.string.AE)
			sendReport(reason, true, remark, blockContact, null)
		} else {
			// Only the no-evidence path checks this: an existing report ends with a toast and the
			// picker never opens.
			if (mView?.isAlreadyReported() == true) {
				mView?.showToast(R.string.DE)
				return
			}
			mView?.showAttachmentPicker { ids: List<String> ->
				if (ids.isEmpty()) {
					// An empty pick sends nothing and only warns; loading has not been shown yet
					// on this path.
					mView?.showWarning(R.string.qE)
				} else {
					mView?.showLoading(R.string.AE)
					sendReport(reason, false, remark, blockContact, ids)
				}
			}
		}
	}

	private fun sendReport(reason: Int, hasEvidence: Boolean, remark: String, blockContact: Boolean, attachmentIds: List<String>?) {
		// mailId!! throws if readIntent left it null.
		RequestCenter.reportMail(mailId!!, reason, remark, hasEvidence, attachmentIds, blockContact, object: ResponseCallback<BaseResponse>() {

			override fun onMicSuccess(rspObj: BaseResponse) {
				if (mView?.isFinishing3() == true) return
				mView?.hideLoading()
				mView?.showToast(R.string.BE)
				mView?.finishPage()
			}

			override fun onFailure(errorCode: String, failedMsg: String?) {
				if (mView?.isFinishing3() == true) return
				mView?.hideLoading()
				mView?.showErrorMessage(failedMsg)
			}
		})
	}


	fun getAction(): String {
		return action ?: ""
	}

	fun getMailId(): String {
		return mailId ?: ""
	}

	fun getCacheKey(): String {
		// Nulls are concatenated as the text null, so mailId 7 with no action gives 7_null.
		return mailId + "_" + action
	}

	fun readIntent(intent: Intent?) {
		mailId = intent?.getStringExtra(KEY_MAIL_ID)
		action = intent?.getStringExtra(KEY_ACTION)
	}

	companion object {
		const val KEY_MAIL_ID = "mailId"
		const val KEY_ACTION = "action"
	}
}
