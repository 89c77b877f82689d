package app.router2

import com.therouter.router.RouteItem

/**
 * Route processor interface
 */
fun interface RouteProcessor {
    /**
     * Process the given route item
     * @param routeItem route item to process
     * @param callback callback for the route item
     */
    fun process(routeItem: RouteItem, callback: RouteCallback)
}
