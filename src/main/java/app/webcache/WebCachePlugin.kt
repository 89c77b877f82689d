/*
 * Exposes a string key-value cache to H5 pages through the bridge. init reads the event's action
 * and params and dispatches to one of four handlers; each handler validates the key, calls the
 * shared store and replies through the H5Responder with JSON, success or an error code. The store
 * lives in the companion object, so every plugin instance reads and writes the same entries.
 * release registers the four action names with the base class. Any other action gets
 * NOT_FOUND_ACTION, and exceptions that escape a handler are logged and answered as UNKNOWN_ERROR.
 */
package app.webcache

import app.h5.H5Event
import app.h5.H5Responder
import bridge.BridgeModule
import com.prirator.frame.common.util.Logger2
import org.json.JSONArray
import org.json.JSONObject

/**
 * 缓存插件
 * 提供 set/get/remove/exists 四个缓存方法的H5桥接接口
 */
class WebCachePlugin : BridgeModule() {

    companion object {
        const val NAME = "webCache"
        const val ACTION_SET = "set"
        const val ACTION_GET = "get"
        const val ACTION_REMOVE = "remove"
        const val ACTION_EXISTS = "exists"

        const val PARAM_KEY = "key"
        const val PARAM_VALUE = "value"

        /**
         * Held in the companion, so a single store is shared by all plugin instances. Its set
         * result drives handleSet's reply, and getCacheInfo supplies the size limit quoted for
         * oversized items.
         */
        private val store: FFileSizeUtils = FFileSizeUtils()
    }

    override val name: String get() = NAME

    override fun init(h5BridgeContext: H5Responder) {
        try {
            val h5Event = h5BridgeContext.h5Event
            val action = h5Event.action
            val params = h5Event.param

            when (action) {
                ACTION_SET -> handleSet(h5BridgeContext, params)
                ACTION_GET -> handleGet(h5BridgeContext, params)
                ACTION_REMOVE -> handleRemove(h5BridgeContext, params)
                ACTION_EXISTS -> handleExists(h5BridgeContext, params)
                else -> h5BridgeContext.respondWithErrorCode(H5Event.ErrorCode.NOT_FOUND_ACTION)
            }

        } catch (e: Exception) {
            // Catches anything the handlers let through, notably exceptions from store.set, which
            // handleSet does not wrap itself; the reply names the exception class and its message.
            Logger2.e("MicWebCachePlugin", "Plugin error in handleEvent", e)
            h5BridgeContext.respondWithError(
                H5Event.ErrorCode.UNKNOWN_ERROR.code,
                "Cache plugin internal error: ${e.javaClass.simpleName} - ${e.message}"
            )
        }
    }

    /**
     * 处理 set 方法
     * 设置缓存值，仅支持字符串类型
     */
    private fun handleSet(context: H5Responder, params: JSONObject) {
        // optString yields an empty string when the key is absent, so the blank check below
        // rejects missing, empty and whitespace-only keys alike.
        val key = params.optString(PARAM_KEY)

        // 验证键名
        if (key.isBlank()) {
            context.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "Cache key cannot be empty")
            return
        }

