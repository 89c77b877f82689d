/*
 * Defines how the upload-records screen and its presenter talk: the view shows loading and
 * records, and the presenter cancels or retries uploads.
 */
package com.britevik.suppliers.business.upload

import android.content.Context
import com.britevik.suppliers.module.upload.FileUploadRecord

interface UploadContract {
    interface View2 {
        fun showLoading()
        fun hideLoading()
        fun showRecords(records: List<FileUploadRecord>)
        fun showRecord(record: FileUploadRecord)
    }

    interface Presenter {
        fun cancelAll()
        /**
         * Retries the upload with this record id; context may be null.
         */
        fun retryUpload(context: Context?, dbId: String)

        /** Plays a local video file; only video records have one. */
        fun playVideo(context: Context?, path: String) {}
    }
}
