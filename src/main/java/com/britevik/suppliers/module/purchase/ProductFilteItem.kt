package com.britevik.suppliers.module.purchase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One option of a product filter group: its label and the value sent with the product request.
 */
@Parcelize
class ProductFilteItem(private val filterName: String?, private val filterValue: String?) : ProductFacet, Parcelable {
    override fun getName(): String? = filterName
    override fun getValue(): String? = filterValue
}
