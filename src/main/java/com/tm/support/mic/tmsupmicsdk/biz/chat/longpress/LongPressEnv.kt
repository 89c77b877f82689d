package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

/**
 * 长按菜单运行环境
 * - isReplyDisabled：为 true 时过滤回复/转发/撤回菜单项，并忽略回复/撤回操作。
 */
interface LongPressEnv {
    /**
     * When true, REPLY, FORWARD and REVOKE are removed from the menu, and REPLY and REVOKE taps
     * are ignored.
     */
    val isReplyDisabled: Boolean
}
