package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

/**
 * Changing this resizes every action that does not pass its own iconSizeDp.
 */
internal object LongPressDefaults {
    // Default icon size (dp) for long-press actions.
    internal const val DEFAULT_ICON_SIZE_DP = 16
}
