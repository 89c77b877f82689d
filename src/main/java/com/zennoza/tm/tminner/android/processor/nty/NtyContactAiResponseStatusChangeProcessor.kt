/*
 * Decodes a ContactAiResponseStatusChangeNty from the protocol body and passes its status and
 * target user id to the data manager's AI flag update. Parse or update failures are caught,
 * printed and logged, so a bad message never propagates out of onMessage and leaves the flag
 * unchanged.
 */
package com.zennoza.tm.tminner.android.processor.nty

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

class NtyContactAiResponseStatusChangeProcessor: AbstractProcessor<Any, Any>() {
    private val logger = Logger2(NtyContactAiResponseStatusChangeProcessor::class.java.simpleName)
    override fun onMessage(message: TMProtocol) {
        try {
            val nty = Messages.ContactAiResponseStatusChangeNty.parseFrom(message.body)
            printReceived(message.head, nty)
            // 获取当前联系人Id
            val targetUerId = nty.targetUerId
            // 获取开关状态
            val status = nty.status
            // 更新ai标记位
            MTDtManager.getDefault().updateAiFlag(status, targetUerId)
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error("ContactAiResponseStatusChangeNty error: ${e.message}")
        }
    }
}
