package com.tm.support.mic.tmsupmicsdk.utils

/**
 * Each constant carries its meaning in the comment beside it.
 */
enum class ConnectionState {
    DEFAULT,            // 默认状态
    CONNECTING,         // 连接中
    CONNECTING_TIMEOUT, // 连接超时
    CONNECT_FAILED      // 连接失败
}
