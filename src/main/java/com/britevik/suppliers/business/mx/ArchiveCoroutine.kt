/*
 * Archives IDs in chunks, one request per chunk, and adds the results to refs the caller owns.
 * invoke picks the first non-empty list and splits it. For each chunk it runs a progress animation
 * on IO during the matching RequestCenter call, then cancels that animation. The request callbacks
 * fill a per-chunk holder, which is read right after the call returns: code "0" adds the chunk's
 * counts and moves the bar, and anything else is reported on the main thread. The totals go to the
 * result handler at the end.
 */
package com.britevik.suppliers.business.mx

import android.widget.ProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.fm.ArchiveRsp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArchiveCoroutine(
    private val firstList: List<String>?,
    private val secondList: List<String>?,
    private val successCount: Ref.IntRef,
    private val failCount: Ref.IntRef,
    private val failReasons: ArrayList<String>,
    private val progressBar: ProgressBar,
    private val errorCallback: (String, String) -> Unit,
    private val doneCallback: () -> Unit,
    private val archiveJobRef: Ref.ObjectRef<Job?>,
    private val successCallback: (ArchiveRsp) -> Unit) {

    /** Keeps the response delivered by the archive request. */
    private fun storeResponse(holder: Ref.ObjectRef<ArchiveRsp?>, rsp: ArchiveRsp?) {
        holder.element = rsp
    }

    /** Keeps an error response built from the failed request's code and message. */
    private fun storeError(holder: Ref.ObjectRef<ArchiveRsp?>, code: String?, err: String?) {
        // A failure becomes a response that carries the error code, so the code check in invoke
        // handles it the same way as any reply whose code is not "0".
        holder.element = ArchiveRsp().apply {
            this.code = code
            this.err = err
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // 数据拆分
        val firstEmpty = (firstList == null) || firstList.isNullOrEmpty()
        val secondEmpty = (secondList == null) || secondList.isNullOrEmpty()
        // The first list wins whenever it has items, so the second list is then ignored even if it
        // is not empty.
        val list = when {
            !firstEmpty -> firstList
            !secondEmpty -> secondList
            else -> emptyList<String>()
        }

        // With both lists empty nothing runs, not even doneCallback or the result handler.
        if (list == null || list.isEmpty()) return
        MxServiceManager.splitIntoFiveParts(list).forEachIndexed { index, mutableList ->
            val job = scope.launch(Dispatchers.IO)  { // 启动一个新的协程
                progressAnimationCoroutine(
                    index, progressBar, mutableList
                )
            }
            job.start()
            val responseHolder = Ref.ObjectRef<ArchiveRsp?>()
            val archiveSuccessCallback = { it: ArchiveRsp? ->
                storeResponse(responseHolder, it)
            }
            val archiveErrorCallback = { code: String, err: String? ->
                storeError(responseHolder, code, err)
            }
            val archiveCallback = ArchiveResponseCallbackA(archiveSuccessCallback, archiveErrorCallback)
            // Uses the same flags as the list choice, so each chunk goes to the endpoint of the
            // list it came from.
            if (!firstEmpty) {
                RequestCenter.archiveFirstList(mutableList.joinToString (","), archiveCallback)
            } else if (!secondEmpty) {
                RequestCenter.archiveSecondList(mutableList.joinToString (","), archiveCallback)
            }
            job.cancel()
            // Null means no callback stored anything before the call returned, and it takes the
            // error branch.
            val response = responseHolder.element
            if (response != null && response.code == "0") {
                successCount.element += (response.content?.successNum ?: 0)
                failCount.element += (response.content?.failNum ?: 0)
                failReasons.addAll(response.content?.failReasonList ?: ArrayList())
                // Each successful chunk sets a fixed step: index 0 gives 20, index 2 gives 60,
                // index 4 gives 100.
                progressBar.progress = if (index == 4) {
                    100
                } else {
                    (index + 1) * 20
                }
            } else {
                // The loop does not stop here, so later chunks are still sent.
                withContext(Dispatchers.Main) {
                    archiveCallbackCoroutine(
                        errorCallback,
                        responseHolder.element,
                        index,
                        doneCallback,
                        archiveJobRef.element
                    )
                }
            }
        }
        // Runs after every chunk has been handled, and the totals count only chunks whose response
        // had code "0".
        withContext(Dispatchers.Main) {
            archiveResultCoroutine(
                successCallback,
                failCount.element,
                successCount.element,
                failReasons
            )
        }
    }
}
