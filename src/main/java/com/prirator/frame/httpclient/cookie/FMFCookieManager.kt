/*
 * Stores OkHttp cookies in a multi-process MMKV store keyed by name@domain, with each value a
 * Moshi JSON string, and answers lookups by host through an in-memory ConcurrentHashMap cache.
 * Writes (add, remove, removeAll) run under writeLock: they change MMKV first and then patch the
 * cached lists that the change can affect. A cache miss in getCookies scans every MMKV key,
 * decodes each value, filters it with isDomainMatch and stores the result under that host.
 * Decoding accepts both JSON values and hex-encoded Java-serialized values, and isJsonFormat picks
 * the path. On first use the object checks a migration flag and, if it is unset, copies entries
 * from a SharedPreferences file into MMKV on a background IO coroutine and then clears the cache.
 */
package com.prirator.frame.httpclient.cookie

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.analytics.AnalyticsSdk
import app.config2.CommonConfig2
import com.prirator.frame.httpclient.executor.FMFMoshiExecutor
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * FMFCookieManager - Cookie 管理器（支持缓存和跨进程）
 *
 */
object FMFCookieManager {

    private const val LOG_TAG = "PersistentCookieStore"

    // ========== 存储配置 ==========

    /** SharedPreferences 文件名 */
    private const val COOKIE_PREFS = "CookiesPrefs"

    /** MMKV 实例 ID */
    private const val MMKV_ID = "FMFCookies"
    /** 迁移完成标记的 key */
    private const val MIGRATION_KEY = "__mmkv_migration_done__"

    /**
     * Filled lazily by getCookieMMKV. It stays null if MMKV setup throws, and every caller treats
     * null as an empty store: reads give no cookies, and add reports a failed encode.
     */
    private var cookieMMKV: MMKV? = null

    /**
     * CommonConfig2.context must be set before this object is first touched. The cookiePrefs
     * initializer reads this value during object initialization, so the !! throws there and the
     * whole object fails to initialize.
     */
    private val context by lazy { CommonConfig2.context!! }

    /**
     * Key is the exact host string passed to getCookies, or "" for the list of all cookies. Values
     * are handed to callers as they are and are only replaced, never mutated in place.
     */
    private val readCache = ConcurrentHashMap<String, List<Cookie>>()

    /**
     * Serializes MMKV writes, cache patching and cache-miss queries, so a cache entry is never
     * built from a scan that interleaves with a write.
     */
    private val writeLock = Any()

