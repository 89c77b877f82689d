/*
 * Keeps a capped list of upload items in a StateFlow and runs one coroutine per item through the
 * given Uploader. Items enter through addUris or enqueue, are marked Uploading and get a job
 * recorded in activeJobs under their stableId. Progress, success and failure from that job are
 * written back by id through updateItemById. Remove, retry, restore and lowering maxCount all
 * cancel the matching jobs, so the list and activeJobs should only change through these methods.
 */
package com.dorridex.ui.components.upload

import android.content.Context
import android.net.Uri
import com.dorridex.ui.components.upload.internal.UploadItemFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UploadManager(private val scope: CoroutineScope, private val uploader: Uploader, maxCount: Int = 9) {
    private val itemsState = MutableStateFlow<List<UploadItem>>(emptyList())
    val items: StateFlow<List<UploadItem>> = itemsState.asStateFlow()

    var maxCount: Int = maxCount
        set(value) {
            // Raising the limit leaves the list as it is. Lowering it cancels and drops the items
            // past the new limit, so with 5 items and a new value of 3, items 4 and 5 are removed.
            if (field == value) return
            field = value
            if (itemsState.value.size > value) {
                itemsState.value.drop(value).forEach { activeJobs.remove(it.stableId)?.cancel() }
                itemsState.update { list ->
                    list.take(value)
                }
            }
        }
    private val activeJobs = mutableMapOf<String, Job>()

    fun addUris(uris: List<Uri>, context: Context) {
        if (uris.isEmpty()) return
        enqueue(uris.map { uri -> UploadItemFactory.createUploadItem(context, uri) })
    }

    fun enqueue(items: List<UploadItem>) {
        if (items.isEmpty()) return
        // With maxCount 9, 7 items present and 4 offered, remaining is 2, and only the first two
        // offered items are kept while the rest are dropped without notice.
        val remaining = (maxCount - itemsState.value.size).coerceAtLeast(0)
        if (remaining == 0) return

        // Every accepted item is forced to Uploading with progress and error cleared, whatever
        // state it came in with.
        val trimmed = items.take(remaining)
            .map { item ->
                item.copy(
                    state = UploadState.Uploading,
                    progress = 0f,
                    errorMessage = null,
                )
            }

        // The list is updated before the jobs start, so their first progress callback finds the
        // item by id.
        itemsState.update { existing -> existing + trimmed }
        trimmed.forEach { startUpload(it) }
    }

    fun currentItems(): List<UploadItem> = itemsState.value

    /**
     * An empty list counts as not succeeded.
     */
    fun allSucceeded(): Boolean = itemsState.value.let { items ->
        items.isNotEmpty() && items.all { it.state == UploadState.Success }
    }

    fun hasFailed(): Boolean = itemsState.value.any { it.state == UploadState.Failed }

    fun hasUploading(): Boolean = itemsState.value.any { it.state == UploadState.Uploading }

    fun removeItem(stableId: String) {
        // The job is cancelled first, so it stops writing to an item that is no longer in the
        // list.
        activeJobs.remove(stableId)?.cancel()
        itemsState.update { list -> list.filterNot { it.stableId == stableId } }
    }

    fun retryItem(stableId: String) {
        val target = itemsState.value.firstOrNull { it.stableId == stableId } ?: return
        // Only Failed items restart; an unknown id or any other state is ignored.
        if (target.state != UploadState.Failed) return

        val restarted = target.copy(
            state = UploadState.Uploading,
            progress = 0f,
            errorMessage = null,
        )
        updateItemById(stableId) { restarted }
        startUpload(restarted)
    }

    fun restoreItems(items: List<UploadItem>) {
        // The new list is installed without starting any uploads for it.
        activeJobs.values.forEach { job -> job.cancel() }
        activeJobs.clear()
        itemsState.value = items
    }

    private fun startUpload(item: UploadItem) {
        // Any earlier job for the same id is cancelled, so each item has at most one running
        // upload.
        activeJobs[item.stableId]?.cancel()
        val job = scope.launch {
            // Cancellation is passed on so the job stops; any other error marks the item as failed.
            val result = try {
                uploader.upload(item.uri) { fraction ->
                    updateItemById(item.stableId) { current ->
                        current.copy(progress = fraction.coerceIn(0f, 1f))
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Wrapping the error lets it follow the same onFailure path as a failed Result
                // returned by the uploader.
                Result.failure(e)
            }
            result.onSuccess { uploaded ->
                updateItemById(item.stableId) { current ->
                    current.copy(
                        state = UploadState.Success,
                        progress = 1f,
                        remoteUrl = uploaded.remoteUrl,
                        thumbnailUrl = uploaded.thumbnailUrl ?: current.thumbnailUrl,
                        errorMessage = null,
                    )
                }
            }.onFailure { throwable ->
                updateItemById(item.stableId) { current ->
                    current.copy(
                        state = UploadState.Failed,
                        errorMessage = throwable.message,
                    )
                }
            }
            activeJobs.remove(item.stableId)
        }
        activeJobs[item.stableId] = job
    }

    private fun updateItemById(
        id: String,
        transform: (UploadItem) -> UploadItem,
    ) {
        // update applies the change atomically and may run the transform again if another writer
        // changes the list first; an id that is not found changes nothing.
        itemsState.update { list ->
            list.map { item ->
                if (item.stableId == id) transform(item) else item
            }
        }
    }
}
