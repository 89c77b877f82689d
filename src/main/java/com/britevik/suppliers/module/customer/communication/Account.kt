/*
 * Holds one account entry read from JSON; every field is optional.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Account(
    var note: String? = null,
    var operatorNo: String? = null,
    var ownerFlag: Boolean? = null,
    var username: String? = null
) {
    /**
     * A null ownerFlag counts as not owner.
     */
    fun isOwner(): Boolean {
        return ownerFlag == true
    }
}
