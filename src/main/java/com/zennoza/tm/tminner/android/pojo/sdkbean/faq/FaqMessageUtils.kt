/*
 * Builds display text for FAQ-type messages from a MessageInfo and its MTMessageType.
 * parseMsgContent picks one source per type: the message's own text, a fixed string resource, or,
 * for FAQ lists, a name chosen by the selected type code in the server meta. Every string lookup
 * goes through the SDK core's app context. It falls back to an empty string when that context is
 * null or the lookup throws, so callers never get null.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.faq

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTSDKCore

object FaqMessageUtils {

    @JvmStatic
    fun getFaqNameByType(type: String): String = when (type) {
        "0" -> getString(R.string.X4)
        "1" -> getString(R.string.Y4)
        "2" -> getString(R.string.S4)
        "3" -> getString(R.string.U4)
        "4" -> getString(R.string.T4)
        "5" -> getString(R.string.V4)
        "6" -> getString(R.string.Z4)
        "7" -> getString(R.string.W4)
        else -> getString(R.string.X4)
    }

    @JvmStatic
    fun getFaqSelectedType(messageInfo: MessageInfo): MessageMeta.SelectedType? {
        // Returns null when msgMeta, serverMeta or its selectedType is null.
        return messageInfo.msgMeta?.serverMeta
            ?.let { it.selectedType ?: null }
    }

    private fun getString(resId: Int): String {
        return try {
            if (MTSDKCore.getDefault().appContext != null) {
                MTSDKCore.getDefault().appContext.getString(resId)
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun parseMsgContent(messageInfo: MessageInfo, msgType: MTMessageType): String {
        return when (msgType) {
            MTMessageType.FAQ_LIST -> {
                // Uses the z5 string when there is no selected type or its type code is null.
                getFaqSelectedType(messageInfo)?.type?.let{ getFaqNameByType(it) }
                    ?: getString(R.string.z5)
            }

            MTMessageType.FAQ_ANSWER_TEXT, MTMessageType.FAQ_QUESTION,
            MTMessageType.FAQ_ANSWER_CARD ->
                messageInfo.message

            MTMessageType.FAQ_ANSWER_VIDEO -> {
                getString(R.string.Y5)
            }
            MTMessageType.CUSTOMISE -> {
                getString(R.string.I5)
            }
            MTMessageType.FAQ_ANSWER_MULTI_MEDIA ->
                messageInfo.message

            MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE ->
                messageInfo.message

            else -> ""
        }
    }
}
