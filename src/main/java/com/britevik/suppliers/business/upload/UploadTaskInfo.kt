package com.britevik.suppliers.business.upload

/**
 * Forwards every field unchanged to UploadTaskBase (uid is its id, uploadState its status) and adds
 * nothing.
 */
class UploadTaskInfo(
        uid: Long = 0,
        uploadState: Int = STATUS_PENDING,
        progress: Int = 0,
        errorCode: Int = 0,
        errorMessage: String? = ""
) : UploadTaskBase(uid, uploadState, progress, errorCode, errorMessage)
