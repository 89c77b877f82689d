/*
 * Holds the set of route paths marked as passed, in memory and shared across the process. The
 * adapter reads it when binding rows and writes it when a check box changes.
 */
package com.britevik.devtools.router

/**
 * 路由通过的界面记录
 */

object PassedRouteRegistry {

    private val passedRoutes = mutableSetOf<String>()

    fun clearPassed() {
        passedRoutes.clear()
    }

    fun getPassedCount(): Int {
        return passedRoutes.size
    }
    /**
     * Duplicates in the list each count, so ["a", "a"] with "a" passed gives 2.
     */
    fun countPassed(routePaths: List<String>): Int {
        return routePaths.count { passedRoutes.contains(it) }
    }

    fun isPassed(routePath: String): Boolean {
        return passedRoutes.contains(routePath)
    }

    fun setPassed(routePath: String, passed: Boolean) {
        if (passed) {
            passedRoutes.add(routePath)
        } else {
            passedRoutes.remove(routePath)
        }
    }

    fun togglePassed(routePath: String): Boolean {
        val isPassed = !isPassed(routePath)
        setPassed(routePath, isPassed)
        return isPassed
    }
}
