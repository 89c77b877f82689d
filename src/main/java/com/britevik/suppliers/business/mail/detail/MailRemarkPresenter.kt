/*
 * Adds a remark to a mail, or edits an existing one when the launching intent carried a non-empty
 * remark id. readIntent must run first because it fills both ids the requests need. submit then
 * shows loading and calls updateRemark or addRemark. Each request callback ignores its result once
 * the view reports it is finishing; otherwise it hides loading and shows a toast or the server's
 * message.
 */
package com.britevik.suppliers.business.mail.detail

import android.content.Intent
import android.text.TextUtils
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter

class MailRemarkPresenter: MailRemarkContract.MailRemarkPresenterBase() {

	/**
	 * True means edit existing remark.
	 */
	var hasRemarkId = false
	var remark: String? = null
	private var mailId: String? = null
	private var remarkId: String? = null

	/**
	 * Cast on first access and then cached, so if view is null or not a MailRemarkView at that
	 * moment, every mView call here does nothing for the presenter's lifetime.
	 */
	private val mView by lazy { view as? MailRemarkContract.MailRemarkView }

	override fun addRemark(remark: String) {
		// Hides the loading that submit showed, since no request will run to end it.
		if (TextUtils.isEmpty(mailId)) {
			mView?.hideLoading()
			mView?.showInputError()
			return
		}
		RequestCenter.addMailRemark(mailId!!, remark, object: ResponseCallback<BaseResponse>() {
			override fun onMicSuccess(rspObj: BaseResponse) {
				// Skips all UI work once the screen is closing.
				if (mView?.isFinishing2() == true) return
				mView?.onSubmitSuccess()
				mView?.hideLoading()
				mView?.showToast(R.string.SF)
				mView?.showInputError()
			}

			override fun onFailure(errorCode: String, failedMsg: String?) {
				if (mView?.isFinishing2() == true) return
				mView?.hideLoading()
				mView?.showErrorMessage(failedMsg)
			}
		})
	}

	override fun updateRemark(remark: String) {
		if (TextUtils.isEmpty(mailId) || TextUtils.isEmpty(remarkId)) {
			mView?.hideLoading()
			mView?.showInputError()
			return
		}
		RequestCenter.updateMailRemark(mailId!!, remarkId!!, remark, object: ResponseCallback<BaseResponse>() {
			override fun onMicSuccess(rspObj: BaseResponse) {
				if (mView?.isFinishing2() == true) return
				mView?.onSubmitSuccess()
				mView?.hideLoading()
				mView?.showToast(R.string.av0)
				mView?.showInputError()
			}

			override fun onFailure(errorCode: String, failedMsg: String?) {
				if (mView?.isFinishing2() == true) return
				mView?.hideLoading()
				mView?.showErrorMessage(failedMsg)
			}
		})
	}

	fun readIntent(intent: Intent) {
		mailId = intent.getStringExtra("mailId")
		remarkId = intent.getStringExtra("remarkId")
		remark = intent.getStringExtra("remark")
		// An absent or empty remarkId puts the screen in add mode.
		hasRemarkId = !TextUtils.isEmpty(remarkId)
	}

	fun submit(remark: String) {
		if (mView?.isFinishing2() == true) return
		mView?.showLoading(R.string.h50)
		if (hasRemarkId) {
			updateRemark(remark)
		} else {
			addRemark(remark)
		}
	}
}
