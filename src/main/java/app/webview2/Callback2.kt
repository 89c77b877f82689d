package app.webview2

/**
 * A callback that accepts a single value.
 *
 * @param T The type of the accepted value
 */
fun interface Callback2<T> {
    /**
     * Receives exactly one value. Whether it can be null follows T.
     */
    fun accept(t: T)
}
