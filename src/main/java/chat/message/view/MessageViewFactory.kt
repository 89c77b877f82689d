/*
 * Turns a MessageInfo into the chat view object that renders it, chosen by its MTMessageType. The
 * extension first handles a null type, then any type value for which MTCoreData's default instance
 * answers isExitUnSupportMsgType with true; both return UnsupportedMessage. Only then does a when
 * expression pick one class per type. MULTI_MEDIA is split again by comparing the message body
 * with two tags read from AppConfig2. Every branch hands the same receiver to the chosen
 * constructor, and types with no branch fall back to UnsupportedMessage.
 */
package chat.message.view

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase
import chat.message.EmptyTextMessageA
import chat.message.EmptyTextMessageB
import chat.message.EmptyTextMessageC
import chat.message.DecodedTextMessageA
import chat.message.DecodedTextMessageB
import chat.message.DecodedTextMessageC
import chat.message.DecodedTextMessageD
import chat.message.ResourceTextMessageA
import chat.message.ResourceTextMessageB
import chat.message.ResourceTextMessageC
import chat.message.ResourceTextMessageD
import chat.message.ResourceTextMessageE
import chat.message.ResourceTextMessageF
import chat.message.ResourceTextMessageG
import chat.message.ResourceTextMessageH
import chat.message.PlainTextMessage
import chat.message.PlainTextMessage2
import chat.message.RawTextMessage
import chat.message.SelectableTextMessage
import chat.message.FaqReplyMessage
import chat.message.FaqMessage
import chat.message.FaqTextMessage
import chat.message.FaqTipMessage
import chat.message.FaqRichMessage
import chat.message.ImageMessage
import chat.message.MediaMessage
import chat.message.FileMessage
import chat.message.FileDetailMessage
import chat.message.ExtraDetailMessage
import chat.message.ExtraInfoMessage
import chat.message.JoinMessage
import chat.message.HiddenNoticeMessage
import chat.message.TipMessage
import chat.message.PlaceholderMessage
import chat.message.ReminderMessage
import chat.message.AlertMessage
import chat.message.PrefixedTextMessage
import chat.message.NoticeMessage
import chat.message.QuietMessage
import chat.message.StatusMessage
import chat.message.HiddenMessage
import chat.message.RevokedMessage
import chat.message.SpacerMessage
import chat.message.EmptyMessage
import chat.message.GapMessage
import chat.message.BlankMessage
import chat.message.UnsupportedMessage

/**
 * Each path ends in a constructor call, so a view object is always returned. Null types, types
 * reported as unsupported and types with no branch all end in UnsupportedMessage.
 */
