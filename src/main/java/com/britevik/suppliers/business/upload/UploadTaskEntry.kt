/*
 * Passes its five constructor values straight to UploadTaskBase and adds nothing of its own.
 */
package com.britevik.suppliers.business.upload

class UploadTaskEntry(
        id: Long = 0,
        status: Int = UploadTaskBase.STATUS_PENDING,
        progress: Int = 0,
        errorCode: Int = 0,
        errorMessage: String? = ""
) : UploadTaskBase(id, status, progress, errorCode, errorMessage)
