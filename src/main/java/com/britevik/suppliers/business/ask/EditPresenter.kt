/*
 * Drives the screen for writing either a question or an answer: it wires listeners onto the view
 * contract, manages picked image attachments and their preview slots, and runs publishing.
 * setQuestionMode must run before finishAsk or any handler, because question is lateinit and every
 * path reads it. Picked images go from the picker popup through takePhotoSuccess into attachments
 * and view tags, and removeAttachment undoes both. Publishing runs onPublishClick, then the
 * sensitive-word check, then the onPublishResponse dialog, then uploadPendingFiles. That last step
 * uploads attachments one at a time, appending each returned id to question.picId, and then posts
 * the question or answer.
 */
package com.britevik.suppliers.business.ask

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.takephoto.TakePhotoFailReason
import com.prirator.britevik.takephoto.picker.PhotoPicker
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.choosemember.ChooseMemberActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.TextWatcher
import com.britevik.suppliers.module.ask.AskBarAttachement
import com.britevik.suppliers.module.ask.AskMember
import com.britevik.suppliers.module.ask.EditAnswer
import com.britevik.suppliers.module.ask.EditBase
import com.britevik.suppliers.module.ask.EditQuestion
import com.britevik.suppliers.module.ask.EditUpdateRsp
import com.britevik.suppliers.module.ask.QuestionOrAnswerRsp
import com.britevik.suppliers.module.message.MessageContentFiles
import com.britevik.suppliers.module.message.MessageDetailUpLoadFile
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.util.LayoutFactory
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.PopupManager
import com.britevik.suppliers.widget.flowlayout.FlowLayout
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.MessageDialog
import app.common.ToastUtils
import org.jetbrains.anko.startActivityForResult

/**
 * Holds one edit session's state: the mode, the attachments and the chosen members. It reaches the
 * activity, its intent and its widgets only through view.
 */
class EditPresenter(var view: AskContract.AskViews) : AskContract.AskHost {

    /**
     * Failure callback given to PhotoPickHandler. A failed pick leaves the form as it was.
     */
    private var takePhotoCallback: (TakePhotoFailReason) -> Unit = fun(cause: TakePhotoFailReason?) {
        // 先不处理
    }

    /**
     * 配置问答编辑界面（如果不做这一步，不知道此时编辑的是一个问题还是回复）
     * @param chooseQuestion 是否编辑问题
     */
    override fun setQuestionMode(chooseQuestion: Boolean) {
        // An answer is tied to the question it replies to through questionId, which falls back to
        // an empty string when the intent has no "questionId" extra.
        question = if (chooseQuestion) EditQuestion() else EditAnswer(questionId)
    }

    /**
     * 5 MiB, or 5,242,880 bytes. takePhotoSuccess applies it both to one picked file and to the
     * running total of non-product images.
     */
    private val maxFileSize = 5 * 1024 * 1024L
    /**
     * Reading this before setQuestionMode throws UninitializedPropertyAccessException, so that
     * call must come first.
     */
    private lateinit var question: EditBase

    private val questionId: String by lazy { view.activity.intent.getStringExtra("questionId") ?: "" }

    /**
     * Falls back to an empty AskMember when the extra is missing. It is only used when isReAsk is
     * true.
     */
    private val askMember: AskMember by lazy { view.activity.intent.getParcelableExtra<AskMember>("askMember") ?: AskMember() }

    /**
     * A re-ask is signalled only by the presence of the "askMember" extra, whatever its value.
     */
    private val isReAsk: Boolean by lazy { view.activity.intent.hasExtra("askMember") }

    /**
     * Local file paths of picked images, in the same order as the preview slots in photoContainer
     * and the ids in question.picId. Index i in each of them refers to the same image.
     */
    private var attachments = mutableListOf<AskBarAttachement>()
    /**
     * Shared by the preview slots. Tapping the image view opens the picker, and tapping the delete
     * button removes that slot's attachment.
     */
    private var clickListener: (View) -> Unit = fun(imageView: View?) {
        if (imageView == null) return
        when (imageView.id) {
            R.id.cJ -> showImagePicker(imageView)
            R.id.bJ -> removeAttachment(imageView)
        }
    }

    /**
     * Disables the button through clickability and text colour rather than isEnabled.
     */
    private fun setSubmitEnabled(enable: Boolean) {
        view.publishView.isClickable = enable
        view.publishView.setTextColor(view.activity.resources.getColor(if (enable) R.color.st else R.color.V1))
    }

