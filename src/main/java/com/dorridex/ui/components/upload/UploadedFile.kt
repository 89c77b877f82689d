package com.dorridex.ui.components.upload

/**
 * 上传结果
 *
 * @property remoteUrl 上传后的远程URL
 * @property thumbnailUrl 缩略图URL
 */
data class UploadedFile(
    val remoteUrl: String,
    val thumbnailUrl: String? = null
)
