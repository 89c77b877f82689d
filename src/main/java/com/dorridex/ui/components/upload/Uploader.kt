/*
 * Uploads one Uri, reports progress through a callback, and returns a Result.
 */
package com.dorridex.ui.components.upload

import android.net.Uri

/**
 * 上传器接口
 */
interface Uploader {
    suspend fun upload(uri: Uri, onProgress: (Float) -> Unit): Result<UploadedFile>
}
