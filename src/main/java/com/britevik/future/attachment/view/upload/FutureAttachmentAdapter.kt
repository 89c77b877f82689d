/*
 * Shows a grid of upload attachments (images, files and one trailing "add" tile) and keeps that
 * list in step with the limit held by uploadAttachBean. The host fills the list with
 * setNewAttachData or addAttach, then reports progress through updateLoading and
 * updateUploadFileId. convert sizes each tile square from the span count and sends it to the
 * image, file or add binder by item type. Images and files share bindProgress, which turns
 * uploadStatus into a progress ring, a retry icon or nothing. Each change to mData is followed by
 * a full notifyDataSetChanged, and the add tile is re-appended only while canAddAttach still
 * allows more.
 */
package com.britevik.future.attachment.view.upload

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.dp2Px
import com.prirator.frame.common.util.FileOpener
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.FutureUploadAttachmentBean
import com.britevik.future.attachment.model.MICAddAttachItemBean
import com.britevik.future.attachment.model.MICAttachFileBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.model.MICAttachMultiBean
import com.britevik.future.attachment.util.ChooseAttachmentUtil
import com.britevik.future.attachment.view.FutureCircleProgressView
import com.britevik.future.attachment.view.preview.FutureImageBrowserActivity
import com.youth.banner.util.BannerUtils
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.common.utils.LogUtils
import com.britevik.future.toast.ToastUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.io.File

/**
 * uploadAttachBean is shared by all binders and public methods: its limit decides whether the add
 * tile exists, its span count sizes and scales the tiles, and its attachListener receives delete,
 * click and cancel callbacks.
 */
