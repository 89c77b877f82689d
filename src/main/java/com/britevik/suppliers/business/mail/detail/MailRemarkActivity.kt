/*
 * Screen for writing a new remark or editing an existing one, driven by MailRemarkPresenter
 * through the MailRemarkView contract. onCreate attaches the presenter and lets it read the intent
 * before any view setup, because the title and the pre-filled text depend on presenter.hasRemarkId
 * and presenter.remark. The submit button trims the input and passes it to the presenter, which
 * reports back through the loading, toast, error and success callbacks here. On success the
 * activity sends a refresh_remarks broadcast.
 */
package com.britevik.suppliers.business.mail.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import app.tracking.ViewClickTracker

import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class MailRemarkActivity : BaseCompatActivity(), MailRemarkContract.MailRemarkView {
    private val backLayout by lazy { findViewById<LinearLayout>(R.id.wb) }
    private val iconView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleView by lazy { findViewById<TextView>(R.id.Kb) }
    private val submitView by lazy { findViewById<TextView>(R.id.Qb) }
    private val counterView by lazy { findViewById<TextView>(R.id.cr0) }
    private val inputView by lazy { findViewById<EditText>(R.id.ih) }

    /**
     * Set in onCreate before any view code touches it; as a lateinit property it throws if read
     * earlier.
     */
    private lateinit var presenter: MailRemarkPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a1)
        presenter = MailRemarkPresenter()
        presenter.attachView(this)

        // Must run before setupViews and initView, which read the state it fills in.
        presenter.readIntent(this.intent)

        setupViews()
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun setupViews() {
        // Ko titles the screen when a remark id is present, H1 otherwise.
        titleView.setText(if (presenter.hasRemarkId) R.string.Ko else R.string.H1)

        iconView.setImageResource(R.drawable.yr)
        // Both click targets use the activity itself as listener, so taps arrive in onClick below.
        backLayout.setOnClickListener(this)

        submitView.setTextColor(resources.getColor(R.color.E5))
        submitView.visibility = View.VISIBLE
        submitView.setText(R.string.Z40)
        submitView.setOnClickListener(this)
    }

    private fun initView() {
        inputView?.requestFocus()
        // Added before the pre-fill below, so setText there also fires afterTextChanged; after
        // every change the counter shows the current length through E30.
        inputView?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                counterView?.text = getString(R.string.E30, s.length)
            }
        })
        if (presenter.hasRemarkId) {
            val remark = presenter.remark
            inputView?.setText(remark)
            // Puts the cursor after the pre-filled text; a null remark places it at 0.
            inputView?.setSelection(remark?.length ?: 0)
            counterView?.text = getString(R.string.E30, remark?.length)
        } else {
            counterView?.text = getString(R.string.E30, 0)
        }
    }

    override fun onSubmitSuccess() {
        // The intent is limited to this app's package, so only its own receivers get the refresh.
        sendBroadcast(Intent("refresh_remarks").setPackage(packageName))
    }

    private fun submitRemark() {
        val remark = inputView.text.toString().trim()
        // A remark that is blank after trimming, for example three spaces, gets the vW toast and
        // never reaches the presenter.
        if (TextUtils.isEmpty(remark)) {
            showToast(R.string.vW)
            return
        }
        presenter.submit(remark)
    }

    override fun hideLoading() {
        LoadingDialog.getInstance().dismiss()
    }

    override fun showLoading(loadingMessage: Int) {
        LoadingDialog.getInstance().show(this, getString(loadingMessage))
    }

    override fun showToast(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showInputError() {
        // Reports input errors by closing the screen rather than showing a message.
        this@MailRemarkActivity.finish()
    }

    /**
     * Exposes the activity's isFinishing state through the contract.
     */
    override fun isFinishing2() = isFinishing

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // The base class sees the click before the id dispatch; wb closes the screen and Qb
        // submits.
        super.onClick(v)
        when (v?.id) {
            R.id.wb -> finish()
            R.id.Qb -> submitRemark()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * The activity itself serves as the context the contract asks for.
     */
    override fun getAppContext(): Context? {
        return this
    }

    override fun onStart() {
        // Each lifecycle override places the super call between the matching instrumentation begin
        // and end calls; onStop only reports before calling super.
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        // Colours the status bar with p0 and turns light-status-bar mode off.
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setStatusBarColor(ContextCompat.getColor(this, R.color.p0))
            .setLightStatusBar(false)
            .build()
    }
}
