/*
 * Stores an on/off analytics flag in shared preferences under one fixed key; reading returns false
 * until a value is first stored.
 */
package devtools.analytics

import android.content.Context
import com.britevik.devtools.util.SharedPrefsUtil

/**
 * 数据统计模式的持久化存储。
 */
object AnalyticsModeStore {

    fun setAnalyticsMode(context: Context?, on: Boolean) {
        SharedPrefsUtil.put(context, "sp_key_analytics_mode", on)
    }

    fun isAnalyticsMode(context: Context?): Boolean {
        return SharedPrefsUtil.get(context, "sp_key_analytics_mode", false)
    }
}
