/*
 * Treats a pending-reply update notice purely as a trigger. It parses and logs the notice but
 * reads none of its fields, then asks the SDK core to fetch the pending-reply user list again. A
 * parse failure skips the refetch and is only logged.
 */
package com.zennoza.tm.tminner.android.processor.nty

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

class NtyPendReplyUpdateProcessor  : AbstractProcessor<Any, Any>() {
    private val logger = Logger2(NtyPendReplyUpdateProcessor::class.java.simpleName)

    override fun onMessage(message: TMProtocol) {
        try {
            // 解析待回复列表更新通知
            val nty = Messages.PendingReplyListUpdateNty.parseFrom(message.body)
            printReceived(message.head, nty)
            // 重新获取待回复列表
            MTSDKCore.getDefault().getPendReplyUserList()
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error("NtyPendReplyUpdateProcessor error: ${e.message}")
        }

    }
}
