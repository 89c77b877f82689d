/*
 * Turns a received MessageInfo into a serializable forwarding payload that is passed under
 * EXTRA_KEY. fromMessageInfo first maps the original message type to a target type, turning every
 * type in the downgrade list into 0. It then picks one of three ways to build the metadata JSON
 * based on that target type. File info is taken only for targets that are neither 0, 1 nor FAQ
 * types, while the preview text is worked out from the original message type. All helpers are
 * stateless and read only the given MessageInfo and the two constant type arrays.
 */
package com.tm.support.mic.tmsupmicsdk.bean.forward

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.message.MutilMediaType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.FileInfoModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.zennoza.tm.tminner.util.decodeMessage.MessageFileInfo
import json.JsonUtils
import java.io.Serializable

/**
 * 转发消息 新消息参数
 * <p>
 * 从 MessageInfo 提取转发所需字段，msgMeta 按消息类型重建。
 */
data class ForwardSourceMessage(
    /** 消息文本内容 */
    val msg: String,
    /** msgMeta JSON */
    val msgMeta: String,
    /** 消息类型 int 值（MTMessageType） */
    val messageType: Int,
    /** 文件信息（文本及 FAQ 富媒体消息为 null） */
    val fileInfo: FileInfoModel? = null,
    /** UI 预览文案 */
    val previewText: String = "",
) : Serializable {

    companion object {
        /** Intent Extra key */
        const val EXTRA_KEY = "extra_forward_source_msg"

        /** 降级为文本的消息类型（重建 msgMeta 时丢弃复杂富媒体，仅保留文本内容） */
        private val DOWNGRADE_TO_TEXT_TYPES = intArrayOf(
            51,
            50,
            52,
            MTMessageType.EXTEND_PRODUCT_MESSAGE.value(),
        )

        /** 保留 serverMeta 的 FAQ 富媒体消息类型 */
        private val FAQ_RICH_TYPES = intArrayOf(
            53,
            84,
            85,
        )

        /**
         * 构建纯文本 msgMeta JSON：只含 multiMediaType=TEXT
         */
        private fun buildBasicTextMeta(): String {
            val meta = MessageMeta().apply {
                setCustomMeta(MessageMeta.CustomMeta().apply {
                    multiMediaType = MutilMediaType.TEXT.value()
                })
            }
            // If serialization throws, the exception is swallowed and the meta string falls back
            // to empty instead of failing the forward.
            return runCatching { JsonUtils.toJson(MessageMeta::class.java, meta) }.getOrNull() ?: ""
        }

        /**
         * 构建 FAQ 富媒体 msgMeta JSON：
         * - custom.multiMediaType = TEXT
         * - server.faqVideoInfo / server.faqAn 取自原消息
         */
        private fun buildFaqRichMeta(info: MessageInfo): String {
            // Only the two FAQ fields are copied into a fresh ServerMeta, so any other server-side
            // metadata of the original is dropped.
            val serverMeta = info.msgMeta?.serverMeta
            val meta = MessageMeta().apply {
                setCustomMeta(MessageMeta.CustomMeta().apply {
                    multiMediaType = MutilMediaType.TEXT.value()
                })
                setServerMeta(MessageMeta.ServerMeta().apply {
                    faqVideoInfo = serverMeta?.faqVideoInfo
                    faqAn = serverMeta?.faqAn
                })
            }
            return runCatching { JsonUtils.toJson(MessageMeta::class.java, meta) }.getOrNull() ?: ""
        }

        @JvmStatic
        fun fromMessageInfo(info: MessageInfo): ForwardSourceMessage {
            // A null message type counts as 0 and therefore takes the plain text path.
            val originType = info.msgType?.value() ?: 0
            // 降级列表：退化为基础文本消息；其他类型保持原消息类型
            val targetType = if (originType in DOWNGRADE_TO_TEXT_TYPES) {
                // For example, originType 51 becomes 0 here, so it gets text-only meta and no file
                // info.
                0
            } else {
                originType
            }
            // 构建 msgMeta JSON
            val cleanMetaJson = when {
                targetType == 0 -> buildBasicTextMeta()
                // No FAQ type is in the downgrade list, so FAQ messages keep their original number
                // and reach this branch.
                targetType in FAQ_RICH_TYPES -> buildFaqRichMeta(info)
                else -> runCatching {
                    // Every other type keeps the original meta object, serialized whole.
                    JsonUtils.toJson(MessageMeta::class.java, info.msgMeta)
                }.getOrNull() ?: ""
            }
            // The preview is built from the unchanged info, so a downgraded message still gets
            // preview text chosen by its original type.
            return ForwardSourceMessage(
                msg = info.message ?: "",
                msgMeta = cleanMetaJson,
                messageType = targetType,
                fileInfo = extractFileInfo(targetType,info),
                previewText = buildPreviewText(info),
            )
        }

        /** 构建 UI 预览文案：优先使用转发文案，否则取原消息文本 */
        private fun buildPreviewText(info: MessageInfo?): String {
            if (info == null) return ""
            val content = getForwardMsgText(info)
            // An empty forward text falls back to the raw message, or to empty if that is null.
            return content.ifEmpty { info.message ?: "" }
        }

        /** 提取 FileInfoModel（非文本、非 FAQ 富媒体消息，取第一个多媒体描述） */
        private fun extractFileInfo(
            targetType: Int,
            info: MessageInfo,
        ): FileInfoModel? {
            // Types 0 and 1 and the FAQ types carry no file info; a type 7 message with a
            // multimedia entry does get a FileInfoModel.
            if (targetType != 0 && targetType != 1 && targetType !in FAQ_RICH_TYPES) {
                // Only the first descriptor is used, and a null or empty list yields null.
                info.msgMeta?.customMeta?.multiMedias?.firstOrNull()?.let { md ->
                    return FileInfoModel().apply {
                        fileId = md.fileId
                        fileMd5 = ""
                        fileName = md.fileName
                        recid = ""
                        // A missing size becomes 0.
                        fileSize = md.size?.toInt() ?: 0
                    }
                }
            }
            return null
        }

        /** 转发文案：类型 7 取自定义文件名，其余支持的类型取引用文案，其他为空串 */
        private fun getForwardMsgText(messageInfo: MessageInfo): String {
            // This switches on the original type, not the downgraded target type.
            return when (messageInfo.msgType?.value()) {
                7 -> "[${MessageFileInfo.getCustomFileName(messageInfo)}]"
                // Unlisted types return an empty string, so buildPreviewText falls back to the
                // message text.
                0, 1, 46, 51, 50, 52, 53, 84, 85, MTMessageType.EXTEND_PRODUCT_MESSAGE.value() -> {
                    MessageDecoder.getQuoteMsgText(messageInfo)
                }
                else -> ""
            }
        }
    }
}
