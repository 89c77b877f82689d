/*
 * Names the fragment lifecycle stages, from attach through detach, in callback order.
 */
package app.lifecycle2

enum class FragmentLifecycleEvent {
    ON_ATTACH,
    ON_CREATE,
    ON_CREATE_VIEW,
    ON_VIEW_CREATED,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY_VIEW,
    ON_DESTROY,
    ON_DETACH
}
