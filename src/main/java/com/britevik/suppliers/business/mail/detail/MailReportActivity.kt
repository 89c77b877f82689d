/*
 * Runs a screen for reporting a mail: the user picks one of four report types, answers a yes/no
 * choice, types text, may attach files, and submits through MailReportPresenter. onCreate attaches
 * the presenter and lets it read the intent before any view setup, because the contact-status
 * lookup and mail action later ask it for the cache key, mail id and action. Clicks on labels and
 * the yes/no pair only update the fields selectedType and contactBlocked. submitReport reads those
 * fields, together with the trimmed text and the switch state, at the moment of the tap. The
 * presenter answers through the MailReportView callbacks below for loading, warnings, toasts and
 * closing.
 */
package com.britevik.suppliers.business.mail.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.config2.CommonConfig2
import com.britevik.suppliers.business.mail.detail.MailReportContract.MailReportView
import app.tracking.ViewClickTracker
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.attachment.model.FutureUploadAttachmentBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.view.upload.FutureAttachmentAdapter
import com.britevik.future.attachment.view.upload.FutureSelectAttachmentListener
import com.britevik.future.attachment.view.upload.FutureUploadAttachmentFragment
import com.britevik.future.checkview.view.FutureSwitchView
import com.britevik.future.checkview.view.labelview.v2.FutureLabelView
import com.britevik.future.common.utils.FragmentSwitcher
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.view.FutureActionBottomDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.model.contact.ContactStatus
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@NBSInstrumented
class MailReportActivity : BaseCompatActivity(), MailReportView {

    private lateinit var presenter: MailReportPresenter
    /**
     * Stays null until the user taps one of the yes/no labels, so a report submitted before either
     * tap passes null to the presenter.
     */
    private var contactBlocked: Boolean? = null
    /**
     * Set once in initAttachments; the picker dialog, the uploading check and the upload call all
     * go through it and do nothing while it is null.
     */
    private var attachmentFragment: FutureUploadAttachmentFragment? = null
    private var contactStatusFlow: StateFlow<ContactStatus>? = null
    private var actionDialog: FutureActionBottomDialog? = null

    private val containerView: LinearLayout by lazy { this.findViewById<LinearLayout>(R.id.wb) }

    private val backButton: ImageView by lazy { this.findViewById<ImageView>(R.id.Ab) }

    private val titleView: TextView by lazy { this.findViewById<TextView>(R.id.Kb) }

    private val rightActionView: TextView by lazy { this.findViewById<TextView>(R.id.Qb) }

    private val labelA: FutureLabelView by lazy { this.findViewById<FutureLabelView>(R.id.Gu0) }

    private val labelB: FutureLabelView by lazy { this.findViewById<FutureLabelView>(R.id.Eu0) }

    private val labelC: FutureLabelView by lazy { this.findViewById<FutureLabelView>(R.id.Du0) }

    private val labelD: FutureLabelView by lazy { this.findViewById<FutureLabelView>(R.id.Fu0) }

    private val labelYes: FutureLabelView by lazy { this.findViewById<FutureLabelView>(R.id.dp0) }

    private val labelNo: FutureLabelView by lazy { this.findViewById<FutureLabelView>(R.id.ap0) }

    private val contentEditText: EditText by lazy { this.findViewById<EditText>(R.id.bh) }

    private val counterView: TextView by lazy { this.findViewById<TextView>(R.id.zr0) }

    private val optionsView: View by lazy { this.findViewById<View>(R.id.nH) }

    private val scrollView: ScrollView by lazy { this.findViewById<ScrollView>(R.id.id0) }

    private val switchView: FutureSwitchView by lazy { this.findViewById<FutureSwitchView>(R.id.vd0) }

    private val errorTextView: TextView by lazy { this.findViewById<TextView>(R.id.Yo0) }

    /**
     * Starts as TYPE_A, so initLabels shows labelA as selected when the screen opens.
     */
    private var selectedType: Int = TYPE_A

