/*
 * Returns a nullable T for a path, a context and an optional navigation callback.
 */
package app.router2

import com.therouter.router.interceptor.NavigationCallback

interface ServiceResolver {
    fun <T> resolve(putUrl: String?, context: Any?, navigation: NavigationCallback?): T?
}
