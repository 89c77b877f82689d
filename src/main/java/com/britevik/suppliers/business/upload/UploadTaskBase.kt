/*
 * Holds an upload task's id, progress, error details and status, which is one of four codes from
 * pending to failed.
 */
package com.britevik.suppliers.business.upload

open class UploadTaskBase(
        var id: Long = 0,
        var status: Int = STATUS_PENDING,
        var progress: Int = 0,
        var errorCode: Int = 0,
        var errorMessage: String? = ""
) {
    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_UPLOADING = 1
        const val STATUS_DONE = 2
        const val STATUS_FAILED = 3
    }
}
