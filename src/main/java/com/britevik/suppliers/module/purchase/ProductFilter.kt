package com.britevik.suppliers.module.purchase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A product filter group (e.g. product group or star level) with its options.
 */
@Parcelize
class ProductFilter(private val groupName: String?, private val items: List<ProductFilteItem>) : Parcelable {
    fun getName(): String? = groupName
    fun getList(): List<ProductFilteItem> = items
}