    override fun getClickHandler(): (View) -> Unit {
        return this.clickListener
    }

    private fun showImagePicker(v: View) {
        AnalyticsHelper.logPageEvent("25041")

        // The popup routes item clicks to onPickerMenuClick and taps on the overlay to
        // onPickerOverlayClick, which only dismisses it.
        val contentView = LayoutFactory.createMenuLayout(view.activity, ::onPickerMenuClick)

        val popView =
            LayoutFactory.createOverlayLayout(view.activity, contentView, ::onPickerOverlayClick)
        PopupManager.getInstance().showCenter(popView)

        // Both fields remember the tapped slot because the picked image arrives later in
        // takePhotoSuccess. pendingView receives the image, and selectedView's tag gives the size
        // being replaced.
        pendingView = v
        selectedView = v
    }

    private fun onPickerMenuClick(cView: View) {
        when (cView.id) {
            R.id.mJ -> {
                // Above Android 10 (API 29) the gallery opens without a permission request. On 10
                // and below, read and write storage must be granted first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    PhotoPicker.requestPickImage(view.activity)
                } else {
                    PermissionRequester.requestPermissions(
                        view.activity,
                        { PhotoPicker.requestPickImage(view.activity) },
                        null,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )
                }
            }
            R.id.jJ -> {
                // The camera path requests storage and camera permissions together at every API
                // level.
                PermissionRequester.requestPermissions(
                    view.activity,
                    { PhotoPicker.requestCameraCapture(view.activity) },
                    null,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                )
            }
        }
        // Runs for either menu item, so the popup closes without waiting for a permission prompt
        // to resolve.
        PopupManager.getInstance().dismiss()
    }

    private fun onPickerOverlayClick(cView: View) {
        PopupManager.getInstance().dismiss()
    }

    private var pendingView: View? = null
    private var selectedView: View? = null

    /**
     * Each slot is a RelativeLayout in photoContainer that holds the image (cJ) and its delete
     * button v. The slot's position is the attachment index.
     */
    private fun removeAttachment(v: View) {
        var index = 0
        // With several slots the tapped one is removed outright. With a single slot it is kept and
        // reset to empty, so the container never ends up with no slot.
        if (view.photoContainer.childCount > 1) {
            val parent = v.parent as RelativeLayout
            index = view.photoContainer.indexOfChild(parent)
            val imageView = parent.findViewById<ImageView>(R.id.cJ)
            val fileInfo: MessageContentFiles = imageView.getTag(R.id.be0) as MessageContentFiles
            val isProductImg = fileInfo.isProductImg
            view.photoContainer.removeView(parent)
            // After a removal, if the last remaining slot holds an image, a fresh empty slot is
            // appended so there is still one to tap for adding.
            val lastPreviewLayout = view.photoContainer.getChildAt(view.photoContainer.childCount - 1).findViewById<ImageView>(R.id.cJ)
            if (lastPreviewLayout.drawable != null) {
                view.photoContainer.addView(LayoutFactory.createPreviewLayout(view.activity, getClickHandler()))
            }
        } else {
            val parent = v.parent as RelativeLayout
            parent.findViewById<ImageView>(R.id.cJ).setBackgroundResource(R.drawable.Wl)
            parent.findViewById<ImageView>(R.id.cJ).setImageDrawable(null)
            v.visibility = View.GONE
        }
        // index stays 0 in the single-slot case. The trailing empty slot has an index of at least
        // attachments.size, so tapping its button removes nothing from the lists.
        if (index < attachments.size) {
            attachments.removeAt(index)
            // Splitting a blank picId yields one empty entry, hence the isBlank check. Example:
            // picId "a,b,c" with index 1 becomes "a,c", so the ids stay aligned with attachments.
            val questionImgList = question.picId.split(",")
            if (question.picId.isBlank().not() && index < questionImgList.size) {
                question.picId = questionImgList.toMutableList().apply {
                    removeAt(index)
                }.joinToString(",")
            }
        }
    }

    /**
     * Logs a page event only when a field gains focus. Field lg logs a different event in question
     * mode than in answer mode. The trailing Unit matches the declared return type.
     */
    private var focusChangeListener: (View, Boolean) -> Unit = { v: View, hasFocus: Boolean ->
        val id = v.id
        if (id == R.id.ng && hasFocus) {
            AnalyticsHelper.logPageEvent("25038")
        } else if (id == R.id.lg && hasFocus && question is EditQuestion) {
            AnalyticsHelper.logPageEvent("25039")
        } else if (id == R.id.lg && hasFocus && question is EditAnswer) {
            AnalyticsHelper.logPageEvent("25063")
        }
        Unit
    }

    /**
     * Members the question is directed to. Their memberIds are joined with commas into
     * EditQuestion.memberId on publish and after each choice.
     */
    private val chosenMembers = mutableListOf<AskMember>()

    override fun finishAsk() {
        // On a re-ask, the member from the intent is preselected and shown. Otherwise the member
        // list starts empty.
        if (isReAsk) {
            chosenMembers.add(askMember)
            view.showMembers(arrayListOf(askMember.accountName))
        } else {
            view.showMembers(arrayListOf())
        }

        view.rootView.setOnClickListener(this::onChooseMemberClick)
        // Order matters: View.setOnClickListener makes the view clickable again, so
        // setSubmitEnabled must come after it for a disabled state to stick.
        view.publishView.setOnClickListener(::onPublishClick)
        // Questions start submittable because the title is checked on click. Answers start
        // disabled until onContentTextChanged sees non-blank text.
        setSubmitEnabled(question is EditQuestion)
        view.answerInput.addTextChangedListener(TextWatcher(this::onContentTextChanged))
        view.questionInput.setOnFocusChangeListener(focusChangeListener)
        view.answerInput.setOnFocusChangeListener(focusChangeListener)
    }

    private fun onChooseMemberClick(v: View) {
        // Request code 104 is matched in onActivityResult. The current selection and the re-ask
        // flag are passed so the chooser can start from them.
        view.activity.startActivityForResult<ChooseMemberActivity>(
            104,
            "chosenMember" to chosenMembers,
            "isReAsk" to isReAsk,
        )
        // The label is one of two strings, chosen by whether members were selected at the moment
        // of the click, before the chooser returns.
        AnalyticsHelper.logEvent(
            "25006",
            "T0000",
            if (chosenMembers.isNotEmpty()) "\u6307\u5b9a\u63d0\u95ee" else "\u516c\u5f00\u63d0\u95ee",
        )
    }

    private fun onPublishClick(v: View) {
        // Only questions need a non-blank title. A blank one shows a toast and stops before any
        // request is sent.
        if (question is EditQuestion) {
            if (view.questionInput.text.toString().isBlank()) {
                ToastUtils.showShort(view.activity, view.activity.getString(R.string.f10))
                return
            } else {
                AnalyticsHelper.logPageEvent("25043")
            }
            (question as EditQuestion).memberId = chosenMembers.joinToString(",") { it.memberId }
            (question as EditQuestion).title = view.questionInput.text.toString().trim()
        } else {
            AnalyticsHelper.logPageEvent("25065")
        }
        question.content = view.answerInput.text.toString().trim()
        val title = if (question is EditQuestion) (question as EditQuestion).title else ""
        // Answers send an empty title. The result goes to onPublishResponse, and a failure goes to
        // errorHandler; both close the progress dialog shown just below.
        RequestCenter.checkSensitiveWords(
            title,
            question.content,
            object : ResponseCallbackWithUnit<EditUpdateRsp>(null, { onPublishResponse(it) }, errorHandler) {},
        )
        // Shown after the request is queued. onPublishResponse or errorHandler dismisses it.
        DialogHelper.showProgress(
            view.activity,
            view.activity.getString(R.string.aD),
        )
    }

    /**
     * Shared by every request in the publish chain. errCode is ignored, and msg is shown as a
     * toast.
     */
    private var errorHandler = fun(errCode: String?, msg: String?) {
        DialogHelper.dismissLoadingDialog()
        DialogHelper.showShortToast(msg)
    }

    /**
     * Stop words block publishing: that dialog only logs an event. Sensitive words let the user
     * confirm and go on to upload and publish. With neither, a plain confirmation is shown. Only
     * the last case returns true.
     */
    private fun onPublishResponse(rst: EditUpdateRsp?): Boolean {
        // Closes the progress dialog from onPublishClick before any dialog appears. The response
        // and its content are dereferenced with !!, so both must be non-null.
        DialogHelper.dismissLoadingDialog()
        if (!rst?.content!!.stopwords.isNullOrEmpty()) {
            MessageDialog(view.activity).setView(
                buildWarningView(
                    rst.content?.stopwords ?: listOf(),
                    rst.content?.sensitiveWords ?: listOf(),
                ),
            ).setPositiveText(R.string.Gu)
                .setNegativeColor(view.activity.resources.getColor(R.color.H0))
                .setPositiveListener {
                    AnalyticsHelper.logPageEvent(if (question is EditQuestion) "25046" else "25068")
                }
                .show()
            return false
        } else if (!rst.content?.sensitiveWords.isNullOrEmpty()) {
            CommonDialog(view.activity)
                .setTitle(R.string.Gu)
                .setView(
                    buildWarningView(
                        rst.content?.stopwords ?: listOf(),
                        rst.content?.sensitiveWords ?: listOf(),
                    ),
                )
                .setPositiveText(R.string.Ek)
                .setPositiveColor(view.activity.resources.getColor(R.color.H0))
                .setNegativeColor(view.activity.resources.getColor(R.color.H0))
                .setPositiveListener {
                    AnalyticsHelper.logPageEvent(if (question is EditQuestion) "25045" else "25067")
                    // Starts the upload chain, which ends in onQuestionSubmitted,
                    // onAnswerSubmitted or errorHandler.
                    uploadPendingFiles()
                    DialogHelper.showProgress(
                        view.activity,
                        view.activity.getString(R.string.aD),
                    )
                }
                .setNegativeListener {
                    AnalyticsHelper.logPageEvent(if (question is EditQuestion) "25046" else "25068")
                }
                .show()
            return false
        } else {
            // No flagged words: a plain confirmation whose message differs between question mode
            // and answer mode.
            CommonDialog(view.activity)
                .setTitle(R.string.Ag)
                .setPositiveText(R.string.Ek)
                .setPositiveColor(view.activity.resources.getColor(R.color.H0))
                .setNegativeColor(view.activity.resources.getColor(R.color.H0))
                .setNegativeListener {
                    AnalyticsHelper.logPageEvent(if (question is EditQuestion) "25044" else "25066")
                }
                .setPositiveListener {
                    AnalyticsHelper.logPageEvent(if (question is EditQuestion) "25045" else "25067")
                    uploadPendingFiles()
                    DialogHelper.showProgress(
                        view.activity,
                        view.activity.getString(R.string.aD),
                    )
                }
                .setMessage(view.activity.getString(if (question is EditQuestion) R.string.W00 else R.string.g4))
                .show()
            return true
        }
    }

    /**
     * The local view shadows the presenter's view property, so the activity is reached through
     * this.view below.
     */
    private fun buildWarningView(stopWords: List<String>, sensitiveWords: List<String>): View {
        val view = LayoutInflater.from(this.view.activity).inflate(
            R.layout.O4,
            null,
        )
        val title = view.findViewById<TextView>(R.id.iA0)
        val desc = view.findViewById<TextView>(R.id.Gx0)

        // Only stop words or only sensitive words give a mode-specific title. Both kinds show the
        // description plus a mode-specific title. The else branch, where both lists are empty,
        // shows the description with the answer-mode string.
        title.text = when {
            stopWords.isNotEmpty() && sensitiveWords.isEmpty() && question is EditQuestion -> {
                this.view.activity.getString(R.string.c10)
            }
            stopWords.isEmpty() && sensitiveWords.isNotEmpty() && question is EditQuestion -> {
                this.view.activity.getString(R.string.a10)
            }
            stopWords.isNotEmpty() && sensitiveWords.isEmpty() && question is EditAnswer -> {
                this.view.activity.getString(R.string.n4)
            }
            stopWords.isEmpty() && sensitiveWords.isNotEmpty() && question is EditAnswer -> {
                this.view.activity.getString(R.string.l4)
            }
            stopWords.isNotEmpty() && sensitiveWords.isNotEmpty() -> {
                desc.visibility = View.VISIBLE
                if (question is EditQuestion) {
                    this.view.activity.getString(R.string.b10)
                } else {
                    this.view.activity.getString(R.string.m4)
                }
            }
            else -> {
                desc.visibility = View.VISIBLE
                this.view.activity.getString(R.string.m4)
            }
        }
        val parent = view.findViewById<FlowLayout>(R.id.ll)

        // Each word becomes a chip in the FlowLayout. Stop words keep the layout's background, and
        // sensitive words get drawable S6, so the two kinds look different.
        for (index in stopWords.indices) {
            val word = LayoutInflater.from(this.view.activity).inflate(
                R.layout.Yn,
                parent,
                false,
            ) as TextView
            word.text = stopWords[index]
            parent.addView(word)
        }

        for (index in sensitiveWords.indices) {
            val word = LayoutInflater.from(this.view.activity).inflate(
                R.layout.Yn,
                parent,
                false,
            ) as TextView
            word.setBackgroundResource(R.drawable.S6)
            word.text = sensitiveWords[index]
            parent.addView(word)
        }
        return view
    }

    /**
     * Builds a new handler on each read, pairing takePhotoSuccess with the no-op failure callback.
     */
    override val photoPickHandler: PhotoPickHandler
        get() = PhotoPickHandler(this::takePhotoSuccess, takePhotoCallback)

    /**
     * Uploads one attachment per call, using picId's entry count as the number already uploaded.
     * With 3 attachments and picId "x", index is 1, so the second file goes next. When picId has
     * at least as many entries as attachments, or there are none, index stays -1 and the post is
     * published.
     */
    private fun uploadPendingFiles() {
        var index = -1
        val picIds = question.picId.split(",")
        if (attachments.isNotEmpty()) {
            if (question.picId.isBlank()) {
                index = 0
            } else if (picIds.size < attachments.size) {
                index = picIds.size
            }
        }
        if (index >= 0) {
            // onUploadFileResult appends the returned id and calls back here, so the files upload
            // strictly one after another.
            RequestCenter.uploadFile(
                object : ResponseCallbackWithUnit<MessageDetailUpLoadFile>(
                    null,
                    onUploadFileResult,
                    errorHandler,
                ) {},
                attachments[index].filePath,
                "",
                "askBarAttachment",
                attachments[index].isImageLoaderCache,
            )
        } else {
            // Publishes with the comma-joined picId, which is empty when nothing was attached.
            if (question is EditQuestion) {
                RequestCenter.publishQuestion(
                    (question as EditQuestion).title,
                    question.content,
                    question.picId,
                    (question as EditQuestion).memberId,
                    object : ResponseCallbackWithUnit<QuestionOrAnswerRsp>(
                        null,
                        this::onQuestionSubmitted,
                        errorHandler,
                    ) {},
                )
            } else if (question is EditAnswer) {
                RequestCenter.publishAnswer(
                    (question as EditAnswer).questionId,
                    question.content,
                    question.picId,
                    object : ResponseCallbackWithUnit<QuestionOrAnswerRsp>(
                        null,
                        this::onAnswerSubmitted,
                        errorHandler,
                    ) {},
                )
            }
        }
    }

    private fun onQuestionSubmitted(rst: QuestionOrAnswerRsp) {
        DialogHelper.showShortToastResource(R.string.t5)
        view.activity.finish()
    }

    private fun onAnswerSubmitted(rst: QuestionOrAnswerRsp) {
        DialogHelper.showShortToastResource(R.string.j4)
        // RESULT_OK tells the caller that an answer was posted. The question path finishes without
        // setting a result.
        view.activity.setResult(Activity.RESULT_OK)
        view.activity.finish()
    }

    /**
     * Receives the picked or captured file. After the size checks, it fills pendingView's slot and
     * updates attachments at that slot's index.
     */
    private fun takePhotoSuccess(imgPath: String?, fileSize: Long?, isCameraPicker: Boolean) {
        if (TextUtils.isEmpty(imgPath)) return
        var isFromProductImage = false
        var changedSize = 0L
        if (view.activity == null || view.activity.isFinishing) {
            return
        }
        // When the tapped slot already holds an image, that image's size is subtracted from the
        // total because it is being replaced. Product images are not counted.
        if (selectedView?.getTag(R.id.be0) != null) {
            val fileInfo: MessageContentFiles =
                selectedView?.getTag(R.id.be0) as MessageContentFiles
            isFromProductImage = fileInfo.isProductImg
            // A replaced product image does not count against the size limit
            if (!isFromProductImage) {
                changedSize = fileInfo.fileSize
            }
        }
        // fileSize must be non-null. Example: with 3 MiB already in slots, replacing a 1 MiB image
        // with a 2.5 MiB one gives 3 + 2.5 − 1 = 4.5 MiB, under the limit. A 6 MiB file fails the
        // first test on its own.
        if (fileSize!! > maxFileSize ||
            computeAttachmentSize(0)!! + fileSize - changedSize > maxFileSize
        ) {
            DialogHelper.showShortToastResource(R.string.my)
        } else {
            // If buildFileContent returns null, nothing changes. Otherwise its file info is tagged
            // on the image view, where computeAttachmentSize, removeAttachment and later
            // replacements read it back.
            LayoutFactory.buildFileContent(imgPath, fileSize, maxFileSize, view.activity.getString(R.string.n10))?.run {
                ImageLoader2.loadImageWithOptions(
                    view.activity,
                    "file://$imgPath",
                    pendingView as ImageView,
                )
                val parent = pendingView?.parent as RelativeLayout
                val childIndex = view.photoContainer.indexOfChild(parent)
                this.childPos = childIndex
                pendingView?.setTag(R.id.be0, this)
                parent.findViewById<View>(R.id.bJ).visibility = View.VISIBLE
                if (TextUtils.isEmpty(imgPath)) {
                    return
                }
                // A slot past the end of attachments is the trailing empty one, so the path is
                // appended. Otherwise the slot's entry is replaced, except that for a product
                // image the new path is inserted without removing the old one.
                if (childIndex >= attachments.size) {
                    attachments.add(
                        AskBarAttachement(
                            imgPath!!,
                            contentType = "askBarAttachment",
                        ),
                    )
                } else {
                    if (!isFromProductImage) {
                        attachments.removeAt(childIndex)
                    }
                    attachments.add(
                        childIndex,
                        AskBarAttachement(
                            imgPath!!,
                            contentType = "askBarAttachment",
                        ),
                    )
                }
            }
        }
        // Reached on every path past the early returns, including when the size check fails.
        view.resetForm()
    }

    /**
     * Ignores results once the activity is finishing, or results of another type. Either case also
     * ends the upload chain.
     */
    private var onUploadFileResult: (Any?) -> Unit = fun(rst: Any?) {
        if (view.activity.isFinishing) {
            return
        }
        if (rst !is MessageDetailUpLoadFile) {
            return
        }
        // Appends the new id in upload order, which keeps picId aligned with attachments, then
        // continues the chain.
        if (question.picId.isBlank()) {
            question.picId = rst.content
        } else {
            question.picId += "," + rst.content
        }
        uploadPendingFiles()
    }

    private fun onContentTextChanged(text: Editable?) {
        // The counter shows the answer field's length, read from the field itself rather than from
        // the text argument.
        view.countText.text =
            view.activity.getString(R.string.Q00, view.answerInput.text.length)
        if (question is EditAnswer) {
            setSubmitEnabled(view.answerInput.text.isBlank().not())
        }
    }

    /**
     * Sums fileSize over tagged non-product images from slot childPos onward, one slot per
     * recursive call. A slot without a tag returns 0 and stops the recursion, so later slots are
     * not counted. Example: slots tagged 1 MiB, a product image and 2 MiB, then an empty slot,
     * give 3 MiB.
     */
    private fun computeAttachmentSize(childPos: Int): Long? {
        if (childPos >= view.photoContainer.childCount) return 0L
        val iv = view.photoContainer.getChildAt(childPos).findViewById<ImageView>(R.id.cJ)
        var size: Long? = 0L
        if (iv.getTag(R.id.be0) != null) {
            val file = iv.getTag(R.id.be0) as MessageContentFiles
            size = if (file.isProductImg) {
                computeAttachmentSize(childPos + 1)
            } else {
                file.fileSize + computeAttachmentSize(childPos + 1)!!
            }
        }
        return size
    }

    /**
     * getClickHandler returns whatever is set here, so slots that removeAttachment creates
     * afterwards use the new handler.
     */
    fun setClickListener(fn: (View) -> Unit) {
        this.clickListener = fn
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results are handled. Cancelling the member chooser keeps the previous
        // selection.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (104 == requestCode) {
            // data must be non-null for a successful result. A missing "askMembers" extra clears
            // the selection.
            val obtainedMembers = data!!.getParcelableArrayListExtra<AskMember>("askMembers") ?: listOf()

            // The selection is replaced rather than merged, and memberId is rewritten at once. The
            // cast assumes question mode.
            chosenMembers.clear()
            chosenMembers.addAll(obtainedMembers)

            (question as EditQuestion).memberId = chosenMembers.joinToString(",") { it.memberId }
            view.showMembers(obtainedMembers.map { it.accountName })
        }
    }
}
