/*
 * Holds a single string payload, which defaults to empty.
 */
package com.britevik.suppliers.module.contract

data class AlipayServerData(
    var data: String = ""
)
