/*
 * Tracks upload tasks by id, each with a status of waiting, running or failed, and keeps ids
 * unique. The add and mark methods return the queue so calls can be chained.
 */
package com.britevik.suppliers.business.video

class UploadTaskQueue {

    companion object Factory {
        const val STATUS_WAITING = 1
        const val STATUS_RUNNING = 2
        const val STATUS_FAILED = 3
    }

    private var tasks = mutableListOf<UploadTask>()

    fun addTask(id: String) : UploadTaskQueue {
        // An id already present is left unchanged whatever its status, so re-adding a failed task
        // does not reset it to waiting.
        tasks.find { it.taskId == id } ?: tasks.add(UploadTask(id, STATUS_WAITING))
        return this
    }

    fun containsTask(id: String): Boolean {
        return tasks.any { it.taskId == id }
    }

    fun hasWaitingTask(): Boolean {
        return tasks.any { it.status == STATUS_WAITING }
    }

    /** A task still waiting or running; failed ones don't count. */
    fun hasUploadingTask(): Boolean {
        return tasks.any { it.status == STATUS_WAITING || it.status == STATUS_RUNNING }
    }

    /**
     * Failed tasks still count, so a queue holding only failures is not empty.
     */
    fun isEmpty(): Boolean {
        return tasks.isEmpty()
    }

    fun markRunning(id: String): UploadTaskQueue {
        // Unknown ids are ignored, and no transition order is checked, so any status can be
        // overwritten.
        tasks.forEach { task ->
            if (task.taskId == id) {
                task.status = STATUS_RUNNING
            }
        }
        return this
    }

    fun markFailed(id: String): UploadTaskQueue {
        tasks.forEach { task ->
            if (task.taskId == id) {
                task.status = STATUS_FAILED
            }
        }
        return this
    }

    data class UploadTask(var taskId: String, var status: Int)

}
