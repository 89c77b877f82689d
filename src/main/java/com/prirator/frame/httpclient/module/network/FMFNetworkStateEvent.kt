package com.prirator.frame.httpclient.module.network

import com.prirator.frame.common.util.NetworkType

/**
 * 用来描述网络的各种形态的模型
 */
data class FMFNetworkStateEvent(
    val networkType: NetworkType,
    val isExpensive: Boolean,
    val timestampMillis: Long = System.currentTimeMillis()
) {
    /**
     * 由网络类型判断是否可用
     */
    val isAvailable: Boolean
        get() = networkType.isAvailable
}
