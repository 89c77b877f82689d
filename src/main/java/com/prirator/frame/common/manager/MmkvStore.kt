package com.prirator.frame.common.manager

import android.content.Context
import android.text.TextUtils
import app.config2.CommonConfig2
import com.tencent.mmkv.MMKV

/**
 * MMKV 存储类，提供与 SharedPreferences 相同的 API
 * 特点：
 * 1. 单进程，无跨进程支持
 * 2. 无加密
 * 3. 支持从 SharedPreferences 数据库迁移
 * 4. 使用 CommonConfig2 获取配置
 */
object MmkvStore {
    
    /** MMKV 实例 */
    @Volatile
    private var mmkv: MMKV? = null
    
    /** SharedPreferences 文件名（用于迁移） */
    private val spFileName: String? = 
        if (TextUtils.isEmpty(CommonConfig2.sharedPreferenceDBName))
            "FMFSmallDatabase"
        else
            CommonConfig2.sharedPreferenceDBName
    
    /** 迁移完成标志 key */
    private const val MIGRATION_FLAG_KEY = "__mmkv_migration_completed__"
    
    /**
     * 获取 Boolean 类型值
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应的值，如果不存在则返回默认值
     */
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // An unavailable store and any exception both yield defaultValue, so callers cannot tell a
        // missing key from a failed read.
        return try {
            getMmkv()?.decodeBool(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
    
    /**
     * 获取 Float 类型值
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应的值，如果不存在则返回默认值
     */
    @JvmStatic
    fun getFloat(key: String, defaultValue: Float): Float {
        return try {
            getMmkv()?.decodeFloat(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
    
    /**
     * 获取 Int 类型值
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应的值，如果不存在则返回默认值
     */
    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        return try {
            getMmkv()?.decodeInt(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
    
    /**
     * 获取 Long 类型值
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应的值，如果不存在则返回默认值
     */
    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long {
        return try {
            getMmkv()?.decodeLong(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
    
    /**
     * 获取 String 类型值
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应的值，如果不存在则返回默认值
     */
    @JvmStatic
    fun getString(key: String, defaultValue: String?): String {
        return try {
            // A null default becomes "", so this never returns null. A missing key read with a
            // null default gives "".
            getMmkv()?.decodeString(key, defaultValue ?: "") ?: defaultValue ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue ?: ""
        }
    }
    
    /**
     * 获取 StringSet 类型值（对应 SharedPreferences 的 StringSet）
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应的值，如果不存在则返回默认值
     */
    @JvmStatic
    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
        return try {
            getMmkv()?.decodeStringSet(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }
    
    /**
     * 检查是否包含指定的键
     * @param key 键
     * @return 如果包含则返回 true，否则返回 false
     */
    @JvmStatic
    fun contains(key: String): Boolean {
        return try {
            getMmkv()?.containsKey(key) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 从 SharedPreferences 数据库迁移数据
     */
    private fun migrateFromSharedPreferences(mmkvInstance: MMKV) {
        // 检查是否已经迁移过
        if (mmkvInstance.decodeBool(MIGRATION_FLAG_KEY, false)) {
            return
        }
        
        try {
            // Returning here writes no flag, so the copy is retried the next time the store is
            // initialised.
            val context = CommonConfig2.getContext() ?: return
            val sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
            val allData = sp.all
            
            // An empty file still sets the flag, so later launches skip reading SharedPreferences.
            if (allData.isEmpty()) {
                // 即使没有数据也标记为已迁移，避免重复检查
                mmkvInstance.encode(MIGRATION_FLAG_KEY, true)
                return
            }
            
            // 迁移所有数据
            for ((key, value) in allData) {
                // Values of any other type are silently skipped. If an exception stops the loop
                // before the flag is written, the next attempt copies everything again and
                // overwrites same-named keys.
                when (value) {
                    is String -> mmkvInstance.encode(key, value)
                    is Int -> mmkvInstance.encode(key, value)
                    is Boolean -> mmkvInstance.encode(key, value)
                    is Float -> mmkvInstance.encode(key, value)
                    is Long -> mmkvInstance.encode(key, value)
                    is Set<*> -> mmkvInstance.encode(key, value as Set<String>)
                    // 注意：SharedPreferences 不支持存储 byte[]，所以这里不处理
                }
            }
            
            // 标记迁移完成
            mmkvInstance.encode(MIGRATION_FLAG_KEY, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 存储 Boolean 类型值
     * @param key 键
     * @param value 值
     * @return 如果存储成功返回 true，否则返回 false
     */
    @JvmStatic
    fun putBoolean(key: String, value: Boolean): Boolean {
        // Returns false when the store could not be initialised.
        return try {
            (getMmkv()?.encode(key, value) ?: false) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 存储 Float 类型值
     * @param key 键
     * @param value 值
     * @return 如果存储成功返回 true，否则返回 false
     */
    @JvmStatic
    fun putFloat(key: String, value: Float): Boolean {
        return try {
            (getMmkv()?.encode(key, value) ?: false) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 存储 Int 类型值
     * @param key 键
     * @param value 值
     * @return 如果存储成功返回 true，否则返回 false
     */
    @JvmStatic
    fun putInt(key: String, value: Int): Boolean {
        return try {
            (getMmkv()?.encode(key, value) ?: false) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 存储 Long 类型值
     * @param key 键
     * @param value 值
     * @return 如果存储成功返回 true，否则返回 false
     */
    @JvmStatic
    fun putLong(key: String, value: Long): Boolean {
        return try {
            (getMmkv()?.encode(key, value) ?: false) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 存储 String 类型值
     * @param key 键
     * @param value 值
     * @return 如果存储成功返回 true，否则返回 false
     */
    @JvmStatic
    fun putString(key: String, value: String?): Boolean {
        return try {
            // A null value deletes the key, as SharedPreferences does for putString(key, null). It
            // reports true even when the store is unavailable.
            if (value != null) {
                (getMmkv()?.encode(key, value) ?: false) as Boolean
            } else {
                getMmkv()?.removeValueForKey(key)
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 存储 StringSet 类型值（对应 SharedPreferences 的 StringSet）
     * @param key 键
     * @param value 值
     * @return 如果存储成功返回 true，否则返回 false
     */
    @JvmStatic
    fun putStringSet(key: String, value: Set<String>?): Boolean {
        return try {
            if (value != null) {
                (getMmkv()?.encode(key, value) ?: false) as Boolean
            } else {
                getMmkv()?.removeValueForKey(key)
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 删除指定的键值对
     * @param key 键
     * @return 如果删除成功返回 true，否则返回 false
     */
    @JvmStatic
    fun remove(key: String): Boolean {
        // Reports true even when the store is unavailable and nothing was removed.
        return try {
            getMmkv()?.removeValueForKey(key)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 获取 MMKV 实例（懒加载）
     * @return MMKV 实例，如果初始化失败则返回 null
     */
    fun getMmkv(): MMKV? {
        // First check skips the lock once initialised; the second, inside the lock, lets only one
        // thread initialise MMKV and run the migration.
        if (mmkv == null) {
            synchronized(this) {
                if (mmkv == null) {
                    try {
                        // 获取上下文并初始化 MMKV
                        val context = CommonConfig2.getContext()
                        // Without a context, initialize is skipped but defaultMMKV is still tried.
                        // If anything throws, mmkv stays null, readers get their defaults, and the
                        // next call tries again.
                        if (context != null) {
                            MMKV.initialize(context)
                        }
                        
                        // 使用默认实例（单进程）
                        val instance = MMKV.defaultMMKV()
                        
                        // 执行数据迁移
                        migrateFromSharedPreferences(instance)
                        mmkv = instance
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return mmkv
    }
}
