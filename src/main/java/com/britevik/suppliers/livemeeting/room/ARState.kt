/*
 * Maps the server's integer arState to named states and back, defaulting to Normal.
 */
package com.britevik.suppliers.livemeeting.room

/**
 * 会议的 AR 状态（接口字段 arState）
 */
enum class ARState(val state: Int) {
    Normal(0),
    ARMode(1),
    ARModeFrozen(2),
    FrozenMode(3),
    FrozenModeFrozen(4);

    /** 从普通画面进入 AR 或冻屏前先让参会人确认 */
    fun requiresConfirm(): Boolean = this != Normal

    /**
     * fromState(3) gives FrozenMode, while null or 7 gives Normal.
     */
    companion object {
        /** 未知的值按普通画面处理 */
        @JvmStatic
        fun fromState(state: Int?): ARState = values().firstOrNull { it.state == state } ?: Normal
    }
}
