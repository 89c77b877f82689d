package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.greendao.DBHelper
import greendao.gen.TranslateMsg

// Returns null when the database is unavailable or the lookup fails.
internal suspend fun queryTranslateMsg(
    curUserId: String?,
    svrMsgId: String?,
    targetLang: String
): TranslateMsg? {
    return try {
        // A null user or message id throws at !! and yields null, the same as a missing database.
        DBHelper.getDefault()?.translateMsgService
            ?.query(curUserId!!, svrMsgId!!, targetLang)
    } catch (e: Exception) {
        null
    }
}
