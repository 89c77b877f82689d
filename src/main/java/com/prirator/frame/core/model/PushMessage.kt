/*
 * Holds a received push and carries it across a Parcel. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order: title, content, the extra map, then the
 * notified flag. CREATOR is what the platform calls to rebuild the object.
 */
package com.prirator.frame.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A received push: its title and text, the extra parameters, and whether the channel already
 * showed it in the notification bar.
 */
class PushMessage() : Parcelable {
    var title: String? = null
    var content: String? = null
    var extra: Map<String, String?>? = null
    var isNotified: Boolean = false

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        // A size of -1 marks a null extra map, so extra stays null, while 0 gives an empty map.
        // orEmpty turns a null key that is read back into an empty one.
        val size = parcel.readInt()
        if (size >= 0) {
            extra = HashMap<String, String?>().apply {
                repeat(size) { put(parcel.readString().orEmpty(), parcel.readString()) }
            }
        }
        // The flag is stored as an int: 1 for true, 0 for false.
        isNotified = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        val map = extra
        // A null extra is written as -1, which the Parcel constructor reads back as no map.
        // Otherwise each entry follows as a key string and then a value string.
        parcel.writeInt(map?.size ?: -1)
        map?.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeString(v)
        }
        parcel.writeInt(if (isNotified) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "PushMessage(title=$title, content=$content, extra=$extra, isNotified=$isNotified)"

    companion object CREATOR : Parcelable.Creator<PushMessage> {
        override fun createFromParcel(parcel: Parcel): PushMessage = PushMessage(parcel)

        override fun newArray(size: Int): Array<PushMessage?> = arrayOfNulls(size)
    }
}
