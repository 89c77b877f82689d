/*
 * Lets the user pick attachments by camera, album or file browser from a bottom action sheet,
 * shows them in a grid, and uploads each one through the presenter. All settings live in viewBean:
 * the public setters write into it and push values on to the adapter or the chooser helper, and
 * initViews builds the list from it. A picked file goes through addFile, which checks the total
 * size, adds it to the adapter and starts the upload. The presenter's callbacks then update that
 * item's status and upload id, which isFileListFull and checkUploadedAttachments read. The
 * presenter is created in onCreate, the views in onViewCreated, and picker results come back
 * through onActivityResult into attachHelper.
 */
package com.britevik.future.attachment.view.upload

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.MICAttachFileBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.model.MICAttachMultiBean
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.MICUploadAttachmentBean
import com.britevik.future.attachment.model.FutureSelectAttachmentResult
import com.britevik.future.attachment.util.ChooseResultListener
import com.britevik.future.attachment.util.ChooseAttachmentUtil
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.base.MICBaseCacheFragment
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.FileUtils
import com.britevik.future.common.utils.LogUtils
import com.britevik.future.common.view.FutureRecyclerViewGridItemDecoration
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.view.FutureActionBottomDialog
import com.britevik.future.dialog.view.FutureActionDialogItemAdapter
import listener.ItemClickListener
import app.common.ToastUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

/**
 * 上传附件的 fragment
 * 依赖：
 * - 网络请求上传文件 {@link UploadContract}
 * - 已上传资源列表 display uploaded file {@link MICAttachmentAdapter}
 * - FutureActionDialogItemAdapter - show action dialog
 */