    /**
     * Read only by the migration and cleared by removeAll. Since it is a property initializer, the
     * context lookup happens when the object is constructed.
     */
    @Deprecated("使用 MMKV 替代")
    private var cookiePrefs: SharedPreferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE)

    var forceCookiesUrlList: List<String> = mutableListOf()

    var pauseCookieOverrideTime = 3000L

    /**
     * Set to true once and never reset, so the migration body runs at most once per process, even
     * after it fails.
     */
    private val isMigrating = AtomicBoolean(false)

    /**
     * SupervisorJob keeps a failing child from cancelling the scope. Dispatchers.IO keeps the
     * SharedPreferences and MMKV disk work off the caller's thread.
     */
    private val migrationIOScope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.IO + CoroutineName("FMFCookie-Migration")
        )
    }

    /**
     * The launched block catches Exception itself, so this handler only sees throwables that are
     * not Exceptions, such as Errors. It skips cancellation.
     */
    private val migrationExceptionHandler = CoroutineExceptionHandler { _, exception ->
        if (exception !is kotlinx.coroutines.CancellationException) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][CRITICAL] Background migration coroutine failed: ${exception.message}")
            exception.printStackTrace()
        }
    }

    /**
     * Runs on first access to the object. Reading the flag here initializes MMKV synchronously on
     * the caller's thread. Until the background migration finishes, reads see only what is already
     * in MMKV; the cache is cleared at the end so later misses pick up the migrated cookies.
     */
    init {
        // 检查是否需要迁移
        if (getCookieMMKV()?.decodeBool(MIGRATION_KEY, false) ?: false) {
            FMFHttpClientLogUtil.d(LOG_TAG, "Migration already completed, skip")
        } else {
            // 异步执行数据迁移(不阻塞主线程)
            migrationIOScope.launch(migrationExceptionHandler) {
                // CancellationException is caught separately and rethrown so the coroutine's
                // cancellation still completes; every other Exception is only reported.
                try {
                    if (isMigrating.compareAndSet(false, true)) {
                        val startTime = System.currentTimeMillis()
                        migrateFromSharedPreferencesToMMKV()
                        val duration = System.currentTimeMillis() - startTime
                        FMFHttpClientLogUtil.d(LOG_TAG, "Background migration completed in ${duration}ms (coroutine)")
                    }
                } catch (e: kotlinx.coroutines.CancellationException) {
                    FMFHttpClientLogUtil.d(LOG_TAG, "Migration cancelled")
                    throw e
                } catch (e: Exception) {
                    AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][CRITICAL] Background migration failed: ${e.message}")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 添加 Cookie
     * 自动使用缓存加速,支持跨进程
     */
    @JvmStatic
    fun add(url: HttpUrl, cookie: Cookie) {
        // Key format name@domain, so a cookie with the same name and domain as a stored one
        // overwrites it. The path and other attributes do not take part in the key.
        val name = getCookieToken(cookie)
        val domain = cookie.domain

        // 使用同步锁保护写操作
        synchronized(writeLock) {
            // MMKV and cache updates happen under writeLock, so add, remove and removeAll cannot
            // interleave their store and cache steps. Cache hits in getCookies take no lock.
            try {
                // The cookie is wrapped and converted to FMFCookieData JSON, the same format the
                // migration writes.
                val encodedValue = encodeCookie(SerializableOkHttpCookies(cookie))
                // On a failed encode nothing is written and the cache is left as it was.
                if (encodedValue.isNullOrEmpty()) {
                    AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] add: encodeCookie failed | url=$url, key=$name, domain=$domain")
                    return
                }

                // 1. 持久化到 MMKV (跨进程)
                val success = getCookieMMKV()?.encode(name, encodedValue) ?: false
                // A null MMKV counts as a failed encode. The cache is refreshed only after a
                // successful write, so a failure leaves every cached list as it was.
                if (!success) {
                    AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] add: MMKV encode failed | url=$url, key=$name, domain=$domain")
                    return
                }

                // 2. 同步更新内存缓存 (避免缓存不一致)
                refreshCacheAfterWrite(domain)

                FMFHttpClientLogUtil.v(LOG_TAG, "Cookie saved and cache updated: url=$url, key=$name")
            } catch (e: Exception) {
                // Exceptions are reported and swallowed. add returns Unit, so callers cannot tell
                // that a cookie was not stored.
                AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][EXCEPTION] add: operation failed | url=$url, key=$name, domain=$domain, error=${e.message}")
            }
        }
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, then the whole string is uppercased.
     * For example, 0x0A gives "0A", and byte -1 becomes 255, which gives "FF".
     */
    private fun byteArrayToHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (element in bytes) {
            val v = element.toInt() and 0xff
            if (v < 16) {
                sb.append('0')
            }
            sb.append(Integer.toHexString(v))
        }
        return sb.toString().uppercase(Locale.US)
    }

    /**
     * 清空读缓存
     */
    private fun clearReadCache() {
        // Callers hold writeLock. After this, the next getCookies for any host misses and rebuilds
        // its entry from MMKV.
        readCache.clear()
        FMFHttpClientLogUtil.v(LOG_TAG, "Read cache cleared (all)")
    }

    /**
     * 解码 Cookie 字符串为 Cookie 对象
     *
     * 支持两种格式：
     * 1. 新格式：JSON 字符串（以 { 开头）
     * 2. 旧格式：十六进制字符串（兼容旧数据）
     *
     * @param cookieString 可能是 JSON 或十六进制格式
     * @return 解码后的 OkHttp Cookie 对象，失败返回 null
     */
    private fun decodeCookie(cookieString: String?): Cookie? {
        // A null or empty value yields null, and queryFromMMKV then skips that key.
        if (cookieString.isNullOrEmpty()) return null

        // 判断格式：如果看起来像 JSON，尝试 JSON 解析
        return if (isJsonFormat(cookieString)) {
            // The JSON path can still end up in decodeCookieLegacy if Moshi throws.
            decodeCookieJson(cookieString)
        } else {
            decodeCookieLegacy(cookieString)
        }
    }

    /**
     * 从 JSON 格式解码 Cookie
     *
     * @param jsonString JSON 格式的 Cookie 字符串
     * @return 解码后的 Cookie 对象，失败返回 null
     */
    private fun decodeCookieJson(jsonString: String): Cookie? {
        // If the adapter returns null, for example for the literal JSON null, the result is null
        // with no fallback. On an exception the fallback parses the same text as hex, which for
        // real JSON fails too, so one bad value reports twice and yields null.
        return try {
            val moshi = FMFMoshiExecutor.jsonParse
            val adapter = moshi.adapter(FMFCookieData::class.java)
            val cookieData = adapter.fromJson(jsonString)
            cookieData?.toCookie()
        } catch (e: Exception) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][WARN] decodeCookie: JSON deserialization failed, fallback to legacy | error=${e.message}")
            // JSON 解析失败，尝试按旧格式（十六进制）解析
            decodeCookieLegacy(jsonString)
        }
    }

    /**
     * 从旧格式（十六进制）解码 Cookie
     *
     * @param cookieString 十六进制格式的 Cookie 字符串
     * @return 解码后的 Cookie 对象，失败返回 null
     */
    private fun decodeCookieLegacy(cookieString: String): Cookie? {
        // Hex text is turned into bytes and read through CompatibleObjectInputStream so that
        // stored class names resolve to SerializableOkHttpCookies. A stream holding any other
        // class fails the cast, is caught by the last handler and yields null.
        return try {
            val bytes = hexStringToByteArray(cookieString)
            val byteArrayInputStream = ByteArrayInputStream(bytes)
            val objectInputStream = CompatibleObjectInputStream(byteArrayInputStream)
            (objectInputStream.readObject() as SerializableOkHttpCookies).cookies
        } catch (e: IOException) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] decodeCookie: legacy format IOException | error=${e.message}")
            null
        } catch (e: ClassNotFoundException) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] decodeCookie: legacy format ClassNotFoundException | error=${e.message}")
            null
        } catch (e: Exception) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] decodeCookie: legacy format failed | error=${e.message}")
            null
        }
    }

    /**
     * 序列化 Cookie 对象为 JSON 字符串
     *
     * 使用 Moshi 进行 JSON 序列化
     *
     * @param cookie SerializableOkHttpCookies 对象
     * @return JSON 字符串，如果序列化失败则返回 null
     */
    private fun encodeCookie(cookie: SerializableOkHttpCookies?): String? {
        // A null wrapper returns null, which add and the migration both treat as a failed encode.
        if (cookie == null) return null
        return try {
            val cookieData = FMFCookieData.fromCookie(cookie.cookies)
            val moshi = FMFMoshiExecutor.jsonParse
            val adapter = moshi.adapter(FMFCookieData::class.java)
            adapter.toJson(cookieData)
        } catch (e: Exception) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] encodeCookie: Moshi serialization failed | error=${e.message}")
            null
        }
    }

    /**
     * 获取 Cookie
     * 自动使用缓存加速,支持跨进程
     */
    @JvmStatic
    operator fun get(url: HttpUrl?): List<Cookie> {
        // Only the host is used, so URLs that differ in scheme, port or path share one cache entry
        // and get the same cookies.
        if (url == null) return emptyList()
        return getCookies(url.host)
    }

    /**
     * 获取 MMKV 实例 (延迟初始化)
     */
    private fun getCookieMMKV(): MMKV? {
        // Double-checked under the object's monitor so concurrent first callers create one
        // instance. MULTI_PROCESS_MODE lets other processes on the same device read the same file.
        // If setup throws, the field stays null and the next call tries again.
        if (cookieMMKV == null) {
            synchronized(this) {
                if (cookieMMKV == null) {
                    try {
                        MMKV.initialize(context)
                        cookieMMKV = MMKV.mmkvWithID(
                            MMKV_ID,
                            MMKV.MULTI_PROCESS_MODE
                        )
                    } catch (e: Exception) {
                        AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][CRITICAL] MMKV initialization failed: ${e.message}")
                        e.printStackTrace()
                    }
                }
            }
        }
        return cookieMMKV
    }

    /**
     * 生成 Cookie 的唯一 token
     *
     * @param cookie OkHttp Cookie 对象
     * @return 格式为 "name@domain" 的唯一标识符
     */
    @JvmStatic
    fun getCookieToken(cookie: Cookie): String {
        return cookie.name + "@" + cookie.domain
    }

    /**
     * 获取所有 Cookie
     * 自动使用缓存加速,支持跨进程
     */
    @JvmStatic
    fun getCookies(): List<Cookie> {
        // The empty host is the cache key for the list of all cookies, and queryFromMMKV skips
        // domain filtering for it.
        return getCookies("")
    }

    /**
     * 获取所有 Cookie 的字符串表示
     * 自动使用缓存加速
     */
    @JvmStatic
    val cookiesToString: String
        get() = TextUtils.join(";", getCookies())

    /**
     * Each pair of characters becomes one byte. For example, "A3" gives (10 shl 4) + 3 = 163,
     * which is stored as byte -93. An odd-length string reads past the end, and decodeCookieLegacy
     * catches that and returns null.
     */
    private fun hexStringToByteArray(hexString: String): ByteArray {
        val len = hexString.length
        val bytes = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            bytes[i / 2] = (
                    (Character.digit(hexString[i], 16) shl 4)
                            + Character.digit(hexString[i + 1], 16)
                    ).toByte()
            i += 2
        }
        return bytes
    }


    /**
     * Case-insensitive. For example, host "api.example.com" with domain "example.com" fails the
     * first two checks and matches on the third, because it ends with ".example.com". Host
     * "badexample.com" matches none of them.
     */
    private fun isDomainMatch(urlHost: String, domain: String): Boolean {
        if (urlHost.equals(domain, ignoreCase = true)) {
            return true
        }
        if (domain.startsWith(".") && urlHost.endsWith(domain, ignoreCase = true)) {
            return true
        }
        if (urlHost.endsWith(".$domain",true)) {
            return true
        }
        return false
    }

    /**
     * 检测字符串是否为 JSON 格式
     *
     * 判断逻辑：
     * 1. 以 { 开头（JSON 对象特征）
     * 2. 包含 " 字符（JSON 字符串键或值）
     * 3. 包含 g-z / G-Z 字母（十六进制中不会出现）、: 或 , 字符
     *
     * @param str 待检测的字符串
     * @return true 表示可能是 JSON 格式，false 表示是十六进制格式
     */
    private fun isJsonFormat(str: String): Boolean {
        // Hex text never starts with '{', so stored hex values fail at the second check. A Moshi
        // value such as {"name":"sid",...} passes all three checks, the last one on its first
        // letter or colon.
        if (str.isEmpty()) return false
        val trimmed = str.trim()
        // JSON 对象必须以 { 开头
        if (!trimmed.startsWith('{')) return false
        // 必须包含引号（JSON 字符串）
        if (!trimmed.contains('"')) return false
        // 包含十六进制中不会出现的字符
        for (c in trimmed) {
            if (c in 'g'..'z' || c in 'G'..'Z' || c == ':' || c == ',') {
                return true
            }
        }
        return false
    }

    /**
     * 从 SharedPreferences 批量迁移到 MMKV
     * 在后台线程异步执行,不阻塞初始化
     * 兼容旧格式（十六进制）和新格式（JSON）的 Cookie
     */
    private fun migrateFromSharedPreferencesToMMKV() {
        // Without MMKV the method returns before setting the flag, so a later process start tries
        // again.
        val mmkv = getCookieMMKV() ?: return
        val allPrefs = cookiePrefs.all

        // 如果 SharedPreferences 为空,直接标记迁移完成
        if (allPrefs.isEmpty()) {
            mmkv.encode(MIGRATION_KEY, true)
            return
        }

        // 检查是否已经迁移过
        if (mmkv.decodeBool(MIGRATION_KEY, false)) {
            return
        }

        // The flag is set even when some keys failed to decode or encode, so those keys are not
        // retried. The SharedPreferences data is left in place, and only removeAll clears it.
        try {
            FMFHttpClientLogUtil.d(LOG_TAG, "Starting migration from SP to MMKV...")

            var migratedCount = 0
            var oldFormatCount = 0

            // 批量迁移 Cookie 主数据（只迁移 Cookie 主数据，跳过域名索引）
            allPrefs.forEach { (key, value) ->
                if (value is String) {
                    try {
                        // 跳过域名索引 key（不包含 @ 符号的 key）
                        if (!key.contains("@")) {
                            FMFHttpClientLogUtil.v(LOG_TAG, "Skip domain index: $key")
                            // Keys without "@" are skipped here just as queryFromMMKV skips them,
                            // so they would never be served anyway.
                            return@forEach
                        }

                        // 检测并解码 Cookie（兼容两种格式）
                        val cookie = decodeCookie(value)
                        if (cookie != null) {
                            // 重新编码为新格式 JSON，迁移期间统一格式
                            val newFormatValue = encodeCookie(SerializableOkHttpCookies(cookie))
                            if (newFormatValue != null) {
                                // The value is written under the same name@domain key, replacing
                                // any value MMKV already holds for it.
                                mmkv.encode(key, newFormatValue)
                                migratedCount++
                                // 统计旧格式迁移数量
                                if (!isJsonFormat(value)) {
                                    oldFormatCount++
                                }
                            } else {
                                AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][WARN] Migration: encode failed for key=$key")
                            }
                        } else {
                            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][WARN] Migration: decode failed for key=$key")
                        }
                    } catch (e: Exception) {
                        AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][WARN] Migration: exception for key=$key: ${e.message}")
                    }
                }
            }

            // The cache is cleared under writeLock so no cache miss in progress can store a list
            // scanned before these keys landed.
            mmkv.encode(MIGRATION_KEY, true)
            synchronized(writeLock) {
                clearReadCache()
            }
            FMFHttpClientLogUtil.d(
                LOG_TAG,
                "Migration completed: $migratedCount cookies migrated, $oldFormatCount converted from old format",
            )

        } catch (e: Exception) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] Migration failed: ${e.message}")
        }
    }

    /**
     * 从 MMKV 查询 Cookie（核心查询方法）
     *
     * 复用单一职责：专注于查询逻辑，不涉及缓存管理
     *
     * @param urlHost URL 主机名，空字符串表示查询所有 Cookie
     * @param startTime 查询开始时间（可选，用于性能统计）
     * @param isRefresh 是否为刷新操作（刷新时不记录性能日志）
     * @return 匹配的 Cookie 列表
     */
    private fun queryFromMMKV(
        urlHost: String,
        startTime: Long = System.currentTimeMillis(),
        isRefresh: Boolean = false
    ): List<Cookie> {
        // Every miss costs one pass over all keys plus a decode of each cookie value, so the time
        // grows with the total number of stored cookies, not just the matching ones.
        val cookies = mutableListOf<Cookie>()
        val mmkv = getCookieMMKV() ?: return emptyList()
        val keys = mmkv.allKeys() ?: emptyArray()
        val totalKeys = keys.size

        var matchedKeys = 0
        // Skipping keys that start with "__" keeps MIGRATION_KEY out of the results.
        keys.forEach { key ->
            // 跳过内部标记 key（以 __ 开头）
            if (key.startsWith("__")) return@forEach
            // 跳过非 Cookie 主数据 key（不包含 @ 符号的 key）
            if (!key.contains("@")) return@forEach

            try {
                // A decode failure for one key drops only that cookie; the scan goes on.
                val encodedCookie = mmkv.decodeString(key)
                if (encodedCookie != null) {
                    decodeCookie(encodedCookie)?.let { cookie ->
                        // 按 urlHost 过滤
                        if (TextUtils.isEmpty(urlHost)) {
                            // 空字符串，返回所有 Cookie
                            cookies.add(cookie)
                            matchedKeys++
                        } else {
                            // 检查 Cookie 的 domain 是否匹配 urlHost
                            if (isDomainMatch(urlHost, cookie.domain)) {
                                cookies.add(cookie)
                                matchedKeys++
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][WARN] getCookies: decode failed for key=$key | error=${e.message}")
            }
        }

        // 仅在非刷新模式下记录性能日志
        if (!isRefresh) {
            // startTime comes from getCookies, before the lock was taken, so the time waited on
            // writeLock counts toward the 1000 ms threshold.
            val duration = System.currentTimeMillis() - startTime

            // 性能警告（超过 1 秒）
            if (duration > 1000) {
                AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][CRITICAL] getCookies too slow: duration=${duration}ms, " +
                        "urlHost=$urlHost, totalKeys=$totalKeys, matchedKeys=$matchedKeys, resultSize=${cookies.size}")
            }

            // 只记录 Cookie 的 name@domain，不记录值
            FMFHttpClientLogUtil.v(
                LOG_TAG, "Cookie cache miss: urlHost=${ if (TextUtils.isEmpty(urlHost)) "all" else urlHost}, " +
                        "duration=${duration}ms, totalKeys=$totalKeys, matchedKeys=$matchedKeys, " +
                        "result=${cookies.joinToString(",") { getCookieToken(it) }}")
        }

        return cookies
    }

    /**
     * 写入操作后刷新缓存
     *
     * 只刷新受影响的 urlHost 缓存，优化性能
     * 失败不影响主流程，异常被捕获并上报
     *
     * @param cookieDomain 写入 Cookie 的 domain
     */
    private fun refreshCacheAfterWrite(cookieDomain: String) {
        // Rebuilds from a full scan rather than inserting the one cookie, so the lists reflect
        // exactly what MMKV now holds. For example, with cached hosts "", "api.example.com" and
        // "other.org", adding a cookie for example.com refreshes the first two and leaves
        // "other.org" alone. Hosts that are not cached are not added.
        try {
            // 查询最新的 Cookie 数据
            val freshCookies = queryFromMMKV("", isRefresh = true)

            // 只更新受影响的 urlHost 缓存
            val affectedUrlHosts = mutableListOf<String>()
            readCache.entries.forEach { entry ->
                val cachedUrlHost = entry.key
                try {
                    // 空 host（全部 Cookie）或 domain 匹配的 host 需要刷新
                    // 只要 cookie domain 匹配，就可能影响该 host 的查询结果
                    if (cachedUrlHost.isEmpty() || isDomainMatch(cachedUrlHost, cookieDomain)) {
                        // 使用新数据重新过滤
                        val filteredCookies = if (cachedUrlHost.isEmpty()) {
                            freshCookies
                        } else {
                            freshCookies.filter { cookie ->
                                isDomainMatch(cachedUrlHost, cookie.domain)
                            }
                        }

                        // Replacing a value while iterating is allowed because ConcurrentHashMap
                        // iterators are weakly consistent.
                        readCache[cachedUrlHost] = filteredCookies
                        affectedUrlHosts.add(cachedUrlHost)
                    }
                } catch (e: Exception) {
                    AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] refreshCache: single urlHost failed | " +
                            "urlHost=$cachedUrlHost, domain=$cookieDomain, error=${e.message}")
                }
            }

            if (affectedUrlHosts.isNotEmpty()) {
                FMFHttpClientLogUtil.v(
                    LOG_TAG, "Cache refreshed for domain=$cookieDomain, " +
                            "affected urlHosts: ${affectedUrlHosts.joinToString(", ")}, totalCookies=${freshCookies.size}")
            }
        } catch (e: Exception) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][CRITICAL] refreshCache: operation failed | " +
                    "domain=$cookieDomain, error=${e.message}")
        }
    }

    @JvmStatic
    fun remove(urlHost: String?, cookie: Cookie): Boolean {
        // urlHost is used only in logs. The MMKV key depends on the cookie's name and domain
        // alone.
        val name = getCookieToken(cookie)
        val domain = cookie.domain

        return synchronized(writeLock) {
            // Returns true even when the key did not exist or MMKV is null, so true does not mean
            // that a cookie was found.
            try {
                // 1. 从 MMKV 删除 Cookie 主数据
                getCookieMMKV()?.removeValueForKey(name)
                // 2. 同步更新内存缓存（只删除特定 Cookie，不影响其他 Cookie）
                removeCookieFromCache(cookie)
                FMFHttpClientLogUtil.v(LOG_TAG, "Cookie removed and cache updated: urlHost=$urlHost, key=$name")

                true
            } catch (e: Exception) {
                AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][EXCEPTION] remove: operation failed | " +
                        "urlHost=$urlHost, key=$name, domain=$domain, error=${e.message}")
                false
            }
        }
    }

    @JvmStatic
    fun removeAll(): Boolean {
        // clearAll also drops MIGRATION_KEY. The SharedPreferences are cleared as well, so a
        // migration on a later start finds them empty and just sets the flag again.
        return synchronized(writeLock) {
            try {
                // 1. 清空 MMKV 中的所有 Cookie 数据（包括主数据和索引）
                getCookieMMKV()?.clearAll()

                // 2. 清空 SharedPreferences 中的所有数据（向后兼容）
                cookiePrefs.edit().clear().apply()

                // 3. 同步清空所有内存缓存（读缓存）
                clearReadCache()

                FMFHttpClientLogUtil.d(LOG_TAG, "All cookies removed (including SP, MMKV and cache)")

                true
            } catch (e: Exception) {
                AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][EXCEPTION] removeAll: operation failed | error=${e.message}")
                false
            }
        }
    }

    /**
     * 从内存缓存中删除特定 Cookie
     * 只删除特定 Cookie，而不是整个 urlHost 的缓存
     *
     * @param cookie 要删除的 Cookie
     */
    private fun removeCookieFromCache(cookie: Cookie) {
        try {
            val cookieName = cookie.name
            val cookieDomain = cookie.domain
            val affectedUrlHosts = mutableListOf<String>()
            val iterator = readCache.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val urlHost = entry.key
                val cachedCookies = entry.value
                try {
                    // 检查该 urlHost 是否需要更新
                    val shouldUpdate = if (urlHost.isEmpty()) {
                        // 空字符串，总是更新
                        true
                    } else {
                        // 检查 cookie domain 是否匹配
                        isDomainMatch(urlHost, cookieDomain)
                    }

                    if (shouldUpdate) {
                        // 从缓存列表中删除特定 Cookie
                        val updatedCookies = mutableListOf<Cookie>()
                        for (cachedCookie in cachedCookies) {
                            // Matching uses name and domain, the same two fields as the MMKV key,
                            // so exactly the entry that was removed from the store leaves the
                            // cache.
                            if (!(cachedCookie.name == cookieName && cachedCookie.domain == cookieDomain)) {
                                updatedCookies.add(cachedCookie)
                            }

                        }

                        // A new list replaces the old one, so callers already holding the old list
                        // still see the cookie in it.
                        readCache[urlHost] = updatedCookies
                        affectedUrlHosts.add(urlHost)
                    }
                } catch (e: Exception) {
                    AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][ERROR] removeFromCache: single urlHost failed | " +
                            "urlHost=$urlHost, name=$cookieName, domain=$cookieDomain, error=${e.message}")
                }
            }

            if (affectedUrlHosts.isNotEmpty()) {
                FMFHttpClientLogUtil.v(
                    LOG_TAG, "Cookie removed from cache: name=$cookieName, domain=$cookieDomain, " +
                            "affected urlHosts: ${affectedUrlHosts.joinToString(", ")}"
                )
            }
        } catch (e: Exception) {
            AnalyticsSdk.Reporter.reportCustom("cookie-event", "[FMFCookieManager][CRITICAL] removeFromCache: operation failed | " +
                    "name=${cookie.name}, domain=${cookie.domain}, error=${e.message}")
        }
    }

    /**
     * Lgst 异常事件监听回调
     */
    fun interface LgstAbnormalListener {
        /**
         * Invoked by notifyLgstAbnormal with the URL and cookie it was given.
         */
        fun onLgstAbnormal(url: HttpUrl, cookie: Cookie)
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification is running;
     * each notification iterates over a snapshot.
     */
    private val lgstListeners = CopyOnWriteArrayList<LgstAbnormalListener>()

    fun addLgstAbnormalListener(listener: LgstAbnormalListener) {
        lgstListeners.add(listener)
    }

    /**
     * Listeners run on the caller's thread in registration order. An exception from one listener
     * propagates and skips the listeners after it.
     */
    internal fun notifyLgstAbnormal(url: HttpUrl, cookie: Cookie) {
        if (lgstListeners.isEmpty()) return
        lgstListeners.forEach { it.onLgstAbnormal(url, cookie) }
    }

    fun removeLgstAbnormalListener(listener: LgstAbnormalListener) {
        lgstListeners.remove(listener)
    }


    /**
     * 获取指定 urlHost 的 Cookie
     *
     * @param urlHost URL 主机名，空字符串表示所有 Cookie
     * @return 匹配的 Cookie 列表
     */
    @JvmStatic
    fun getCookies(urlHost: String): List<Cookie> {
        // 1. 尝试从内存缓存获取
        val cachedCookies = readCache[urlHost]
        // The cache key is the exact host string, with "" standing for all cookies. A cached list
        // is not re-read from MMKV; only add, remove, removeAll and the migration in this process
        // update it.
        if (cachedCookies != null) {
            // Cache hits take no lock, so they may run alongside a write and return the list from
            // just before it.
            FMFHttpClientLogUtil.v(
                LOG_TAG,
                "Cookie cache hit: urlHost=${ if (TextUtils.isEmpty(urlHost)) "all" else urlHost }, size=${cachedCookies.size}",
            )
            return cachedCookies
        }

        // 2. 缓存未命中，从 MMKV 查询
        val startTime = System.currentTimeMillis()
        // 3. 存入内存缓存
        val cookies = synchronized(writeLock) {
            // The cache is checked again under the lock because another thread may have filled the
            // entry while this one waited. Holding the lock during the scan means concurrent
            // misses for one host scan only once, but writers block until the scan ends.
            readCache[urlHost] ?: queryFromMMKV(urlHost, startTime).also { readCache[urlHost] = it }
        }

        return cookies
    }

    /**
     * SerializableOkHttpCookies 反序列化辅助类
     *
     * 将多个历史类名（含混淆后的类名）映射到当前的 SerializableOkHttpCookies
     *
     */
    class CompatibleObjectInputStream(`in`: InputStream?) : ObjectInputStream(`in`) {
        /**
         * Only the descriptor lookup is changed; object data is read as usual.
         */
        @Throws(IOException::class, ClassNotFoundException::class)
        override fun readClassDescriptor(): ObjectStreamClass? {
            val resultClassDescriptor = super.readClassDescriptor()
            if (resultClassDescriptor.name == OBFUSCATED_NAME || resultClassDescriptor.name == NORMAL_NAME || resultClassDescriptor.name == OBFUSCATED_NAME_HC || resultClassDescriptor.name == OBFUSCATED_NAME_GC
                || resultClassDescriptor.name == OLD_NAME
            ) {
                // Returns the local class's descriptor, so the stored fields are read into the
                // current SerializableOkHttpCookies; the stored data must therefore match its
                // field layout.
                return ObjectStreamClass.lookup(SerializableOkHttpCookies::class.java)
            }
            return resultClassDescriptor
        }
    }

    /**
     * These public constants are the class names that CompatibleObjectInputStream redirects to
     * SerializableOkHttpCookies.
     */
    const val NORMAL_NAME: String = "com.prirator.frame.httpclient.cookie.SerializableOkHttpCookies"
    const val OBFUSCATED_NAME: String = "com.prirator.frame.httpclient.cookie.c"
    const val OBFUSCATED_NAME_HC: String = "com.prirator.frame.httpclient.h.c"
    const val OBFUSCATED_NAME_GC: String = "com.prirator.frame.httpclient.g.c"
    const val OLD_NAME: String = "com.britevik.httpclient.cookie.SerializableOkHttpCookies"

    private const val ERROR_TAG = "[FMFCookieManager]"

}
