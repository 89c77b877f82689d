/*
 * Shows a grid of attachments that the user adds by camera, album or file chooser, checks each
 * pick against a total-size limit, adds it to the adapter and uploads it through a presenter. All
 * settings and callbacks live in customViewBean. Most setters store into it and also push the
 * value into ChooseAttachmentUtil or the adapter once those exist, and onViewCreated replays the
 * bean before initRecyclerView builds the adapter. Every selection path ends in addAttachment and
 * then handleSelectedFile, which wraps the result, adds it and starts uploadAttachment. The
 * presenter reports back through onProgress, onSuccess and onFailure, whose per-file state
 * uploadAttachments later reads.
 */
package com.britevik.future.attachment.view.upload

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.attachment.model.FutureUploadAttachmentBean
import com.britevik.future.attachment.model.MICAttachFileBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.model.MICAttachMultiBean
import com.britevik.future.attachment.util.ChooseAttachmentUtil
import com.britevik.future.attachment.util.ChooseResultListener
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.base.FutureCacheViewFragment
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.FileUtils
import com.britevik.future.common.utils.LogUtils
import com.britevik.future.common.view.FutureRecyclerViewGridItemDecoration
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.view.FutureActionBottomDialog
import com.britevik.future.toast.ToastUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 待优化：
 * 1、图片或文件重复选中，按理应该去重，成功选中的图片或文件路径进行集合存储，后续新进来的选中要判断取集合比较
 */
class FutureUploadAttachmentFragment : FutureCacheViewFragment(), FutureUploadContract.UploadView, BeanCustomView<FutureUploadAttachmentBean> {

    /**
     * Null until initRecyclerView runs with a non-null context. Every use is null-safe, so a
     * setter called earlier only updates customViewBean.
     */
    private var fileAdapter: FutureAttachmentAdapter? = null
    /**
     * Holds allowed types, the per-file size limit and the unsupported-type callback, and delivers
     * picker results once onActivityResult forwards them.
     */
    private val attachManager by lazy { ChooseAttachmentUtil() }
    /**
     * Kotlin's lazy keeps its first result even when that is null, so this must first be read
     * after the cached view exists.
     */
    private val recyclerView by lazy { getCachedView()?.findViewById<RecyclerView>(R.id.C6) }
    /**
     * Kept so showActionDialog can close a previous dialog and the item click can close the
     * current one.
     */
    private var actionDialog: FutureActionBottomDialog? = null
    /**
     * Null before onCreate. It is also handed to customUploadUrlDeal when one is set.
     */
    private var presenter: FutureUploadContract.UploadPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attachView registers this fragment as the UploadView, which is how onProgress, onSuccess
        // and onFailure receive upload events.
        presenter = FutureUploadAttachmentPresenter().apply { attachView(this@FutureUploadAttachmentFragment) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化配置和布局管理器以及Adapter
        setInitialCustomViewBean(customViewBean)
        // Runs after the replay above, so at that moment the adapter-bound setters only stored
        // their values. initRecyclerView calls setSelectedFiles again once the adapter exists.
        initRecyclerView()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the view itself.
        return inflater.inflate(R.layout.h0, container, false)
    }

    override fun initAttributes(attrs: AttributeSet?) {
    }

    override fun getAppContext(): Context? = context

    /**
     * Initialised during construction through the overridable getInitialCustomViewBean.
     */
    private var customViewBean: FutureUploadAttachmentBean = getInitialCustomViewBean()
    override fun getCustomViewBean(): FutureUploadAttachmentBean = customViewBean
    /**
     * Only swaps the reference. The adapter keeps the bean it was built with, and attachManager
     * and the layout keep their settings until setInitialCustomViewBean is called.
     */
    override fun setCustomViewBean(bean: FutureUploadAttachmentBean) { customViewBean = bean }

    override fun getInitialCustomViewBean(): FutureUploadAttachmentBean {
        return FutureUploadAttachmentBean()
    }

    /**
     * Returns the live bean, so changes made by the caller act on this fragment directly.
     */
    override fun createCustomViewBean(): FutureUploadAttachmentBean {
        return customViewBean
    }

