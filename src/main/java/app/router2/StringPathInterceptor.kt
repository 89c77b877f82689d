package app.router2

/**
 * String path interceptor
 */
abstract class StringPathInterceptor {
    /**
     * Rewrite the path
     * @param putUrl original path
     * @return new path
     */
    abstract fun rewritePath(putUrl: String?): String?

    /**
     * Check if this interceptor should process the given path
     * @param putUrl path to check
     * @return true if this interceptor should process the path
     */
    open fun matchesPath(putUrl: String?): Boolean {
        // The default accepts every path, null included, so rewritePath sees all input unless this
        // is overridden.
        return true
    }

    /**
     * Get priority of this interceptor
     * @return priority value
     */
    open val priority: Int
        get() = 5
}
