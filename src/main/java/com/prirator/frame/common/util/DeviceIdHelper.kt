/*
 * Produces a lasting device identifier and a few device facts for the app. getDeviceId reads the
 * stored DEVICE_ID value and, when it is empty, builds one from ANDROID_ID or from a per-install
 * id (getOrCreateNpid), optionally encrypts it and stores it, but saves it only once CommonConfig2
 * reports the policy as agreed. The per-install id is a UUID hashed from Build fields, cached in
 * memory and stored under ANALYTICS_NPID. resetInvalidDeviceId is a one-shot cleanup: it clears a
 * stored id that matches the invalid lists, so the next getDeviceId call rebuilds it.
 */
package com.prirator.frame.common.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import app.config2.CommonConfig2
import com.prirator.frame.common.manager.MmkvStore
import java.util.Locale
import java.util.UUID

object DeviceIdHelper {

    /**
     * Lowercased ANDROID_ID values that isInvalidId rejects outright, in addition to its rule
     * against a single repeated character.
     */
    private val INVALID_DEVICE_IDS = setOf(
        "9774d56d682e549c", "0123456789abcdef",
        "1234567890abcdef", "fedcba9876543210"
    )

    // 存储的deviceId若为以下值则视为无效
    private val KNOWN_FAKE_ID_HASHES = setOf(
        "3uWPbRyV91m0GnLcQQO13sLD3bKl0YFxobmOhh+SU84=",
        "rhqGBuzIE81t1Xfn69rED8LD3bKl0YFxobmOhh+SU84=",
        "UiLRjgpPzpGAfFELNeCv28LD3bKl0YFxobmOhh+SU84=",
        "Cwq025D5R4ecwCMcscSEBcLD3bKl0YFxobmOhh+SU84=",
        "xZhPtGyNWJLv3VMx43B3ScLD3bKl0YFxobmOhh+SU84=",
    )

    @JvmStatic
    fun resetInvalidDeviceId() {
        // Runs at most once per install, because the flag is written at the end whether or not
        // anything was cleared.
        if (MmkvStore.getBoolean(INVALID_RESET_FLAG_KEY, false)) return
        val stored = MmkvStore.getString("DEVICE_ID", "")
        if (!TextUtils.isEmpty(stored) && isStoredIdInvalid(stored)) {
            // Clearing rather than rewriting leaves the rebuild to the next getDeviceId call.
            MmkvStore.putString("DEVICE_ID", "")
        }
        MmkvStore.putBoolean(INVALID_RESET_FLAG_KEY, true)
    }

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        // Without a context there is no ContentResolver, so an empty string stands for no usable
        // id.
        val context = CommonConfig2.context ?: return ""
        return try {
            val androidId = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
            // Empty, listed or single-repeated-character values become "", which getDeviceId
            // treats as missing and replaces with the per-install id.
            if (isInvalidId(androidId)) "" else androidId
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getDeviceId(): String {
        // A stored value is returned as it is, so the policy check and encryption only apply the
        // first time an id is built.
        var did = MmkvStore.getString("DEVICE_ID", "")
        if (TextUtils.isEmpty(did)) {
            // Before agreement the per-install id is returned without being saved as DEVICE_ID, so
            // a later call after agreement still tries ANDROID_ID.
            if (!CommonConfig2.isAgreePolicy) {
                did = getOrCreateNpid()
            } else {
                did = getAndroidId()
                if (TextUtils.isEmpty(did)) {
                    did = getOrCreateNpid()
                }
                // Encryption happens before storing, so with the flag on, both the stored and the
                // returned value are the encrypted form.
                if (CommonConfig2.isEncryptDIDEnable) {
                    did = CryptoUtils.encrypt(did, CryptoUtils.key())
                }
                MmkvStore.putString("DEVICE_ID", did)
            }
        }
        return did
    }

    @JvmStatic
    fun getMemoryInfo(context: Context?): ActivityManager.MemoryInfo {
        // A null context, or a service that is not an ActivityManager, leaves the MemoryInfo
        // unfilled, with its numeric fields at zero.
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE)
        val manager = if (am is ActivityManager) am else null
        val info = ActivityManager.MemoryInfo()
        manager?.getMemoryInfo(info)
        return info
    }

