/*
 * Process-wide wrapper around the default MMKV instance. init must run before any get or put has
 * an effect. Until then mmkv is null, so every getter returns null instead of its default and
 * every put does nothing.
 */
package com.britevik.suppliers.widget_common.manager

import android.app.Application
import android.os.Parcelable
import com.prirator.frame.common.util.Logger2
import com.tencent.mmkv.MMKV

private val TAG: String = MmkvStore::class.java.simpleName

object MmkvStore {

    private var mmkv: MMKV? = null

    @JvmStatic
    fun init(application: Application) {
        // initialize prepares MMKV's root directory for the app and returns its path, which is
        // only logged here.
        val path = MMKV.initialize(application)
        Logger2.debug(TAG, "mmkv save path = $path ")
        mmkv = MMKV.defaultMMKV()
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false) = mmkv?.decodeBool(key, default)

    @JvmStatic
    fun getFloat(key: String, default: Float = 0f) = mmkv?.decodeFloat(key, default)

    @JvmStatic
    fun getInt(key: String, default: Int = 0) = mmkv?.decodeInt(key, default)

    @JvmStatic
    fun getLong(key: String, default: Long = 0L) = mmkv?.decodeLong(key, default)

    @JvmStatic
    fun getString(key: String, default: String? = null) = mmkv?.decodeString(key, default)

    @JvmStatic
    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>?, default: T? = null) = mmkv?.decodeParcelable(key, tClass, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        mmkv?.encode(key, value)
    }

    @JvmStatic
    fun putFloat(key: String, value: Float) {
        mmkv?.encode(key, value)
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        mmkv?.encode(key, value)
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        mmkv?.encode(key, value)
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        mmkv?.encode(key, value)
    }

    @JvmStatic
    fun putParcelable(key: String, value: Parcelable?) {
        mmkv?.encode(key, value)
    }
}
