/*
 * Immutable record of one picked file and its upload progress, with derived checks for images and
 * GIFs.
 */
package com.dorridex.ui.components.upload

import android.net.Uri
import java.util.UUID

data class UploadItem(
    val uri: Uri,
    val name: String,
    val size: Long,
    val mimeType: String,
    val thumbnailUrl: String? = null,
    val remoteUrl: String? = null,
    val state: UploadState = UploadState.Idle,
    val progress: Float = 0f,
    val errorMessage: String? = null,
    val id: String = UUID.randomUUID().toString(),
) {
    val isImage: Boolean get() = mimeType.startsWith("image/", ignoreCase = true)

    // GIFs are recognised by MIME type or by file extension.
    val badgeLabel: String? get() = "GIF".takeIf {
        mimeType.equals("image/gif", ignoreCase = true) || name.substringAfterLast('.', "").equals("gif", true)
    }
    val stableId: String get() = id
}
