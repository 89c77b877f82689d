/*
 * Applies a pending-reply sync notice in a fixed order. It first updates the stored pending-reply
 * list for the notice's user. It then clears the timeout check registered under the
 * ReqDeletePendReplyProcessor key and posts a bus event with code 3081 and the user id for the UI.
 * All steps share one try, so a failure skips the later steps and is only logged.
 */
package com.zennoza.tm.tminner.android.processor.nty

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

class NtyPendReplyProcessor : AbstractProcessor<Any, Any>() {
    private val logger = Logger2(NtyPendReplyProcessor::class.java.simpleName)

    override fun onMessage(message: TMProtocol) {
        try {
            val nty = Messages.PendingReplyListSyncNty.parseFrom(message.body)
            printReceived(message.head, nty)

            val status = nty.status
            val pendingReplyUser = nty.pendingReplyUser

            // 更新待回复列表
            MTDtManager.getDefault().updateToReplyList(pendingReplyUser, status == Messages.Enable.ENABLE)

            // 移除待回复删除请求的超时检查
            AsynTimeoutChecker.getDefault().removeContent("ReqDeletePendReplyProcessor")

            // UI 显示刷新
            BizRxBus.getDefault().post(
                BizMtNotice(
                    MTBIZTYPE.UNKNOWN,
                    MessageModel(pendingReplyUser.userId, 3081)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error("NtyPendReplyProcessor error: ${e.message}")
        }
    }
}
