/*
 * Reads and writes single String, Int, Boolean, Float or Long values in MmkvStore, picking the
 * typed call from the runtime type of the default or the value. Any other type, including null,
 * throws IllegalArgumentException. Neither method uses its context or spName parameter.
 */
package com.britevik.devtools.util

import android.content.Context
import com.prirator.frame.common.manager.MmkvStore

object SharedPrefsUtil {

    @Suppress("UNCHECKED_CAST")
    fun <T> get(context: Context?, spKey: String, o: T, spName: String? = null): T {
        // The default's type picks the getter, so get(ctx, "k", 0) calls getInt; a result that is
        // null or cannot be cast to T falls back to the default.
        return when (o) {
            is String -> {
                MmkvStore.getString(spKey, o)
            }
            is Int -> {
                MmkvStore.getInt(spKey, o)
            }
            is Boolean -> {
                MmkvStore.getBoolean(spKey, o)
            }
            is Float -> {
                MmkvStore.getFloat(spKey, o)
            }
            is Long -> {
                MmkvStore.getLong(spKey, o)
            }
            else -> throw IllegalArgumentException("Type Error, cannot be saved!")
        } as? T ?: o
    }

    fun <T> put(
        context: Context?,
        spKey: String,
        spValue: T,
        spName: String? = null
    ): Boolean {
        // The branch is chosen from the runtime type of spValue, so a Long must be passed as a
        // Long (for example 5L) to be stored with putLong.
        return when (spValue) {
            is String -> {
                MmkvStore.putString(spKey, spValue)
            }
            is Int -> {
                MmkvStore.putInt(spKey, spValue)
            }
            is Boolean -> {
                MmkvStore.putBoolean(spKey, spValue)
            }
            is Float -> {
                MmkvStore.putFloat(spKey, spValue)
            }
            is Long -> {
                MmkvStore.putLong(spKey, spValue)
            }
            else -> throw IllegalArgumentException("Type Error, cannot be saved!")
        }
    }

}
