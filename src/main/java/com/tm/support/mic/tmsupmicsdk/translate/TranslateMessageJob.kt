/*
 * Looks up a stored translation on the IO dispatcher, then either reuses it or asks
 * TranslateManager for a new one, which is saved through SaveTranslateMsg. Both paths store the
 * text by server id and show it, then report to the callback on the main thread through one of the
 * ClearTranslatingNotify functions.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import android.content.Context
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import commonutil.StringUtils2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Translates a message: reuses a stored translation when one exists, otherwise translates
 * the message and stores the result. The translating state is cleared when done.
 */
suspend fun translateMessageJob(
    isSend: Boolean,
    context: Context,
    info: MessageInfo,
    origin10: Ref.ObjectRef<String>,
    isEmptyTranslateText: Boolean,
    svrIdToTranslate: String,
    translatingKey: String,
    callback: MessageCallback?
) {
    try {
        // The same user id is used for this lookup and for the save further down.
        val userId = MessageDataWatcher.getInstance().getCurrentUserId()
        val translateMsg = withContext(Dispatchers.IO) {
            QueryTranslateMsg(userId, svrIdToTranslate, origin10)
        }
        // A null record, a null text or a blank text all fall through to a new translation below.
        if (translateMsg?.translateMsg?.isNotBlank() == true) {
            if (isSend) {
                val currentTrg = TranslateSettings.getTargetLanguage(context)
                // This covers a sent message whose stored source language equals the current
                // target language, for example both "en". No translated text is passed, and the
                // flag marks the message as already in the target language.
                if (StringUtils2.isValid(translateMsg.sourceLan)
                    && currentTrg == translateMsg.sourceLan
                ) {
                    TranslateManager.applyTranslation(
                        info,
                        "",
                        originText10 = origin10.element,
                        sourceLan = translateMsg.sourceLan,
                        show = true,
                        isEmptyTranslateText = isEmptyTranslateText,
                        isAlreadyTargetLanguage = true
                    )
                    withContext(Dispatchers.Main) {
                        ClearTranslatingNotifyFirst(info, callback, svrIdToTranslate)
                    }
                    return
                }
            }
            // Stored text is kept by server id before it is shown; show is true only for sent
            // messages.
            TranslateManager.storeTranslationFor(
                svrIdToTranslate,
                translateContent10 = translateMsg.translateMsg,
                originContent10 = origin10.element
            )
            TranslateManager.showTranslation(
                info,
                translateMsg.translateMsg,
                origin10.element,
                "",
                show = isSend,
                isEmptyTranslateText = isEmptyTranslateText
            )
            withContext(Dispatchers.Main) {
                ClearTranslatingNotifyB(info, callback, svrIdToTranslate)
            }
            return
        }

        // This is reached only when no usable stored translation exists. res carries the detected
        // language and the translated text.
        val res = TranslateManager.translateInternalFor(
            context = context,
            svrMsgId = info.svrMsgId,
            message10 = info.message,
            originText10 = origin10.element
        )
        if (isSend) {
            val targetLan = TranslateSettings.getTargetLanguage(context)
            // This is the same target-language check as on the stored path, but it uses the
            // language detected by this translation. On a match, the result is neither saved nor
            // stored.
            if (StringUtils2.isValid(res.language) && targetLan == res.language) {
                TranslateManager.applyTranslation(
                    info,
                    "",
                    originText10 = origin10.element,
                    sourceLan = res.language,
                    show = true,
                    isEmptyTranslateText = isEmptyTranslateText,
                    isAlreadyTargetLanguage = true
                )
                withContext(Dispatchers.Main) {
                    ClearTranslatingNotifySecond(info, callback, svrIdToTranslate)
                }
                return
            }
        }
        // Saving runs on the IO dispatcher before the text is stored and shown.
        withContext(Dispatchers.IO) {
            SaveTranslateMsg(userId, svrIdToTranslate, res, origin10)
        }
        TranslateManager.storeTranslationFor(
            svrIdToTranslate,
            translateContent10 = res.translatedText,
            originContent10 = origin10.element
        )
        TranslateManager.showTranslation(
            info,
            res.translatedText,
            origin10.element,
            "",
            show = isSend,
            isEmptyTranslateText = isEmptyTranslateText
        )
        withContext(Dispatchers.Main) {
            ClearTranslatingNotifyB(info, callback, svrIdToTranslate)
        }
    } catch (e: Exception) {
        // Any failure in lookup, translation, saving or display ends here, and the callback is
        // told through a separate notify function.
        withContext(Dispatchers.Main) {
            ClearTranslatingNotifyThird(info, callback, svrIdToTranslate)
        }
    }finally {
        // This runs after the early returns and after the failure path too, so both translating
        // flags are reset whichever path was taken.
        TranslateManager.setTranslatingFor(translatingKey, false)
        info.isTranslating = false
    }
}