    /**
     * Only these six fields are reapplied. Accepted types, notSupportedFileType and
     * customNotSupportedFileTypeDeal are not passed to attachManager here.
     */
    override fun setInitialCustomViewBean(viewBean: FutureUploadAttachmentBean) {
        setSelectedFiles(viewBean.selectFiles)
        setFileListLimit(viewBean.fileListLimitNum)
        setFileSingleSizeLimit(viewBean.fileSingleSizeLimit)
        setFileAllSizeLimit(viewBean.fileAllSizeLimit)
        setFileListSpanCount(viewBean.fileListSpanCount)
        setAttachListener(viewBean.attachListener)
    }

    /**
     * -100 marks the item as failed in the adapter, which keeps it out of the success checks in
     * uploadAttachments.
     */
    override fun onFailure(attach: FutureAttachmentBean?, errorCode: String?, errorMsg: String?) {
        // -100 表示上传失败
        fileAdapter?.updateLoading(attach?.fileId, -100)
        // Clearing the server id removes the file from the uploaded list until a retry succeeds.
        fileAdapter?.updateUploadFileId(attach?.fileId, "")
        customViewBean.attachListener?.onUploadResult(-100, attach, errorCode, errorMsg)
        ToastUtils.showShort(context, errorMsg)
    }

    override fun onProgress(attach: FutureAttachmentBean?, current: Long, total: Long) {
        // Rounds current/total to two decimals, then scales by 100. For example, 1/3 gives 0.33
        // and so 33, and 2/3 gives 0.67 and so 67. A total of 0 makes divide throw
        // ArithmeticException.
        val progress = BigDecimal(current).divide(BigDecimal(total), 2, RoundingMode.HALF_UP).multiply(BigDecimal(100))
        fileAdapter?.updateLoading(attach?.fileId, progress.toInt())
    }

    override fun onSuccess(attach: FutureAttachmentBean?, uploadFileId: String?) {
        // 100 表示上传完成
        fileAdapter?.updateLoading(attach?.fileId, 100)
        // This id is what uploadAttachments uses to decide whether a file counts as uploaded.
        fileAdapter?.updateUploadFileId(attach?.fileId, uploadFileId)
        customViewBean.attachListener?.onUploadResult(100, attach)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // attachManager routes the result to the ChooseResultListener passed to whichever choose
        // call started the picker.
        attachManager.onActivityResult(requestCode, resultCode, data)
    }

    //region 公共属性和方法

    /**
     * 自定义选择文件类型弹窗
     */
    fun setShowSelectFileDialog(showSelectFileDialog: () -> Unit) {
        // When set, the add tile calls this instead of showActionDialog.
        customViewBean.showSelectFileDialog = showSelectFileDialog
    }

    /**
     * 设置不支持的文件类型
     */
    fun setNotSupportedFileTypes(notSupportFileType: List<String>?) {
        customViewBean.notSupportedFileType = notSupportFileType
        // The list is also checked for "gif", which decides whether the album picker accepts GIFs.
        attachManager.filterAllowedTypes(notSupportFileType)
    }

    /**
     * 获取已选的附件列表
     */
    fun getFileAttachments(): List<FutureAttachmentBean>? {
        // Null until the adapter is created.
        return fileAdapter?.getFileAttachments()
    }

    /**
     * 校验附件并返回上传成功的附件列表
     * @param uploadAttachResult 回调验证结果（true验证通过 false验证失败）和上传成功的附件列表，未创建列表时为null
     */
    fun uploadAttachments(uploadAttachResult: (allValid: Boolean, uploadedAttachments: List<FutureAttachmentBean>?) -> Unit) {
        // allValid starts true only when the adapter exists. A null adapter gives false with a
        // null list, and an empty list gives true with an empty list.
        val attachments = fileAdapter?.getFileAttachments()
        var result = attachments != null
        attachments?.forEach {
            // 有上传中或者上传失败的文件
            if (it.isUploading || it.isUploadFail) {
                result = false
                // return@forEach only skips to the next item, but result stays false once set.
                return@forEach
            }
        }
        // Example: three files, one still uploading and two with server ids, give allValid false
        // and a list of those two.
        val uploadedAttachments = attachments?.let { list ->
            ArrayList<FutureAttachmentBean>().apply {
                list.forEach {
                    // Files without a server id are left out. These are files still uploading and
                    // files whose failure cleared the id.
                    if (it.uploadFileId.isNullOrEmpty()) {
                        return@forEach
                    }
                    this.add(it)
                }
            }
        }
        uploadAttachResult.invoke(result, uploadedAttachments)
    }

