package com.prirator.frame.httpclient.module.quality

/**
 * 弱网状态变化事件。
 */
data class WeakNetworkChangeEvent(
    val isWeak: Boolean,
    val quality: Int
)
