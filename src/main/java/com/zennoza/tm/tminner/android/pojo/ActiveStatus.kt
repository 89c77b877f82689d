/*
 * Pairs a reassignable foreground flag with a Long timestamp.
 */
package com.zennoza.tm.tminner.android.pojo

data class ActiveStatus(
    var foreground: Boolean,
    var timestamp: Long
)
