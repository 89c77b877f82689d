/*
 * Builds a protobuf ForwardMessage from a ForwardMsgModel and sends it over the TCP service, but
 * only when the connection is up and reconnect has succeeded. After sending, it registers a
 * timeout entry under KEY with AsynTimeoutChecker. Two cases post a BizMtNotice with
 * MessageModel(10301) on BizRxBus instead of throwing: no connection, or any exception while
 * building or sending. When a receipt arrives, onReceipt first posts MessageModel(1030) and then
 * hands the message to the base processor.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.ForwardMsgModel
import com.zennoza.tm.tminner.android.processor.AsynContent
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

class ReqForwardMessageProcessor : AbstractMessageProcessor<ForwardMsgModel, Void>() {
    private val logger = Logger2(ReqForwardMessageProcessor::class.java.simpleName)

    /**
     * The notice is posted before delegating, whatever the base class then returns.
     */
    override fun onReceipt(message: TMProtocol): Boolean {

        BizRxBus.getDefault()
                .post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(1030)))

        return super.onReceipt(message)
    }

    override fun doRequest(req: ForwardMsgModel): Void? {

        try {
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                // 初始化转发消息model
                val messageType = req.messageType

                val message = Messages.ForwardMessage.newBuilder()

                // Recipient lists are added only when non-null and non-empty. Either list may be
                // absent, and the builder then keeps its empty default.
                if (req.toUserIds != null && !req.toUserIds!!.isEmpty()) {
                    message.addAllToUserIds(req.toUserIds)
                }

                if (req.toGroupIds != null && !req.toGroupIds!!.isEmpty()) {
                    message.addAllToGroupIds(req.toGroupIds)
                }

                message.setMsg(req.msg)
                message.setMsgMeta(req.msgMeta)
                // valueOf maps the integer type onto the protobuf enum. Any exception while
                // building is caught below and reported with the same failure notice as the
                // offline case.
                message.setMsgType(Messages.MessageType.valueOf(messageType))
                // Types in NO_FILE_INFO_TYPES go out without a FileInfo. Every other type gets
                // one, even when req.fileInfo is null; missing fields are then sent as empty
                // strings and size 0.
                if (!NO_FILE_INFO_TYPES.contains(messageType)) {

                    val fileInfoModel = req.fileInfo

                    val fileInfo = Messages.FileInfo.newBuilder()
                    fileInfo.setFileId(fileInfoModel?.fileId ?: "")
                    fileInfo.setFileMd5(fileInfoModel?.fileMd5 ?: "")
                    fileInfo.setFileName(fileInfoModel?.fileName ?: "")
                    fileInfo.setRecId(fileInfoModel?.recid ?: "")
                    fileInfo.setFileSize((fileInfoModel?.fileSize ?: 0).toLong())

                    message.setFileInfo(fileInfo)
                }

                // The send happens before the timeout entry is registered under KEY. The entry
                // carries req itself as its parameter.
                asynSend(MTCmd.REQ_FORWARD_MESSAGES.value, message.build())
                val aynRetry = AsynContent(MTCmd.REQ_FORWARD_MESSAGES.value,
                        30, 30, 1, req)
                AsynTimeoutChecker.getDefault().addAsynContent(KEY, aynRetry)
            } else {
                logger.warn("ReqForwardMessageProcessor no connection")
                BizRxBus.getDefault()
                        .post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(10301)))
            }
        } catch (e: Exception) {
            logger.error(e.message)
            BizRxBus.getDefault()
                    .post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(10301)))
        }

        // Every path returns null, so outcomes reach listeners only through BizRxBus notices.
        return null
    }

    companion object {
        const val KEY = "ReqForwardMessage"

        // 不携带文件信息的消息类型
        private val NO_FILE_INFO_TYPES: Set<Int> = setOf(
                0, 1, 51, 52, 53, 84, 85)
    }
}
