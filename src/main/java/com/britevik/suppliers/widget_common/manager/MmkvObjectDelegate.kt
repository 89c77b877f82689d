/*
 * Property delegate that reads and writes one MmkvStore key, picking the typed accessor from a
 * value's runtime type, and supporting Parcelable values as well as the five simple types.
 */
package com.britevik.suppliers.widget_common.manager

import android.os.Parcelable
import kotlin.reflect.KProperty

class MmkvObjectDelegate<T> (private val key: String, private val default: T){
    operator fun getValue(any: Any?, property: KProperty<*>): T {
        // The branch follows the runtime type of default, not the property's declared type, so a
        // null default reaches the else branch and throws.
        val res: Any? = when (default) {
            is String -> MmkvStore.getString(key, default)
            is Long -> MmkvStore.getLong(key, default)
            is Int -> MmkvStore.getInt(key, default)
            is Boolean -> MmkvStore.getBoolean(key, default)
            is Float -> MmkvStore.getFloat(key, default)
            is Parcelable -> MmkvStore.getParcelable(key, default.javaClass, default)
            else -> throw IllegalArgumentException("Type Error, cannot be saved!")
        }
        return res as T
    }

    operator fun setValue(any: Any?, property: KProperty<*>, value: T) {
        // Here the branch follows the value being written, so assigning null throws.
        when (value) {
            is String -> MmkvStore.putString(key, value)
            is Long -> MmkvStore.putLong(key, value)
            is Int -> MmkvStore.putInt(key, value)
            is Boolean -> MmkvStore.putBoolean(key, value)
            is Float -> MmkvStore.putFloat(key, value)
            is Parcelable -> MmkvStore.putParcelable(key, value)
            else -> throw IllegalArgumentException("Type Error, cannot be saved!")
        }
    }
}
