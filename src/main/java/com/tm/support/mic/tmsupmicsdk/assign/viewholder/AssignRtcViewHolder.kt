/*
 * Shows the plain text of a call message in one of two text views, chosen by message type. The
 * RTC_A type goes to sendView and every other type goes to receiveView. The unused view is set to
 * GONE on each bind, so a reused holder does not keep the other side's text visible.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder

class AssignRtcViewHolder : AssignCommonMsgViewHolder {
    private var sendView: TextView? = null
    private var receiveView: TextView? = null

    constructor(context: Context, itemView: View, adapter: AssignMsgListAdapter) : super(
        context,
        itemView,
        adapter
    ) {
        sendView = itemView.findViewById(R.id.xp)
        receiveView = itemView.findViewById(R.id.yp)
    }

    override fun bind(info: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(info, position, chatUserInfoBean)
        // Compares the raw numeric value of msgType with the protobuf RTC_A number, so any other
        // value falls to the receive branch, including other call types.
        val isSentByMe: Boolean = info.msgType.value() ==
                Messages.MessageType.RTC_A.number
        if (isSentByMe) {
            sendView?.setVisibility(View.VISIBLE)
            receiveView?.setVisibility(View.GONE)
            sendView?.setText(MessageDecoder.getPlainText(info))
        } else {
            sendView?.setVisibility(View.GONE)
            receiveView?.setVisibility(View.VISIBLE)
            receiveView?.setText(MessageDecoder.getPlainText(info))
        }
    }

    override fun onRecycle() {
        super.onRecycle()
    }
}
