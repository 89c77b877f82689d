package com.britevik.suppliers.module.purchase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One option of a purchase-search filter (category, location, post date): its label and the value
 * sent with the search.
 */
@Parcelize
class SearchResultKeyValue(@JvmField var name: String? = null, @JvmField var value: String? = null) : Parcelable
