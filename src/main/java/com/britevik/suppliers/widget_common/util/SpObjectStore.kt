/*
 * Stores an object in MmkvStore as a hex string of its Java serialization and reads it back later.
 * save serializes the object and writes two hex digits per byte. restore reads the same key,
 * rebuilds the bytes and deserializes them, and passes the result to ProfileUserInfoCache only
 * when it is a ProfileUserInfoResp. Both functions are inline with a reified T, so the key can
 * include T's class, and save and restore must use the same T to share a key.
 */
package com.britevik.suppliers.widget_common.util

import android.text.TextUtils
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache
import com.britevik.suppliers.widget_common.module.user.ProfileUserInfoResp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object SpObjectStore {
    const val KEY_PREFIX = "sp_key_object_util_"

    inline fun <reified T> getKey(): String {
        // The key is the prefix plus the string form of the class object, so each type gets its
        // own key.
        return KEY_PREFIX + T::class.java
    }

    inline fun <reified T> restore() {

        val strObject = MmkvStore.getString(getKey<T>(), "")
        if (!TextUtils.isEmpty(strObject)) {
            // Each pair of hex characters becomes one byte, so ff parses to 255 and narrows to -1.
            // An odd trailing character is ignored.
            val statusBA = ByteArray(strObject!!.length / 2)
            for (i in statusBA.indices) {
                statusBA[i] = strObject.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            val bais = ByteArrayInputStream(statusBA)
            var ois: ObjectInputStream? = null
            try {
                ois = ObjectInputStream(bais)
                val resp = ois.readObject()
                if(resp is ProfileUserInfoResp)
                {
                    ProfileUserInfoCache.setUser(resp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    if (ois != null) {
                        ois!!.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    inline fun <reified T> save(user: T): Boolean {
        var oos: ObjectOutputStream? = null
        var result = false

        val baos = ByteArrayOutputStream()
        try {
            oos = ObjectOutputStream(baos)
            oos.writeObject(user)
            val status = baos.toByteArray()
            val sb = StringBuilder()
            for (b in status) {
                // %02x writes each byte as two lowercase digits and shows a negative byte as its
                // unsigned value, so -1 becomes ff, which restore turns back into -1.
                sb.append(String.format("%02x", b))
            }
            MmkvStore.putString(getKey<T>(), sb.toString())
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (oos != null) {
                    oos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

}
