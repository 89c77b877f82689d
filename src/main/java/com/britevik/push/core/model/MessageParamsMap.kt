/*
 * Wraps a map of strings to nullable strings so it can travel in a Parcel. It writes the map with
 * writeMap and reads it back as a HashMap through CREATOR.
 */
package com.britevik.push.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 可序列化的消息参数表
 */
class MessageParamsMap : Parcelable {

    /**
     * Must be assigned before writeToParcel runs, since reading it while still uninitialized
     * throws UninitializedPropertyAccessException.
     */
    lateinit var map: Map<String, String?>

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(map)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel): this() {
        // The result is cast without a check, so entries come back only as writeMap stored them; a
        // parcel that this class did not write may give other types.
        map = parcel.readHashMap(Map::class.java.classLoader) as Map<String, String?>
    }

    companion object CREATOR : Parcelable.Creator<MessageParamsMap> {
        override fun createFromParcel(parcel: Parcel): MessageParamsMap {
            return MessageParamsMap(parcel)
        }

        override fun newArray(size: Int): Array<MessageParamsMap?> {
            return arrayOfNulls(size)
        }
    }
}
