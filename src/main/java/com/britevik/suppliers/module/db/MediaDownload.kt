/*
 * Stores a course media download as string fields and converts it to and from the Aliyun player's
 * AliyunDownloadMediaInfo. The secondary constructor turns numbers and the status enum into text,
 * and getMediaInfo parses them back, so the numeric fields must stay parseable. The status checks
 * compare the stored enum name.
 */
package com.britevik.suppliers.module.db

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo

import java.io.File

/**
 * Numeric fields are kept as text and default to "0", so getMediaInfo and getShowDuration can
 * parse them.
 */
class MediaDownload(
        userId: String="",
        courseId: String="",
        courseName: String="",
        mediaType: String="",
        vid: String="",
        mediaId: String="",
        quality:String = "HD",
        progress:String = "0",
        savePath:String = "",
        title:String = "",
        coverUrl:String = "",
        duration:String = "0",
        status:String="",
        size:String = "0",
        format:String = "",
        downloadIndex:String = "0",
        encripted:String = "0") : MediaDownloadBase() {
    var selected = false

    // The stored columns live in MediaDownloadBase
    init {
        this.userId = userId
        this.courseId = courseId
        this.courseName = courseName
        this.mediaType = mediaType
        this.vid = vid
        this.mediaId = mediaId
        this.quality = quality
        this.progress = progress
        this.savePath = savePath
        this.title = title
        this.coverUrl = coverUrl
        this.duration = duration
        this.status = status
        this.size = size
        this.format = format
        this.downloadIndex = downloadIndex
        this.encripted = encripted
    }

    /**
     * Starts from the defaults, so userId, courseId, courseName, mediaType and mediaId stay empty;
     * numbers are stored as text, so a duration of 125 becomes "125".
     */
    constructor(info: AliyunDownloadMediaInfo) : this() {
        vid = info.vid
        quality = info.quality
        progress = info.progress.toString()
        savePath = info.savePath
        title = info.title
        coverUrl = info.coverUrl
        duration = info.duration.toString()
        status = info.status.name
        size = info.size.toString()
        format = info.format
        downloadIndex = info.downloadIndex.toString()
        encripted = info.isEncripted.toString()
    }

    fun deleteDownloadFile() {
        val file = File(savePath)
        if (file.exists()) file.delete()
    }

    fun isDownloaded() = status == AliyunDownloadMediaInfo.Status.Complete.name

    fun isNotPrepare() = savePath.isBlank()

    fun isStopOrError() = status == AliyunDownloadMediaInfo.Status.Stop.name || status == AliyunDownloadMediaInfo.Status.Error.name

    /**
     * Parsing throws NumberFormatException if progress, duration, size, downloadIndex or encripted
     * hold non-numeric text.
     */
    fun getMediaInfo(): AliyunDownloadMediaInfo {
        val info = AliyunDownloadMediaInfo()
        info.vid = vid
        info.quality = quality
        info.progress = progress.toInt()
        info.savePath =  savePath
        info.title = title
        info.coverUrl = coverUrl
        info.duration = duration.toLong()
        // The status is matched by name; if no name matches, info.status keeps its default.
        for (status in AliyunDownloadMediaInfo.Status.values()) {
            if (status.name == this.status) info.status = status
        }
        info.size = size.toLong()
        info.format = format
        info.downloadIndex = downloadIndex.toInt()
        info.isEncripted = encripted.toInt()
        return info
    }

    /**
     * Duration is treated as seconds: under 60 gives "", 125 gives "2分", 3660 gives "1小时1分钟" and
     * 7200 gives "2小时".
     */
    fun getShowDuration(): String {
        val dur = duration.toLong()
        if (dur < 60) return ""
        if (dur < 3600) return "${dur / 60}分"
        val hour = dur / 3600
        val minute = (dur % 3600) / 60
        return when {
            minute == 0L -> "${hour}小时"
            else -> "${hour}小时${minute}分钟"
        }
    }

    /**
     * Any mediaType other than "1", including an empty one, is not a video.
     */
    fun isVideo() = mediaType == "1"

}
