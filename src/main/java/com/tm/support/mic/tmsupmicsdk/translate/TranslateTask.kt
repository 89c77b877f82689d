/*
 * Calls translateInternal and routes a null result or any exception to the callback's error path,
 * switching to the main dispatcher for each callback.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Translates the text and reports the result or the error on the main thread.
internal suspend fun translateTask(
    context: Context,
    text: String?,
    lang: String,
    callback: TranslateManager.TranslateCallback?
) {
    try {
        // A null text throws here and so reaches onError.
        val result = TranslateManager.translateInternal(
            context,
            "",
            text!!,
            lang
        ) ?: throw IllegalStateException("no translation")

        withContext(Dispatchers.Main) {
            callback?.onSuccess(result.translatedText, result.sourceLanguage)
        }

    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Sends an empty string when the exception carries no message.
            callback?.onError(e.message ?: "")
        }
    }
}
