/*
 * Decides whether one HTTP exchange is left out of network-quality sampling, returning true at the
 * first rule that matches. The rules are a configured URL substring, a multipart or oversized
 * request, a large-media path suffix, or a response whose declared or received size is too big.
 */
package com.prirator.frame.httpclient.quality

import com.prirator.frame.httpclient.module.quality.FMFNetworkQualityConfig

import java.util.Locale

/** 根据 URL / body / 文件大小决定是否跳过网络质量采集。 */
object FMFQualityExcludeRules {

    /** 请求 body 超过该字节数则不采集，512KB */
    private const val MAX_REQUEST_BODY_SIZE = 512 * 1024L

    /** 响应体（Content-Length / 已读字节）超过该字节数则不采集，2MB */
    private const val MAX_RESPONSE_SIZE = 2 * 1024 * 1024L

    private val LARGE_FILE_SUFFIXES = setOf(".zip", ".mp4", ".mov", ".m4v", ".avi")

    fun shouldExclude(
        url: String,
        isMultipart: Boolean,
        requestBodySize: Long,
        responseContentLength: Long,
        responseBytesReceived: Long,
        config: FMFNetworkQualityConfig
    ): Boolean {
        // A null substring list skips this rule, and matching ignores case.
        if (config.qualityExcludeURLSubstrings?.any { url.contains(it, ignoreCase = true) } == true) {
            return true
        }
        if (isMultipart || requestBodySize > MAX_REQUEST_BODY_SIZE) return true
        // Dropping the query and lowercasing lets "/v/Clip.MP4?t=1" become "/v/clip.mp4" and match
        // ".mp4".
        val path = url.substringBefore("?").lowercase(Locale.ROOT)
        if (LARGE_FILE_SUFFIXES.any { path.endsWith(it) }) return true
        // The comparison is strict, so exactly 2MB, or a length of -1, still passes.
        if (responseContentLength > MAX_RESPONSE_SIZE) return true
        if (responseBytesReceived > MAX_RESPONSE_SIZE) return true
        return false
    }
}
