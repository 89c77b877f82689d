/*
 * Holds popup settings (whether to show the popup, its page URL and its share URL) and carries
 * them through JSON and Android Parcels.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
data class Anniversary(
    var showPop: Boolean? = null,//是否展示弹窗, true: 展示; false: 不展示
    var url: String? = null,//h5地址
    var shareUrl: String? = null,//“分享”的h5地址
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other puts values in the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue lets a null showPop survive the round trip.
        writeValue(showPop)
        writeString(url)
        writeString(shareUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Anniversary> = object : Parcelable.Creator<Anniversary> {
            override fun createFromParcel(source: Parcel): Anniversary = Anniversary(source)
            override fun newArray(size: Int): Array<Anniversary?> = arrayOfNulls(size)
        }
    }
}
