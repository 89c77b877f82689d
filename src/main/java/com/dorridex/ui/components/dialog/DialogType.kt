/*
 * Lists the three dialog forms and maps a name string onto one of them, ignoring case.
 */
package com.dorridex.ui.components.dialog

/**
 * 弹窗形态。
 */
enum class DialogType {
    Alert,
    Confirm,
    Custom;

    /**
     * A null name makes the when subject null, so it lands in else.
     */
    companion object {
        /**
         * 字符串（不区分大小写）→ [DialogType]，**兜底 [Alert]**。
         */
        @JvmStatic
        fun fromName(name: String?): DialogType = when (name?.lowercase()) {
            "alert"   -> Alert
            "confirm" -> Confirm
            "custom"  -> Custom
            else      -> Alert
        }
    }
}