    /**
     * Only onCancel and onUploadResult act; the other callbacks are left empty.
     */
    private val attachmentListener = object : FutureSelectAttachmentListener {
        override fun onItemClick(
            adapter: FutureAttachmentAdapter,
            list: MutableList<MICAttachImageBean>,
            position: Int,
        ) {
        }

        override fun onSelectResult(
            resultCode: FutureSelectAttachmentResult,
            resultData: FutureAttachmentBean?,
            msg: String?,
        ) {
        }

        override fun onDelete() {
        }

        override fun onCancel() {
            DensityUtil.hideKeyboard(this@MailReportActivity)
        }

        override fun onUploadResult(
            resultCode: Int,
            resultData: FutureAttachmentBean?,
            msg: String?,
            imgUrl: String?,
        ) {
            // A result code of 100 clears the visible warning text; any other code leaves it as it
            // is.
            if (resultCode == 100) {
                clearError()
            }
        }
    }

    companion object {
        const val TYPE_A = 30
        const val TYPE_B = 31
        const val TYPE_C = 48
        const val TYPE_D = 32
    }

    /**
     * Registers the activity itself as click listener for the container and the right-hand text,
     * so both taps arrive in onClick.
     */
    private fun initHeader() {
        titleView.setText(R.string.CE)
        backButton.setImageResource(R.drawable.yr)
        containerView.setOnClickListener(this)
        rightActionView.setTextColor(ContextCompat.getColor(this, R.color.st))
        rightActionView.visibility = View.VISIBLE
        rightActionView.setText(R.string.Cd0)
        rightActionView.setOnClickListener(this)
    }