fun MessageInfo.createMessageView(): ChatMessageBase {
    // 消息类型
    val msgInnerType = this.msgType

    // Checked first because the next step calls value() on the type; past this point msgInnerType
    // is smart-cast to non-null.
    if (msgInnerType == null) {
        return UnsupportedMessage(this)
    }

    // A type for which this returns true is shown as unsupported even when the when below has its
    // own branch for it, so this check must stay ahead of the when.
    if (MTCoreData.getDefault().isExitUnSupportMsgType(msgInnerType.value())) {
        return UnsupportedMessage(this)
    }

    // Mostly one class per type, but INQUIRY_ASSIGN_N2B and INQUIRY_ASSIGN_B2N share
    // ResourceTextMessageA, and MESSAGE_LOADING and UN_SUPPORT_MESSAGE route to UnsupportedMessage
    // on purpose.
    return when (msgInnerType) {
        // Example: a TEXT message that passes both checks above yields SelectableTextMessage,
        // while the same MessageInfo with a null msgType never gets here and yields
        // UnsupportedMessage.
        MTMessageType.TEXT -> {
            SelectableTextMessage(this)
        }

        MTMessageType.FAQ_ANSWER_TEXT -> {
            FaqReplyMessage(this)
        }

        MTMessageType.FAQ_QUESTION -> {
            FaqRichMessage(this)
        }

        MTMessageType.FAQ_ANSWER_CARD -> {
            FaqMessage(this)
        }

        MTMessageType.MULTI_MEDIA -> {
            // The body text, not the type, picks the view here: it is compared by equality with
            // each tag in order.
            val message = this.message
            when (message) {
                // Tags are read on every call; if both tags ever returned the same value,
                // ImageMessage would win because it is tried first.
                AppConfig2.getImageMediaTag() -> {
                    ImageMessage(this)
                }

                AppConfig2.getResourceTextMediaTag() -> {
                    ResourceTextMessageD(this)
                }

                else -> {
                    // A multimedia body matching neither tag still gets a view, the unsupported
                    // one.
                    UnsupportedMessage(this)
                }
            }
        }

        MTMessageType.AUTO_REPLY -> {
            EmptyTextMessageB(this)
        }

        MTMessageType.OFFLINE_FILE -> {
            FileMessage(this)
        }

        MTMessageType.OFFLINE_FILE_RECV_SUCCESS -> {
            FileDetailMessage(this)
        }

        MTMessageType.RTC_V -> {
            ExtraDetailMessage(this)
        }

        MTMessageType.RTC_A -> {
            ExtraInfoMessage(this)
        }

        MTMessageType.SHORT_VIDEO -> {
            MediaMessage(this)
        }

        MTMessageType.SOCIAL_RISK -> {
            JoinMessage(this)
        }

        MTMessageType.FAQ_LIST -> {
            FaqTextMessage(this)
        }

        MTMessageType.FAQ_ANSWER_VIDEO -> {
            FaqTipMessage(this)
        }

        MTMessageType.CUSTOMISE -> {
            ResourceTextMessageB(this)
        }

        MTMessageType.INQUIRY_ASSIGN_N2B -> {
            ResourceTextMessageA(this)
        }

        MTMessageType.INQUIRY_ASSIGN_B2O -> {
            HiddenNoticeMessage(this)
        }

        // Same class as INQUIRY_ASSIGN_N2B above, so a change to ResourceTextMessageA affects both
        // directions, while INQUIRY_ASSIGN_B2O renders differently.
        MTMessageType.INQUIRY_ASSIGN_B2N -> {
            ResourceTextMessageA(this)
        }

        MTMessageType.IMAGE_MESSAGE -> {
            TipMessage(this)
        }

        MTMessageType.VIDEO_MESSAGE -> {
            PlaceholderMessage(this)
        }

        // MESSAGE_LOADING has no class of its own and renders as unsupported.
        MTMessageType.MESSAGE_LOADING -> {
            UnsupportedMessage(this)
        }

        MTMessageType.INQUIRY_EXTRACTION_NTY -> {
            ReminderMessage(this)
        }

        MTMessageType.INQUIRY_EXTRACTION_RESULT -> {
            AlertMessage(this)
        }

        MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS -> {
            ResourceTextMessageC(this)
        }

        MTMessageType.ORDER_MESSAGE -> {
            PrefixedTextMessage(this)
        }

        MTMessageType.CATALOG_MESSAGE -> {
            NoticeMessage(this)
        }

        // The letters of the four BOM_ASSIGN classes do not follow the order of these branches (F,
        // E, H, G), so keep each pair exactly as written when editing.
        MTMessageType.BOM_ASSIGN_B2O -> {
            ResourceTextMessageF(this)
        }

        MTMessageType.BOM_ASSIGN_B2N -> {
            ResourceTextMessageE(this)
        }

        MTMessageType.BOM_ASSIGN_O2B -> {
            ResourceTextMessageH(this)
        }

        MTMessageType.BOM_ASSIGN_N2B -> {
            ResourceTextMessageG(this)
        }

        // The four MERGE_MSG types map to DecodedTextMessageA, C, B and D in this order, with the
        // WITH_MESSAGE variants taking B and D.
        MTMessageType.MERGE_MSG_TO_BUYER -> {
            DecodedTextMessageA(this)
        }

        MTMessageType.MERGE_MSG_TO_SUPPLIER -> {
            DecodedTextMessageC(this)
        }

        MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE -> {
            DecodedTextMessageB(this)
        }

        MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE -> {
            DecodedTextMessageD(this)
        }

        MTMessageType.FAQ_ANSWER_MULTI_MEDIA -> {
            RawTextMessage(this)
        }

        MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE -> {
            PlainTextMessage2(this)
        }

        MTMessageType.NEG_EMOTION_AUTO_CLOSE -> {
            PlainTextMessage(this)
        }

        MTMessageType.SOURCING_AI_SYSTEM_MESSAGE -> {
            QuietMessage(this)
        }

        MTMessageType.SELF_REVOKE_MESSAGE -> {
            StatusMessage(this)
        }

        MTMessageType.ERROR_META_MESSAGE -> {
            HiddenMessage(this)
        }

        MTMessageType.REVOKE_MESSAGE -> {
            RevokedMessage(this)
        }

        MTMessageType.ACCESS_PAGE_MESSAGE -> {
            EmptyTextMessageA(this)
        }

        MTMessageType.CHECK_FILE_VIRUS_TIP -> {
            SpacerMessage(this)
        }

        // Gives the same result as the else branch below; the explicit case keeps this type on
        // UnsupportedMessage even if the fallback changes.
        MTMessageType.UN_SUPPORT_MESSAGE -> {
            UnsupportedMessage(this)
        }

        MTMessageType.EXTEND_PRODUCT_MESSAGE -> {
            EmptyMessage(this)
        }

        MTMessageType.EXTEND_ORDER_MESSAGE -> {
            GapMessage(this)
        }

        MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY -> {
            BlankMessage(this)
        }

        MTMessageType.MERGE_UN_CHOOSE_TIP -> {
            EmptyTextMessageC(this)
        }

        else -> {
            // Catches any MTMessageType value without a branch, so a newly added type shows as
            // unsupported until a branch is written for it.
            UnsupportedMessage(this)
        }
    }
}
