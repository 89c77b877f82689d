/*
 * Holds in-memory sound and vibration flags, both false until assigned, plus constant key strings
 * and a notification name.
 */
package app.notify2

object NotifySettings {

    var isSoundEnabled = false

    var isVibrateEnabled = false

    @JvmField
    val ENABLE_SOUND_KEY = "shared_preference_key_enable_notify_sound"

    @JvmField
    val ENABLE_VIBRATE_KEY = "shared_preference_key_enable_notify_vibrate"

    @JvmField
    val SOUND_RES_ID_KEY = "SHARED_PREFERENCE_KEY_NOTIFY_SOUND_RES_ID"

    @JvmField
    val SOUND_PATH_KEY = "shared_preference_key_notify_sound_path"

    @JvmField
    val NOTIFICATION_NAME = "Notification"
}
