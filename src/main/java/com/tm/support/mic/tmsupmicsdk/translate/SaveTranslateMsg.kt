/*
 * Stores a translation result in the translate-message table, keyed by user, server message id and
 * target language, and swallows any failure.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.greendao.DBHelper
import greendao.gen.TranslateMsg

internal suspend fun saveTranslateMsg(
    curUserId: String,
    svrMsgId: String,
    resp: TranslateManager.TranslateResult,
    targetLang: String
) {
    try {
        val dbMsg = TranslateMsg().apply {
            userId = curUserId
            this.svrMsgId = svrMsgId
            // The source language comes from the response, while the target language is the
            // caller's value.
            sourceLan = resp.sourceLanguage
            targetLan = targetLang
            translateMsg = resp.translatedText
        }
        // Skipped with no error when getDefault or its service is null.
        DBHelper.getDefault()?.translateMsgService?.insertOrUpdate(dbMsg)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
