/*
 * Product share data: text fields default to empty strings, the share info to null.
 */
package com.britevik.suppliers.module.sns

data class SnsShareToShareProduct (
    var prodId: String? = "",
    var productName: String? = "",
    var publishPicId: String? = "",
    var shareProductType: String? = "",
    var snsProductShareInfoVO: SNSProductShareInfo? = null
)
