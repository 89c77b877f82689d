/*
 * Lists the notification-setting switches as enum constants, each carrying a fixed string key, and
 * offers a static getter for that key.
 */
package com.britevik.suppliers.module

/**
 * The notification switches; value is the key each one is stored under.
 */
enum class NotifySetStatus(val value: String) {
    TotalSwitch("notify_total_switch"),
    NotDisturbSwitch("notify_not_disturb_switch"),
    InquirySwitch("notify_inquiry_switch"),
    PurchaseSwitch("notify_purchase_switch"),
    ServiceSwitch("notify_service_switch"),
    TMSwitch("notify_tm_switch"),
    TMPCOnLineSwitch("notify_tm_pc_online_switch"),
    SoundSwitch("notify_sound_switch"),
    SoundSysDefaultSwitch("notify_sound_sys_default_switch"),
    SoundMsgSwitch("notify_sound_msg_switch"),
    VibrateSwitch("notify_vibrate_switch");

    companion object {
        /**
         * JvmStatic lets Java call NotifySetStatus.getValue(x) without going through Companion; it
         * returns the same as x.value.
         */
        @JvmStatic
        fun getValue(target: NotifySetStatus): String {
            return target.value
        }
    }
}
