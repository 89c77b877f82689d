/*
 * Deletes files and directories on a background coroutine, skipping null and empty paths. Returns
 * the Job so a caller can wait for it or cancel it.
 */
package com.britevik.takevideo.util

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AsyncFileDeleter {

    /**
     * SupervisorJob keeps one failed deletion from cancelling the shared scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun deleteFilesAsync(vararg paths: String?): Job {
        val files = paths.mapNotNull { path -> path?.takeIf { it.isNotEmpty() }?.let { File(it) } }
        return scope.launch {
            files.forEach { file ->
                runCatching { file.deleteRecursively() }
            }
        }
    }
}
