/*
 * Holds one tariff entry as nullable strings that Moshi maps from JSON and Android can parcel;
 * mostFavorable stays as text until read.
 */
package com.britevik.suppliers.module.tax

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Functions: 税率数据查询
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class BestTariffInfo(var typeName :String? = null,
                          var rate : String? = null,
                          var rateDisplay : String? = null,
                          var mostFavorable : String? = null  //bool 类型需要在此动态parse
                          ) : Parcelable{
    /**
     * True only for exactly "true"; null, "TRUE" or "1" all give false.
     */
    fun isBestFavorable():Boolean{
        return mostFavorable == "true"
    }
}
