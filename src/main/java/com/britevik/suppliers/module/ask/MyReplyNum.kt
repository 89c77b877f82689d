/*
 * Holds a single mutable integer count.
 */
package com.britevik.suppliers.module.ask

data class MyReplyNum(var num: Int)
