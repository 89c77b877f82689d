package com.britevik.social.model.login

import android.os.Parcel
import android.os.Parcelable

/**
 * Social Login Entity Class
 */
class SocialLogin() : Parcelable {

    // id : Social platform general login unique ID
    var id: String? = null

    // firstName : Social platform user login info
    var firstName: String? = null

    // lastName : Social platform user login info
    var lastName: String? = null

    // name : Social platform user login info
    var name: String? = null

    // email : Social platform user login info
    var email: String? = null

    // gender : Social platform user login info
    var gender: String? = null

    // platformTag : Social platform general login unique TAG
    var platformTag: String? = null

    // token : Social platform one token user login info
    var token: String? = null

    var authCode: String? = null

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go into
     * both methods at the same position, or every later field shifts.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        name = parcel.readString()
        email = parcel.readString()
        gender = parcel.readString()
        platformTag = parcel.readString()
        token = parcel.readString()
        authCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(gender)
        parcel.writeString(platformTag)
        parcel.writeString(token)
        parcel.writeString(authCode)
    }

    /**
     * Nothing here holds a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable machinery finds the static CREATOR
     * field it requires.
     */
    companion object CREATOR : Parcelable.Creator<SocialLogin> {
        override fun createFromParcel(parcel: Parcel): SocialLogin {
            return SocialLogin(parcel)
        }

        override fun newArray(size: Int): Array<SocialLogin?> {
            return arrayOfNulls(size)
        }

    }
}