    /**
     * 设置RecyclerView布局管理器网格数量，必须≥1
     */
    fun setFileListSpanCount(spanCount: Int) {
        customViewBean.fileListSpanCount = spanCount
        // 需要重建布局管理器修改网格数量
        recyclerView?.layoutManager = GridLayoutManager(context, spanCount)
    }

    fun setCustomFileAllSizeLimitDeal(customFileAllSizeLimitDeal: (curAllSize: Long?, fileAllSizeLimit: Long?) -> Unit) {
        // Called by handleSelectedFile in place of the default toast when a pick exceeds the total
        // limit.
        customViewBean.customFileAllSizeLimitDeal = customFileAllSizeLimitDeal
    }

    /**
     * 筛选所有文件大小限制
     */
    fun setFileAllSizeLimit(fileAllSizeLimit: Long?) {
        // Only stored. isWithinAllSizeLimit reads it on each new pick, so it applies to later
        // selections only.
        customViewBean.fileAllSizeLimit = fileAllSizeLimit
    }

    /**
     * 筛选单个文件大小限制
     */
    fun setFileSingleSizeLimit(fileSingleSizeLimit: Long?) {
        customViewBean.fileSingleSizeLimit = fileSingleSizeLimit
        // The per-file limit is enforced inside attachManager, not in this class.
        attachManager.setMaxSize(fileSingleSizeLimit)
    }

    /**
     * 设置已选文件列表
     */
    fun setSelectedFiles(selectFiles: List<MICAttachMultiBean>?) {
        customViewBean.selectFiles = selectFiles
        // Null is turned into an empty list, which clears the adapter.
        fileAdapter?.setNewAttachData(selectFiles ?: emptyList())
    }

    /**
     * 设置附件个数限制，null表示不限制
     */
    fun setFileListLimit(fileListLimitNum: Int?) {
        customViewBean.fileListLimitNum = fileListLimitNum
        // Null means unlimited. The value also drives the album maxNum and isFileListFull.
        fileAdapter?.setFileListLimit(fileListLimitNum)
    }

    fun setAcceptedTypes(acceptedTypes: List<String>) {
        // Not stored in the bean, so setInitialCustomViewBean does not restore it.
        attachManager.setAllowedTypes(acceptedTypes)
    }

    fun setAttachListener(listener: FutureSelectAttachmentListener?) {
        customViewBean.attachListener = listener
        fileAdapter?.setAttachListener(listener)
    }

    fun setUploadParams(uploadNetUrl: String, commonUploadNetParams: (attach: FutureAttachmentBean?) -> Map<String, String>?, createFileParamsListener: (attach: FutureAttachmentBean?) -> Map<String, String>?) {
        // uploadAttachment uses these unless customUploadUrlDeal is set. Both lambdas run once per
        // attachment, at upload time.
        customViewBean.uploadNetUrl = uploadNetUrl
        customViewBean.commonUploadNetParams = commonUploadNetParams
        customViewBean.createFileParamsListener = createFileParamsListener
    }

    fun setUploadUrlDeal(uploadUrlDeal: (presenter: FutureUploadContract.UploadPresenter?, view: FutureUploadContract.UploadView, attach: FutureAttachmentBean?) -> Unit) {
        // When set, uploadAttachment skips presenter.upload. The handler must then report through
        // the given view, or the item's progress stays at 0.
        customViewBean.customUploadUrlDeal = uploadUrlDeal
    }

    fun setCustomNotSupportedFileTypeDeal(customNotSupportedFileTypeDeal: (fileType: String?) -> Unit) {
        customViewBean.customNotSupportedFileTypeDeal = customNotSupportedFileTypeDeal
        attachManager.setDealCallback(customNotSupportedFileTypeDeal)
    }

    //弹框
    @Suppress("deprecation")
    fun showActionDialog() {
        // Does nothing while the fragment is not attached to an activity.
        activity?.let {
            actionDialog?.run {
                dismiss()
                actionDialog = null
            }
            // Item order matters: positions 0, 1 and 2 map to the camera, album and file branches
            // of onActionSelected.
            actionDialog = FutureActionBottomDialog.Builder(it)
                    .setItems(arrayListOf(
                            FutureDialogActionAdapterItemBean().apply {
                                textContent = getString(R.string.n)
                            },
                            FutureDialogActionAdapterItemBean().apply {
                                textContent = getString(R.string.b)
                            },
                            FutureDialogActionAdapterItemBean().apply {
                                textContent = getString(R.string.q)
                            })) { _, _, position ->
                        actionDialog?.dismiss()
                        onActionSelected(position)
                    }.show()
        }
    }

