/*
 * Screen that confirms or cancels a login after a QR scan. The buttons read lgToken and idc from
 * the companion's lastScanResult and pass them to the presenter. A visible progress bar acts as a
 * busy flag that blocks further taps. The presenter answers through close() on success or
 * showError otherwise, and onDestroy clears lastScanResult.
 */
package com.britevik.suppliers.qrcode.login

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.common.ToastUtils
import com.britevik.future.button.view.MICButton
import com.britevik.suppliers.qrcode.R
import com.britevik.suppliers.qrcode.module.QRScanResult
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class QRCodeLoginActivity : BaseCompatActivity(), LoginContract.View2 {
	
	/**
	 * Created with this during construction, so the presenter keeps a reference to the activity
	 * for its callbacks.
	 */
	private val presenter: LoginContract.Presenter = QRCodeLoginPresenter(this)
	
	private val titleText: TextView by lazy {
		findViewById<TextView>(R.id.ci)
	}
	
	private val hintText: TextView by lazy {
		findViewById<TextView>(R.id.bi)
	}
	
	private val loginButton: MICButton by lazy {
		findViewById<MICButton>(R.id.t1)
	}
	
	private val cancelButton: MICButton by lazy {
		findViewById<MICButton>(R.id.n1)
	}
	
	private val countdownText: TextView by lazy {
		findViewById<TextView>(R.id.Lg)
	}
	
	private val progressBar: ProgressBar by lazy {
		findViewById<ProgressBar>(R.id.bb)
	}
	
	private val rootView: View by lazy {
		findViewById<View>(R.id.o5)
	}
	
	private val backView: View by lazy {
		findViewById<View>(R.id.l5)
	}
	
	private val token: String by lazy {
		intent.getStringExtra("token") ?: ""
	}
	
	/**
	 * Colours the part of the formatted R.string.F8 hint that equals R.string.d0 formatted with
	 * the same time.
	 */
	private fun showCountdown(time: Int) {
		val hint = SpannableString(getString(R.string.F8, time))
		val str = getString(R.string.d0, time)
		hint.setSpan(
			ForegroundColorSpan(ContextCompat.getColor(this, R.color.r3)),
			hint.indexOf(str),
			hint.indexOf(str) + str.length,
			Spannable.SPAN_EXCLUSIVE_INCLUSIVE
		)
		countdownText.text = hint
	}
	
	private fun initView() {
		loginButton.setOnClickListener {
			// a request is already running while the progress bar is shown
			if (progressBar.visibility != View.GONE) {
				return@setOnClickListener
			}
			// Setting the busy state before the request blocks all three click handlers until
			// showError resets it or the screen closes.
			progressBar.visibility = View.VISIBLE
			loginButton.isClickable = false
			cancelButton.isClickable = false
			presenter.enableLogin(lastScanResult?.lgToken ?: "", lastScanResult?.idc ?: "")
		}
		cancelButton.setOnClickListener {
			if (progressBar.visibility != View.GONE) {
				return@setOnClickListener
			}
			// Finishes the screen first and then sends the cancel request.
			onBackPressed()
			presenter.cancelLogin(lastScanResult?.lgToken ?: "", lastScanResult?.idc ?: "")
		}
		backView.setOnClickListener {
			if (progressBar.visibility != View.GONE) {
				return@setOnClickListener
			}
			onBackPressed()
			// A cancel request is sent only while the cancel button is shown.
			if (cancelButton.isVisible) {
				presenter.cancelLogin(lastScanResult?.lgToken ?: "", lastScanResult?.idc ?: "")
			}
		}
	}
	
	override fun showError(code: String, msg: String) {
		ToastUtils.showShort(this, msg)
		// The success code can arrive through the error path; it is still treated as success, with
		// result OK and finish.
		if (code == LOGIN_SUCCESS_CODE) {
			setResult(Activity.RESULT_OK)
			finish()
		} else {
			// Clears the busy flag so the user can retry or cancel.
			progressBar.visibility = View.GONE
			loginButton.isClickable = true
			cancelButton.isClickable = true
		}
	}
	
	override fun onBackPressed() {
		// Reports RESULT_OK whenever the cancel button is visible, even on a plain back press.
		if (cancelButton.isVisible) {
			setResult(Activity.RESULT_OK)
		}
		finish()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.M)

        initView()
    }
	
	override fun close() {
		finish()
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Clears the shared scan result so a later screen cannot reuse this token.
		lastScanResult = null
	}
	
	companion object {
		const val LOGIN_SUCCESS_CODE = "1110"
		
		var lastScanResult: QRScanResult? = null
	}
}
