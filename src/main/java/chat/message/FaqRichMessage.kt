/*
 * A chat message whose plain text FaqMessageUtils builds from the message info and from the
 * MTMessageType parsed out of its msgType. It uses exactly the same logic as FaqTextMessage.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.sdkbean.faq.FaqMessageUtils
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

class FaqRichMessage(messageInfo: MessageInfo) : ChatMessageBase(messageInfo) {
    override fun getPlainText(): String {
        val msgType = MTMessageType.parse(this.msgType)
        return FaqMessageUtils.parseMsgContent(messageInfo, msgType)
    }
}
