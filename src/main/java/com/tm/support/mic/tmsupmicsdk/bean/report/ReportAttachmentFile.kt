package com.tm.support.mic.tmsupmicsdk.bean.report

/**
 * Desc: 提交工单 附件信息
 */
data class ReportAttachmentFile(
    var reportAttachmentFileId: String = "",
    var reportAttachFileName: String = ""
)
