/*
 * Reads the route tables bundled in the app's assets as JSON arrays, turns each object into a
 * RouteInfo, and starts navigation to a route URL through RouteFacade. Loading and parsing catch
 * every exception and return an empty list, so a missing or malformed file looks the same as an
 * empty one. The two navigate methods wrap the optional RouteCallback in a router callback
 * adapter, report a thrown exception through onError, and return whether start returned without
 * throwing.
 */
package com.britevik.devtools.router

import android.content.Context
import com.britevik.router.middleware.core.RouteFacade
import org.json.JSONArray
import route.RouteInfo

/**
 * TheRouter Map 加载工具类
 * 负责读取 assets 中的 actionMap.json 和 routeMap.json，并进行路由跳转
 */
object RouteMapLoader {

    /**
     * 读取 actionMap.json，返回服务路由列表
     */
    fun loadActionMap(context: Context): List<RouteInfo> {
        // The outer catch covers opening and reading the asset, because parse errors are already
        // caught inside parseActionMap.
        return try {
            val json = context.assets.open("therouter/actionMap.json")
                .bufferedReader()
                .use { it.readText() }
            parseActionMap(json)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 读取 routeMap.json，返回完整的路由列表
     */
    fun loadRouteMap(context: Context): List<RouteInfo> {
        return try {
            val json = context.assets.open("therouter/routeMap.json")
                .bufferedReader()
                .use { it.readText() }
            parseRouteMap(json)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 解析 actionMap JSON
     */
    private fun parseActionMap(json: String): List<RouteInfo> {
        return try {
            // A top-level value that is not an array throws here and yields an empty list.
            val jsonArray = JSONArray(json)
            val routes = mutableListOf<RouteInfo>()

            for (i in 0 until jsonArray.length()) {
                // Array elements that are not objects are skipped rather than ending the parse, so
                // [1, {"path":"/a"}] yields one route.
                val jsonObject = jsonArray.optJSONObject(i) ?: continue

                // A missing key reads as an empty string, so an incomplete entry is still kept.
                // Action entries leave the second and third fields empty.
                val routeInfo = RouteInfo(
                    jsonObject.optString("path") ?: "",
                    "",
                    "",
                    jsonObject.optString("description") ?: ""
                )
                routes.add(routeInfo)
            }

            routes
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 解析 routeMap JSON
     */
    private fun parseRouteMap(json: String): List<RouteInfo> {
        return try {
            val jsonArray = JSONArray(json)
            val routes = mutableListOf<RouteInfo>()

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i) ?: continue

                // Unlike action entries, each of the four fields is read from its own key, and a
                // missing key gives an empty string.
                val routeInfo = RouteInfo(
                    jsonObject.optString("path") ?: "",
                    jsonObject.optString("className") ?: "",
                    jsonObject.optString("action") ?: "",
                    jsonObject.optString("description") ?: ""
                )
                routes.add(routeInfo)
            }

            routes
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 简单的回调接口
     */
    interface RouteCallback {
        fun onSuccess(path: String)
        fun onFailure(path: String)
        fun onError(path: String, error: Exception)
    }

    /**
     * 实现路由回调并转发给自定义 RouteCallback
     */
    private class RouteCallbackForward(private val callback: RouteCallback?) : com.britevik.router.middleware.core.RouteCallback {
        /**
         * onArrive maps to onSuccess and onStartForResult maps to onFailure. onFinish forwards
         * nothing, and onError is only called from the navigate methods.
         */
        override fun onArrive(path: String) {
            super.onArrive(path)
            callback?.onSuccess(path)
        }

        override fun onFinish(path: String) {
            // Calls only the router's default, since the RouteCallback has no matching method.
            super.onFinish(path)
        }

        override fun onStartForResult(path: String, requestCode: Int) {
            super.onStartForResult(path, requestCode)
            callback?.onFailure(path)
        }
    }

    /**
     * Forwards router events to the RouteCallback in the same way as RouteCallbackForward, and
     * navigateWithParams uses this one.
     */
    private class RouteParamsCallback(private val callback: RouteCallback?) : com.britevik.router.middleware.core.RouteCallback {
        override fun onArrive(path: String) {
            super.onArrive(path)
            callback?.onSuccess(path)
        }

        override fun onFinish(path: String) {
            super.onFinish(path)
        }

        override fun onStartForResult(path: String, requestCode: Int) {
            super.onStartForResult(path, requestCode)
            callback?.onFailure(path)
        }
    }

    /**
     * 执行路由跳转
     */
    fun navigate(context: Context, routeUrl: String, callback: RouteCallback? = null): Boolean {
        return try {
            // A true result means only that start returned without throwing; whether the page was
            // reached is reported later through onSuccess or onFailure.
            RouteFacade.forPage(routeUrl).start(context, RouteCallbackForward(callback))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Only exceptions thrown synchronously while building or starting the route reach
            // onError.
            callback?.onError(routeUrl, e)
            false
        }
    }

    /**
     * 执行路由跳转，并注入参数
     */
    fun navigateWithParams(
        context: Context,
        routeUrl: String,
        params: Map<String, String>,
        callback: RouteCallback? = null
    ): Boolean {
        return try {
            val builder = RouteFacade.forPage(routeUrl)
            // Every entry is added before start, so all parameters are attached to the one
            // request.
            for (entry in params) {
                builder.addParam(entry.key, entry.value)
            }
            builder.start(context, RouteParamsCallback(callback))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(routeUrl, e)
            false
        }
    }
}
