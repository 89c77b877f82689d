/*
 * Holds one video upload record as strings, copying every constructor argument into the matching
 * inherited property in init. It also derives a file extension from path and a URL-encoded name
 * from fileName.
 */
package com.britevik.suppliers.module.db

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.UUID

/**
 * 视频上传记录
 */

class VideoUploadRecord constructor(
    userId: String = "",
    path: String = "",
    fileName: String = "",
    videoType: String = "0",
    key: String = "",
    title: String = "",
    size: String = "0",
    prodIds: String = "",
    upload: String = "0",
    token: String = "",
    finish: String = "0",
    progress: String = "0",
    code: String = "",
    message: String = "",
    uploadWay: String = "2",
    status: String = "0",
    statusFlag: String = "0",
    time: String = "",
    qCloudUploadId: String = ""
) : VideoUploadRecordBase() {
	init {
		this.userId = userId
		this.path = path
		this.fileName = fileName
		this.videoType = videoType
		this.key = key
		this.title = title
		this.size = size
		this.prodIds = prodIds
		this.upload = upload
		this.token = token
		this.finish = finish
		this.progress = progress
		this.code = code
		this.message = message
		this.uploadWay = uploadWay
		this.status = status
		this.statusFlag = statusFlag
		this.time = time
		this.qCloudUploadId = qCloudUploadId
	}
	
	fun getFileType(): String {
		return try {
			// Takes the text after the last dot, so "/a/b.mp4" gives "mp4"; with no dot
			// lastIndexOf returns -1, so the whole path comes back.
			path.substring(path.lastIndexOf(".") + 1)
		} catch (e: Exception) {
			e.printStackTrace()
			""
		}
	}
	
	fun getUrlEncodeName(): String {
		return try {
			// Spaces become plus signs, so "my clip.mp4" becomes "my+clip.mp4"; if UTF-8 were
			// rejected, the name would be a random UUID that keeps the extension.
			URLEncoder.encode(fileName, Charsets.UTF_8.name())
		} catch (e: UnsupportedEncodingException) {
			e.printStackTrace()
			UUID.randomUUID().toString() + "." + getFileType()
		}
	}
	
}
