/*
 * Parcelable holder of hsCode, codeDescCn and codeDescEn, each nullable with a null default, also
 * readable from JSON.
 */
package com.britevik.suppliers.module.tax

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TariffDescInfo(var hsCode:String?=null,var codeDescCn:String?=null,var codeDescEn:String?=null):Parcelable
