/*
 * Wraps one mutable Int, num, with data-class equality, copy and toString.
 */
package com.britevik.suppliers.module.ask

data class NewReplyNum(var num: Int)
