package app.conversation.state

import chat.message.view.MessageItem
import com.tm.support.mic.tmsupmicsdk.labelManage.TmLabelInfo

/**
 * One row of the conversation list, as ConversationListRepository builds it from a ConversationVm.
 * customId is "<type>_<id>"; id is the conversation's recentId and type its contact type.
 */
data class ConversationModel(
    val customId: String,
    val id: String,
    val type: Int,
    val name: String,
    val avatarUrl: String,
    val timestamp: Long?,
    val isTop: Boolean,
    val unReadCount: Int,
    val isConversationShowUnreadTv: Boolean,
    val isShowUnReadCountStyle: Boolean,
    val isShowNotify: Boolean,
    val isShowMsgSendIcon: Boolean,
    val isInitSelfMsgSendStatus: Boolean,
    val initChatTime: String,
    val isMergeBuyer: Boolean,
    val mergeBuyerId: String,
    val lastMessage: MessageItem?,
    val messageText: String,
    val isHighlighted: Boolean,
    val customSourceIdName: String,
    val companyId: String,
    val companyStatus: String,
    val companySourceUrl: String,
    val showSource: Boolean,
    val showSuspiciousTip: Boolean,
    val showRiskCountryTip: Boolean,
    val showPendReplyTip: Boolean,
    val showPendReplyTime: String,
    val pendingStartTime: Long,
    val isReplyingPendMsg: Boolean,
    val labels: List<TmLabelInfo>,
)
