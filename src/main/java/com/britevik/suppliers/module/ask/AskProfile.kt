/*
 * Holds a user's flags for the ask feature as integers, plus a guideUrl string, with helper
 * methods that treat the value 1 as true. It is Parcelable so it can be passed between Android
 * components.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AskProfile(
        var isMember: Int = 0,
        var isAdmin: Int = 0,
        var isBlacklist: Int = 0,
        var isHasNew: Int = 0,

        var guideUrl: String = ""
) : Parcelable {
    /**
     * Entry is blocked by any isBlacklist other than 0, while inBlackList needs exactly 1. For
     * example, isBlacklist = 2 makes both methods return false. Entry also requires
     * LoginUserInfoManager to report that the user is not missing.
     */
    fun canInAskBar() = isBlacklist == 0 && !LoginUserInfoManager.getInstance().isUserMissing

    fun inBlackList() = isBlacklist == 1

    fun isAskBarMember() = isMember == 1

    fun hasNew(): Boolean {
        return isHasNew == 1
    }

    fun isAskAdmin() = isAdmin == 1

    /**
     * Reads the four ints and then the string in the exact order writeToParcel writes them.
     * Changing either order breaks round trips, and a null string becomes an empty one.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isMember)
        parcel.writeInt(isAdmin)
        parcel.writeInt(isBlacklist)
        parcel.writeInt(isHasNew)
        parcel.writeString(guideUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AskProfile> {
        override fun createFromParcel(parcel: Parcel): AskProfile {
            return AskProfile(parcel)
        }

        override fun newArray(size: Int): Array<AskProfile?> {
            return arrayOfNulls(size)
        }
    }
}
