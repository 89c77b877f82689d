package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import android.view.View
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R

/**
 * Which long-pressed bubble of the chat list a view is, by its id, and on which side it sits.
 * The bubble carries its message as the R.id.tm_msg tag or as its plain tag.
 */
enum class LongPressScene(val side: SceneSide, private vararg val viewIds: Int) {
    SEND_TEXT(SceneSide.SEND, R.id.send_text_ll, R.id.send_quote_text_ll, R.id.Br),
    RECEIVE_TEXT(SceneSide.RECEIVE, R.id.receive_text_ll, R.id.receive_quote_text_ll, R.id.Qn),
    SEND_TRANS_TEXT(SceneSide.SEND, R.id.send_trans_text_ll, R.id.Kr),
    RECEIVE_TRANS_TEXT(SceneSide.RECEIVE, R.id.receive_trans_text_ll, R.id.Xn),
    SEND_IMAGE(SceneSide.SEND, R.id.send_picture_iv),
    SEND_AUDIO(SceneSide.SEND, R.id.send_audio_ll),
    RECEIVE_AUDIO(SceneSide.RECEIVE, R.id.receive_audio_rl, R.id.receive_audio_iv),
    SEND_VIDEO(SceneSide.SEND, R.id.send_video_iv),
    RECEIVE_MEDIA(SceneSide.RECEIVE, R.id.receive_picture_iv, R.id.receive_video_iv),
    CARD(SceneSide.BY_MESSAGE, R.id.send_extend_ll, R.id.receive_extend_ll, R.id.send_product_ll, R.id.receive_product_ll),
    FILE(SceneSide.BY_MESSAGE, R.id.send_file_msg_ll, R.id.rece_file_msg_ll),
    FAQ_CUSTOM(SceneSide.BY_MESSAGE, R.id.send_faq_custom_msg_ll, R.id.rece_faq_custom_msg_ll),
    FAQ_TRANS_SOURCE(SceneSide.BY_MESSAGE, R.id.faq_trans_content_tv);

    enum class SceneSide { SEND, RECEIVE, BY_MESSAGE }

    fun getMessage(anchor: View): MessageInfo? = (anchor.getTag(R.id.tm_msg) ?: anchor.tag) as? MessageInfo

    companion object {
        fun fromViewId(viewId: Int): LongPressScene? = values().firstOrNull { scene -> scene.viewIds.contains(viewId) }
    }
}
