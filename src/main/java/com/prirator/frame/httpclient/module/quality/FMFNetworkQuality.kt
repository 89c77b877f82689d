/*
 * Ranks network quality with integer codes that fromValue maps back to constants.
 */
package com.prirator.frame.httpclient.module.quality

enum class FMFNetworkQuality(val value: Int) {

    UNKNOWN(0),
    GOOD(1),
    DEGRADED(2),
    BAD(3);

    companion object {
        fun fromValue(value: Int): FMFNetworkQuality {
            // Any unmatched code, e.g. 7, yields UNKNOWN rather than throwing.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }

    }

}
