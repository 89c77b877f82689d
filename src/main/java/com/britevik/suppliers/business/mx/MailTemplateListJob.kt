/*
 * Runs two requests in parallel on the IO dispatcher: one fetches the usable sender emails and the
 * other fetches the preview text of the chosen template. It waits for both and then dismisses the
 * loading dialog. If both results are non-empty, it opens the template preview on the main thread.
 * Otherwise it shows a toast built from the sender list and any failure description that the
 * preview request recorded.
 */
package com.britevik.suppliers.business.mx

import android.app.Dialog
import android.content.Context
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.fm.EmailTemplate
import com.britevik.suppliers.module.message.fm.TemplatePreviewRsp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.mailTemplateListJob(
    dialog: Dialog,
    templateList: List<EmailTemplate>,
    index: Int,
    context: Context,
    titleHolder: List<String>,
    subjectHolder: List<String>,
    templateListDialog: Dialog,
    subscribeCallback: () -> Unit
) {
    // 预览请求失败时的提示信息
    val errorMessage = Ref.ObjectRef<String>().apply { element = "" }
    val senderChecker = async(Dispatchers.IO) {
        val list = LoadSenderEmailsJob().invoke()
        list
    }
    val previewResponse = async(Dispatchers.IO) {
        val templateId = templateList[index].templateId
        var text = ""
        // The async result is whatever the success callback stored in text by the time this call
        // returns, and a failure leaves it empty.
        RequestCenter.getTemplatePreview(
            templateId,
            object : ResponseCallbackWithUnit<TemplatePreviewRsp>(null, success = {
                text = it.content
            }, fail = { _, desc ->
                errorMessage.element = desc ?: ""
            }) {}
        )
        text
    }
    joinAll(senderChecker, previewResponse)
    val emailEnable: List<String> = senderChecker.await()
    val previewText: String = previewResponse.await()
    dialog.dismiss()
    if (emailEnable.isNotEmpty() && previewText.isNotBlank()) {
        withContext(Dispatchers.Main) {
            OpenTemplatePreviewJob(
                context,
                templateList,
                index,
                previewText,
                titleHolder,
                subjectHolder,
                emailEnable,
                templateListDialog,
                subscribeCallback
            ).invoke()
        }
    } else {
        withContext(Dispatchers.Main) {
            ShowTemplateToastJob(emailEnable, context, errorMessage).invoke()
        }
    }
}