    @JvmStatic
    fun getOrCreateNpid(): String {
        var npid: String
        // Memory cache first, then storage; if both are empty, a new id is generated and stored,
        // so later calls reuse it.
        if (TextUtils.isEmpty(cachedNpid)) {
            cachedNpid = MmkvStore.getString("ANALYTICS_NPID", "")
        }
        npid = cachedNpid
        if (TextUtils.isEmpty(npid)) {
            cachedNpid = generateBuildUuid()
            MmkvStore.putString("ANALYTICS_NPID", cachedNpid)
        }
        return cachedNpid
    }

    @JvmStatic
    fun generateBuildUuid(): String {
        return try {
            val stringBuilder = StringBuilder()
            // First half of the UUID hashes a fixed concatenation of build properties, which is
            // the same on every call on one build.
            stringBuilder.append(Build.BOARD).append(Build.BOOTLOADER).append(
                Build.BRAND
            ).append((Build.SUPPORTED_ABIS).joinToString(""))
                .append(Build.DEVICE).append(Build.DISPLAY).append(
                    Build.HARDWARE
                ).append(Build.HOST).append(Build.ID).append(Build.MANUFACTURER)
                .append(Build.MODEL).append(Build.PRODUCT).append(
                    Build.TAGS
                ).append(Build.TIME).append(Build.TYPE).append(Build.USER)
                .append(Build.VERSION.INCREMENTAL).append(
                    Build.VERSION.SDK_INT
                )
            // String.hashCode is an Int and toLong sign-extends it, so a hash of -5 becomes
            // 0xFFFFFFFFFFFFFFFB.
            val m = stringBuilder.toString().hashCode().toLong()

            //重新赋值
            stringBuilder.setLength(0)
            // Second half repeats a subset of the properties plus the current time, so calls in
            // different milliseconds give different UUIDs; only the storing in getOrCreateNpid
            // keeps the id stable.
            stringBuilder.append(
                Build.BOARD
            ).append(Build.DEVICE).append(Build.DISPLAY).append(Build.HARDWARE)
                .append(Build.HOST).append(Build.ID).append(Build.MODEL)
                .append(Build.TIME).append(Build.USER).append(
                    Build.VERSION.INCREMENTAL
                ).append(System.currentTimeMillis())
            val l = stringBuilder.toString().hashCode().toLong()
            UUID(m, l).toString()
        } catch (e: Exception) {
            // Any failure while building the hashes falls back to a random UUID.
            randomUuid()
        }
    }

    @JvmStatic
    fun getTotalMemMb(): String {
        // Divides totalMem, which MemoryInfo gives in bytes, by 1024 once: 8,589,934,592 gives
        // "8388608", and an unfilled info gives "0".
        return (getMemoryInfo(CommonConfig2.context).totalMem / 1024).toString()
    }

    @JvmStatic
    val isExternalStorageMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    private fun randomUuid(): String {
        return UUID.randomUUID().toString()
    }

    private fun uuidFromString(targetId: String): String {
        val m = targetId.hashCode().toLong()
        val l = -487598811L
        return UUID(m, l).toString()
    }

    private fun isInvalidId(id: String): Boolean {
        if (TextUtils.isEmpty(id)) return true
        val lower = id.lowercase(Locale.ROOT)
        if (INVALID_DEVICE_IDS.contains(lower)) return true
        // Rejects ids made of one repeated character: for "aaaa" every index matches lower[0] and
        // index 3 returns true; for "aab", index 2 breaks the loop and the id passes.
        for (i in 0 until lower.length) {
            if (lower[i] != lower[0]) break
            if (i == lower.length - 1) return true
        }
        return false
    }

    private fun isStoredIdInvalid(stored: String): Boolean {
        // The stored value is also matched exactly, and case-sensitively, against
        // KNOWN_FAKE_ID_HASHES, with no lowercasing.
        return isInvalidId(stored) || KNOWN_FAKE_ID_HASHES.contains(stored)
    }

    /**
     * Keeps the per-install id for the life of the process, so storage is read again only while
     * this is empty.
     */
    private var cachedNpid = ""
    private const val INVALID_RESET_FLAG_KEY = "DEVICE_ID_INVALID_RESET_DONE"
}
