/*
 * Handles the pending-reply list response. It clears the pending request's timeout entry and hands
 * the returned list to MTDtManager as the to-reply list. It then posts 3080 with no data, so the
 * event itself carries no list; the list is held only by MTDtManager.
 */
package com.zennoza.tm.tminner.android.processor.resp

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.tm.open.sdk.messages.protobuf.Messages

/**
 * 处理待回复消息列表
 */
class RspPendReplyListProcessor : AbstractMessageProcessor<Any, Any>() {

    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.PendingReplyListRsp.parseFrom(message.body)
        printReceived(message.head, rsp)
        AsynTimeoutChecker.getDefault().removeContent("ReqPendReplyListProcessor")
        val toReplyList = rsp.pendingReplyListList
        MTDtManager.getDefault().setToReplyList(toReplyList)
        BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3080)))
    }

}
