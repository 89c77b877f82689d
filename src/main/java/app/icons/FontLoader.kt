/*
 * Loads the micon font from assets once and shares it through one cached field. getTypeface reads
 * that volatile field without locking and, on a miss, checks it again inside the lock, so
 * concurrent first callers load at most once. clearCache and setTypeface change the field under
 * the same lock.
 */
package app.icons

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.VisibleForTesting

/**
 * 加载并缓存 micon 字体文件。
 */
object FontLoader {
    const val FONT_ASSET_PATH = "fonts/micon-2025.ttf"

    @Volatile
    private var cachedTypeface: Typeface? = null

    private fun loadTypeface(context: Context): Typeface {
        // A failed load returns Typeface.DEFAULT, and getTypeface caches that fallback like a real
        // font, so later calls do not retry until the cache is cleared or replaced.
        return runCatching {
            Typeface.createFromAsset(context.applicationContext.assets, FONT_ASSET_PATH)
        }.getOrElse { Typeface.DEFAULT }
    }

    /**
     * 获取 micon 字体。
     *
     * @param context 任意 Context（会使用 applicationContext 读取 assets）
     * @return 加载成功的 Typeface；失败时回退为 Typeface.DEFAULT
     */
    fun getTypeface(context: Context): Typeface {
        val cached = cachedTypeface
        if (cached != null) return cached
        return synchronized(this) {
            cachedTypeface ?: loadTypeface(context).also { cachedTypeface = it }
        }
    }

    /**
     * 仅供单元测试使用：清除 Typeface 缓存。
     */
    @VisibleForTesting
    fun clearCache() {
        synchronized(this) {
            cachedTypeface = null
        }
    }

    /**
     * 直接设置 Typeface 缓存。
     */
    fun setTypeface(typeface: Typeface?) {
        synchronized(this) {
            cachedTypeface = typeface
        }
    }
}