        // 验证值参数
        if (!params.has(PARAM_VALUE)) {
            context.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "Cache value parameter is required")
            return
        }

        // opt returns JSONObject.NULL for an explicit JSON null, which the has check above lets
        // through; the comparison below rejects it with its own message, separate from a missing
        // value.
        val value = params.opt(PARAM_VALUE)
        if (value == null || value == JSONObject.NULL) {
            context.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "Cache value cannot be null")
            return
        }

        // 类型验证
        if (value !is String) {
            // Names the JSON type the page sent, e.g. 42 reports "number" and {} reports "object",
            // so the error tells the caller what to change.
            val valueType = when (value) {
                is Boolean -> "boolean"
                is Number -> "number"
                is JSONObject -> "object"
                is JSONArray -> "array"
                else -> value.javaClass.simpleName
            }
            context.respondWithError(
                H5Event.ErrorCode.PARAM_ERROR.code,
                "Cache value must be string type, got $valueType"
            )
            return
        }

        val cacheValue = value
        val result = store.set(key, cacheValue)

        when (result) {
            is CacheResult.Success -> {
                context.respondWithSuccess()
            }

            is CacheResult.TooLarge -> {
                // Integer division rounds down, e.g. a maxItemSize of 5000 bytes is quoted as 4KB.
                val sizeLimitKB = store.getCacheInfo().maxItemSize / 1024
                context.respondWithError(
                    H5Event.ErrorCode.PARAM_ERROR.code,
                    "Cache item too large, maximum size allowed: ${sizeLimitKB}KB"
                )
            }

            is CacheResult.Failure -> {
                // Only ENCODING_ERROR is treated as a caller problem; every other failure type
                // maps to UNKNOWN_ERROR, and the cause is logged either way.
                val errorCode = when (result.errorType) {
                    "ENCODING_ERROR" -> H5Event.ErrorCode.PARAM_ERROR.code
                    else -> H5Event.ErrorCode.UNKNOWN_ERROR.code
                }
                Logger2.e("MicWebCachePlugin", "Cache set error: ${result.errorType}", result.cause)
                context.respondWithError(errorCode, "Cache set failed: ${result.errorMessage}")
            }
        }
    }

    /**
     * 处理 get 方法
     * 获取缓存值，不存在时返回空字符串
     */
    private fun handleGet(context: H5Responder, params: JSONObject) {
        val key = params.optString(PARAM_KEY)

        if (key.isBlank()) {
            context.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "Cache key cannot be empty")
            return
        }

        try {
            val cacheValue = store.get(key)
            // A missing entry comes back as an empty string, so from this reply a stored empty
            // string and an absent key look the same.
            val result = cacheValue ?: ""
            val callbackResponse = JSONObject().apply {
                put(PARAM_KEY, key)
                put(PARAM_VALUE, result)
            }
            context.respondWithJson(callbackResponse)
        } catch (e: Exception) {
            Logger2.e("MicWebCachePlugin", "Cache get error: key=$key", e)
            context.respondWithError(
                H5Event.ErrorCode.UNKNOWN_ERROR.code,
                "Failed to get cache: ${e.javaClass.simpleName} - ${e.message}"
            )
        }
    }

    /**
     * 处理 remove 方法
     * 删除指定的缓存项
     */
    private fun handleRemove(context: H5Responder, params: JSONObject) {
        val key = params.optString(PARAM_KEY)

        if (key.isBlank()) {
            context.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "Cache key cannot be empty")
            return
        }

        try {
            // The store's return value is not examined, so the reply is success whenever remove
            // does not throw.
            store.remove(key)
            context.respondWithSuccess()
        } catch (e: Exception) {
            Logger2.e("MicWebCachePlugin", "Cache remove error: key=$key", e)
            context.respondWithError(
                H5Event.ErrorCode.UNKNOWN_ERROR.code,
                "Failed to remove cache: ${e.javaClass.simpleName} - ${e.message}"
            )
        }
    }

    /**
     * 处理 exists 方法
     * 检查指定的缓存键是否存在
     */
    private fun handleExists(context: H5Responder, params: JSONObject) {
        val key = params.optString(PARAM_KEY)

        if (key.isBlank()) {
            context.respondWithError(H5Event.ErrorCode.PARAM_ERROR.code, "Cache key cannot be empty")
            return
        }

        try {
            // Replies with a JSON object whose only field, exists, holds the store's boolean
            // answer.
            val exists = store.exists(key)
            val callbackResponse = JSONObject().apply {
                put("exists", exists)
            }
            context.respondWithJson(callbackResponse)
        } catch (e: Exception) {
            Logger2.e("MicWebCachePlugin", "Cache exists error: key=$key", e)
            context.respondWithError(
                H5Event.ErrorCode.UNKNOWN_ERROR.code,
                "Failed to check cache existence: ${e.javaClass.simpleName} - ${e.message}"
            )
        }
    }

    /**
     * Registers the same four action names that init dispatches on, through the base class's
     * addEvent.
     */
    override fun release() {
        // 添加所有需要处理的事件类型
        super.addEvent(ACTION_SET)
        super.addEvent(ACTION_GET)
        super.addEvent(ACTION_REMOVE)
        super.addEvent(ACTION_EXISTS)
    }
}
