/*
 * Names the activity lifecycle events; the logger sends an entry's name as the lifecycle label.
 */
package app.lifecycle2

enum class ActivityLifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_SAVE_INSTANCE_STATE,
    ON_RESTORE_INSTANCE_STATE
}
