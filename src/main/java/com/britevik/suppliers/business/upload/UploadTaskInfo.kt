package com.britevik.suppliers.business.upload

/**
 * Forwards every field unchanged to UploadTaskBase and adds nothing.
 */
class UploadTaskInfo(
        id: Long = 0,
        status: Int = STATUS_PENDING,
        progress: Int = 0,
        errorCode: Int = 0,
        errorMessage: String? = ""
) : UploadTaskBase(id, status, progress, errorCode, errorMessage)
