/*
 * Binds a file-attachment message: it parses msgMeta JSON into MessageMeta, takes the first
 * multimedia entry, and shows its name, formatted size, type icon and a transfer status.
 * resolveFileStatus finds the status by checking upload records, then download records, then a
 * cached file on disk. isSendComplete then folds an empty status, the sent code and the
 * upload-complete code into the single send-complete code before it becomes text. A message with
 * no multimedia entry leaves the views untouched. The container gets the adapter's item click
 * listener, with the message as its tag.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import commonutil.StringUtils2
import greendao.gen.UploadFile
import json.JsonUtils
import java.io.File

/**
 * 文件消息 ViewHolder
 */
class AssignFileViewHolder(
    context: Context, itemView: View, adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {

    /**
     * Each view is found on first access and cached by lazy, so lookups happen once per holder.
     */
    private val container: LinearLayout by lazy { itemView.findViewById(R.id.E1) }
    private val iconView: ImageView by lazy { itemView.findViewById(R.id.W8) }
    private val nameView: TextView by lazy { itemView.findViewById(R.id.N8) }
    private val sizeView: TextView by lazy { itemView.findViewById(R.id.Q8) }
    private val statusView: TextView by lazy { itemView.findViewById(R.id.T8) }

    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        super.bind(message, position, chatUserInfoBean)
        // The same metadata is parsed again inside resolveFileStatus; both parses use only the
        // first multimedia entry.
        val rtMessageMetaData = JsonUtils.convert(
            message.msgMeta, MessageMeta::class.java
        )
        val customMeta = rtMessageMetaData.customMeta
        // Null when customMeta, its list, or the list's contents are missing; only index 0 is ever
        // shown.
        val multiMediaDescriptor =
            if (customMeta == null || customMeta.multiMedias == null ||
                customMeta.multiMedias.isEmpty()
            ) null
            else customMeta.multiMedias[0]
        if (multiMediaDescriptor != null) {
            var status = resolveFileStatus(message)
            // For example, a null status or UPLOAD_COMPLETE's code becomes "" +
            // SEND_COMPLETE.code, so both display as sent.
            if (isSendComplete(status)) {
                status = "" + FileDowmloadCode.SEND_COMPLETE.code
            }
            nameView.text = multiMediaDescriptor.fileName
            sizeView.text = FileUtils.formatFileSize(multiMediaDescriptor.size.toLong())
            iconView.setImageDrawable(FileUtils.getFileIcon(context, multiMediaDescriptor.fileName))
            // When file status is hidden the view is set to GONE; otherwise only its text is set.
            if (AppConfig2.isHideFileStatus()) {
                statusView.visibility = View.GONE
            } else {
                statusView.text = FileUtils.getFileStatusText(status, true)
            }
            container.setOnClickListener(this.adapter.itemClickListener)
            container.tag = message
        }
    }

    /**
     * Returns a status code as a string, or null/empty when no source knows the file.
     */
    private fun resolveFileStatus(msgBean: MessageInfo): String? {
        val rtMessageMetaData = JsonUtils.convert(
            msgBean.msgMeta, MessageMeta::class.java
        )
        val customMeta = rtMessageMetaData.customMeta
        val multiMediaDescriptor =
            if (customMeta == null || customMeta.multiMedias == null ||
                customMeta.multiMedias.isEmpty()
            ) null
            else customMeta.multiMedias[0]
        var fileStatus: String? = null
        if (multiMediaDescriptor != null) {
            val fileId = multiMediaDescriptor.fileId
            // An upload record for this user and fileId wins and is returned at once, skipping the
            // download lookup.
            if (MTCoreData.getDefault().judgeFileIsExist(
                    MessageDataWatcher.getInstance().currentUserId, fileId
                )
            ) {
                val uploadFile = MTCoreData.getDefault().findUploadFileByTempId(
                    MessageDataWatcher.getInstance().currentUserId, fileId
                )
                if (uploadFile != null) return uploadFile.fileStatus
            }
            // The download status is keyed by user, fileId and the server message id, so the same
            // file in two messages can differ.
            fileStatus = MTCoreData.getDefault().findDownLoadFileStatus(
                MessageDataWatcher.getInstance().currentUserId, multiMediaDescriptor.fileId, msgBean.svrMsgId
            )
        }
        // Disk fallback: the cached name is fileId followed by fileName under the Download folder,
        // e.g. fileId "a1" and "r.pdf" give "a1r.pdf". It counts as downloaded only when its
        // length equals the declared size.
        if (StringUtils2.isEmptyString(fileStatus)) {
            var fileName = ""
            if (multiMediaDescriptor != null) fileName =
                multiMediaDescriptor.fileId + multiMediaDescriptor.fileName
            val existFile =
                java.io.File(CacheDirs.getFileDir() + "/Download/" + fileName)
            if (existFile.exists() && existFile.length() == multiMediaDescriptor!!.size.toLong()) {
                fileStatus = "" + FileDowmloadCode.DOWNLOADED.code
            }
        }
        return fileStatus
    }

    /**
     * Statuses that count as send-complete: no transfer record at all (the file is shown as sent,
     * as MergeFileViewHolder does), the sent code and the upload-complete code.
     */
    private fun isSendComplete(status: String?): Boolean {
        if (StringUtils2.isEmpty(status)) return true
        return status == FileDowmloadCode.SEND_COMPLETE.code.toString() ||
            status == FileDowmloadCode.UPLOAD_COMPLETE.code.toString()
    }
}
