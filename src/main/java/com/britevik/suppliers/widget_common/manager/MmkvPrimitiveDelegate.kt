/*
 * Same get/set dispatch as the object delegate, limited to String, Long, Int, Boolean and Float.
 * Any other default or assigned value, including null, throws IllegalArgumentException.
 */
package com.britevik.suppliers.widget_common.manager

import kotlin.reflect.KProperty

class MmkvPrimitiveDelegate<T>(private val key: String, private val default: T) {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Example: a default of 0L selects getLong(key, 0L), which yields 0L while the key is
        // absent.
        val res: Any? = when (default) {
            is String -> MmkvStore.getString(key, default)
            is Long -> MmkvStore.getLong(key, default)
            is Int -> MmkvStore.getInt(key, default)
            is Boolean -> MmkvStore.getBoolean(key, default)
            is Float -> MmkvStore.getFloat(key, default)
            else -> throw IllegalArgumentException("Type Error, cannot be saved!")
        }
        return res as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        when (value) {
            is String -> MmkvStore.putString(key, value)
            is Long -> MmkvStore.putLong(key, value)
            is Int -> MmkvStore.putInt(key, value)
            is Boolean -> MmkvStore.putBoolean(key, value)
            is Float -> MmkvStore.putFloat(key, value)
            else -> throw IllegalArgumentException("Type Error, cannot be saved!")
        }
    }
}
