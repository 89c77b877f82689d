/*
 * Holds location fields filled from JSON and picks a localized network description from the
 * mainland flag.
 */
package com.britevik.suppliers.components.model

import android.content.Context
import com.britevik.suppliers.components.R
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MyIp {
    var countryName: String? = null
    var countryKey: String? = null
    var countryCurrency: String? = null
    var chinaOrAboardAreaCode: String? = null
    var mainland: String? = null

    fun getNetDesc(context: Context): String {
        // A mainland of "1" selects r8 and "0" selects s8. Any other value, null included, selects
        // t8.
        val rid: Int = when {
            isChinaNet() -> R.string.r8
            mainland == "0" -> R.string.s8
            else -> R.string.t8
        }
        return context.getString(rid)
    }

    fun isChinaNet(): Boolean = mainland == "1"
}
