package app.router2

import com.therouter.router.RouteItem

/**
 * Abstract class for intercepting and rewriting route items.
 * Extend this class to create custom route item interceptors with priority support.
 */
abstract class RouteItemInterceptor {
    /**
     * Rewrite the route item.
     *
     * @param routeItem original route item
     * @return modified route item or the original if no changes are needed
     */
    abstract fun rewriteRoute(routeItem: RouteItem?): RouteItem?

    /**
     * Check if this interceptor should process the given route item.
     * Override this method to implement custom matching logic.
     *
     * @param routeItem route item to check
     * @return true if this interceptor should process the route item
     */
    open fun matchesRoute(routeItem: RouteItem?): Boolean = true

    /**
     * Get the priority of this interceptor.
     *
     * @return priority value (default: 5)
     */
    open val priority: Int
        get() = 5
}
