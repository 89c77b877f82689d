/*
 * Keeps one ProfileUserInfoResp in memory and persists it under a fixed key as a hex string of its
 * Java serialization. getUser loads lazily: with an empty cache it decodes the stored hex,
 * deserializes it, and passes the result to setUser, which fills the cache. setUser and clearUser
 * write the same key. The star getters read through getUser and clamp to 0..5.
 */
package com.britevik.suppliers.widget_common.manager

import android.text.TextUtils
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.widget_common.module.user.ProfileUserInfoResp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ProfileUserInfoCache {
    private val TAG: String = ProfileUserInfoCache::class.java.simpleName

    /**
     * Once set, getUser returns this copy without reading storage.
     */
    private var cachedUser: ProfileUserInfoResp? = null

    @JvmStatic
    fun isFeatureDisabled() = false

    @JvmStatic
    val isNotLoggedIn: Boolean
        get() = !LoginUserInfoManager.getInstance().isUserMissing()

    @JvmStatic
    val ratedStar: Int?
        get() = getUser()?.content?.ratedStar?.toIntOrNull()?.coerceAtLeast(0)?.coerceAtMost(5)

    @JvmStatic
    fun getRatedStarText() = when (ratedStar) {
        0 -> "零"
        1 -> "一"
        2 -> "二"
        3 -> "三"
        4 -> "四"
        5 -> "五"
        else -> ""
    }

    @JvmStatic
    val referStar: Int?
        get() = getUser()?.content?.referStar?.toIntOrNull()?.coerceAtLeast(0)?.coerceAtMost(5)

    @JvmStatic
    fun getReferStarText() = when (referStar) {
        0 -> "零"
        1 -> "一"
        2 -> "二"
        3 -> "三"
        4 -> "四"
        5 -> "五"
        else -> ""
    }

    fun getUser(): ProfileUserInfoResp? {
        if (cachedUser == null) {
            // This key must match the one written by setUser and clearUser exactly, because it
            // embeds the class's string form.
            val key = "sp_key_object_util_${ProfileUserInfoResp::class.java}"
            val userStr = MmkvStore.getString(key, "")
            if (!TextUtils.isEmpty(userStr)) {
                // Two hex characters per byte: "0aff" gives 0x0a and 0xff (-1 as a Byte). An odd
                // trailing character is dropped by the integer division.
                val bytes = ByteArray(userStr.length / 2)
                for (i in bytes.indices) {
                    bytes[i] = userStr.substring(2 * i, 2 * i + 2).toInt(16).toByte()
                }
                val byteArrayInputStream = ByteArrayInputStream(bytes)
                var inputStream: ObjectInputStream? = null
                try {
                    inputStream = ObjectInputStream(byteArrayInputStream)
                    // Any deserialization failure is caught below and leaves the cache null, so
                    // the next call tries again.
                    val value = inputStream.readObject()
                    if (value is ProfileUserInfoResp) {
                        // Besides filling the cache, setUser writes the same object back to
                        // storage.
                        setUser(value)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Stays null when storage is empty or unreadable, or holds something other than a
        // ProfileUserInfoResp.
        return cachedUser
    }

    fun clearUser() {
        cachedUser = null
        val byteArrayOutputStream = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            oos = ObjectOutputStream(byteArrayOutputStream)
            // Stores the serialized form of null instead of removing the key; getUser later reads
            // back null, which fails the type check, so the cache stays empty.
            oos.writeObject(null)
            val bytes = byteArrayOutputStream.toByteArray()
            val sb = StringBuilder()
            for (byte in bytes) {
                // %02x on a Byte prints it unsigned, so -1 becomes "ff" and 10 becomes "0a", the
                // form getUser parses back.
                sb.append(String.format("%02x", byte))
            }
            val hexString = sb.toString()
            MmkvStore.putString("sp_key_object_util_${ProfileUserInfoResp::class.java}", hexString)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            try {
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun setUser(user: ProfileUserInfoResp?) {
        // A null user is only logged, and the cache and stored value stay as they were; clearUser
        // is what empties them.
        if (user == null) {
            Logger2.debug(TAG, "LoginUserInfoManager-->setUser()-->user=null")
            return
        }
        // The cache is set before serializing, so it holds the user even if writing to storage
        // fails.
        cachedUser = user
        val byteArrayOutputStream = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        var isSuccess = false
        try {
            oos = ObjectOutputStream(byteArrayOutputStream)
            oos.writeObject(user)
            val bytes = byteArrayOutputStream.toByteArray()
            val sb = StringBuilder()
            for (byte in bytes) {
                sb.append(String.format("%02x", byte))
            }
            val hexString = sb.toString()
            MmkvStore.putString(
                "sp_key_object_util_${ProfileUserInfoResp::class.java}",
                hexString
            )
            isSuccess = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            try {
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        Logger2.debug(TAG, "saveInfoToLocalResult+$isSuccess")
    }
}
