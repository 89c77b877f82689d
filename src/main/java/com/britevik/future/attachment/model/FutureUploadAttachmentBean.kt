/*
 * Holds the settings for an attachment upload view: upload url, size and type limits, column
 * count, and optional callbacks that let callers replace how parameters are built, how the url and
 * limits are handled, and which picker dialog is shown. Only canAddAttach has logic, and it checks
 * whether another attachment fits under fileListLimitNum.
 */
package com.britevik.future.attachment.model

import com.britevik.future.attachment.view.upload.FutureSelectAttachmentListener
import com.britevik.future.attachment.view.upload.FutureUploadContract
import com.britevik.future.common.model.FutureBaseViewBean

class FutureUploadAttachmentBean : FutureBaseViewBean(){

    var isUserFuture = false

    var uploadNetUrl: String = ""

    // 选择文件的监听
    var attachListener: FutureSelectAttachmentListener? = null

    var selectFiles: List<MICAttachMultiBean>? = null

    // 上传文件参数自定义
    var commonUploadNetParams: ((attach: FutureAttachmentBean?) -> Map<String, String>?)? = null


    // 创建单个文件file参数
    var createFileParamsListener: ((attach: FutureAttachmentBean?) -> Map<String, String>?)? = null

    // 自定义上传url
    var customUploadUrlDeal: ((presenter: FutureUploadContract.UploadPresenter?, view: FutureUploadContract.UploadView, attach: FutureAttachmentBean?) -> Unit)? = null

    // 文件列表每排显示几列
    var fileListSpanCount: Int = 3

    // 文件总大小
    var fileAllSizeLimit: Long? = null

    // 自定义文件总大小的处理
    var customFileAllSizeLimitDeal: ((curAllSize: Long?, fileAllSizeLimit: Long?) -> Unit)? = null

    // 单个文件大小限制
    var fileSingleSizeLimit: Long? = null

    // 不支持的格式
    var notSupportedFileType: List<String>? = null

    // 自定义不支持的文件类型的处理
    var customNotSupportedFileTypeDeal: ((fileType: String?) -> Unit)? = null

    // 选择文件弹框展示自定义
    var showSelectFileDialog: (() -> Unit)? = null

    /**
     * 文件列表最大展示个数
     */
    var fileListLimitNum: Int? = 5

    // 未设置上限时为 -1
    val fileListLimitNumOrDefault: Int
        get() = fileListLimitNum?.toInt() ?: -1

    /**
     * Counts only real attachments, skipping the add tile, and compares them against
     * fileListLimitNumOrDefault. A limit of zero or below, including the -1 used when no limit is
     * set, always allows adding. With the default of 5, four attachments give true and five give
     * false.
     */
    fun canAddAttach(attachList: List<MICAttachMultiBean>): Boolean {
        val list = mutableListOf<MICAttachMultiBean>()
        attachList.forEach {
            if (it.itemType != MICAttachMultiBean.TYPE_ADD) {
                list.add(it)
            }
        }
        val limitNum = fileListLimitNumOrDefault
        return if (limitNum > 0) {
            list.size < limitNum
        } else {
            true
        }
    }
}
