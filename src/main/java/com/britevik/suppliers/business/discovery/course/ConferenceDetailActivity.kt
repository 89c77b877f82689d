/*
 * Shows one conference's details and the current user's application for it, acting as the view
 * side of an apply-info contract whose presenter decides what to display. onCreate inflates the
 * layout and loads the application by the "applyId" extra, and every onResume reloads the
 * conference by the "conferenceId" extra. The contract methods (showConferenceDetail,
 * showApplyInfo, the footer binders and the page-state toggles) are what the presenter can drive.
 * Three page states (progress, content, status view) share the screen with an apply info overlay,
 * and each state switch closes that overlay. Click handlers go through small wrappers that report
 * the click to tracking around the real action.
 */
package com.britevik.suppliers.business.discovery.course

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.discovery.course.ApplyInfoContent
import com.britevik.suppliers.module.discovery.course.ApplyUser
import com.britevik.suppliers.module.discovery.course.Conference
import com.britevik.suppliers.module.discovery.course.ConferenceDetail
import com.britevik.suppliers.live.list.ShareUtils
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.suppliers.widget.flowlayout.FlowLayout
import com.britevik.widget.dialog.FullScreenDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.tracking.ViewClickTracker

import org.jetbrains.anko.backgroundDrawable

@NBSInstrumented
class ConferenceDetailActivity : BaseCompatActivity(), ApplyInfoContract.ApplyInfoView {
    /**
     * Each view is looked up on first access and the result is cached, so none of these may be
     * touched before setContentView in onCreate; an earlier access would cache a missing view for
     * good.
     */
    private val progressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val contentLayout by lazy { findViewById<LinearLayout>(R.id.vB) }
    private val conferenceNameView by lazy { findViewById<TextView>(R.id.jn0) }
    private val statusTagView by lazy { findViewById<TextView>(R.id.ln0) }
    private val timeView by lazy { findViewById<TextView>(R.id.mn0) }
    private val objectView by lazy { findViewById<TextView>(R.id.kn0) }
    private val addressView by lazy { findViewById<TextView>(R.id.en0) }
    private val participantsView by lazy { findViewById<TextView>(R.id.in0) }
    private val lecturersLayout by lazy { findViewById<FlowLayout>(R.id.Vk) }
    private val contentView by lazy { findViewById<TextView>(R.id.hn0) }
    private val retryView by lazy { findViewById<TextView>(R.id.Xk0) }
    private val applyButton by lazy { findViewById<TextView>(R.id.Gm0) }
    private val cancelView by lazy { findViewById<TextView>(R.id.om0) }
    private val applyStatusView by lazy { findViewById<TextView>(R.id.Lp0) }
    private val applyInfoLayout by lazy { findViewById<LinearLayout>(R.id.AA) }
    private val companyView by lazy { findViewById<TextView>(R.id.Wk0) }
    private val attendUsersView by lazy { findViewById<TextView>(R.id.Yk0) }
    private val contactPhoneView by lazy { findViewById<TextView>(R.id.Vk0) }
    private val contactEmailView by lazy { findViewById<TextView>(R.id.Uk0) }
    private val actionButton by lazy { findViewById<TextView>(R.id.Co0) }
    private val applyUserView by lazy { findViewById<TextView>(R.id.tz0) }
    private val backButton by lazy { findViewById<ImageView>(R.id.Ab) }
    private val infoView by lazy { findViewById<TextView>(R.id.Kb) }
    private val signInfoLayout by lazy { findViewById<LinearLayout>(R.id.iF) }
    private val qrCodeLayout by lazy { findViewById<LinearLayout>(R.id.jF) }
    private val signedLayout by lazy { findViewById<LinearLayout>(R.id.kF) }
    private val authorCodeView by lazy { findViewById<TextView>(R.id.kx0) }
    private val signTimeView by lazy { findViewById<TextView>(R.id.lx0) }
    private val evaluateButton by lazy { findViewById<Button>(R.id.J5) }
    private val qrCheckInButton by lazy { findViewById<TextView>(R.id.mx0) }