    /**
     * Unlike closePage, this sets RESULT_OK before finishing; closePage leaves the default result,
     * which on Android is RESULT_CANCELED unless set elsewhere.
     */
    override fun finishPage(): Unit {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getAppContext(): Context {
        return this
    }

    override fun hideLoading(): Unit {
        LoadingDialogHelper.dismiss()
    }

    override fun isAlreadyReported(): Boolean {
        // Despite its name, this is true only while at least one file attachment is still
        // uploading; with no fragment or no attachments it returns false.
        return attachmentFragment?.getFileAttachments()?.any { it.isUploading } == true
    }

    override fun isFinishing3(): Boolean {
        return isFinishing
    }

    override fun closePage(): Unit {
        finish()
    }

    override fun showWarning(resid: Int): Unit {
        errorTextView.visibility = View.VISIBLE
        errorTextView.text = getString(resid)
    }

    override fun clearError(): Unit {
        errorTextView.visibility = View.GONE
    }

    /**
     * The text is trimmed here but not in the counter, so an input of only spaces counts as
     * several characters yet submits as empty.
     */
    private fun submitReport(): Unit {
        val content = contentEditText.text.toString().trim()
        val customerSelected = switchView.isChecked()
        presenter.submitReport(selectedType, contactBlocked, content, customerSelected)
    }

    private fun showActionDialog(): Unit {
        // Any dialog still open from an earlier tap is dismissed first, so only one picker sheet
        // is ever held.
        actionDialog?.dismiss()
        actionDialog = null
        val builder = FutureActionBottomDialog.Builder(this)
        actionDialog = builder.setItems(
            mutableListOf(
                FutureDialogActionAdapterItemBean().apply { textContent = getString(com.tm.support.mic.tmsupmicsdk.R.string.bo) },
                FutureDialogActionAdapterItemBean().apply { textContent = getString(com.tm.support.mic.tmsupmicsdk.R.string.Oe) },
                FutureDialogActionAdapterItemBean().apply { textContent = getString(com.tm.support.mic.tmsupmicsdk.R.string.ol) }
            )
        ) { _, _, index ->
            actionDialog?.dismiss()
            // The tapped row's index (0, 1 or 2 in list order) is passed on to the fragment, which
            // decides what each row does.
            attachmentFragment?.onActionSelected(index)
        }
            .show()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?): Unit {
        // Tracking calls wrap the base handling and the id dispatch, so every tap is recorded even
        // when neither id matches.
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        super.onClick(view)
        when (view?.id) {
            // Tapping the container finishes the page without setting a result.
            R.id.wb -> finish()
            R.id.Qb -> submitReport()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun observeContactStatus(): Unit {
        // The flow is collected in lifecycleScope, so collection stops when the activity is
        // destroyed; each new status re-sets the switch to whether that status counts as blocked.
        contactStatusFlow = MailDetailHelper.loadContactStatus(presenter.getCacheKey(), this)
        contactStatusFlow?.let { stateFlow ->
            lifecycleScope.launch {
                stateFlow.collect { contactStatus ->
                    switchView.setChecked(contactStatus.isBlockUser(contactStatus.blockType))
                }
            }
        }
        // Runs right after collection starts, using the same cache key, so the status it produces
        // can reach the collector above.
        MailDetailHelper.sendMailAction(presenter.getCacheKey(), presenter.getMailId(), presenter.getAction(), this)
    }

    override fun showLoading(loadingResId: Int): Unit {
        LoadingDialogHelper.show(resources.getString(loadingResId))
    }

    private fun initTypeSwitch() {
        // Yes and No are mutually exclusive: each tap selects one label, deselects the other, and
        // hides the warning.
        labelYes.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            labelYes.isSelected = true
            labelNo.isSelected = false
            contactBlocked = true
            errorTextView.visibility = View.GONE
            // optionsView is the same container that holds the attachment fragment, so answering
            // Yes hides the attachment area and No shows it again.
            optionsView.visibility = View.GONE
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        labelNo.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            labelYes.isSelected = false
            labelNo.isSelected = true
            contactBlocked = false
            errorTextView.visibility = View.GONE
            optionsView.visibility = View.VISIBLE
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun showToast(message: Int): Unit {
        ToastUtils.showShort(this, getString(message))
    }

    override fun showErrorMessage(message: String?): Unit {
        // A null message still shows a toast, with empty text.
        ToastUtils.showShort(this, message ?: "")
    }

    private fun initAttachments() {
        // The fragment is placed into the options container, which initTypeSwitch hides or shows.
        val switcher = FragmentSwitcher(R.id.nH, supportFragmentManager)
        // Only these extensions are accepted; any other file triggers the not-supported toast set
        // below.
        val acceptedTypes = listOf("eml", "msg", "jpeg", "jpg", "png", "zip", "rar")
        FutureUploadAttachmentFragment().also {
            it.customViewBean = FutureUploadAttachmentBean().apply {
                fileListSpanCount = 3
                fileListLimitNum = 10
                // 5242880 bytes is 5 × 1048576, so the limit toast below shows "5" when the
                // fragment reports this limit.
                fileAllSizeLimit = 5242880L
                isUserFuture = true
                // The fragment asks for its file source through this hook, which opens the
                // three-item sheet from showActionDialog.
                showSelectFileDialog = { showActionDialog() }
            }
            it.setAcceptedTypes(acceptedTypes)
            it.setCustomNotSupportedFileTypeDeal { _ ->
                ToastUtils.showShort(
                    this,
                    it.resources.getString(R.string.nE)
                )
            }
            // The size limit is shown in megabytes
            it.setCustomFileAllSizeLimitDeal { _, limit ->
                ToastUtils.showShort(
                    this,
                    it.resources.getString(R.string.lE, (limit?.div(1048576)).toString())
                )
            }
            // Uploads go to the configured host when one is set, else to the default host
            it.setUploadParams(
                (if (CommonConfig2.isTestMode()) CommonConfig2.getTestModeHostUrl() else "https://app.supplier-portal.example/") + "common/file/uploadTmpFile",
                { bean -> mapOf("comId" to "", "name" to "", "originalFileName" to Uri.encode(bean?.fileName ?: "")) },
                { bean -> mapOf("uploadPhoto" to (bean?.filePath ?: "")) }
            )
            // Stored inside the first also so the field is set before the fragment is handed to
            // the switcher.
            attachmentFragment = it
        }.also {
            switcher.switchFragment(it)
        }
        // The listener is attached after the switch, once attachmentFragment is known to be
        // non-null.
        attachmentFragment?.setAttachListener(attachmentListener)
    }

    private fun initLabels() {
        // Each label is paired with its type code; the pairing, not the label order, decides what
        // selectedType becomes.
        val labels = listOf(
            labelA to TYPE_A,
            labelB to TYPE_B,
            labelC to TYPE_C,
            labelD to TYPE_D
        )
        labels.forEach { (label, type) ->
            label.isSelected = type == selectedType
            label.setOnClickListener {
                ViewClickTracker.trackClick(it)
                NBSActionInstrumentation.onClickEventEnter(it)
                // Identity comparison selects the tapped label and clears the other three; for
                // example, tapping labelC leaves only labelC selected and sets selectedType to 48.
                labels.forEach { (labelIt, _) -> labelIt.isSelected = labelIt === label }
                selectedType = type
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initContentInput() {
        // The counter starts at zero before any typing, since the watcher only fires on changes.
        counterView.text = getString(R.string.zE, 0)
        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the raw length; a null editable counts as zero.
                counterView.text = getString(R.string.zE, s?.length ?: 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Keep the scroll view from stealing touches while the input is being scrolled
        contentEditText.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // While a finger is down or moving in the input, the ScrollView is told not to
                    // intercept, so the input can scroll its own text.
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    // Returning false lets the EditText still handle the touch itself, so cursor
                    // placement and selection keep working.
                    false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On lift or cancel the ScrollView may intercept again, so the page scrolls
                    // normally on the next gesture elsewhere.
                    scrollView.requestDisallowInterceptTouchEvent(false)
                    false
                }

                else -> false
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Order matters: the presenter must read the intent before observeContactStatus, and
     * initAttachments must run before anything uses attachmentFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // All lazy view fields look up ids in this layout, so none may be read before this call.
        setContentView(R.layout.b1)
        presenter = MailReportPresenter()
        presenter.attachView(this)
        presenter.readIntent(intent)
        initHeader()
        initLabels()
        initTypeSwitch()
        initContentInput()
        initAttachments()
        observeContactStatus()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        // Checked only on ACTION_DOWN and only while the text input has focus; other events pass
        // straight through.
        val currentFocusView = currentFocus
        // A touch outside the focused input hides the keyboard
        if(ev.action == MotionEvent.ACTION_DOWN && currentFocusView == contentEditText){
            val location = IntArray(2)
            contentEditText.getLocationOnScreen(location)
            val x = ev.rawX.toInt()
            val y = ev.rawY.toInt()
            // The touch point is compared with the input's on-screen box; for an input at (100,
            // 200) sized 300×150, a touch at (50, 250) is left of 100, so the keyboard hides and
            // focus clears.
            if(x < location[0] || x > location[0] + contentEditText.width || y < location[1] || y > location[1] + contentEditText.height){
                DensityUtil.hideKeyboard(this)
                contentEditText.clearFocus()
            }
        }
        // The event is always dispatched onward, so the touch still reaches its target after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        // Status and navigation bars get the same color, and both light flags are off.
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setStatusBarColor(ContextCompat.getColor(this@MailReportActivity, R.color.p0)).setNavigationBarColor(ContextCompat.getColor(this@MailReportActivity, R.color.p0))
            .setLightStatusBar(false).setLightNavigationBar(false)
            .build()
    }

    override fun showAttachmentPicker(onUploadResult: (List<String>) -> Unit): Unit {
        // Only non-null upload ids are passed on; a null result gives an empty list.
        attachmentFragment?.uploadAttachments { _, resultData ->
            onUploadResult(resultData?.mapNotNull { it.uploadFileId } ?: emptyList())
        } ?: onUploadResult(emptyList())
    }
}
