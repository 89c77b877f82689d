package com.prirator.frame.httpclient.module.quality

/**
 * 弱网进入事件。
 */
data class WeakNetworkEnteredEvent(
    val quality: Int,
    val meanLatencyMs: Double,
    val meanTtfbMs: Double,
    val failRate: Double,
    val compositeScore: Double,
    val scoreTtfb: Double,
    val scoreTotal: Double,
    val scoreFail: Double,
)