    /**
     * Created on first use, which is the loadApply call in onCreate; it receives this activity as
     * its view.
     */
    private val presenter: ApplyInfoContract.ApplyInfoPresenter by lazy {
        ConferenceDetailPresenter(this@ConferenceDetailActivity)
    }

    /**
     * Falls back to an empty id when the extra is absent; read once and reused by every onResume
     * reload.
     */
    private val conferenceId: String by lazy { intent.getStringExtra("conferenceId") ?: "" }

    /**
     * The three page states are exclusive: each of these methods sets content, progress bar and
     * status view so exactly one is visible, and each also closes the apply info overlay.
     */
    override fun showProgress() {
        closeApplyInfoView()
        contentLayout.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    override fun hideLoading() {
        closeApplyInfoView()
        contentLayout.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    override fun hideStatus() {
        closeApplyInfoView()
        contentLayout.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    /**
     * hideLoading must run first because it closes the overlay; making the overlay visible before
     * that call would have it hidden again at once.
     */
    override fun showApplyInfo(content: ApplyInfoContent, isEnded: Boolean, isSigned: Boolean, onClick: (View) -> Unit) {
        hideLoading()
        applyInfoLayout.visibility = View.VISIBLE

        companyView.text = content.companyName
        // A null list gives empty text; each applicant is rendered with showString on its own
        // line, and the limit of -1 means the list is never cut short, e.g. two users give
        // "first\nsecond".
        attendUsersView.text = (content.attendUsers ?: emptyList())
                .joinToString("\n", "", "", -1, "...") { it.formatApplyUser() }
        contactPhoneView.text = content.contactPhone
        contactEmailView.text = content.contactEmail

        // Three cases: ended or signed hides both the action button and the applicant row;
        // otherwise, if the current user is among those added, the action button is offered; else
        // the row shows who applied, by name and email.
        if (isEnded || isSigned) {
            actionButton.visibility = View.GONE
            (applyUserView.parent as View).visibility = View.GONE
        } else {
            if (content.isCurrentUserAdd()) {
                actionButton.visibility = View.VISIBLE
                (applyUserView.parent as View).visibility = View.GONE
                actionButton.setOnClickListener { onActionClick(onClick, it) }
            } else {
                actionButton.visibility = View.GONE
                (applyUserView.parent as View).visibility = View.VISIBLE
                applyUserView.text = getString(R.string.wu0, content.applyUser, content.applyUserEmail)
            }
        }

        DialogHelper.loadAppString(R.string.BU)
    }

    /**
     * Maps a status value to a tag label and background; any value other than the three known ones
     * hides the tag.
     */
    override fun showApplyStatus(status: String) {
        statusTagView.visibility = View.VISIBLE
        when {
            status == Conference.ShowStatus.Applied.value -> {
                statusTagView.text = getString(R.string.pd0)
                statusTagView.backgroundDrawable = resources.getDrawable(R.drawable.g7)
            }
            status == Conference.ShowStatus.Process.value -> {
                statusTagView.text = getString(R.string.sd0)
                statusTagView.backgroundDrawable = resources.getDrawable(R.drawable.i7)
            }
            status == Conference.ShowStatus.Ended.value -> {
                statusTagView.text = getString(R.string.rd0)
                statusTagView.backgroundDrawable = resources.getDrawable(R.drawable.h7)
            }
            else -> statusTagView.visibility = View.GONE
        }
    }

    /**
     * The footer has four controls (apply, cancel, retry, apply status); each of the four methods
     * below sets all of them, so whichever ran last decides the footer.
     */
    override fun bindButtons(applyInfo: (View) -> Unit, cancel: (View) -> Unit) {
        applyButton.visibility = View.VISIBLE
        cancelView.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        applyStatusView.visibility = View.GONE
        applyButton.setOnClickListener { onApplyInfoClick(applyInfo, it) }
        cancelView.setOnClickListener { onCancelClick(cancel, it) }
    }

    /**
     * Only retry is shown, wired to the given action.
     */
    override fun bindSubmitClick(onClick: (View) -> Unit) {
        retryView.visibility = View.VISIBLE
        applyButton.visibility = View.GONE
        cancelView.visibility = View.GONE
        applyStatusView.visibility = View.GONE
        retryView.setOnClickListener { onRetryClick(onClick, it) }
    }

    /**
     * Only the apply button is shown; unlike bindButtons, cancel stays hidden and the click goes
     * straight to the given action.
     */
    override fun bindBackClick(onClick: (View) -> Unit) {
        applyButton.visibility = View.VISIBLE
        cancelView.visibility = View.GONE
        retryView.visibility = View.GONE
        applyStatusView.visibility = View.GONE
        applyButton.setOnClickListener { onApplyClick(onClick, it) }
    }

    /**
     * Final footer state: no clickable control, just the apply status text.
     */
    override fun showSubmitButton() {
        applyButton.visibility = View.GONE
        applyStatusView.visibility = View.VISIBLE
        cancelView.visibility = View.GONE
        retryView.visibility = View.GONE
    }

    /**
     * Puts the status view into network mode and forwards the mode to onClick when its link or
     * refresh is tapped.
     */
    override fun bindEmptyClick(onClick: (SupplierPageEmptyView.PageMode) -> Unit) {
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        statusView.setLinkOrRefreshOnClickListener { onStatusRetry(onClick, it) }
    }

    override fun showConferenceDetail(detail: ConferenceDetail) {
        conferenceNameView.text = detail.conferenceName
        // Only statuses matching a known value reach showApplyStatus; for any other status the tag
        // keeps whatever state an earlier call left it in.
        val showStatusList = Conference.ShowStatus.values().map {
            it.value
        }
        if (showStatusList.contains(detail.status)) {
            showApplyStatus(detail.status)
        }

        timeView.text = detail.getConferenceTime()
        objectView.text = detail.participatingObject
        addressView.text = detail.conferenceAddress
        // When getAllNum exceeds the cap shared with JoinConferencePresenter, the cap itself is
        // shown in place of participatingNumber, so the text never reports more than the cap.
        val participants = if (detail.getAllNum() > JoinConferencePresenter.DEFAULT_MAX_MEMBER) {
            JoinConferencePresenter.DEFAULT_MAX_MEMBER.toString()
        } else {
            detail.participatingNumber
        }
        participantsView.text = getString(R.string.ok, detail.participantsAll, participants)
        contentView.text = detail.conferenceContent
        // Cleared first because this method can run again on each reload, and lecturer rows would
        // otherwise pile up.
        lecturersLayout.removeAllViews()
        (detail.teachers ?: emptyList()).forEach {
            val row = LayoutInflater.from(this@ConferenceDetailActivity).inflate(R.layout.mb,
                    lecturersLayout, false)
            val textView = row.findViewById<TextView>(R.id.Wq0)
            // One line per lecturer: name and introduction joined by a full-width comma.
            textView.text = "${it.name}，${it.introduce}"
            lecturersLayout.addView(row)
        }
        // Touches on the overlay are consumed so they do not reach the content beneath it.
        applyInfoLayout.setOnTouchListener { v, event -> consumeTouch(v, event) }

        // The bind methods below only switch these sections on, never off, so everything is reset
        // here to drop state left by an earlier detail.
        signInfoLayout.visibility = View.GONE
        qrCodeLayout.visibility = View.GONE
        signedLayout.visibility = View.GONE
        evaluateButton.visibility = View.GONE
        bindSignStatus(detail)
        bindAuthorCode(detail)
        bindEvaluateButton(detail)
        bindQrCheckIn(detail)
    }

    /**
     * Signed shows the sign time in one color; ended or in-progress without signing shows a fixed
     * message in another color; an applied, unsigned conference shows nothing here.
     */
    private fun bindSignStatus(conference: ConferenceDetail) {
        if (conference.isSigned()) {
            signInfoLayout.visibility = View.VISIBLE
            signedLayout.visibility = View.VISIBLE
            signTimeView.setTextColor(ContextCompat.getColor(this@ConferenceDetailActivity,
                    R.color.m2))
            signTimeView.text = conference.getSignTime()
        }

        if ((conference.status == Conference.ShowStatus.Ended.value
                        || conference.status == Conference.ShowStatus.Process.value)
                && !conference.isSigned()) {
            signInfoLayout.visibility = View.VISIBLE
            signedLayout.visibility = View.VISIBLE
            signTimeView.setTextColor(ContextCompat.getColor(this@ConferenceDetailActivity,
                    R.color.Z3))
            signTimeView.setText(R.string.uu0)
        }
    }

    /**
     * Applied and in-progress conferences show the author code; signInfoLayout is the shared
     * container that bindSignStatus may also open.
     */
    private fun bindAuthorCode(conference: ConferenceDetail) {
        if (conference.status == Conference.ShowStatus.Applied.value
                || conference.status == Conference.ShowStatus.Process.value) {
            signInfoLayout.visibility = View.VISIBLE
            qrCodeLayout.visibility = View.VISIBLE
            authorCodeView.text = conference.authorCode
        }
    }

    /**
     * Both checks can pass; the second then replaces the label and listener, so a conference that
     * has been evaluated always opens the result page.
     */
    private fun bindEvaluateButton(conference: ConferenceDetail) {
        if (conference.canEvaluate()) {
            evaluateButton.visibility = View.VISIBLE
            evaluateButton.setText(R.string.lk)
            evaluateButton.setOnClickListener {
                openEvaluation(conference, this@ConferenceDetailActivity, it)
            }
        }

        if (conference.haveEvaluated()) {
            evaluateButton.visibility = View.VISIBLE
            evaluateButton.setText(R.string.L50)
            evaluateButton.setOnClickListener {
                openEvaluationResult(conference, this@ConferenceDetailActivity, it)
            }
        }
    }

    /**
     * Sets visibility in both branches, so unlike the other binders it needs no reset by the
     * caller.
     */
    private fun bindQrCheckIn(detail: ConferenceDetail) {
        if (detail.needQrCheckIn()) {
            qrCheckInButton.visibility = View.VISIBLE
            qrCheckInButton.setOnClickListener {
                showQrCode(this@ConferenceDetailActivity, detail, it)
            }
        } else {
            qrCheckInButton.visibility = View.GONE
        }
    }

    /**
     * Returns this activity; showQrCode reaches the window manager, resources and inflater through
     * it.
     */
    override fun getActivity(): Activity {
        return this@ConferenceDetailActivity
    }

    /**
     * The page event is logged on every back press, including one that only closes the overlay;
     * the activity finishes only when the overlay is already hidden.
     */
    override fun onBackPressed() {
        AnalyticsHelper.logPageEvent("18007", "T0008", presenter.getSource())
        if (applyInfoLayout.visibility == View.VISIBLE) {
            closeApplyInfoView()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setContentView must come before any view property is read, since those lookups are cached on
     * first use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l0)
        // A missing applyId is passed on as an empty string.
        presenter.loadApply(intent.getStringExtra("applyId") ?: "")

        backButton.setOnClickListener {
            onBackClick(this@ConferenceDetailActivity, it)
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume()
        // Reloading here rather than in onCreate refreshes the page each time it returns to the
        // front, such as after the evaluation web page closes.
        presenter.loadConference(conferenceId)
        AnalyticsHelper.logEvent("P0073")
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }

    /**
     * Does nothing when the overlay is already hidden, so every page-state switch can call it
     * unconditionally.
     */
    fun closeApplyInfoView(v: View? = null) {
        if (applyInfoLayout.visibility == View.VISIBLE) {
            applyInfoLayout.visibility = View.GONE
        }
    }

    // Swallows every touch on the apply info overlay.
    private fun consumeTouch(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }

    /**
     * Lets joinToString render each applicant through showString.
     */
    private fun ApplyUser.formatApplyUser(): CharSequence {
        return this.showString()
    }

    /**
     * Closes the QR dialog between the click instrumentation enter and exit calls.
     */
    private fun dismissQrDialog(qrDialog: FullScreenDialog, view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        qrDialog.dismiss()
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Opens the evaluation form in WebViewActivity; like the other click wrappers, it records the
     * click, runs the action between the instrumentation enter and exit calls, then reports it to
     * auto tracking.
     */
    @SensorsDataInstrumented
    private fun openEvaluation(conference: ConferenceDetail, activity: ConferenceDetailActivity, view: View?) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        TrackingManager.getInstance().trackEvent("22004", "T0007",
                conference.evaluateResultPage)

        // The web screen receives the target address, a type naming which evaluation page this is,
        // and a fixed isFromBroadcast flag.
        val intent = Intent()
        intent.setClass(activity, WebViewActivity::class.java)
        intent.putExtra("targetUri", conference.evaluatePage)
        intent.putExtra("targetType", WebViewType.getValue(WebViewType.ConferenceEvaluation))
        intent.putExtra("isFromBroadcast", true)
        activity.startActivity(intent)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same flow as openEvaluation, but targets the evaluation result page with the review type.
     */
    @SensorsDataInstrumented
    private fun openEvaluationResult(conference: ConferenceDetail, activity: ConferenceDetailActivity, view: View?) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        TrackingManager.getInstance().trackEvent("22005", "T0007",
                conference.evaluateResultPage)

        val intent = Intent()
        intent.setClass(activity, WebViewActivity::class.java)
        intent.putExtra("targetUri", conference.evaluateResultPage)
        intent.putExtra("targetType", WebViewType.getValue(WebViewType.ConferenceEvaluationReview))
        intent.putExtra("isFromBroadcast", true)
        activity.startActivity(intent)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The dialog is shown before its content is set; the QR image is built from the author code at
     * a size taken from a dimension resource.
     */
    @SensorsDataInstrumented
    private fun showQrCode(activity: ConferenceDetailActivity, detail: ConferenceDetail, view: View?) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        val dialog = FullScreenDialog(activity.getActivity())
        dialog.show()
        val dialogView = LayoutInflater.from(activity.getActivity()).inflate(R.layout.r4, null)
        val qrContainer = dialogView.findViewById<LinearLayout>(R.id.kE)
        val qrImage = dialogView.findViewById<ImageView>(R.id.Nu)
        val qrRadius = activity.getActivity().resources.getDimensionPixelSize(R.dimen.gi)
        val qrCodeBitmap = ShareUtils.createQrCode(detail.authorCode, qrRadius)
        // If building the QR code yields null, the image view is left empty instead of failing.
        if (qrCodeBitmap != null) {
            qrImage.setImageBitmap(qrCodeBitmap)
        }
        // Tapping anywhere on the container dismisses the dialog.
        qrContainer.setOnClickListener {
            dismissQrDialog(dialog, it)
        }
        val d: Display = activity.getActivity().windowManager.defaultDisplay // 获取屏幕宽、高用
        val outSize = Point()
        d.getSize(outSize)
        // Content is sized to the full display width and height so the dialog covers the screen.
        dialog.setContentView(dialogView, ViewGroup.LayoutParams(outSize.x, outSize.y))
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Routes the toolbar back button through onBackPressed, so overlay closing and event logging
     * apply here too.
     */
    @SensorsDataInstrumented
    private fun onBackClick(activity: ConferenceDetailActivity, view: View?) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        activity.onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * This and the next four wrappers share one shape: record the click, run the given action
     * between the instrumentation enter and exit calls, then report it to auto tracking; they
     * differ only in which footer control uses them.
     */
    @SensorsDataInstrumented
    private fun onApplyClick(function: (View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        function(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onApplyInfoClick(function: (View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        function(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCancelClick(function: (View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        function(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRetryClick(function: (View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        function(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onActionClick(function: (View) -> Unit, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        function(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Unlike the other wrappers, no click tracking is done here; it only forwards the page mode.
     */
    private fun onStatusRetry(function: (SupplierPageEmptyView.PageMode) -> Unit, mode: SupplierPageEmptyView.PageMode) {
        function(mode)
    }
}