class MICUploadAttachmentFragment : MICBaseCacheFragment(),
    FutureUploadContract.UploadView, BaseCustomView<MICUploadAttachmentBean> {

    /**
     * Starts as initialCustomViewBean. Each setter below changes fields of this bean, while
     * setCustomViewBean swaps in a different bean without applying it to the adapter or helper.
     */
    private var viewBean: MICUploadAttachmentBean = initialCustomViewBean

    override fun getCustomViewBean(): MICUploadAttachmentBean = viewBean

    private var actionDialog: FutureActionBottomDialog? = null
    private var adapter: MICAttachmentAdapter? = null
    private lateinit var mPresenter: FutureUploadContract.UploadPresenter

    /**
     * Kotlin lazy caches its first result, null included, so this must not be read before
     * contentView exists or the list stays unreachable for the fragment's life.
     */
    private val recyclerView: RecyclerView? by lazy {
        contentView?.findViewById(R.id.rv_upload_file_list)
    }
    private val attachHelper: ChooseAttachmentUtil by lazy { ChooseAttachmentUtil() }

    /**
     * The action value is the tapped row position from showActionDialog: 0 is camera, 1 is album,
     * 2 is any file. Other values do nothing.
     */
    private fun handleSelectAction(action: Int) {
        when (action) {
            0 -> {
                // 拍照
                PermissionHelper.requestAllPermissionsForFragment(this
                    , {
                        attachHelper.chooseAttachmentFromFragment(this@MICUploadAttachmentFragment
                            , object : ChooseResultListener {
                                override fun onSelectFailed(
                                    type: FutureSelectAttachmentResult
                                    , msg: String?
                                ) {
                                    // On a failed pick the message is shown as a toast and passed
                                    // on with the failure type. A successful pick goes to addFile.
                                    ToastUtils.show(context, msg)
                                    viewBean.attachListener?.onAttachResult(type, null, msg)
                                }

                                override fun onSelectSucceeded(
                                    type: FutureSelectAttachmentResult
                                    , file: FutureAttachmentBean?
                                ) {
                                    addFile(file)
                                }

                            })
                    }
                    , {
                        if (!PermissionHelper.isGranted) {
                            // no storage permission
                            viewBean.attachListener?.onAttachResult(FutureSelectAttachmentResult.ERROR_NO_STORAGE_PERMISSION, null, null)
                        }
                        if (!EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                            // no camera permission
                            viewBean.attachListener?.onAttachResult(FutureSelectAttachmentResult.ERROR_NO_CAMERA_PERMISSION, null, null)
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            }
            // The album path asks only for storage permission, so its denial callback reports only
            // the storage error.
            1 -> {
                // 从相册选择
                PermissionHelper.requestAllPermissionsForFragment(this
                    , {
                        // The trailing 1 and false are passed to the helper unchanged.
                        attachHelper.chooseMediaFromFragment(this@MICUploadAttachmentFragment
                            , object : ChooseResultListener {
                                override fun onSelectFailed(
                                    type: FutureSelectAttachmentResult
                                    , msg: String?
                                ) {
                                    ToastUtils.show(context, msg)
                                    viewBean.attachListener?.onAttachResult(type, null, msg)
                                }

                                override fun onSelectSucceeded(
                                    type: FutureSelectAttachmentResult
                                    , file: FutureAttachmentBean?
                                ) {
                                    addFile(file)
                                }

                            }, 1, false)
                    }
                    , {
                        if (!PermissionHelper.isGranted) {
                            // no storage permission
                            viewBean.attachListener?.onAttachResult(FutureSelectAttachmentResult.ERROR_NO_STORAGE_PERMISSION, null, null)
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // The file browser path asks for no permission before opening.
            2 -> {
                // 全部文件
                attachHelper.chooseFileFromFragment(this@MICUploadAttachmentFragment
                    , object : ChooseResultListener {
                        override fun onSelectFailed(
                            type: FutureSelectAttachmentResult
                            , msg: String?
                        ) {
                            ToastUtils.show(context, msg)
                            viewBean.attachListener?.onAttachResult(type, null, msg)
                        }

                        override fun onSelectSucceeded(
                            type: FutureSelectAttachmentResult
                            , file: FutureAttachmentBean?
                        ) {
                            addFile(file)
                        }

                    })
            }
            else -> {
            }
        }
    }

    private fun initViews() {
        recyclerView?.layoutManager = GridLayoutManager(context
            , viewBean.fileListSpanCount)
        // The adapter and the 10dp grid spacing are only created when a context is present.
        // Without one the adapter stays null and every adapter call in this class has no effect.
        context?.let {
            adapter = MICAttachmentAdapter(it, ArrayList(), viewBean)
            recyclerView?.addItemDecoration(FutureRecyclerViewGridItemDecoration(viewBean.fileListSpanCount
                    , DensityUtils.dp2px(it, 10f).toInt(), DensityUtils.dp2px(it, 10f).toInt()))
        }
        adapter?.apply {
            // The adapter's add tile opens the action sheet, and its re-upload action sends the
            // same item through startUpload again.
            setAddClickListener {
                showActionDialog()
            }
            setReUploadListener { item ->
                startUpload(item)
            }
            // Loads the preset files from the bean. This call is what shows them on first display,
            // because initWithBean runs before the adapter exists.
            resetItems(viewBean.selectFiles ?: emptyList())
        }
        recyclerView?.adapter = adapter
    }

    private fun setSelectedFiles(selectedAttachmentFiles: List<MICAttachImageBean>?) {
        adapter?.resetItems(selectedAttachmentFiles ?: emptyList())
    }

    /**
     * 开始上传
     *
     * @param file
     */
    private fun startUpload(file: FutureAttachmentBean?) {
        // A null file is ignored, so no status change or request happens.
        file ?: return
        // Marks the item as started (status 0) before the request, so checkUploadedAttachments
        // treats it as unfinished.
        adapter?.updateUploadStatus(file.fileId, ITEM_STATUS_UPLOAD_START)
        // Both parameter maps come from callbacks set in setUploadParams. If a callback is unset,
        // null is passed in its place.
        val params = viewBean.commonUploadNetParams?.invoke(file)
        mPresenter.upload(file
            , viewBean.uploadNetUrl
            , params, viewBean.createFileParamsListener?.invoke(file))
    }

    /**
     * Add a file to the adapter and start upload
     *
     * 1. 选择然后添加到 recyclerView
     * 2. 添加后开始上传
     *
     * @param file [FutureAttachmentBean]
     */
    private fun addFile(file: FutureAttachmentBean?) {
        if (file != null) {
            LogUtils.debugLazy(TAG) {
                "<chooseByFolder> filePath = ${file.filePath} ,  fileName = ${file.fileName} , fileSize = ${file.fileSize} , fileType = ${file.fileType}}"
            }
            val addResult: Boolean
            // A missing file size counts as 0, so a file of unknown size always passes the
            // total-size check.
            if (checkSizeLimit(file.fileSize ?: DEFAULT_INDEX_LONG)) {
                // The item type is chosen from the file type. Both branches copy the same fields,
                // and the display name is filled from fileOriginalName.
                val updateFile = if (FileUtils.isImageType(file.fileType)) {
                    MICAttachImageBean()
                } else MICAttachFileBean()
                updateFile.apply {
                    fileType = file.fileType
                    fileName = file.fileOriginalName
                    fileOriginalName = file.fileOriginalName
                    filePath = file.filePath
                    fileSize = file.fileSize
                }

                // add to adapter list
                addResult = adapter?.addItem(updateFile) ?: false
                viewBean.attachListener?.onAttachResult(if (addResult) {
                    FutureSelectAttachmentResult.SUCCESS
                } else FutureSelectAttachmentResult.ERROR_NORMAL, updateFile)

                // upload
                if(addResult) {
                    startUpload(updateFile)
                }
            } else {
                // The !! below cannot fail here, because checkSizeLimit only returns false when
                // fileAllSizeLimit is set.
                viewBean.attachListener?.onAttachResult(FutureSelectAttachmentResult.ERROR_ATTACHMENTS_OVER_SIZE, null)
                ActivityStackManager.getTopActivity()?.let { ToastUtils.show(it, getString(R.string.The_total_file_size_cant_exceed_X_MB
                        , FileUtils.formatSizeMb(viewBean.fileAllSizeLimit!!))) }
            }
        }
    }

    // 添加当前附件后，所有附件尺寸总和不超过限制
    private fun checkSizeLimit(maybeNewFileSize: Long): Boolean {
        // A null limit means no limit. Otherwise existing total plus new size must not exceed it:
        // limit 10MB with 7MB listed lets a 3MB file in (exactly 10MB) and rejects a 4MB one
        // (11MB).
        return viewBean.fileAllSizeLimit?.let {
            (adapter?.getTotalFileSize() ?: DEFAULT_INDEX_LONG) + maybeNewFileSize <= viewBean.fileAllSizeLimit!!
        } ?: true
    }

    /**
     * 获取对外返回列表
     */
    fun getAttachments(): List<FutureAttachmentBean>? = adapter?.getFileData()

    /**
     * 检查所有上传附件是否上传完成
     */
    fun checkUploadedAttachments(result: (Boolean, List<FutureAttachmentBean>?) -> Unit) {
        // With no adapter, allUploaded is false. An empty list gives true with an empty result.
        val allFiles = adapter?.getFileData()
        val allUploaded = allFiles != null &&
                allFiles.none { it.isUploading || it.isUploadFail }
        // Only items with a non-empty upload id are returned. onFailure clears that id, so failed
        // items are left out.
        result(allUploaded, allFiles?.filter { !it.uploadFileId.isNullOrEmpty() })
    }

    override fun getInitialCustomViewBean(): MICUploadAttachmentBean = MICUploadAttachmentBean()

    override fun getAppContext(): Context? = context

    override fun onProgress(file: FutureAttachmentBean?, bytesWritten: Long, contentLength: Long) {
        // The percentage is bytesWritten/contentLength rounded to two places, then times 100: 512
        // of 1024 gives 0.50, so 50, and 1 of 3 gives 0.33, so 33. A contentLength of 0 makes
        // BigDecimal.divide throw ArithmeticException.
        adapter?.updateUploadStatus(file?.fileId
            , BigDecimal(bytesWritten)
                .divide(BigDecimal(contentLength), 2, RoundingMode.HALF_UP)
                .multiply(BigDecimal(100))
                .toInt())
    }

    override fun onSuccess(file: FutureAttachmentBean?, uploadData: String?) {
        // Status 100 equals ITEM_STATUS_UPLOAD_COMPLETED. The server's reply string is then stored
        // as the item's upload id.
        adapter?.updateUploadStatus(file?.fileId, ITEM_STATUS_UPLOAD_COMPLETED)
        adapter?.updateUploadFileId(file?.fileId, uploadData)
        viewBean.attachListener?.onUploadResult(ITEM_STATUS_UPLOAD_COMPLETED, file)
    }

    override fun onFailure(file: FutureAttachmentBean?, code: String?, msg: String?) {
        adapter?.updateUploadStatus(file?.fileId, ITEM_STATUS_UPLOAD_FAIL)
        // The upload id is cleared to an empty string, so this item is left out of the list from
        // checkUploadedAttachments.
        adapter?.updateUploadFileId(file?.fileId, "")
        viewBean.attachListener?.onUploadResult(ITEM_STATUS_UPLOAD_FAIL, file, code, msg)
        ToastUtils.show(context, msg)
    }

    /**
     * 文件列表是否已达到数量上限
     *
     * @return 是否已达到数量上限
     */
    fun isFileListFull(): Boolean =
        viewBean.fileListLimitNum?.let {
            // A null, zero or negative limit means no limit, so the result is false. With limit 3
            // and 3 items it is true.
            if (it > 0) {
                (adapter?.getFileData()?.size ?: DEFAULT_INDEX_INT) >= viewBean.fileListLimitNum!!
            } else false
        } ?: false

    /**
     * 设置文件列表尺寸总和的限制 {@link #fileAllSizeLimit}
     *
     * @param limit 文件列表尺寸总和的限制
     */
    fun setFileAllSizeLimit(limit: Long?) {
        // The limit is only stored here. checkSizeLimit reads it on the next addFile, and items
        // already listed are not re-checked.
        viewBean.fileAllSizeLimit = limit
    }

    /**
     * 设置通知对外监听
     *
     * @param listener 对外监听回调
     */
    fun setAttachListener(listener: AttachListener?) {
        viewBean.attachListener = listener
        // The listener is set on both the bean and the adapter, because the adapter reports some
        // events to it directly.
        adapter?.setAttachListener(listener)
    }

    override fun setCustomViewBean(bean: MICUploadAttachmentBean) {
        this.viewBean = bean
    }

    /**
     * 设置允许上传的文件列表最多数量限制 {@link #fileListLimitNum}
     *
     * @param limitNum 文件列表最大可选数量
     */
    fun setFileListLimitNum(limitNum: Int?) {
        viewBean.fileListLimitNum = limitNum
        // Also passed to the adapter, which applies the count limit to its own list.
        adapter?.setFileListLimit(limitNum)
    }

    /**
     * 文件单个尺寸大小限制 {@link #fileSingleSizeLimit}
     *
     * @param limit 文件单个尺寸限制
     */
    fun setFileSingleSizeLimit(limit: Long?) {
        viewBean.fileSingleSizeLimit = limit
        // The per-file limit is applied by attachHelper when choosing, not by addFile.
        attachHelper.setMaxSize(limit)
    }

    /**
     * 文件列表 SpanCount {@link #fileListSpanCount}
     *
     * @param spanCount 列表 每行 可显示的数量
     */
    fun setFileListSpanCount(spanCount: Int) {
        viewBean.fileListSpanCount = spanCount
        // Only the layout manager is replaced. The item decoration added in initViews is left as
        // it is.
        recyclerView?.layoutManager = GridLayoutManager(context, spanCount)
    }

    /**
     * 设置上传文件 interface information
     *
     * @param uploadNetUrl 上传网络地址
     * @param commonUploadNetParams 上传时的通用参数
     * @param createFileParamsListener 上传时每个文件的个性化参数监听
     */
    fun setUploadParams(uploadNetUrl: String
                        , commonUploadNetParams: (FutureAttachmentBean) -> MutableMap<String, String>
                        , createFileParamsListener: (FutureAttachmentBean) -> MutableMap<String, String>?) {
        // Only stored here. startUpload reads these values again for every file, so a change
        // affects later uploads only.
        viewBean.uploadNetUrl = uploadNetUrl
        viewBean.commonUploadNetParams = commonUploadNetParams
        viewBean.createFileParamsListener = createFileParamsListener
    }

    /**
     * 显示 action sheet
     */
    fun showActionDialog() {
        // Any open sheet is dismissed before a new one is built, so there is at most one. Without
        // an attached activity nothing is shown.
        val activity = activity ?: return
        actionDialog?.dismiss()
        actionDialog = null
        // The row order here sets the action numbers that handleSelectAction switches on.
        actionDialog = FutureActionBottomDialog.Builder(activity)
                .setItems(listOf(FutureDialogActionAdapterItemBean().apply {
                    textContent = getString(R.string.Take_Photos)
                }, FutureDialogActionAdapterItemBean().apply {
                    textContent = getString(R.string.Choose_from_Albums)
                }, FutureDialogActionAdapterItemBean().apply {
                    textContent = getString(R.string.Upload_Files)
                }), object : ItemClickListener {
                    override fun onItemClick(adapter: FutureActionDialogItemAdapter, view: View?, position: Int) {
                        // The sheet closes before the chosen action runs, so a permission prompt
                        // or picker is not opened under it.
                        actionDialog?.dismiss()
                        handleSelectAction(position)
                    }
                })
                .show()
    }

    fun getBean(): MICUploadAttachmentBean {
        return viewBean
    }

    fun initWithBean(bean: MICUploadAttachmentBean) {
        bean.run {
            // On the first call from onViewCreated the adapter is still null, so the adapter-bound
            // setters here have no effect. initViews then builds the adapter from the same bean.
            setSelectedFiles(bean.selectFiles)
            setFileListLimitNum(bean.fileListLimitNum)
            setFileSingleSizeLimit(bean.fileSingleSizeLimit)
            setFileAllSizeLimit(bean.fileAllSizeLimit)
            setFileListSpanCount(bean.fileListSpanCount)
            setAttachListener(bean.attachListener)
        }
    }

    fun onInflate(mAttrs: AttributeSet?) {

    }

    /*********************************** Fragment lifecycle **************************************/

    override fun createContentView(inflater: LayoutInflater
                               , container: ViewGroup?
                               , savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_widget_attach_include_content, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mPresenter is lateinit, so startUpload before onCreate throws
        // UninitializedPropertyAccessException.
        mPresenter = FutureUploadAttachmentPresenter()
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter in onDestroy.
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bean is applied first, then the views are built.
        initWithBean(viewBean)
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picker and camera results go to attachHelper, which calls the ChooseResultListener given
        // in handleSelectAction.
        attachHelper.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "MICUploadAttachFragment"

        /**
         * default index 0
         */
        private const val DEFAULT_INDEX_LONG = 0L

        /**
         * default index 0
         */
        private const val DEFAULT_INDEX_INT = 0

        /**
         * Fail is -100 and sits outside the 0 to 100 range that onProgress writes. Start (0) and
         * completed (100) are the ends of that range.
         */
        internal const val ITEM_STATUS_UPLOAD_FAIL = -100
        internal const val ITEM_STATUS_UPLOAD_START = 0
        internal const val ITEM_STATUS_UPLOAD_COMPLETED = 100
    }
}
