/*
 * Network kinds with integer codes; fromCode maps unmatched codes such as 4 to UNKNOWN, and only
 * NONE counts as unavailable.
 */
package com.prirator.frame.common.util

// 网络类型枚举
enum class NetworkType(val code: Int) {
    NONE(-1), UNKNOWN(0), WIFI(1), CELLULAR(2), ETHERNET(3), OTHER(5);
    val isAvailable: Boolean
        get() = this != NONE

    companion object {
        fun fromCode(code: Int): NetworkType {
            return NetworkType.entries.find { it.code == code } ?: UNKNOWN
        }
    }
}
