/*
 * Holds one shared numeric cap, MAX_LIMIT, whose value is 50.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

object SearchApiLimits {
    const val MAX_LIMIT = 50
}
