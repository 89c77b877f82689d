/*
 * Converts a stored photo or video upload record into one shape by mapping each source's own field
 * names onto shared ones. The no-argument constructor leaves every text field null and progress at
 * 0.
 */
package com.britevik.suppliers.module.upload

import android.text.TextUtils
import com.britevik.suppliers.module.db.PhotoUploadRecord
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.util.DensityUtil

class FileUploadRecord {

    var id: String? = null

    var name: String? = null

    var imagePath: String? = null

    var uploadStatus: String? = null

    var time: String? = null

    var errorCode: String? = null

    var errorMessage: String? = null

    /**
     * Only the video constructor sets this, so photo records keep 0.
     */
    var progress: Int = 0

    constructor() {}

    constructor(record: PhotoUploadRecord) {
        id = record.id
        // 没有名称时从路径中取文件名
        name = if (TextUtils.isEmpty(record.name)) DensityUtil.getFileName(record.path) else record.name
        imagePath = record.path
        uploadStatus = record.uploadStatus
        time = record.time
        errorCode = record.errorCode
        errorMessage = record.errorMessage
    }

    constructor(record: VideoUploadRecord) {
        id = record.id
        // Video records supply their title as the name.
        name = record.title
        imagePath = record.path
        uploadStatus = record.status
        time = record.time
        // The stored progress is text. "45" gives 45, but "45.5" or a non-numeric value gives 0.
        progress = record.progress.toIntOrNull() ?: 0
        errorCode = record.code
        errorMessage = record.message
    }

}
