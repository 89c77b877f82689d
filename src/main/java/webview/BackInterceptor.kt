package webview

/**
 * Gets a back press first; returns true when it handled it.
 */
interface BackInterceptor {
    fun event(): Boolean
}
