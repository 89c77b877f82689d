/*
 * A report screen that lets the user file a complaint against another chat user, choosing evidence
 * messages, a report type, a description and an optional attachment. onCreate builds the views and
 * the attachment fragment, then initData fetches the first page of reportable messages;
 * applyReportResp uses that response to decide whether evidence or an attachment is required and
 * to set the upload size limit. The evidence dialog pages further messages through
 * loadEvidencePage, which shares messageList, page and hasMore with the first load. submitReport
 * validates every field, then postReport sends the report as JSON-encoded form parameters and
 * closes the screen on success.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.attachment.model.FutureUploadAttachmentBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.view.upload.FutureAttachmentAdapter
import com.britevik.future.attachment.view.upload.FutureSelectAttachmentListener
import com.britevik.future.attachment.view.upload.FutureUploadAttachmentFragment
import com.britevik.future.common.utils.FragmentSwitcher
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.view.FutureActionBottomDialog
import com.britevik.future.dialog.view.FutureLoadingDialog
import com.britevik.future.toast.ToastUtils
import com.squareup.moshi.Types
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportAttachmentFile
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportContent
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsg
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsgResponse
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportResp
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils
import com.tm.support.mic.tmsupmicsdk.http.AppRespCallBack
import com.tm.support.mic.tmsupmicsdk.http.Param
import com.tm.support.mic.tmsupmicsdk.uploadFile.AppInitializer
import com.tm.support.mic.tmsupmicsdk.uploadFile.AppInitializer.UploadCallback
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.tm.support.mic.tmsupmicsdk.utils.EmojiFilter
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import com.tm.support.mic.tmsupmicsdk.view.dialog.EvidenceSelectionDialog
import com.prirator.frame.common.util.NetworkUtils2
import commonutil.StringUtils2
import com.prirator.frame.common.util.Logger2
import json.JsonUtils
import java.util.regex.Pattern
import okhttp3.Response

/**
 * Views are looked up lazily by id, so none of these properties may be read before setContentView
 * runs in onCreate.
 */
