/*
 * Single-method callback that receives a RouteItem and can be written as a lambda.
 */
package app.router2

import com.therouter.router.RouteItem

fun interface RouteCallback {
    fun onRouteFound(routeItem: RouteItem)
}