@NBSInstrumented
class FutureAttachmentAdapter(
        private val context: Context,
        lists: MutableList<MICAttachMultiBean>,
        /** 上传附件bean 包含了是否可以上传附的判断条件**/
        private var uploadAttachBean: FutureUploadAttachmentBean
) : BaseMultiItemQuickAdapter<MICAttachMultiBean, BaseViewHolder>(lists) {

    init {
        // 0: 图片, 1: 文件, 2: 添加
        addItemType(0, R.layout.l0)
        addItemType(1, R.layout.k0)
        addItemType(2, R.layout.j0)
    }

    /**
     * Invoked only when the add tile is tapped and canAddAttach(mData) allows another attachment.
     */
    var addClickListener: (() -> Unit)? = null

    /**
     * Receives the attachment whose retry icon was tapped, which bindProgress shows when
     * uploadStatus is -100.
     */
    var retryListener: ((FutureAttachmentBean?) -> Unit)? = null

    private fun bindAddClick(holder: BaseViewHolder) {
        holder.itemView.setOnClickListener {
            // The check runs on the live mData, add tile included. When it fails, the toast shows
            // the configured limit and no listener is called.
            if (!uploadAttachBean.canAddAttach(mData)) {
                ToastUtils.showShort(context, context.getString(R.string.r, uploadAttachBean.fileListLimitNum.toString()))
            } else {
                addClickListener?.invoke()
                // onCancel is called on the attach listener right after the add callback has run.
                uploadAttachBean.attachListener?.onCancel()
            }
        }
    }

    private fun bindFileItem(helper: BaseViewHolder, attach: MICAttachFileBean, position: Int) {
        val file = helper.getView<RelativeLayout>(R.id.u6)
        // 整个文件item
        val fileContainer = helper.getView<LinearLayout>(R.id.Q3)
        //图标
        val fileIconImageView = helper.getView<ImageView>(R.id.W2)
        //文件名
        val fileNameTextView = helper.getView<TextView>(R.id.J8)
        //删除图标
        val deleteIconImageView = helper.getView<ImageView>(R.id.Z2)
        // Grids wider than three columns shrink the content by 3/span. With span 4 the scale is
        // 0.75, and the horizontal text padding is multiplied by the same factor.
        if (uploadAttachBean.fileListSpanCount > 3) {
            fileContainer.scaleX = 3.0f / uploadAttachBean.fileListSpanCount
            fileContainer.scaleY = 3.0f / uploadAttachBean.fileListSpanCount
            fileNameTextView.setPadding((fileNameTextView.paddingLeft * 3.0f / uploadAttachBean.fileListSpanCount).toInt(), fileNameTextView.paddingTop, (fileNameTextView.paddingRight * 3.0f / uploadAttachBean.fileListSpanCount).toInt(), fileNameTextView.paddingBottom)
        }
        fileIconImageView.visibility = View.VISIBLE
        fileNameTextView?.visibility = View.VISIBLE
        deleteIconImageView.visibility = View.VISIBLE
        fileNameTextView?.text = attach.fileName
        ChooseAttachmentUtil.getFileIconRes(attach.fileType)?.let {
            fileIconImageView.setImageResource(it)
        }

        // The position is the one captured when this row was bound. Every removal redraws the
        // whole list, so it stays in step with mData.
        deleteIconImageView.setOnClickListener {
            removeAttach(position)
        }
        bindProgress(helper, attach)
        file.setOnClickListener {
            // A file can be opened only after its upload has succeeded. If the opener returns
            // false, a toast is shown instead.
            if (!attach.isUploadSuccess) {
                return@setOnClickListener
            }
            if (!FileOpener.openFile(AppContextUtils.getTopActivity(), attach.filePath, attach.fileType)) {
                ToastUtils.showLongResource(context, R.string.o)
            }
        }
    }

    /**
     * Maps uploadStatus to the overlay. For 0..99 the ring shows that value, for example 45 draws
     * a 45 ring. For -100 the retry icon is shown. Anything else (null, 100 or other values) hides
     * the overlay.
     */
    private fun bindProgress(helper: BaseViewHolder, attach: FutureAttachmentBean?) {

        val progressLayout = helper.getView<LinearLayout>(R.id.S3)

        //进度
        val circleProgressView = helper.getView<FutureCircleProgressView>(R.id.b3)
        //重上传图标
        val retry = helper.getView<ImageView>(R.id.f3)
        if (uploadAttachBean.fileListSpanCount > 3) {
            circleProgressView.scaleX = 3.0f / uploadAttachBean.fileListSpanCount
            circleProgressView.scaleY = 3.0f / uploadAttachBean.fileListSpanCount
            retry.scaleX = 3.0f / uploadAttachBean.fileListSpanCount
            retry.scaleY = 3.0f / uploadAttachBean.fileListSpanCount
        }
        val progress = attach?.uploadStatus
        // The ring width, type and cap are reset on each bind, so a recycled view cannot keep
        // settings from an earlier row.
        circleProgressView.setProgressWidth(DensityUtils.dipToPx(mContext, 5.0f).toInt())
        circleProgressView.setProgressType(0)
        circleProgressView.cap = Paint.Cap.ROUND
        when (progress) {
            in 0 until 100 -> {
                circleProgressView.visibility = View.VISIBLE
                retry.visibility = View.GONE
                progressLayout.visibility = View.VISIBLE
                circleProgressView.setProgress(progress?.toFloat() ?: 0.0f, false)
            }
            -100 -> {
                circleProgressView.visibility = View.GONE
                retry.visibility = View.VISIBLE
                retry.setOnClickListener {
                    retryListener?.invoke(attach)
                }
                progressLayout.visibility = View.VISIBLE
            }
            else -> progressLayout.visibility = View.GONE
        }
    }

    /**
     * Clearing the drawable first stops a recycled view from showing the previous image while the
     * new one loads.
     */
    private fun bindImageItem(helper: BaseViewHolder, attach: MICAttachImageBean, position: Int) {
        val imageView = helper.getView<ImageView>(R.id.I5)
        //图标
        val fileIconImageView = helper.getView<ImageView>(R.id.W2)
        //文件名
        val fileNameTextView = helper.getView<TextView>(R.id.J8)
        //删除图标
        val deleteIconImageView = helper.getView<ImageView>(R.id.Z2)

        fileNameTextView?.visibility = View.GONE

        ChooseAttachmentUtil.getFileIconRes(attach.fileType)?.let {
            fileIconImageView.setImageResource(it)
        }
        deleteIconImageView.visibility = View.VISIBLE
        imageView.setImageDrawable(null)
        BannerUtils.setBannerRound(imageView, 5.dp2Px().toFloat())
        // Http paths load as remote URLs. For local files, a fileType that contains "gif" in any
        // case goes to the GIF loader, and every other type goes to the plain file loader.
        if (AppContextUtils.isHttpUrl(attach.filePath)) {
            ImageLoader.loadUrl(attach.filePath, imageView)
        } else {
            if (attach.fileType?.lowercase()?.contains("gif") == true) {
                ImageLoader.loadGif(File(attach.filePath ?: ""), imageView)
            } else {
                ImageLoader.loadFile(File(attach.filePath ?: ""), imageView)
            }
        }
        deleteIconImageView.setOnClickListener {
            removeAttach(position)
        }

        bindProgress(helper, attach)

        imageView.setOnClickListener {
            // Remote images can be previewed even if their upload has not succeeded, but local
            // ones must finish uploading first.
            if (!attach.isUploadSuccess && !AppContextUtils.isHttpUrl(attach.filePath)) {
                return@setOnClickListener
            }
            // Collects every viewable image in adapter order, so the browser can page through
            // them. The index is the first image with the tapped fileId.
            val images = mData.filter {
                it.itemType == 0 && ((it as MICAttachImageBean).isUploadSuccess || AppContextUtils.isHttpUrl(it.filePath))
            } as MutableList<MICAttachImageBean>
            val index = images.indexOfFirst { it.fileId == attach.fileId }
            FutureImageBrowserActivity.startWithUrls(AppContextUtils.getTopActivity(), ArrayList(images.map { it.filePath ?: "" }), index)
            uploadAttachBean.attachListener?.onItemClick(
                this, images, index
            )
        }
    }

    /**
     * Adds up fileSize over image and file items and skips the add tile. A null size counts as 0,
     * so sizes of 2 MB and null give 2 MB.
     */
    fun getTotalFileSize(): Long {
        return mData.filter {
            it.itemType in listOf(0, 1)
        }.sumOf {
            (it as FutureAttachmentBean).fileSize
                ?: 0L
        }
    }

    /**
     * Returns a new list holding only image and file items. Changing this list does not change
     * mData.
     */
    fun getFileAttachments(): MutableList<FutureAttachmentBean> {

        return mData.filter {
            it.itemType in listOf(0, 1)
        } as MutableList<FutureAttachmentBean>
    }

    /**
     * If the list was full and had no add tile, deleting one item can make room, so the add tile
     * is appended again at the end. For example, a limit of 3 with three files and one deleted
     * brings the add tile back.
     */
    fun removeAttach(position: Int) {
        mData.removeAt(position)

        if (! mData.any {
                    it.itemType == 2
                } && uploadAttachBean.canAddAttach(mData)) {
            mData.add(MICAddAttachItemBean())
        }

        notifyDataSetChanged()


        uploadAttachBean.attachListener?.onDelete()
    }

    /**
     * Only the limit and a redraw are changed here. The add tile is not added or removed until the
     * next add, remove or setNewAttachData.
     */
    fun setFileListLimit(num: Int?) {
        uploadAttachBean.fileListLimitNum = num
        notifyDataSetChanged()
    }

    private fun isAddItem(bean: MICAttachMultiBean): Boolean {
        return bean.itemType == 2
    }

    /**
     * Any add tiles in the input are dropped, so the result holds at most one, always last.
     */
    fun setNewAttachData(data: List<MICAttachMultiBean>) {
        var attaches = data.filterNot { isAddItem(it) }.toMutableList()
        if (! uploadAttachBean.canAddAttach(attaches)) {
            LogUtils.debug("FutureAttachmentAdapter", "<setNewAttachData> data size = ${data.size} over limit ${uploadAttachBean.fileListLimitNum} ")
            // If take receives a negative count it throws IllegalArgumentException. That exception
            // is caught here and the list is kept untruncated.
            try {
                attaches = attaches.take(uploadAttachBean.fileListLimitNumOrDefault).toMutableList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The check is repeated after truncation because the trimmed list may now leave room for
        // the add tile.
        if (uploadAttachBean.canAddAttach(attaches)) {
            attaches.add(MICAddAttachItemBean())
        }
        setNewData(attaches)
    }

    fun setAttachListener(l: FutureSelectAttachmentListener?) {
        uploadAttachBean.attachListener = l
    }

    fun updateLoading(fileId: String?, uploadStatus: Int?) {
        LogUtils.info("FutureAttachmentAdapter",  "<updateLoading> uploadStatus = $uploadStatus")
        // Only the first item with a matching fileId is updated. If nothing matches, the list is
        // still redrawn.
        val fileAttachment = mData.firstOrNull {
            it is FutureAttachmentBean && it.fileId == fileId
        } as? FutureAttachmentBean
        fileAttachment?.uploadStatus = uploadStatus
        notifyDataSetChanged()
    }

    fun updateUploadFileId(fileId: String?, uploadFileId: String?) {
        val fileAttachment = mData.firstOrNull {
            it is FutureAttachmentBean && it.fileId == fileId
        } as? FutureAttachmentBean
        // No redraw is requested here, since the shown binding code does not read uploadFileId.
        fileAttachment?.uploadFileId = uploadFileId
    }

    fun addAttach(data: MICAttachMultiBean): Boolean {
        // The add tile is removed first, so the limit check only sees real attachments and the
        // tile can be put back at the end.
        mData.removeAll {
            isAddItem(it)
        }
        var addSuccess = false
        // Returns false if data is itself an add tile or the list is already at its limit. In both
        // cases data is not inserted.
        if (data.itemType != 2 && uploadAttachBean.canAddAttach(mData)) {
            mData.add(data)
            addSuccess = true
        }
        if (uploadAttachBean.canAddAttach(mData)) {
            mData.add(MICAddAttachItemBean())
        }
        notifyDataSetChanged()
        return addSuccess
    }

    override fun convert(helper: BaseViewHolder?, item: MICAttachMultiBean?) {

        if (helper == null || item == null) {
            return
        }
        //整个item
        val layoutParams = helper.itemView.layoutParams
        // Each tile is a square whose width is the screen width minus 32dp of margins and 10dp for
        // each gap, divided by the span. For span 4 on a 1080px screen at density 3, that is (1080
        // - 96 - 90) / 4 = 223px.
        layoutParams.width = (DensityUtil.getScreenWidth() - 32.dp2Px() - ((uploadAttachBean.fileListSpanCount - 1) * 10).dp2Px()) / uploadAttachBean.fileListSpanCount
        layoutParams.height = layoutParams.width
        when (helper.itemViewType) {
            0 -> {
                // 图片
                val imageView = helper.getView<ImageView>(R.id.I5)
                // The image is stretched to fill the square tile before the image binder loads
                // into it.
                imageView.layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                bindImageItem(helper, item as MICAttachImageBean, helper.adapterPosition)
            }
            1 -> {
                // 文件
                bindFileItem(helper, item as MICAttachFileBean, helper.adapterPosition)
            }
            2 -> {
                // 添加
                bindAddClick(helper)
            }
        }
    }
}