class TMNewReportActivity : NewBaseActivity() {
    private val backLayout by lazy { findViewById<LinearLayout>(R.id.FC) }
    private val titleView by lazy { findViewById<TextView>(R.id.KC) }
    private val iconImage by lazy { findViewById<ImageView>(R.id.zC) }
    private val messageListLayout by lazy { findViewById<LinearLayout>(R.id.Of) }
    private val evidenceLayout by lazy { findViewById<LinearLayout>(R.id.Bg) }
    private val selectedText by lazy { findViewById<TextView>(R.id.Lz) }
    private val arrowImage by lazy { findViewById<ImageView>(R.id.sd) }
    private val emptyHint by lazy { findViewById<TextView>(R.id.Gy) }
    private val maxSizeText by lazy { findViewById<TextView>(R.id.Iy) }
    private val advButton by lazy { findViewById<TextView>(R.id.N2) }
    private val fraudButton by lazy { findViewById<TextView>(R.id.O2) }
    private val otherButton by lazy { findViewById<TextView>(R.id.P2) }
    private val descriptionEdit by lazy { findViewById<EditText>(R.id.c7) }
    private val counterText by lazy { findViewById<TextView>(R.id.bz) }
    private val anonymousIcon by lazy { findViewById<ImageView>(R.id.zu) }
    private val submitButton by lazy { findViewById<TextView>(R.id.nB) }
    private val scrollView by lazy { findViewById<ScrollView>(R.id.Vp) }
    private val contentLayout by lazy { findViewById<LinearLayout>(R.id.s2) }
    private val errorLayout by lazy { findViewById<LinearLayout>(R.id.Mf) }
    private val retryButton by lazy { findViewById<TextView>(R.id.cB) }
    private val selectHint by lazy { findViewById<TextView>(R.id.Kz) }
    private val noTypeHint by lazy { findViewById<TextView>(R.id.aB) }
    private val lengthHint by lazy { findViewById<TextView>(R.id.Az) }
    private val attachmentHint by lazy { findViewById<TextView>(R.id.Hy) }
    /**
     * Stays null until one of the three type buttons is tapped; submitReport refuses to post while
     * it is null.
     */
    private var reportType: ReportType? = null
    private var anonymous = false
    private var attachmentFragment: FutureUploadAttachmentFragment? = null
    private var loadingDialog: FutureLoadingDialog? = null
    private var evidenceDialog: EvidenceSelectionDialog? = null
    private var actionDialog: FutureActionBottomDialog? = null
    /**
     * Sender, receiver, token and language are filled by initData and sent with every request this
     * screen makes.
     */
    private var fromUserId = ""
    private var toUserId = ""
    private var token = ""
    /**
     * Used as the default when initData is never reached or the locale is missing; sellers always
     * send this value.
     */
    private var lang = "zh"
    /**
     * The messages the user confirmed in the evidence dialog; postReport serializes this list as
     * the svrMsgId parameter.
     */
    private var evidenceList = ArrayList<ReportMsg>()
    /**
     * Limit on the weighted length from countCharacters, not on the raw string length.
     */
    private val maxTextLength = 1000
    /**
     * All reportable messages loaded so far, filtered by type; the first load replaces it and each
     * dialog page appends to it.
     */
    private var messageList = mutableListOf<ReportMsgResponse>()
    private var page = 1
    /**
     * True when the last page came back full, meaning the dialog may ask for another page.
     */
    private var hasMore = true
    private val perPage = 50
    /**
     * Size budget in megabytes for all attachments; starts at 50 and is replaced by the server
     * value in applyReportResp.
     */
    private var maxBatchSize = 50
    private var reportPresenter: ActivityPresenter? = null
    protected var logger = Logger2(javaClass.simpleName)
    @Suppress("DEPRECATION")
    private fun loadReportMessages() {
        val url = "${AppConfig2.getBaseUrl()}/im/report/msg_list"
        AppOkHttpUtils.requestAsyncGetByTag(
            url,
            object : AppRespCallBack {
                override fun onRespFail() {
                    Handler(Looper.getMainLooper()).post {
                        showErrorState()
                    }
                }

                override fun onRespSuccess(response: Response) {
                    // The response body is parsed here on the callback thread; only view work is
                    // posted to the main looper.
                    try {
                        val content = JsonUtils.fromJson<ReportContent>(
                            response.body?.string(),
                            ReportContent::class.java,
                        ).content
                        if (StringUtils2.isValid(content)) {
                            val messages = content!!.messages
                            val newMessages = if (StringUtils2.isValid(messages) && messages!!.size > 0) {
                                // Drops the four message types that cannot be offered as evidence
                                // before the list reaches the dialog.
                                messages.filter { it.type !in intArrayOf(
                                    MTMessageType.CUSTOMISE.value(),
                                    MTMessageType.INQUIRY_ASSIGN_N2B.value(),
                                    MTMessageType.INQUIRY_ASSIGN_B2N.value(),
                                    MTMessageType.INQUIRY_ASSIGN_B2O.value()
                                )}
                            } else {
                                emptyList()
                            }
                            // Replacing rather than appending keeps a retry from duplicating
                            // messages, and page resets to 1 to match.
                            messageList.clear()
                            messageList.addAll(newMessages)
                            page = 1
                            // hasMore is judged on the count the server sent, before filtering.
                            hasMore = (messages?.size ?: 0) >= perPage
                            Handler(Looper.getMainLooper()).post {
                                showContentState()
                                applyReportResp(content)
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                showErrorState()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post {
                            showErrorState()
                        }
                    }
                }
            },
            Param("page", page.toString()),
            Param("perPage", perPage.toString()),
            Param("fromUserId", fromUserId),
            Param("toUserId", toUserId),
            Param("token", token),
            Param("lang", lang)
        )
    }

    /**
     * Only onCancel does work: it hides the keyboard when attachment selection is cancelled.
     */
    private val attachmentCallback = object : FutureSelectAttachmentListener {
        override fun onSelectResult(
            result: FutureSelectAttachmentResult,
            attach: FutureAttachmentBean?,
            resultMessage: String?
        ) {
        }

        override fun onUploadResult(
            result: Int,
            attach: FutureAttachmentBean?,
            errorCode: String?,
            errorMsg: String?
        ) {
        }

        override fun onCancel() {
            DensityUtil.hideKeyboard(this@TMNewReportActivity)
        }

        override fun onItemClick(
            adapter: FutureAttachmentAdapter,
            data: MutableList<MICAttachImageBean>,
            position: Int
        ) {
        }

        override fun onDelete() {
        }
    }

    /**
     * Clears all four validation hints so submitReport can show only the ones that fail this time.
     */
    private fun hideHints() {
        selectHint.visibility = View.GONE
        noTypeHint.visibility = View.GONE
        lengthHint.visibility = View.GONE
        attachmentHint.visibility = View.GONE
    }

    private fun openEvidenceDialog() {
        showEvidenceDialog()
    }

    /**
     * Flips back to the content layout first, then reloads; a second failure brings the error
     * layout back.
     */
    private fun retryLoad() {
        showContentState()
        loadReportMessages()
    }

    /**
     * Builds the report's attachment list from the fragment's uploadAttachments callback, copying
     * each file's upload id and name and replacing nulls with empty strings; with no fragment or a
     * null list it returns an empty list.
     */
    private fun collectAttachments(): MutableList<ReportAttachmentFile> {
        val attachmentsList: MutableList<ReportAttachmentFile> = ArrayList<ReportAttachmentFile>()
        attachmentFragment?.uploadAttachments { uploadAll, attachments ->
            if (attachments != null) {
                for (attach in attachments) {
                    val reportAttachment = ReportAttachmentFile()
                    reportAttachment.reportAttachmentFileId = attach.uploadFileId.orEmpty()
                    reportAttachment.reportAttachFileName = attach.fileName.orEmpty()
                    attachmentsList.add(reportAttachment)
                }
            }
        }
        return attachmentsList
    }

    /**
     * Choosing a type also hides the no-type hint, since that hint only appears when the type is
     * missing.
     */
    private fun setReportType(newType: ReportType) {
        reportType = newType
        updateReportTypeButtons()
        noTypeHint.visibility = View.GONE
        updateSubmitButton()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchDismiss() {
        // Returning false keeps the ScrollView's own scrolling and lets the touch reach its
        // children as usual.
        scrollView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                val editTextLocation = IntArray(2)
                descriptionEdit.getLocationOnScreen(editTextLocation)
                val scrollViewLocation = IntArray(2)
                scrollView.getLocationOnScreen(scrollViewLocation)
                val scrollY = scrollView.scrollY
                // The edit text's bounds are made relative to the scroll view by subtracting the
                // two screen positions, with scrollY added to the top edge before comparing with
                // the touch point.
                val editTextLeft = editTextLocation[0] - scrollViewLocation[0]
                val editTextTop = editTextLocation[1] - scrollViewLocation[1] + scrollY
                val editTextRight = editTextLeft + descriptionEdit.width
                val editTextBottom = editTextTop + descriptionEdit.height
                // A press anywhere outside those bounds hides the keyboard and drops focus, but
                // only when the description actually has focus.
                if (x < editTextLeft || x > editTextRight || y < editTextTop || y > editTextBottom
                ) {
                    if (descriptionEdit.hasFocus()) {
                        DensityUtil.hideKeyboard(this)
                        descriptionEdit.clearFocus()
                    }
                }
            }
            false
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onEvidenceClick(view: View) {
        openEvidenceDialog()
    }

    private fun onAdvClick(view: View) {
        setReportType(ReportType.ADV)
    }

    private fun onFraudClick(view: View) {
        setReportType(ReportType.FRAUD)
    }

    private fun onOtherClick(view: View) {
        setReportType(ReportType.OTHER)
    }

    /**
     * Each tap flips the flag; the flag only matters at submit time, where it triggers the
     * blacklist move.
     */
    private fun onAnonymousClick(view: View) {
        anonymous = !anonymous
        updateAnonymousIcon(anonymous)
    }

    private fun onSubmitClick(view: View) {
        // Repeated taps within the base class's double-click window are ignored so the report is
        // not posted twice.
        if (isDoubleClick()) return
        submitReport()
    }

    private fun onRetryClick(view: View) {
        retryLoad()
    }

    /**
     * Hides the form and shows the retry layout, picking buyer or seller images for the error icon
     * and retry button.
     */
    private fun showErrorState() {
        scrollView.visibility = View.GONE
        contentLayout.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        if (AppConfig2.isBuyer()) {
            findViewById<ImageView>(R.id.rd).setBackgroundResource(R.drawable.Rg)
            findViewById<TextView>(R.id.cB).setBackgroundResource(R.drawable.Bb)
        } else {
            findViewById<TextView>(R.id.cB).setBackgroundResource(R.drawable.Ab)
            findViewById<ImageView>(R.id.rd).setBackgroundResource(R.drawable.Qg)
        }
    }

    private fun showEvidenceDialog() {
        // A visible earlier dialog is dismissed first so that only one evidence dialog is open at
        // a time.
        evidenceDialog?.let {
            if (it.isVisible) {
                it.dismissAllowingStateLoss()
                evidenceDialog = null
            }
        }
        val dialog = EvidenceSelectionDialog()
        // The dialog starts from the current selection, so reopening it keeps earlier choices.
        dialog.setSelectedMessages(evidenceList)
        dialog.setSelectionListener(object : EvidenceSelectionDialog.SelectionListener {
            override fun onSelectionConfirmed(selectedMessages: List<ReportMsg>) {
                // A confirmed selection replaces the whole evidence list instead of adding to it.
                evidenceList.clear()
                evidenceList.addAll(selectedMessages)
                refreshSelectedEvidence()
                selectHint.visibility = View.GONE
                updateSubmitButton()
            }
        })
        // The dialog receives the messages already loaded together with the current page and
        // hasMore, so it continues paging from where this activity stopped.
        dialog.setInitialData(messageList, page, hasMore, perPage)
        dialog.setPageLoader { pageValue, perPageValue, loadCallback, onPageLoaded ->
            loadEvidencePage(pageValue, perPageValue, loadCallback, onPageLoaded)
        }
        evidenceDialog = dialog
        dialog.show(supportFragmentManager, "EvidenceSelectionDialog")
    }

    /**
     * Shows a three-item bottom sheet; the tapped position (0, 1 or 2) goes straight to the
     * attachment fragment's onActionSelected.
     */
    private fun showAttachmentActionDialog() {
        actionDialog?.let {
            it.dismiss()
            actionDialog = null
        }
        val builder = FutureActionBottomDialog.Builder(this)
        val items = arrayOf(
            FutureDialogActionAdapterItemBean().apply {
                textContent = getString(R.string.bo)
            },
            FutureDialogActionAdapterItemBean().apply {
                textContent = getString(R.string.Oe)
            },
            FutureDialogActionAdapterItemBean().apply {
                textContent = resources.getString(R.string.ol)
            }
        )
        actionDialog = builder.setItems(items.toList()) { _, _, pos ->
            actionDialog?.dismiss()
            attachmentFragment?.onActionSelected(pos)
        }.build()
        actionDialog?.show()
    }

    /**
     * Returns early with a toast when there is no network or an upload is still running; otherwise
     * it runs every check before returning, so all failing hints show at once.
     */
    private fun submitReport() {
        if (!NetworkUtils2.isNetworkAvailable(this@TMNewReportActivity)) {
            ToastUtils.showAtBottom(this@TMNewReportActivity, getString(R.string.Fk))
            return
        }
        // While an upload is running, a toast is shown and nothing is submitted.
        if (AppInitializer.instance.isUploading) {
            ToastUtils.showAtBottom(
                this@TMNewReportActivity, getString(R.string.en)
            )
            return
        }
        hideHints()
        var hasError = false
        // Evidence is required only when the server returned messages, which is when
        // applyReportResp made the message list visible.
        if (messageListLayout.visibility == View.VISIBLE && evidenceList.isEmpty()) {
            selectHint.visibility = View.VISIBLE
            hasError = true
        }
        if (reportType == null) {
            noTypeHint.visibility = View.VISIBLE
            hasError = true
        }
        val description = descriptionEdit.text.toString().trim()
        // Uses the weighted count, so 334 Chinese characters give 1002 and fail, while 333 give
        // 999 and pass.
        val length = countCharacters(description)
        if (length == 0 || length > maxTextLength) {
            lengthHint.visibility = View.VISIBLE
            hasError = true
        }
        // Attachments are gathered before the error check because the attachment rule depends on
        // them.
        val attachmentsList = collectAttachments()
        // When there are no messages to cite, an attachment takes the place of evidence and at
        // least one is required.
        if (messageListLayout.visibility == View.GONE) {
            if (attachmentsList.isEmpty()) {
                attachmentHint.visibility = View.VISIBLE
                hasError = true
            }
        }
        if (hasError) return
        // An anonymous report also moves the reported user into the current user's blacklist
        // group, but only when a group id with text is found; this happens before the report is
        // posted.
        if (anonymous) {
            val groupId = MTCoreData.getDefault()
                .findBlackListGroupId(MessageDataWatcher.getInstance().currentUserId)
            if (StringUtils2.hasText(groupId)) {
                ChatSdkFacade.moveFriendToBlackList(toUserId, groupId)
            }
        }
        val url = "${AppConfig2.getBaseUrl()}/im/report.json"
        // The device side is reported as BUY for buyer builds and SUPPLY for every other build.
        val source = if (AppConfig2.isBuyer()) "BUY" else "SUPPLY"
        postReport(url, source, description, attachmentsList)
    }

    /**
     * The loading dialog is built once and reused, so later submits call show on the same
     * instance.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = FutureLoadingDialog.LoadingBuilder(this)
                .withContent(getString(R.string.Uk))
                .build()
        }
        loadingDialog?.show()
    }

    private fun postReport(
        url: String,
        source: String,
        content: String,
        attachments: MutableList<ReportAttachmentFile>
    ) {
        showLoading()
        val callback = object : AppRespCallBack {
            // On failure the loading dialog is dismissed and the screen stays open, so the user
            // can submit again.
            override fun onRespFail() {
                Handler(Looper.getMainLooper()).post {
                    loadingDialog?.dismiss()
                    ToastUtils.showAtBottom(
                        this@TMNewReportActivity, getString(R.string.Fk)
                    )
                }
            }

            // Any response that reaches onRespSuccess counts as success here: the screen shows a
            // toast and finishes without reading the body.
            override fun onRespSuccess(response: Response) {
                Handler(Looper.getMainLooper()).post {
                    loadingDialog?.dismiss()
                    ToastUtils.showAtBottom(
                        this@TMNewReportActivity, getString(R.string.xj)
                    )
                    finish()
                }
            }
        }
        // Both lists are sent as JSON arrays inside single form fields, using Moshi parameterized
        // ArrayList types.
        val svrMsgIdListJson = JsonUtils.toJsonByType(
            Types.newParameterizedType(
                ArrayList::class.java,
                ReportMsg::class.java
            ),
            evidenceList
        )
        val reportAttachmentFileStr = JsonUtils.toJsonByType(
            Types.newParameterizedType(
                ArrayList::class.java,
                ReportAttachmentFile::class.java
            ),
            attachments
        )
        val params = arrayOf(
            Param("fromUserId", fromUserId),
            Param("toUserId", toUserId),
            Param("srcDomain", "britevik"),
            Param("dstDomain", "britevik"),
            Param("svrMsgId", svrMsgIdListJson),
            Param("description", content),
            Param("reportTypes", reportType!!.value),
            Param("fromEquipment", source),
            Param("token", token),
            Param("reportAttachmentFileStr", reportAttachmentFileStr)
        )
        AppOkHttpUtils.requestAsyncPostByTag(url, callback, *params)
    }

    @Suppress("DEPRECATION")
    private fun loadEvidencePage(
        page: Int,
        perPage: Int,
        loadCallback: EvidenceSelectionDialog.PageLoadCallback,
        onPageLoaded: (page: Int, hasMore: Boolean) -> Unit
    ) {
        val url = "${AppConfig2.getBaseUrl()}/im/report/msg_list"
        AppOkHttpUtils.requestAsyncGetByTag(
            url,
            object : AppRespCallBack {
                override fun onRespFail() {
                    Handler(Looper.getMainLooper()).post {
                        loadCallback.onLoadFailed()
                    }
                }

                override fun onRespSuccess(response: Response) {
                    try {
                        val content = JsonUtils.fromJson<ReportContent>(
                            response.body?.string(), ReportContent::class.java
                        ).content
                        if (StringUtils2.isValid(content)) {
                            val messages = content!!.messages
                            if (StringUtils2.isValid(messages) && messages!!.size > 0) {
                                // hasMore is decided from the unfiltered size, so a full page of
                                // 50 keeps paging open even if filtering removes some of it.
                                val loadedHasMore = messages.size >= perPage
                                val filtered = messages.filter { it.type !in intArrayOf(
                                    MTMessageType.CUSTOMISE.value(),
                                    MTMessageType.INQUIRY_ASSIGN_N2B.value(),
                                    MTMessageType.INQUIRY_ASSIGN_B2N.value(),
                                    MTMessageType.INQUIRY_ASSIGN_B2O.value()
                                )}
                                // Appending keeps messageList equal to everything the dialog has
                                // seen, which a later reopen passes back in as initial data.
                                this@TMNewReportActivity.messageList.addAll(filtered)
                                this@TMNewReportActivity.page = page
                                this@TMNewReportActivity.hasMore = loadedHasMore
                                Handler(Looper.getMainLooper()).post {
                                    loadCallback.onLoadSuccess(filtered, loadedHasMore)
                                    onPageLoaded(page, loadedHasMore)
                                }
                            } else {
                                // An empty page ends paging but still counts as a successful load,
                                // so the dialog gets an empty list, not a failure.
                                this@TMNewReportActivity.hasMore = false
                                Handler(Looper.getMainLooper()).post {
                                    loadCallback.onLoadSuccess(emptyList(), false)
                                    onPageLoaded(page, false)
                                }
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                loadCallback.onLoadFailed()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post {
                            loadCallback.onLoadFailed()
                        }
                    }
                }
            },
            Param("page", page.toString()),
            Param("perPage", perPage.toString()),
            Param("fromUserId", fromUserId),
            Param("toUserId", toUserId),
            Param("token", token),
            Param("lang", lang)
        )
    }

    // Chinese characters count 3, emoji 4, everything else 1 (the empty split edges count 0).
    private fun countCharacters(text: String): Int {
        // Example: "ab中" gives 1 + 1 + 3 = 5; characters outside the Chinese range and not matched
        // by EmojiFilter count 1 each.
        if (text.isEmpty()) return 0
        var count = 0
        // The range covers the common CJK ideograph block; each split piece is matched whole
        // against a single character.
        val chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]")
        text.split("").forEachIndexed { index, char ->
            if (char.isEmpty()) return@forEachIndexed
            if (index != 0 || !StringUtils2.isBlank(char)) {
                if (chinesePattern.matcher(char).matches()) {
                    count += 3
                    return@forEachIndexed
                }
                if (char.isNotEmpty() && EmojiFilter.isEmojiChar(char[0])) {
                    count += 4
                    return@forEachIndexed
                }
            }
            count++
        }
        return count
    }

    /**
     * With no evidence the field shows the placeholder text and color; otherwise it joins the
     * non-empty message texts with "、", so entries with null or empty text do not appear.
     */
    private fun refreshSelectedEvidence() {
        if (evidenceList.isEmpty()) {
            selectedText.text = getString(R.string.Tm)
            selectedText.setTextColor(resources.getColor(R.color.di))
        } else {
            val names = evidenceList.mapNotNull { item -> item.message?.takeIf { it.isNotEmpty() } }
            selectedText.text = names.joinToString("、")
            selectedText.setTextColor(resources.getColor(R.color.Qh))
        }
        // The arrow layout is adjusted after the text changes because the line count may have
        // changed with it.
        adjustSelectedTextLayout()
        updateSubmitButton()
    }

    private fun updateMaxSizeText() {
        maxSizeText.text = resources.getString(R.string.bn, maxBatchSize.toString())
    }

    /**
     * Sets up the upload fragment in container R.id.U1: at most one file, three per row, the
     * listed extensions, and a size cap of maxBatchSize megabytes, which is 52,428,800 bytes at
     * the default 50.
     */
    @Suppress("DEPRECATION")
    private fun setupAttachmentFragment() {
        val switcher = FragmentSwitcher(
            R.id.U1, supportFragmentManager
        )
        val acceptedTypes = listOf("eml", "msg", "jpeg", "jpg", "png", "zip", "rar")
        val fragment = FutureUploadAttachmentFragment()
        val customViewBean = FutureUploadAttachmentBean()
        customViewBean.fileListSpanCount = 3
        customViewBean.fileListLimitNum = 1
        customViewBean.fileAllSizeLimit = maxBatchSize * 1024 * 1024L
        customViewBean.isUserFuture = true
        customViewBean.showSelectFileDialog = {
            showAttachmentActionDialog()
        }
        fragment.customViewBean = customViewBean
        fragment.setAcceptedTypes(acceptedTypes)
        // Files whose extension is not in acceptedTypes get a toast here instead of being added.
        fragment.setCustomNotSupportedFileTypeDeal { columnName ->
            ToastUtils.showAtBottom(this, fragment.resources.getString(R.string.fm))
        }
        // The toast reports the current size in whole megabytes by integer division, so 73,400,320
        // bytes shows as 70.
        fragment.setCustomFileAllSizeLimitDeal { limitSize, currentSize ->
            val formattedSize = currentSize?.div(1024 * 1024)
            ToastUtils.showAtBottom(
                this, fragment.resources.getString(
                    R.string.Ll, formattedSize.toString()
                )
            )
        }
        // Uploads go through AppInitializer, and every result is passed to the fragment's view
        // only while its presenter is still attached, so a closed screen gets no callbacks.
        fragment.setUploadUrlDeal { presenter, view, attach ->
            val filePath = attach?.filePath.orEmpty()
            if (attach != null && filePath.isNotEmpty()) {
                AppInitializer.instance.upload(filePath, object : UploadCallback {
                    override fun onSuccess(fileId: String) {
                        if (presenter != null && presenter.isViewAttached) {
                            view?.onSuccess(attach, fileId)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        if (presenter != null && presenter.isViewAttached) {
                            view?.onFailure(
                                attach,
                                "-1",
                                fragment.resources.getString(R.string.Fk)
                            )
                        }
                    }

                    override fun onProgress(totalBytes: Long, uploadedBytes: Long) {
                        if (presenter != null && presenter.isViewAttached) {
                            // The view takes uploaded bytes before total, the reverse of the
                            // callback's order.
                            view?.onProgress(attach, uploadedBytes, totalBytes)
                        }
                    }

                    // A cancelled upload is reported to the view as a failure with code "-1" and
                    // the same message as a real failure.
                    override fun onCancel() {
                        if (presenter != null && presenter.isViewAttached) {
                            view?.onFailure(
                                attach,
                                "-1",
                                fragment.resources.getString(R.string.Fk)
                            )
                        }
                    }
                })
            } else {
                // An attachment with no file path fails at once and never reaches the uploader.
                view?.onFailure(attach, "-1", fragment.resources.getString(R.string.Fk))
            }
        }
        // The listener is attached after switchFragment, so the fragment is already in the
        // container when it receives it.
        attachmentFragment = fragment
        switcher.switchFragment(fragment)
        attachmentFragment?.setAttachListener(attachmentCallback)
    }

    /**
     * Posting waits for the next layout pass, since lineCount is only correct once the new text
     * has been measured.
     */
    private fun adjustSelectedTextLayout() {
        selectedText.post {
            adjustArrowLayout()
        }
    }

    /**
     * One line keeps the arrow vertically centered; two or more lines pin it to the top with a 5dp
     * margin, which is 15px at density 3.
     */
    private fun adjustArrowLayout() {
        val lineCount = selectedText.lineCount
        val layoutParams = arrowImage.layoutParams as LinearLayout.LayoutParams
        if (lineCount <= 1) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.topMargin = 0
        } else {
            layoutParams.gravity = Gravity.TOP
            layoutParams.topMargin = (5 * resources.displayMetrics.density).toInt()
        }
        arrowImage.layoutParams = layoutParams
    }

    /**
     * All three buttons get the same background, and only isSelected differs; refreshDrawableState
     * makes each one re-read that state straight away.
     */
    private fun updateReportTypeButtons() {
        val selectedBg = R.drawable.bi
        advButton.isSelected = reportType == ReportType.ADV
        fraudButton.isSelected = reportType == ReportType.FRAUD
        otherButton.isSelected = reportType == ReportType.OTHER
        advButton.setBackgroundResource(selectedBg)
        fraudButton.setBackgroundResource(selectedBg)
        otherButton.setBackgroundResource(selectedBg)
        advButton.refreshDrawableState()
        fraudButton.refreshDrawableState()
        otherButton.refreshDrawableState()
    }

    /**
     * The button is always enabled with the buyer or seller background; whether the form is valid
     * is checked only in submitReport.
     */
    private fun updateSubmitButton() {
        submitButton.isEnabled = true
        submitButton.setBackgroundResource(
            if (AppConfig2.isBuyer()) R.drawable.Cb else R.drawable.Fb
        )
    }

    private fun showContentState() {
        scrollView.visibility = View.VISIBLE
        contentLayout.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
    }

    /**
     * The unchecked icon is shared by buyers and sellers, while the checked icon depends on the
     * build side.
     */
    private fun updateAnonymousIcon(isAnonymous: Boolean) {
        val drawableRes = if (isAnonymous) {
            if (AppConfig2.isBuyer()) R.drawable.Zg else R.drawable.ah
        } else {
            R.drawable.Yg
        }
        anonymousIcon.setImageResource(drawableRes)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        titleView.text = getString(R.string.je)
        titleView.typeface = Typeface.DEFAULT_BOLD
        messageListLayout.visibility = View.GONE
        updateSubmitButton()
        retryButton.setOnClickListener(::onRetryClick)
        setupTouchDismiss()
        if (AppConfig2.isBuyer()) {
            iconImage.setImageResource(R.drawable.Qe)
            if (ThemeUtils.isDarkMode()) {
                ThemeUtils.applyDarkMode(iconImage)
            }
        } else {
            iconImage.setImageResource(R.drawable.Re)
        }
        updateAnonymousIcon(anonymous)
    }

    @Suppress("DEPRECATION")
    private fun initData() {
        reportPresenter = ActivityPresenter(this)
        val bundle = intent.extras
        if (MTCoreData.getDefault().currentAccount != null) {
            token = MTCoreData.getDefault().currentAccount?.lastToken ?: ""
        }
        // Ids, language and the first load are set only when the intent has extras; without extras
        // nothing is requested.
        bundle?.apply {
            toUserId = getString("toUserId", "")
            fromUserId = MessageDataWatcher.getInstance().currentUserId
            lang = if (AppConfig2.isBuyer()) {
                MTDtManager.getDefault().sdkConfig?.locale?.language ?: "zh"
            } else {
                "zh"
            }
            loadReportMessages()
        }
    }

    @Suppress("DEPRECATION")
    private fun initListener() {
        backLayout.setOnClickListener(::onBackClick)
        evidenceLayout.setOnClickListener(::onEvidenceClick)
        advButton.setOnClickListener(::onAdvClick)
        fraudButton.setOnClickListener(::onFraudClick)
        otherButton.setOnClickListener(::onOtherClick)
        descriptionEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Text whose weighted count goes over 1000 is trimmed one character at a time from the
            // end until it fits, with the watcher removed so that setText does not trigger it
            // again.
            override fun afterTextChanged(s: Editable?) {
                val original = s?.toString().orEmpty()
                var count = countCharacters(original)
                if (count > maxTextLength) {
                    descriptionEdit.removeTextChangedListener(this)
                    var value = original
                    // Example: pasting 334 Chinese characters gives 1002, one is removed to reach
                    // 999, and the cursor moves to the end.
                    while (countCharacters(value) > maxTextLength && value.isNotEmpty()) {
                        value = value.substring(0, value.length - 1)
                    }
                    descriptionEdit.setText(value)
                    descriptionEdit.setSelection(value.length)
                    descriptionEdit.addTextChangedListener(this)
                    count = countCharacters(value)
                    // The counter shows the weighted count, so one letter reads "1/1000".
                    counterText.text = "$count/$maxTextLength"
                } else {
                    counterText.text = "$count/$maxTextLength"
                }
                // A valid length hides the length hint straight away; an invalid one leaves the
                // hint as submitReport last set it.
                if (count in 1..maxTextLength) {
                    lengthHint.visibility = View.GONE
                }
                updateSubmitButton()
            }
        })
        anonymousIcon.setOnClickListener(::onAnonymousClick)
        submitButton.setOnClickListener(::onSubmitClick)
    }

    /**
     * Applies the first page's response: the server's megabyte budget replaces maxBatchSize and
     * goes to the fragment, and whether any messages came back decides between the evidence
     * section and the empty hint.
     */
    private fun applyReportResp(content: ReportResp) {
        maxBatchSize = content.batchAttachmentFileMaxSize
        val messages = content.messages
        if (StringUtils2.isValid(messages) && messages!!.size > 0) {
            messageListLayout.visibility = View.VISIBLE
            emptyHint.visibility = View.GONE
        } else {
            messageListLayout.visibility = View.GONE
            emptyHint.visibility = View.VISIBLE
        }
        refreshSelectedEvidence()
        updateMaxSizeText()
        // The fragment needs this call because it copied the byte limit when it was set up with
        // the earlier value.
        attachmentFragment?.setFileAllSizeLimit(maxBatchSize * 1024 * 1024L)
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.P6)
        initView()
        setupAttachmentFragment()
        initData()
        initListener()
    }

    /**
     * Each value is the string sent as the reportTypes parameter; ADV is sent as ADVIS.
     */
    enum class ReportType(val value: String) {
        ADV("ADVIS"), FRAUD("FRAUD"), OTHER("OTHER")
    }
}
