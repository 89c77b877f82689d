/*
 * Maps integer type codes to enum values. BaseNotifier compares NotifyParams.soundVibrateType with
 * these codes to pick system defaults (0) or a directly played sound and vibration (1).
 */
package com.prirator.frame.core.model

/**
 * 消息声音，震动类型
 */
public enum class NotifySoundVibrateType constructor(var type: Int) {
    NOTIFY_SOUND_VIBRATE_TYPE_SYSTEM(0),//系统提示音
    NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED(1);//自定义提示音

    public companion object {
        /**
         * Scans values() linearly and returns null for any code with no entry, such as 2 or -1.
         */
        public fun fromValue(value: Int): NotifySoundVibrateType? {
            for (type in values()) {
                if (type.type == value) {
                    return type
                }
            }
            return null
        }

        /**
         * A null type matches neither code, so this returns false.
         */
        public fun isCustomizedType(type: Int?): Boolean {
            return NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED.type == type
        }

        public fun isSystemType(type: Int?): Boolean {
            return NOTIFY_SOUND_VIBRATE_TYPE_SYSTEM.type == type
        }

    }


}
