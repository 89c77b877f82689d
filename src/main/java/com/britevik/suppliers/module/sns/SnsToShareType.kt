package com.britevik.suppliers.module.sns

/**
 * What a share to a social network carries: a featured video, a live show or a product.
 * autoShareType is the type sent with an automatic share.
 */
enum class SnsToShareType(val autoShareType: String) {
    VIDEO("video"), LIVE("live"), PRODUCT("product")
}
