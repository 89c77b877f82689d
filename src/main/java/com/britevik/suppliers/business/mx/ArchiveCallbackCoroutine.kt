/*
 * Passes the response's code and err to onError, using empty strings when either is missing, then
 * shows the success dialog for any nonzero sendType and cancels the job if one is given.
 */
package com.britevik.suppliers.business.mx

import com.britevik.suppliers.module.message.fm.ArchiveRsp

import kotlinx.coroutines.Job

internal suspend fun archiveCallbackCoroutine(
    onError: (code: String, msg: String) -> Unit,
    response: ArchiveRsp?,
    sendType: Int,
    successDialog: () -> Unit,
    job: Job?
) {
    val code = response?.code ?: ""
    val msg = response?.err ?: ""
    onError(code, msg)
    if (sendType != 0) {
        successDialog()
    }
    job?.cancel()
}
