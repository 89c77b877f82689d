package com.prirator.frame.httpclient.module.quality

/**
 * 单次请求的网络质量快照。
 *
 * @property totalDurationMs 请求总耗时（毫秒）
 * @property timeToFirstByteMs 首包字节耗时（毫秒）
 * @property requestFailed 请求是否失败
 */
data class FMFNetworkQualitySample(
    val totalDurationMs: Double,
    val timeToFirstByteMs: Double,
    val requestFailed: Boolean
)
