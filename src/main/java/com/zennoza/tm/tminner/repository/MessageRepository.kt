package com.zennoza.tm.tminner.repository

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import greendao.gen.TranslateMsg

/** Stored translations of chat messages. */
object MessageRepository {

    /** Keeps text as the translation of the message from sourceLan into targetLan. */
    fun saveTranslation(userId: String, svrMsgId: String, sourceLan: String, targetLan: String, text: String) {
        DBHelper.getDefault().translateMsgService.delete(userId, svrMsgId, targetLan)
        DBHelper.getDefault().translateMsgService.insertOrUpdate(
            TranslateMsg(null, userId, svrMsgId, sourceLan, targetLan, text)
        )
    }

    /**
     * Sets each message's stored translation (the one into the SDK language, else any) as its
     * translated text; returns the same list.
     */
    fun fillTranslatedMessages(messages: List<MessageInfo>): List<MessageInfo> {
        val userId = MTCoreData.getDefault().userid
        val language = MTDtManager.getDefault().sdkConfig.language
        for (message in messages) {
            val svrMsgId = message.svrMsgId ?: continue
            val translations = DBHelper.getDefault().translateMsgService.queryAllTranslations(userId, svrMsgId)
            val translation = translations.firstOrNull { it.targetLan == language } ?: translations.firstOrNull()
            if (translation != null) {
                message.translatedMsg = translation.translateMsg
            }
        }
        return messages
    }
}
