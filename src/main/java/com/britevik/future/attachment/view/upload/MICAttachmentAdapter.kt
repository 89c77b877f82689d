/*
 * Shows an editable list of attachments in three kinds of row: image (type 0), file (type 1) and a
 * trailing add button (type 2), each with its own layout registered in init. Every content row is
 * drawn from its attachment bean, and its upload state is shown as a progress ring, a retry icon
 * or nothing. Whether an add button is present is recomputed whenever the list changes through
 * addItem, removeItem or resetItems, using uploadAttachBean.canAddAttach on the current data.
 * Clicks reach two places: the adapter's own lambdas and uploadAttachBean.attachListener. Each
 * click handler ends by reporting the click to SensorsDataAutoTrackHelper.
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
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.FileOpener
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.MICAddAttachItemBean
import com.britevik.future.attachment.model.MICAttachFileBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.model.MICAttachMultiBean
import com.britevik.future.attachment.model.FutureAttachmentBean
import com.britevik.future.attachment.model.MICUploadAttachmentBean
import com.britevik.future.attachment.util.ChooseAttachmentUtil
import com.britevik.future.attachment.view.FutureCircleProgressView
import com.britevik.future.attachment.view.preview.MICImageBrowserActivity
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.common.utils.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import java.io.File

class MICAttachmentAdapter(
    private val context: Context,
    lists: MutableList<MICAttachMultiBean>,
    private var uploadAttachBean: MICUploadAttachmentBean
) : BaseMultiItemQuickAdapter<MICAttachMultiBean, MICAttachmentAdapter.AttachViewHolder>(lists) {

    /**
     * Optional callbacks kept by the adapter itself, separate from
     * uploadAttachBean.attachListener; both are null until set.
     */
    private var addClickListener: (() -> Unit)? = null
    private var reUploadListener: ((FutureAttachmentBean) -> Unit)? = null

    /**
     * The type numbers 0, 1 and 2 registered here are the same ones convert and every filter in
     * this class test with getItemType().
     */
    init {
        //图片、附件布局
        addItemType(0, R.layout.lib_widget_attach_item_image)
        addItemType(1, R.layout.lib_widget_attach_item_file)
        //添加按钮布局
        addItemType(2, R.layout.lib_widget_attach_item_add)
    }


    private fun bindAddClick(holder: AttachViewHolder) {
        holder.itemView.setOnClickListener {
            onAddClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onAddClick(it: View) {
        // When canAddAttach rejects the current data, neither callback fires and the user sees a
        // message built from fileListLimitNum instead.
        if (!uploadAttachBean.canAddAttach(mData)) {
            ToastUtils.showMessage(
                context, context.getString(
                    R.string.You_can_only_upload_X_files, uploadAttachBean.fileListLimitNum.toString()
                )
            )
        } else {
            addClickListener?.invoke()
            uploadAttachBean.attachListener?.onAddClick()
        }
        // This runs on both branches, so every tap on the add button is tracked whether or not it
        // was accepted.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun bindFileItem(holder: AttachViewHolder, attach: MICAttachFileBean, position: Int) {
        holder.indicateImage.visibility = View.VISIBLE
        holder.nameText?.visibility = View.VISIBLE
        holder.deleteImage.visibility = View.VISIBLE
        //文件名
        val fileName = attach.fileName
        holder.nameText?.text = fileName
        //文件对应图标
        ChooseAttachmentUtil.getFileIconRes(attach.fileType)?.let {
            holder.indicateImage.setImageResource(it)
        }
        //删除按钮点击
        holder.deleteImage.setOnClickListener {
            // The position is the adapter position captured when the row was bound.
            onFileRemoveClick(position, it)
        }

        // Binding the upload state before the info click means the click handler below can rely on
        // isUploadSuccess to decide whether opening is allowed.
        bindUploadStatus(holder, attach)
        //文件详情的点击
        holder.infoLayout.setOnClickListener {
            onFileOpenClick(attach, it)
        }
    }

    @SensorsDataInstrumented
    private fun onFileRemoveClick(position: Int, it: View) {
        removeItem(position)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    @SensorsDataInstrumented
    private fun onFileOpenClick(attach: MICAttachFileBean, it: View) {
        // An attachment that has not finished uploading cannot be opened; the tap is still tracked
        // before returning.
        if (!attach.isUploadSuccess) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return
        }
        // The file is opened from the activity on top of the stack, not from the adapter's
        // context. A false result produces a message asking the user to view it on a PC.
        val isSuccess = FileOpener.openFile(
            ActivityStackManager.getTopActivity(), attach.filePath, attach.fileType
        )
        if (!isSuccess) {
            ToastUtils.showMessageRes(context, R.string.The_phone_canXt_open_this_fileX_please_check_it_on_PC_siteX)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Shared by image and file rows. The ring's width, dot type and round caps are set again on
     * every bind, whatever the status turns out to be.
     */
    private fun bindUploadStatus(holder: AttachViewHolder, attach: FutureAttachmentBean) {
        val uploadStatus = attach.uploadStatus
        // 设置圆环进度条
        holder.loadingProgress.setProgressWidth(DensityUtils.dp2px(mContext, 5f).toInt())
        // 设置圆环点类型
        holder.loadingProgress.setProgressType(0)
        // 设置圆环两端断点
        holder.loadingProgress.setCap(Paint.Cap.ROUND)
        // The cases are: 0 to 100 shows the ring at that value (45 draws 45); -100 shows only the
        // retry icon; anything else, including null or 101, hides the loading area. A null status
        // never matches the range, so it always reaches the else branch.
        when (uploadStatus) {
            in 0..100 -> {
                holder.loadingProgress.visibility = View.VISIBLE
                holder.reUploadImage.visibility = View.GONE
                holder.loadingLayout.visibility = View.VISIBLE
                holder.loadingProgress.updateProgress(uploadStatus ?: 0, false)
            }

            -100 -> {
                holder.loadingProgress.visibility = View.GONE
                holder.reUploadImage.visibility = View.VISIBLE
                //重新上传点击事件
                holder.reUploadImage.setOnClickListener { view ->
                    onReUploadClick(attach, view)
                }
                holder.loadingLayout.visibility = View.VISIBLE
            }

            else -> {
                holder.loadingLayout.visibility = View.GONE
            }
        }
    }


    @SensorsDataInstrumented
    private fun onReUploadClick(attach: FutureAttachmentBean, it: View) {
        reUploadListener?.invoke(attach)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun bindImageItem(holder: AttachViewHolder, attach: MICAttachImageBean, position: Int) {
        holder.nameText?.visibility = View.GONE
        ChooseAttachmentUtil.getFileIconRes(attach.fileType)?.let {
            holder.indicateImage.setImageResource(it)
        }
        holder.deleteImage.visibility = View.VISIBLE
        // The old drawable is cleared before loading, so a recycled holder does not briefly show
        // another row's picture.
        holder.picImage.setImageDrawable(null)
        // GIF detection is a case-insensitive substring test on fileType, so both "GIF" and
        // "image/gif" take the GIF loader.
        val isGif = attach.fileType?.lowercase()?.contains("gif") == true
        if (isGif) {
            ImageLoader.loadGif(File(attach.filePath), holder.picImage)
        } else {
            ImageLoader.loadImage(File(attach.filePath), holder.picImage)
        }
        holder.deleteImage.setOnClickListener { view ->
            onImageRemoveClick(position, view)
        }

        bindUploadStatus(holder, attach)
        //查看大图
        holder.picImage.setOnClickListener {
            onImagePreviewClick(attach, it)
        }
    }

    @SensorsDataInstrumented
    private fun onImagePreviewClick(attach: MICAttachImageBean, it: View) {
        // Preview opens only for an uploaded image; otherwise the tap is just tracked.
        if (!attach.isUploadSuccess) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return
        }

        // 过滤上传成功的图片文件
        val imageFiles =
            mData.filter { it.getItemType() == 0 && (it as MICAttachImageBean).isUploadSuccess }
        val files = arrayListOf<MICAttachMultiBean>()
        files.addAll(imageFiles)

        val position = files.indexOfFirst {
            (it as MICAttachImageBean).fileId == attach.fileId
        }
        MICImageBrowserActivity.start(
            ActivityStackManager.getTopActivity(),
            ArrayList(files.map { (it as MICAttachImageBean).filePath ?: "" }),
            position
        )
        // The listener receives the same filtered list and index that the browser activity was
        // started with.
        uploadAttachBean.attachListener?.onPreviewImage(this, files, position)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    @SensorsDataInstrumented
    private fun onImageRemoveClick(position: Int, it: View) {
        removeItem(position)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    fun getAddClickListener(): (() -> Unit)? {
        return addClickListener
    }

    fun getReUploadListener(): ((FutureAttachmentBean) -> Unit)? {
        return reUploadListener
    }

    fun setAddClickListener(listener: (() -> Unit)?) {
        addClickListener = listener
    }

    fun setReUploadListener(listener: ((FutureAttachmentBean) -> Unit)?) {
        reUploadListener = listener
    }

    /**
     * 更新上传状态
     */
    fun updateUploadStatus(fileId: String?, uploadStatus: Int?) {
        // Logs the new status at error level on every update.
        LogUtils.error("MICAttachmentAdapter", "<updateLoading> uploadStatus = $uploadStatus")
        // Only the first item with a matching fileId is updated. The whole list is redrawn even
        // when no item matches.
        val attach = mData.find { it is FutureAttachmentBean && it.fileId == fileId }
        (attach as? FutureAttachmentBean)?.also {
            it.uploadStatus = uploadStatus
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike updateUploadStatus, this only changes the bean and triggers no redraw.
     */
    fun updateUploadFileId(fileId: String?, uploadFileId: String?) {
        val attach = mData.find { it is FutureAttachmentBean && it.fileId == fileId }
        (attach as? FutureAttachmentBean)?.also {
            it.uploadFileId = uploadFileId
        }
    }

    /**
     * Returns true only when data was actually appended. For an add-button item, or when the limit
     * is already reached, it returns false but the list is still rebuilt and redrawn.
     */
    fun addItem(data: MICAttachMultiBean): Boolean {
        // Any add buttons are taken out first, so the new item goes after the existing attachments
        // and the add button can be put back last.
        mData.removeAll { it.getItemType() == 2 }

        var isAdd = false
        if (data.getItemType() != 2) {
            if (uploadAttachBean.canAddAttach(mData)) {
                mData.add(data)
                isAdd = true
            }
        }
        // Checked again after the append: if the new item reached the limit, no add button is
        // restored.
        if (uploadAttachBean.canAddAttach(mData)) {
            mData.add(MICAddAttachItemBean())
        }
        notifyDataSetChanged()
        return isAdd
    }

    override fun convert(helper: AttachViewHolder?, item: MICAttachMultiBean?) {

        // Nothing is bound when the framework passes a null holder or item.
        if (helper == null || item == null) return

        when (helper.getItemViewType()) {
            //图片附件
            0 -> {
                // Image rows force the picture to fill its cell before the image is loaded.
                val layoutParams = helper.picImage.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bindImageItem(helper, item as MICAttachImageBean, helper.adapterPosition)

            }
            //文件
            1 -> {
                bindFileItem(helper, item as MICAttachFileBean, helper.adapterPosition)
            }
            //添加按钮
            2 -> {
                bindAddClick(helper)
            }
        }
    }

    /**
     * 获取总文件大小
     */
    fun getTotalFileSize(): Long {
        // 过滤文件总大小
        return mData.filter {
            // Only image and file rows count, and a null fileSize adds 0. For example, sizes 1000,
            // null and 2500 give 3500.
            listOf(0, 1).contains(it.getItemType())
        }.sumOf {
            (it as FutureAttachmentBean).fileSize ?: 0L
        }
    }

    /**
     * 获取文件附件（图片+文件）
     */
    @Suppress("UNCHECKED_CAST")
    fun getFileData(): List<FutureAttachmentBean> {
        // The cast assumes every type 0 and type 1 item is a FutureAttachmentBean.
        return mData.filter { listOf(0, 1).contains(it.getItemType()) } as List<FutureAttachmentBean>
    }

    /**
     * 移除item
     */
    fun removeItem(position: Int) {
        // Removes the item without checking the index first.
        mData.removeAt(position)
        val hasAddItem = mData.any {
            it.getItemType() == 2
        }
        // An add button is appended at the end only when none is left and canAddAttach allows it.
        // This is how the button comes back after deleting below the limit.
        if (!hasAddItem) {
            if (uploadAttachBean.canAddAttach(mData))
                mData.add(MICAddAttachItemBean())
        }

        notifyDataSetChanged()
        // attachListener.onDelete is called after the redraw, once per removal.
        uploadAttachBean.attachListener?.onDelete()
    }

    fun setFileListLimit(num: Int?){
        // Only the limit changes and the rows are rebound; whether the add button is present is
        // not recomputed here.
        uploadAttachBean.fileListLimitNum = num
        notifyDataSetChanged()
    }
    class AttachViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val infoLayout: RelativeLayout = itemView.findViewById(R.id.rl_attach_info)
        var picImage: ImageView = itemView.findViewById(R.id.pic_hiv)
        var indicateImage: ImageView = itemView.findViewById(R.id.iv_attach_indicate)
        /**
         * nameText is the only nullable view, so every access to it uses ?. and is skipped when
         * the layout has no such view.
         */
        var nameText: TextView? = itemView.findViewById(R.id.tv_attach_name)
        var deleteImage: ImageView = itemView.findViewById(R.id.iv_delete)
        val loadingLayout: LinearLayout = itemView.findViewById(R.id.ll_loading)
        val loadingProgress: FutureCircleProgressView = itemView.findViewById(R.id.iv_loading)
        val reUploadImage: ImageView = itemView.findViewById(R.id.iv_reUpload)
    }

    /**
     * 重置列表数据，过滤掉添加按钮后按需补上
     */
    fun resetItems(data: List<MICAttachMultiBean>) {
        // Add-button items in the input are dropped and at most one is appended at the end, so the
        // caller's list can contain stale buttons. The input list itself is left unchanged.
        val reUseData = data.filter { it.getItemType() != 2 }.toMutableList()
        if (uploadAttachBean.canAddAttach(reUseData)){
            reUseData += MICAddAttachItemBean()
        }
        setNewData(reUseData)
    }

    fun setAttachListener(attachListener: AttachListener?) {
        // The listener is stored on uploadAttachBean rather than in the adapter, so the click,
        // delete and preview paths all read it from there.
        uploadAttachBean.attachListener = attachListener
    }

}
