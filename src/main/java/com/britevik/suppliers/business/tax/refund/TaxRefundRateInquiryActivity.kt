/*
 * Screen for looking up tax refund rates: the user types a query, optionally picks a month, and a
 * search asks TaxTariffHelper for the first page of results, opening the result screen on success.
 * Views are found lazily after the layout is set. The text watcher, the date picker and the clear
 * action all call updateSearchState, which enables the clear button while either field holds
 * non-blank text.
 */
package com.britevik.suppliers.business.tax.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.britevik.future.button.view.FutureButton
import com.britevik.future.dateselection.pickerview.view.FutureDateSelectionDialog
import pickerlistener.DateSelectListener
import com.britevik.future.editview.view.FutureClearEditText
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.tax.TaxTariffHelper
import com.britevik.suppliers.module.TextWatcher
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.textColor

/**
 * Tax Refund Rate Inquiry
 */
@NBSInstrumented
class TaxRefundRateInquiryActivity : BaseCompatActivity() {

	/**
	 * Lazy lookups run on first access, so these views must not be touched before setContentView
	 * in onCreate.
	 */
	private val backIcon: ImageView? by lazy { findViewById<ImageView>(R.id.Ab) }
	private val clearButton: TextView? by lazy { findViewById<TextView>(R.id.Qb) }
	private val titleView: TextView? by lazy { findViewById<TextView>(R.id.Kb) }

	private val rateEditText: FutureClearEditText? by lazy {
		findViewById<FutureClearEditText>(R.id.Zn)
	}
	private val dateView: TextView? by lazy { findViewById<TextView>(R.id.Hi) }
	private val searchButton: FutureButton? by lazy { findViewById<FutureButton>(R.id.wj) }

	companion object Launcher {
		fun start(context: Context?) {
			context?.startActivity(Intent(context, TaxRefundRateInquiryActivity::class.java))
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.r2)
		// initViews has to run after setContentView, because it triggers the first lazy lookups.
		initViews()
		(dateView?.parent as? LinearLayout)?.setOnClickListener { onDateClick(it) }
		searchButton?.setOnClickListener { onSearchClick(it) }
		rateEditText?.addTextChangedListener(
			TextWatcher({ onInputChanged(it) })
		)
	}

	private fun initViews() {
		backIcon?.setImageResource(R.drawable.yr)
		backIcon?.setOnClickListener { onBackClick(it) }
		titleView?.text = getString(R.string.m0)

		clearButton?.visibility = View.VISIBLE
		clearButton?.textColor = getColor(R.color.st)
		clearButton?.text = getString(R.string.y40)
		// Sets the initial state of the clear button from whatever the fields hold when the screen
		// opens.
		updateSearchState()
		clearButton?.setOnClickListener { onClearClick(it) }
	}

	private fun onBackClick(view: View) {
		finish()
	}

	private fun onClearClick(view: View) {
		rateEditText?.setText("")
		dateView?.text = ""
		// Clearing the edit text already fires the watcher; this explicit call covers the date
		// reset, which has no watcher.
		updateSearchState()
	}

	private fun onSearchClick(view: View) {
		val command = rateEditText?.text?.toString()
		if (command.isNullOrEmpty()) {
			ToastUtils.showShort(this, getString(R.string.sW))
			return
		}
		// Rejects input when TaxTariffHelper.isDigitsOnly accepts it and it is shorter than 6
		// characters, so "12345" stops here while "123456" goes on.
		if (TaxTariffHelper.isDigitsOnly(command) && command.length < 6) {
			ToastUtils.showShort(this, getString(R.string.Ku))
			return
		}
		val country = getString(R.string.O00)
		// With no month picked, this is an empty string and is passed on as is.
		val date = dateView?.text?.toString()

		// Requests page 1; the success callback opens the result screen and the failure message is
		// shown as a toast.
		TaxTariffHelper.getTaxRefundList(country, command, date, 1, { list, total ->
			openResult(command, list, total)
		}, { msg -> showMessage(msg) })
	}

	private fun openResult(command: String, list: ArrayList<*>?, total: Int) {
		// The callback can arrive after the screen has finished, so nothing is started then.
		if (!WidgetUtils.isActivityAlive(this)) return
		// Reads the date again at callback time, so a month changed after the request was sent is
		// the one passed on.
		val dateStr = dateView?.text?.toString()
		TaxRefundRateInquiryResultActivity.start(this, command, dateStr)
	}

	private fun showMessage(msg: String?) {
		ToastUtils.showShort(this, msg)
	}

	private fun onDateClick(view: View) {
		showDatePicker { date ->
			dateView?.text = date
			updateSearchState()
		}
	}

	private fun showDatePicker(body: (String) -> Unit) {
		FutureDateSelectionDialog.Builder(this,
			DateSelectListener { date: Date? ->
				if (date != null) {
					val dateStr = DateUtil.formatDate(
						date.time,
						"yyyy-MM"
					)
					// Runs only for a non-null date, handing over the month as "yyyy-MM".
					body(dateStr)
				}
			})
			.setType(booleanArrayOf(true, true, false, false, false, false))
			.setDate(Calendar.getInstance())
			.setDateRange(Calendar.getInstance().apply {
			}, Calendar.getInstance().apply {
				// The selectable range runs from now to ten years ahead.
				add(Calendar.YEAR, 10)
			})
			.setTextColorCancel(ContextCompat.getColor(this, R.color.N1))
			.setTextColorConfirm(ContextCompat.getColor(this, R.color.z0))
			.show()
	}

	private fun onInputChanged(s: Editable?) {
		updateSearchState()
	}

	private fun updateSearchState() {
		// Whitespace counts as blank, so a query of "  " with no date leaves the button disabled
		// and at 0.6 alpha.
		val enabled = !rateEditText?.text?.toString().isNullOrBlank() ||
				!dateView?.text?.toString().isNullOrBlank()
		clearButton?.isEnabled = enabled
		clearButton?.alpha = if (enabled) 1f else 0.6f
	}
}
