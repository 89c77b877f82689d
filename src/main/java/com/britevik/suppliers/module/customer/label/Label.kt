package com.britevik.suppliers.module.customer.label

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A customer label; sys marks the labels the system gives.
 */
@Parcelize
data class Label(var id: String = "",
                 var name: String = "",
                 var sys: Boolean = false) : Parcelable
