/*
 * Nullable buyer and supplier domain data plus two TCP delay limit levels, read and written as
 * JSON through a Moshi-generated adapter.
 */
package com.zennoza.tm.tminner.network.link

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AvailableDamianBean(
    var buyerDomain: BuyerDomain? = null,
    var supplierDomain: SupplierDomain? = null,
    var firstTcpDelayLimitLevel: String? = null,
    var secondTcpDelayLimitLevel: String? = null
)
