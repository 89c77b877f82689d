/*
 * Holds a cached result with its time, a 5000 ms limit, pending callbacks and an in-flight flag.
 */
package com.prirator.britevik.httpclient

data class RateLimitData(
    var lastResultTime:Long = 0L,
    var limitTime:Long = 5000L,
    var result:Any? = null,
    val callbacks:MutableList<Any?> = mutableListOf(),
    @Volatile
    var onRequest:Boolean = false
)
