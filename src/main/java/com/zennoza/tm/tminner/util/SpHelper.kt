/*
 * Stores key-value settings in MmkvStore and prefixes each key with a file name, e.g. key
 * loginuser in the default file becomes com.zennoza.tm_loginuser. Every read, write and remove
 * first ensures the matching old SharedPreferences file has been copied into MMKV under the same
 * prefixed keys. An in-memory set and a persisted MMKV flag record finished copies, so each file
 * is normally copied once per install and checked only in memory after the first call in a
 * process. Overloads without a file name delegate to the default file.
 */
package com.zennoza.tm.tminner.util

import android.content.Context
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.manager.MmkvStore
import java.util.Collections
import java.util.concurrent.locks.ReentrantLock

/**
 * TM模块的SharedPreferences工具类
 *
 * 代理到 [MmkvStore] 实现。<br/>
 * 首次访问时会从旧 SharedPreferences 自动迁移已有数据（仅迁移一次）。
 */
object SpHelper {

    /**
     * Serialises copies so two threads cannot copy the same file at once.
     */
    private val lock = ReentrantLock()
    private const val defaultSpFile = "com.zennoza.tm"
    const val revokeMsgKey = "revokeMsg"
    const val loginUserKey = "loginuser"
    const val languageTypeKey = "Personal_LanguageType"
    const val languageBuyerKey = "Personal_LanguageType_Buyer"

    /** 标记文件已从旧 SP 迁移到 MMKV */
    private const val migratedPrefix = "migrated_sp_"
    /**
     * Per-process record of flag keys already handled; it is synchronized because callers may come
     * from any thread.
     */
    private val migratedFiles = Collections.synchronizedSet(mutableSetOf<String>())

    private fun migratedKey(spFileName: String) = "$migratedPrefix$spFileName"

    /**
     * 确保指定 SP 文件已迁移到 MMKV
     */
    private fun ensureMigrated(spFileName: String) {
        // Fast path: after the first handled call for a file in this process, no MMKV lookup
        // happens.
        if (migratedKey(spFileName) !in migratedFiles) {
            migrate(spFileName)
        }
    }

    /**
     * 将旧 SharedPreferences 数据迁移到 MMKV（全量迁移，仅执行一次）
     */
    private fun migrate(spFileName: String) {
        val flag = migratedKey(spFileName)
        // The persisted flag covers earlier processes that already copied this file.
        if (MmkvStore.getBoolean(flag, false)) {
            migratedFiles.add(flag)
            return
        }

        // 尚未迁移，执行全量复制
        if (MTSDKCore.getDefault().appContext == null) return
        lock.lock()
        try {
            // Checked again under the lock because another thread may have finished the copy while
            // this one waited.
            if (flag in migratedFiles || MmkvStore.getBoolean(flag, false)) {
                migratedFiles.add(flag)
                return
            }
            val sp = MTSDKCore.getDefault().appContext
                .getSharedPreferences(spFileName, Context.MODE_PRIVATE)
            val all = sp.all
            if (all.isNotEmpty()) {
                for ((key, value) in all) {
                    // Uses the same prefixed form as the accessors below, so they read the copied
                    // values back.
                    val mmkvKey = "${spFileName}_$key"
                    when (value) {
                        is String -> MmkvStore.putString(mmkvKey, value)
                        is Int -> MmkvStore.putInt(mmkvKey, value)
                        is Long -> MmkvStore.putLong(mmkvKey, value)
                        is Float -> MmkvStore.putFloat(mmkvKey, value)
                        is Boolean -> MmkvStore.putBoolean(mmkvKey, value)
                    }
                }
                // The persisted flag is written only when the old file had entries; an empty file
                // is recorded only in memory and is checked again in a new process.
                MmkvStore.putBoolean(flag, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }
        // Reached after a copy, an empty file or a caught exception, so this process does not try
        // the file again.
        migratedFiles.add(flag)
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        putString(defaultSpFile, key, value)
    }

    @JvmStatic
    fun putString(spFileName: String, key: String, value: String?) {
        ensureMigrated(spFileName)
        MmkvStore.putString("${spFileName}_$key", value)
    }

    @JvmStatic
    fun remove(key: String) {
        remove(defaultSpFile, key)
    }

    @JvmStatic
    fun remove(spFileName: String, key: String) {
        ensureMigrated(spFileName)
        MmkvStore.remove("${spFileName}_$key")
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return getBoolean(defaultSpFile, key, defaultValue)
    }

    @JvmStatic
    fun getBoolean(spFileName: String, key: String, defaultValue: Boolean = false): Boolean {
        ensureMigrated(spFileName)
        return MmkvStore.getBoolean("${spFileName}_$key", defaultValue)
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return getInt(defaultSpFile, key, defaultValue)
    }

    @JvmStatic
    fun getInt(spFileName: String, key: String, defaultValue: Int = 0): Int {
        ensureMigrated(spFileName)
        return MmkvStore.getInt("${spFileName}_$key", defaultValue)
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return getLong(defaultSpFile, key, defaultValue)
    }

    @JvmStatic
    fun getLong(spFileName: String, key: String, defaultValue: Long = 0L): Long {
        ensureMigrated(spFileName)
        return MmkvStore.getLong("${spFileName}_$key", defaultValue)
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String? = null): String? {
        return getString(defaultSpFile, key, defaultValue)
    }

    @JvmStatic
    fun getString(spFileName: String, key: String, defaultValue: String? = null): String? {
        ensureMigrated(spFileName)
        return MmkvStore.getString("${spFileName}_$key", defaultValue)
    }

    @JvmStatic
    fun putBoolean(spFileName: String, key: String, value: Boolean) {
        ensureMigrated(spFileName)
        MmkvStore.putBoolean("${spFileName}_$key", value)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        putBoolean(defaultSpFile, key, value)
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        putInt(defaultSpFile, key, value)
    }

    @JvmStatic
    fun putInt(spFileName: String, key: String, value: Int) {
        ensureMigrated(spFileName)
        MmkvStore.putInt("${spFileName}_$key", value)
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        putLong(defaultSpFile, key, value)
    }

    @JvmStatic
    fun putLong(spFileName: String, key: String, value: Long) {
        ensureMigrated(spFileName)
        MmkvStore.putLong("${spFileName}_$key", value)
    }
}
