package com.britevik.suppliers.module.tax

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList

/**
 * Functions: 税率数据查询
 */
@JsonClass(generateAdapter = true)
@Parcelize
class TariffContent(var exportCountryCode: String? = null,
                    var importCountryCode: String? = null,
                    var hsCode: String? = null,
                    var tariffDescResultList: ArrayList<TariffDescInfo>? = null,
                    var favorableTariffResultList: ArrayList<BestTariffInfo>? = null,
                    var cumulativeTariffRate: String? = null,
                    var cumulativeTariffRateDisplay: String? = null) : Parcelable
