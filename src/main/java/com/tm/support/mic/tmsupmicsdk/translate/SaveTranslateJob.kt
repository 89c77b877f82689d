/*
 * Runs SaveTranslateMsgJob on the IO dispatcher, so the calling coroutine suspends until that job
 * finishes.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SaveTranslateJob(
    info: MessageInfo,
    targetLan: String,
    sourceLan: String,
    userId: String,
    translateText10: String
) = withContext(Dispatchers.IO) {
    SaveTranslateMsgJob(info, targetLan, sourceLan, userId, translateText10)
}
