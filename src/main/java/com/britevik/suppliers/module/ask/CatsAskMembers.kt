/*
 * Holds a list of AskMember entries together with one main category's text and id. It can travel
 * as JSON through Moshi's generated adapter and between Android components as a Parcel. Reading a
 * parcel must follow the order used to write it: list, string, long.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatsAskMembers(var memberList: MutableList<AskMember>? = mutableListOf(),
                          var mainCatCn: String = "",
                          var mainCatId: Long = 0L
) : Parcelable {
    /**
     * A null list or string read from the parcel becomes empty, so a null memberList written with
     * writeTypedList comes back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(AskMember.CREATOR) ?: mutableListOf(),
        parcel.readString() ?: "",
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(memberList)
        parcel.writeString(mainCatCn)
        parcel.writeLong(mainCatId)
    }

    override fun describeContents(): Int {
        return 0
    } companion object CREATOR : Parcelable.Creator<CatsAskMembers> {
        override fun createFromParcel(parcel: Parcel): CatsAskMembers {
            return CatsAskMembers(parcel)
        }

        override fun newArray(size: Int): Array<CatsAskMembers?> {
            return arrayOfNulls(size)
        }
    }
}