    fun onActionSelected(position: Int) {
        when (position) {

            0 -> {
                // 拍摄
                val permissions =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Android Q only the camera permission is requested. Older
                            // versions also need storage permissions.
                            arrayOf(Manifest.permission.CAMERA)
                        } else {
                            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        }

                // On grant the camera opens. On denial the listener is told which permissions are
                // missing.
                PermissionHelper.requestAllPermissionsForFragment(this,
                        {
                            openCameraAfterPermission(this, it)
                        },
                        {
                            onCameraPermissionDenied(this, it)
                        },
                        *permissions)
            }
            // 从相册获取
            1 -> {
                // Example: a limit of 9 with 4 chosen gives 5. A null limit gives Int.MAX_VALUE. A
                // limit of 3 with 5 chosen gives -2, which is clamped to 0. A limit of 0 gives 0.
                val fileListLimitNum = customViewBean.fileListLimitNum ?: 0
                val chosenCount = fileAdapter?.getFileAttachments()?.size ?: 0
                var maxNum = fileListLimitNum - chosenCount
                if (customViewBean.fileListLimitNum == null) {
                    maxNum = Int.MAX_VALUE
                } else if (maxNum < 0) {
                    maxNum = 0
                }
                // From Q the album opens without a permission request. Below Q, storage read and
                // write permission come first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The last argument is true unless notSupportedFileType contains "gif".
                    attachManager.chooseMediaFromFragment(this, object : ChooseResultListener {
                        override fun onSelectSucceeded(resultCode: FutureSelectAttachmentResult, result: FutureAttachmentBean?) {
                            addAttachment(this@FutureUploadAttachmentFragment, result)
                        }

                        override fun onSelectFailed(resultCode: FutureSelectAttachmentResult, resultMessage: String?) {
                            ToastUtils.showShort(context, resultMessage)
                            customViewBean.attachListener?.onSelectResult(resultCode, null, resultMessage)
                        }
                    }, maxNum, customViewBean.isUserFuture, customViewBean.notSupportedFileType?.contains("gif") != true)
                } else {
                    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    PermissionHelper.requestAllPermissionsForFragment(this,

                            {
                                openAlbumAfterPermission(this, maxNum, it)
                            },
                            {
                                onAlbumPermissionDenied(this, it)
                            },
                            *permissions)
                }
            }
            //选择文件
            2 -> {
                // The file chooser is opened without a permission request on every version.
                attachManager.chooseFileFromFragment(this, object : ChooseResultListener {
                    override fun onSelectSucceeded(resultCode: FutureSelectAttachmentResult, result: FutureAttachmentBean?) {
                        addAttachment(this@FutureUploadAttachmentFragment, result)
                    }

                    override fun onSelectFailed(resultCode: FutureSelectAttachmentResult, resultMessage: String?) {
                        ToastUtils.showShort(context, resultMessage)
                        customViewBean.attachListener?.onSelectResult(resultCode, null, resultMessage)
                    }
                })
            }
        }
    }

    fun isFileListFull(): Boolean {
        // Only a positive limit can make the list full. Null, zero or negative limits always
        // return false, and the !! runs only after the limit was found above 0.
        return if ((customViewBean.fileListLimitNum ?: 0) > 0) {
            (fileAdapter?.getFileAttachments()?.size ?: 0) >= customViewBean.fileListLimitNum!!
        } else {
            false
        }
    }

    //endregion

    //region 内部私有属性和方法

    private fun initRecyclerView() {
        // 配置布局管理器
        recyclerView?.layoutManager = GridLayoutManager(context, customViewBean.fileListSpanCount)
        // 配置Adapter
        context?.let {
            // The list starts empty and is filled by the setSelectedFiles call below. The
            // decoration spaces items 10dp in both directions.
            fileAdapter = FutureAttachmentAdapter(it, ArrayList(), customViewBean).apply {
                recyclerView?.addItemDecoration(FutureRecyclerViewGridItemDecoration(customViewBean.fileListSpanCount, DensityUtils.dipToPx(it, 10f).toInt(), DensityUtils.dipToPx(it, 10f).toInt()))
            }
        }
        // Tapping the add tile goes to the custom dialog if one is set, otherwise to the built-in
        // action dialog.
        fileAdapter?.addClickListener = {
            showSelectFileDialog(this)
        }
        // Retry re-runs uploadAttachment for that item.
        fileAdapter?.retryListener = {
            uploadFromAdapter(this, it)
        }
        // This runs after fileAdapter is assigned because setSelectedFiles only stores the list
        // while the adapter is null.
        setSelectedFiles(customViewBean.selectFiles)
        // The adapter is attached last, after its data and listeners are in place.
        recyclerView?.adapter = fileAdapter
    }

    private fun isWithinAllSizeLimit(fileSize: Long): Boolean {
        return if (customViewBean.fileAllSizeLimit != null) {
            // Example: a 10 MB limit, 7 MB already added and a new 4 MB file give 11 MB, so the
            // file is rejected. Exactly 10 MB is accepted. With a null limit every file passes.
            val addedSize = (fileAdapter?.getTotalFileSize() ?: 0L) + fileSize
            addedSize <= customViewBean.fileAllSizeLimit!!
        } else {
            true
        }
    }

    // 统一处理选中文件
    private fun handleSelectedFile(result: FutureAttachmentBean?) {
        // A null pick is dropped without notifying the listener.
        if (result == null) {
            return
        }
        LogUtils.infoLazy("MICUploadAttachFragment") { buildFileLog(result) }
        // 先对附件进行所有文件大小的过滤
        if (isWithinAllSizeLimit(result.fileSize ?: 0L)) {
            // An unknown size counts as 0 in the total check. Both bean types copy
            // fileOriginalName into fileName.
            val mediaFile = if (FileUtils.isImageType(result.fileType)) {
                MICAttachImageBean().apply {
                    this.fileType = result.fileType
                    this.fileName = result.fileOriginalName
                    this.fileOriginalName = result.fileOriginalName
                    this.filePath = result.filePath
                    this.fileSize = result.fileSize
                }

            } else {
                MICAttachFileBean().apply {
                    this.fileType = result.fileType
                    this.fileName = result.fileOriginalName
                    this.fileOriginalName = result.fileOriginalName
                    this.filePath = result.filePath
                    this.fileSize = result.fileSize
                }
            }
            // Null when no adapter exists, which is reported as ERROR_NORMAL.
            val addResult = fileAdapter?.addAttach(mediaFile)
            // The listener receives the wrapped bean whether adding succeeded or not.
            customViewBean.attachListener?.onSelectResult(if (addResult == true) FutureSelectAttachmentResult.SUCCESS else FutureSelectAttachmentResult.ERROR_NORMAL, mediaFile)

            if (addResult == true) {
                // Only files the adapter accepted are uploaded.
                uploadAttachment(mediaFile)
            }
        } else {
            // The listener gets no bean for an over-size pick.
            customViewBean.attachListener?.onSelectResult(FutureSelectAttachmentResult.ERROR_ATTACHMENTS_OVER_SIZE, null)
            // 直接调用自定义文件超过限制
            customViewBean.customFileAllSizeLimitDeal?.apply {
                // The handler receives the new file's size, not the running total.
                this.invoke(result.fileSize, customViewBean.fileAllSizeLimit)
            } ?: AppContextUtils.getTopActivity()?.run {
                // The !! holds because this branch runs only when fileAllSizeLimit is non-null.
                ToastUtils.showShort(this, this@FutureUploadAttachmentFragment.getString(R.string.p, FileUtils.formatSizeMb(customViewBean.fileAllSizeLimit!!)))
            }
        }
    }

    private fun uploadAttachment(attachment: FutureAttachmentBean?) {
        attachment?.apply {
            // 文件开始上传，调用Adapter-updateLoading更新进度
            fileAdapter?.updateLoading(this.fileId, 0)
            // Progress 0 is set before the upload starts, so the item shows as uploading even
            // while a custom handler runs.
            if (customViewBean.customUploadUrlDeal != null) {
                customViewBean.customUploadUrlDeal?.invoke(presenter, this@FutureUploadAttachmentFragment, this@apply)
            } else {
                // A parameter lambda that is not set passes null to the presenter.
                presenter?.upload(this, customViewBean.uploadNetUrl, customViewBean.commonUploadNetParams?.invoke(this), customViewBean.createFileParamsListener?.invoke(this))
            }
        }
    }

    private fun hasStoragePermission(): Boolean {
        // From Q storage permission is treated as held, matching the requests in onActionSelected,
        // which ask only for the camera there.
        return if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            true
        } else {
            EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    companion object {
        private fun buildFileLog(result: FutureAttachmentBean): String {
            // Built only inside infoLazy's lambda in handleSelectedFile.
            val temp = StringBuilder("<chooseByFolder>")
            temp.append(" filePath = ")
            temp.append(result.filePath)
            temp.append(" ,  fileName = ")
            temp.append(result.fileName)
            temp.append(" , fileSize = ")
            temp.append(result.fileSize)
            temp.append(" , fileType = ")
            temp.append(result.fileType)
            temp.append("}")
            return temp.toString()
        }

        /**
         * The companion functions take the fragment explicitly. The granted-permission list is not
         * read.
         */
        private fun openCameraAfterPermission(fragment: FutureUploadAttachmentFragment, it: List<String>) {
            // 调用工具类选择文件
            fragment.attachManager.chooseAttachmentFromFragment(fragment, object : ChooseResultListener {
                override fun onSelectSucceeded(resultCode: FutureSelectAttachmentResult, result: FutureAttachmentBean?) {
                    addAttachment(fragment, result)
                }

                override fun onSelectFailed(resultCode: FutureSelectAttachmentResult, resultMessage: String?) {
                    ToastUtils.showShort(fragment.context, resultMessage)
                    fragment.customViewBean.attachListener?.onSelectResult(resultCode, null, resultMessage)
                }
            })
        }

        /**
         * Each missing permission is reported separately, so one denial can produce two callbacks.
         * From Q only the camera code can be sent.
         */
        private fun onCameraPermissionDenied(fragment: FutureUploadAttachmentFragment, it: List<String>) {
            if (!fragment.hasStoragePermission()) {
                fragment.customViewBean.attachListener?.onSelectResult(FutureSelectAttachmentResult.ERROR_NO_STORAGE_PERMISSION, null, null)
            }
            if (!EasyPermissions.hasPermissions(fragment.context, Manifest.permission.CAMERA)) {
                fragment.customViewBean.attachListener?.onSelectResult(FutureSelectAttachmentResult.ERROR_NO_CAMERA_PERMISSION, null, null)
            }
        }

        private fun openAlbumAfterPermission(fragment: FutureUploadAttachmentFragment, maxNum: Int, it: List<String>) {
            fragment.attachManager.chooseMediaFromFragment(fragment, object : ChooseResultListener {
                override fun onSelectSucceeded(resultCode: FutureSelectAttachmentResult, result: FutureAttachmentBean?) {
                    addAttachment(fragment, result)
                }

                override fun onSelectFailed(resultCode: FutureSelectAttachmentResult, resultMessage: String?) {
                    ToastUtils.showShort(fragment.context, resultMessage)
                    fragment.customViewBean.attachListener?.onSelectResult(resultCode, null, resultMessage)
                }
            }, maxNum, fragment.customViewBean.isUserFuture, fragment.customViewBean.notSupportedFileType?.contains("gif") != true)
        }

        /**
         * Called only from the below-Q album branch, where both storage permissions were
         * requested.
         */
        private fun onAlbumPermissionDenied(fragment: FutureUploadAttachmentFragment, it: List<String>) {
            if (!fragment.hasStoragePermission()) {
                fragment.customViewBean.attachListener?.onSelectResult(FutureSelectAttachmentResult.ERROR_NO_STORAGE_PERMISSION, null, null)
            }
        }

        private fun uploadFromAdapter(fragment: FutureUploadAttachmentFragment, attachment: FutureAttachmentBean?) {
            fragment.uploadAttachment(attachment)
        }

        private fun showSelectFileDialog(fragment: FutureUploadAttachmentFragment) {
            // A custom dialog, when set, replaces the built-in action dialog completely.
            fragment.customViewBean.showSelectFileDialog?.let {
                it.invoke()
            } ?: fragment.showActionDialog()
        }

        /**
         * Camera, album and file results all end here.
         */
        private fun addAttachment(fragment: FutureUploadAttachmentFragment, result: FutureAttachmentBean?) {
            fragment.handleSelectedFile(result)
        }
    }
    //endregion
}
