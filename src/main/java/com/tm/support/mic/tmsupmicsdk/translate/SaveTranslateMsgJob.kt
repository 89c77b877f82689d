/*
 * Applies a translation to a message, then saves the translated text through the default
 * DBHelper's translate service, keyed by user id, server message id and both languages.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import greendao.gen.TranslateMsg

suspend fun SaveTranslateMsgJob(
    info: MessageInfo,
    targetLan: String,
    sourceLan: String,
    userId: String,
    translateText10: String
) {
    try {
        TranslateManager.applyTranslation(
            info,
            info.message,
            targetLan,
            sourceLan,
            true
        )
        val translateMsg = TranslateMsg()
        translateMsg.setUserId(userId)
        translateMsg.setSvrMsgId(info.svrMsgId)
        translateMsg.setSourceLan(sourceLan)
        translateMsg.setTargetLan(targetLan)
        translateMsg.setTranslateMsg(translateText10)
        val dbHelper = DBHelper.getDefault()
        // If the helper or its service is null, the save is skipped without any error.
        if (dbHelper != null) {
            val translateMsgService = dbHelper.translateMsgService
            translateMsgService?.insertOrUpdate(translateMsg)
        }
    } catch (e: Exception) {
        // Errors are printed and swallowed, so callers cannot tell whether the save happened.
        e.printStackTrace()
    }
}
