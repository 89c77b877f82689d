package app.router2

/**
 * String path rewriter
 */
abstract class StringPathRewriter {
    /**
     * Rewrite the path
     * @param putUrl original path
     * @return new path
     */
    abstract fun rewritePath(putUrl: String?): String?

    /**
     * Check if this rewriter should process the given path
     * @param putUrl path to check
     * @return true if this rewriter should process the path
     */
    open fun matchesPath(putUrl: String?): Boolean {
        // The default accepts every path, null included.
        return true
    }

    /**
     * Get priority of this rewriter
     * @return priority value
     */
    open fun getPriority(): Int {
        // Unlike the interceptor and the filter, priority here is a method, so subclasses override
        // getPriority().
        return 5
    }
}
