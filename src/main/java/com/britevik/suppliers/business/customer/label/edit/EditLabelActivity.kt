/*
 * Lets the user create a new label or rename an existing one passed in the starting intent, then
 * sends the name through a request and returns the saved label to the caller. initView reads the
 * optional "label" extra into currentLabel, and most later steps check whether it is null to
 * choose between create and edit texts and analytics codes. The back button, the system back key
 * and the save view all reach onViewClick through handleClick. That method either leaves, asks to
 * confirm discarding a change, or checks the name against the "labels" extra before calling
 * RequestCenter.editLabel. The request ends in onLabelsResponse or onError, and both close the
 * loading dialog opened before the call.
 */
package com.britevik.suppliers.business.customer.label.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.TextWatcher
import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.module.customer.label.LabelsRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class EditLabelActivity : BaseCompatActivity() {
    /**
     * The label being edited, set from the "label" extra in initView during onCreate; null means a
     * new label is being created.
     */
    private var currentLabel: Label? = null

    private val backLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.wb) }
    private val backIcon: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val saveView: TextView by lazy { findViewById<TextView>(R.id.Qb) }

    /**
     * Existing labels from the caller, used only to reject a duplicate name on save; a missing
     * extra gives an empty list, which skips that check.
     */
    private val labels: ArrayList<Label> by lazy {
        intent.getParcelableArrayListExtra<Label>("labels") ?: arrayListOf()
    }

    private val nameEdit: EditText by lazy { findViewById<EditText>(R.id.Zg) }

    /**
     * Held as one function value so both click listeners set in initView pass the same target to
     * handleClick.
     */
    private val clickListener: (view: View) -> Unit = this::onViewClick

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.L)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setStatusBarColor(ContextCompat.getColor(this, R.color.p0))
                .setLightStatusBar(true)
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.s4))
                .setLightNavigationBar(false)
                .build()
    }

    private fun showKeyboard() {
        DensityUtil.showSoftInput(this, nameEdit)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        AnalyticsHelper.logEvent(if (currentLabel == null) "P0194" else "P0205")
        NBSAppInstrumentation.activityResumeEndIns()
    }


    private fun onNameChanged(text: Editable?) {
        AnalyticsHelper.logPageEvent(if (currentLabel == null) "13114" else "13121")
    }

    private fun onViewClick(view: View) {
        when (view.id) {
            R.id.wb -> {
                AnalyticsHelper.logPageEvent(if (currentLabel == null) "13112" else "13123")
                // A new label with a blank name has nothing to lose, so the screen closes
                // directly. Otherwise the trimmed text is compared with the original name: for a
                // new label currentLabel?.name is null, so any non-blank text differs and opens
                // the dialog; when editing "Work", the text "Work " trims to equal and closes
                // without asking.
                if (currentLabel != null || nameEdit.text.toString().isNotBlank()) {
                    // Ask for confirmation only when the name was changed
                    if (currentLabel?.name != nameEdit.text.trim().toString()) {
                        // The screen closes only when the dialog's confirm listener runs.
                        CommonDialog(this)
                            .setOnConfirmListener(::finishActivity)
                            .show(getString(R.string.Co))
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
            R.id.Qb -> {
                DensityUtil.hideSoftKeyboard(this)
                AnalyticsHelper.logPageEvent(if (currentLabel == null) "13113" else "13122")
                // A blank or whitespace-only name is rejected with a toast before any request is
                // sent.
                if (nameEdit.text.toString().isBlank()) {
                    ToastUtils.showShort(this, getString(R.string.zy))
                    return
                }
                if (labels.isNotEmpty()) {
                    // A label with the same trimmed name and the current label's id means the name
                    // is unchanged, so the screen closes with no request and no result set.
                    for (label in labels) {
                        if (label.name == nameEdit.text.toString().trim()) {
                            if (label.id == currentLabel?.id) {
                                finish()
                                return
                            }
                        }
                    }
                    // Any other label with that name counts as a duplicate; the match is exact and
                    // case-sensitive, so "work" is not rejected when "Work" exists.
                    if (labels.any { it.name == nameEdit.text.toString().trim() }) {
                        ToastUtils.showShort(this, getString(R.string.Pz))
                        return
                    }
                }
                LoadingDialog.getInstance().show(this, getString(R.string.aD))
                // The same call is made in both modes, with an empty id when currentLabel is null;
                // the anonymous callback sends success to onLabelsResponse and failure to onError.
                RequestCenter.editLabel(
                    currentLabel?.id ?: "",
                    nameEdit.text.toString().trim(),
                    object : ResponseCallbackWithUnit<LabelsRsp>(
                        null,
                        ::onLabelsResponse,
                        ::onError
                    ) {})
            }
        }
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * Finds the saved label in the returned list by the trimmed text still in the edit box and
     * returns it as the "label" extra. If content is null or no name matches, RESULT_OK is still
     * set but with a null data intent.
     */
    private fun onLabelsResponse(rsp: LabelsRsp) {
        LoadingDialog.getInstance().dismiss()
        var data: Intent? = null
        if (rsp.content != null) {
            val label = rsp.content?.labels?.find {
                it.name == nameEdit.text.toString().trim()
            }
            if (label != null) {
                label.name = nameEdit.text.toString().trim()
                data = Intent()
                data.putExtra("label", label)
            }
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The screen stays open after a failure, and msg is shown as the callback passes it, even when
     * null.
     */
    private fun onError(code: String, msg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShort(this, msg)
    }

    // Runs a click listener between the click tracking hooks
    @SensorsDataInstrumented
    private fun handleClick(listener: (view: View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        listener(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun initView() {
        // Must run before the views are filled, since the title, the save text and the starting
        // name all depend on currentLabel.
        if (intent.hasExtra("label")) {
            currentLabel = intent.getParcelableExtra("label")
        }
        backIcon.setImageResource(R.drawable.yr)
        backLayout.setOnClickListener { handleClick(clickListener, it) }
        titleView.setText(if (currentLabel == null) R.string.E1 else R.string.Bo)
        saveView.setTextColor(resources.getColor(R.color.E5))
        saveView.visibility = View.VISIBLE
        saveView.setText(if (currentLabel == null) R.string.v1 else R.string.Z40)
        saveView.setOnClickListener { handleClick(clickListener, it) }
        nameEdit.setText(currentLabel?.name ?: "")
        // Puts the cursor after the existing name.
        nameEdit.setSelection(nameEdit.length())
        // The keyboard is requested 100 ms after setup rather than at once.
        nameEdit.postDelayed(this::showKeyboard, 100)
        // Added after setText, so filling in the existing name does not log a change event; every
        // later edit logs one.
        nameEdit.addTextChangedListener(TextWatcher(::onNameChanged))
    }

    override fun onBackPressed() {
        // Sends the system back key through the back button's path, so unsaved changes still get
        // the confirmation dialog.
        backLayout.callOnClick()
    }

    /**
     * Like the other lifecycle overrides below, only adds tracking hooks around the framework
     * call.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
