/*
 * Holds the chosen recipients and the participating category checkboxes, checks them, and sends
 * the report request. The init block picks the checkboxes according to the user's permission.
 * start() must then be called to wire listeners onto the view's widgets. A tap on the title view
 * runs chooseCallback, which checks recipients and categories, shows a loading dialog and sends
 * the request. onSendSuccess or onSendFailed then dismisses the dialog, and success also finishes
 * the activity. The accounts list is shared with the activity, which rewrites it as chips change.
 */
package com.britevik.suppliers.business.compass.report.send

import app.tracking2.EventReporter
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.compass.report.send.choose.ChooseAccountActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.compass.AccountInfo
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import org.jetbrains.anko.internals.AnkoInternals
import app.tracking.ViewClickTracker

@NBSInstrumented
class SendReportPresenter(var view: SendReportContract.View2) : SendReportContract.Presenter {

    companion object {
        const val SELECTED_KEY = "selected"
        const val START_TIME_KEY = "startTime"
        const val END_TIME_KEY = "endTime"
    }

    /**
     * Shared with the activity, which clears and refills it when chips are rebuilt and removes
     * entries when a chip is removed. Its order sets the order of the operator numbers that are
     * sent.
     */
    override val accounts = ArrayList<AccountInfo>()
    /**
     * Only boxes added here take part in validation, listeners and the tags that are sent. Their
     * order sets the tag order.
     */
    var checkBoxes = ArrayList<CheckBox>()

    /**
     * Read from the activity intent on the first send. An absent extra gives an empty string.
     */
    private val startTime: String by lazy { if (view.activity.intent.hasExtra(START_TIME_KEY)) view.activity.intent.getStringExtra(START_TIME_KEY) else "" }
    private val endTime: String by lazy { if (view.activity.intent.hasExtra(END_TIME_KEY)) view.activity.intent.getStringExtra(END_TIME_KEY) else "" }
    /**
     * Runs on a title tap. No recipients shows one toast; recipients with no ticked box shows
     * another; otherwise the request is sent. The page event at the end is logged on every tap,
     * whether or not a request went out.
     */
    private var chooseCallback: (View) -> Unit = {
        if (accounts.isEmpty()) ToastUtils.showShort(view.activity, view.activity.getString(R.string.zj))
        else if (!hasSelectedAccount()) ToastUtils.showShort(view.activity, view.activity.getString(R.string.Hj))
        else {
            // Example: ticked boxes tagged a and c give "a,c". Each tag is cast to String.
            val checkedTags = checkBoxes.filter { it.isChecked }.joinToString(",") { it.tag as String }

            EventReporter.instance.logEvent(EventReporter.instance.compasEventBusiness, "发送简报开始: accountCount=${accounts.size}, tags=$checkedTags")
            // 加载动画
            LoadingDialog.getInstance().show(view.activity, view.activity.getString(R.string.aD))
            // Recipients go out as their operatorNo values joined by commas; two accounts 11 and
            // 22 give "11,22". The loading dialog stays up until one of the result handlers
            // dismisses it.
            RequestCenter.sendCompassReport(startTime, endTime, accounts.joinToString(",") { it.operatorNo }, checkedTags
                    , SendReportCallback(::onSendSuccess, ::onSendFailed))
        }

        // 是否发送报告按钮点击
        AnalyticsHelper.logPageEvent("28021", "T0020", checkBoxes.filter { it.isChecked }.joinToString(",") { it.tag as String })
    }

    init {
        view.accountContainer.setLastViewGravityRight(true)
        // Without the permission, the first four boxes are left out of checkBoxes and the parent
        // of checkBoxOne is hidden. checkBoxFive and checkBoxSix are added in either case.
        if (LoginUserInfoManager.getInstance().hasCompassFlowPermission()) {
            checkBoxes.add(view.checkBoxOne)
            checkBoxes.add(view.checkBoxTwo)
            checkBoxes.add(view.checkBoxThree)
            checkBoxes.add(view.checkBoxFour)
        } else (view.checkBoxOne.parent as View).visibility = View.GONE

        checkBoxes.add(view.checkBoxFive)
        checkBoxes.add(view.checkBoxSix)
        if (checkBoxes.size == 1) checkBoxes[0].isChecked = true
    }

    private fun onSendSuccess(response: BaseResponse) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShort(view.activity, view.activity.getString(R.string.Cj))
        view.activity.finish()
    }

    private fun onSendFailed(code: String, message: String?) {
        // A null message is reported as an empty errorMsg, while the toast shows the message as
        // given.
        EventReporter.instance.run { reportEvent(compasEventNet, "发送简报失败", code, mapOf("errorMsg" to (message ?: ""))) }
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShort(view.activity, message)
    }


    override fun start() {
        // Runs first so the title color matches the starting state. It reads the presenter back
        // through the activity's field, so the activity must assign that field before calling
        // start().
        view.updateSubmitState()
        view.backButton.setOnClickListener { onCancelClick(it) }
        view.addButton.setOnClickListener { onChooseClick(it) }
        // Only boxes in checkBoxes get a listener, so hidden boxes never refresh the submit state.
        checkBoxes.forEach {
            it.setOnCheckedChangeListener { button, isChecked ->
                onCheckedChanged(button, isChecked)
            }
        }
        // The title view serves as the send button.
        view.titleView.setOnClickListener { onChooseCallbackClick(chooseCallback, it) }
    }

    // 取消发送简报
    @SensorsDataInstrumented
    private fun onCancelClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // The cancel event is logged after finish() is requested; finish() does not interrupt the
        // rest of this method.
        view.activity.finish()
        // 取消发送简报
        AnalyticsHelper.logPageEvent("28020")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // 选择接收人账号
    @SensorsDataInstrumented
    private fun onChooseClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // 选择接收人账号
        AnalyticsHelper.logPageEvent("28022")
        // The current recipients go to the chooser under SELECTED_KEY. The result returns to
        // SendReportActivity.onActivityResult under REQUEST_CODE_CHOOSE.
        AnkoInternals.internalStartActivityForResult(view.activity, ChooseAccountActivity::class.java, SendReportActivity.REQUEST_CODE_CHOOSE, arrayOf(SELECTED_KEY to accounts))
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Inside this method the parameter view is the tapped widget and shadows the presenter's view
     * property. The passed function runs between the click-enter and click-exit instrumentation
     * calls.
     */
    @SensorsDataInstrumented
    private fun onChooseCallbackClick(function: (View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        function(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    /**
     * True when any participating checkbox is ticked; presenter.accounts is not consulted here.
     */
    override fun hasSelectedAccount(): Boolean = checkBoxes.isNotEmpty() && checkBoxes.any { it.isChecked }

    /**
     * Each toggle of a participating box re-evaluates the title color through the view.
     */
    @SensorsDataInstrumented
    private fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        ViewClickTracker.trackCheckedChanged(button, isChecked)
        view.updateSubmitState()
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }
}
