package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonClass

/**
 * No constructor defaults, so every property must be supplied.
 */
@JsonClass(generateAdapter = true)
data class ShareAccount(var accountId: String, var accountName: String, var platform: String) {
    // platform "1" is Facebook; any other value is shown as LinkedIn
    fun platformName() = if (platform == "1") "Facebook" else "Linkedin"
}
