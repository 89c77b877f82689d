/*
 * Configures an attachment upload view: endpoint, size limits, grid layout, listeners that supply
 * request parameters, and a check on whether another attachment fits under the count limit.
 */
package com.britevik.future.attachment.model

import com.britevik.future.attachment.view.upload.AttachListener
import com.britevik.future.common.model.MICBaseFutureViewBean


class MICUploadAttachmentBean : MICBaseFutureViewBean() {

    /** 文件列表 */
    var selectFiles: List<MICAttachImageBean>? = null

    /** 上传url */
    var uploadNetUrl: String = ""

    /** 单个文件大小限制 */
    var fileSingleSizeLimit: Long? = null

    /** 整体文件大小限制 */
    var fileAllSizeLimit: Long? = null

    /** 文件列表单行显示个数 */
    var fileListSpanCount = 3

    /** 文件列表最多显示个数 -1无限制 */
    var fileListLimitNum: Int? = 5

    /** 加入附件监听 */
    var attachListener: AttachListener? = null

    /** 生成请求公共参数监听 */
    var createFileParamsListener: Function1<FutureAttachmentBean, Map<String, String>?>? = null

    /** 上传公共参数 */
    var commonUploadNetParams: Function1<FutureAttachmentBean, Map<String, String>>? = null

    /**
     * A null, zero or negative fileListLimitNum means there is no cap, so adding is always
     * allowed.
     */
    fun canAddAttach(attachList: List<MICAttachMultiBean>) = if (fileListLimitNum ?: -1 <= 0) {
        true
    } else {
        // itemType 为 2 的条目不计入数量
        val filterChildList = attachList.filter { it.itemType != 2 }
        // With a limit of 5 and four counted items, 4 < 5 gives true. A fifth counted item blocks
        // further adds.
        filterChildList.size < fileListLimitNum ?: -1
    }
}
