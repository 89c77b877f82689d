/*
 * Holds two nullable order identifiers, each defaulting to an empty string.
 */
package com.norlavo.tm.module

data class OrderMessageInfo(
    var orderId: String? = "",
    var orderBusinessId: String? = ""
) {
}
