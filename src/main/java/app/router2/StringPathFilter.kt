package app.router2

/**
 * String path filter
 */
abstract class StringPathFilter {
    /**
     * 重写url
     * @param url 原始url
     * @return 新的url
     */
    abstract fun rewritePath(url: String?): String?

    /**
     * Check if this filter should process the given URL
     * @param url URL to check
     * @return true if this filter should process the URL
     */
    open fun matchesPath(url: String?): Boolean {
        // The default accepts every URL, null included, so rewritePath receives all input.
        return true
    }

    /**
     * Get priority of this filter
     * @return priority value
     */
    open val priority: Int
        get() = 5
}
