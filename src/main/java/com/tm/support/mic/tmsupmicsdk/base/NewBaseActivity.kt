/*
 * Base activity that takes the user's configured locale, theme color and dark or light mode from
 * ConfigManager. Without a user config it uses the device default locale and leaves the theme
 * untouched.
 */
package com.tm.support.mic.tmsupmicsdk.base

import android.content.Context
import android.os.Bundle
import com.zennoza.tm.tminner.util.ContextUtils
import com.prirator.frame.common.base.FMFCompatActivity
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils

open class NewBaseActivity : FMFCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // 优先使用配置的语言，如果不存在则使用默认语言
        val userConfig = ConfigManager.getInstance().userConfig
        val context = if (userConfig != null) {
            // 使用配置的语言
            ContextUtils.wrap(newBase, userConfig.locale)
        } else {
            // 使用默认语言
            ContextUtils.wrap(newBase, ContextUtils.defaultLocale(newBase))
        }
        super.attachBaseContext(context!!)
    }

    //双击防抖
    private var lastClickTime: Long = 0
    /**
     * Every call updates lastClickTime, even when it reports a double click, so the first call
     * returns false because lastClickTime starts at 0. Example: a first call at T returns false,
     * T+500 returns true, T+1200 returns true because 700 ms have passed, and T+2300 returns
     * false.
     */
    open fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val flag = currentTime - lastClickTime < clickIntervalMs
        lastClickTime = currentTime
        return flag
    }

    private val clickIntervalMs = 1000L // 默认1000毫秒间隔

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        ConfigManager.getInstance().userConfig?.let {
            // 应用主题色
            ThemeUtils.applyThemeColor(this, it.themeColor)
            
            // 设置深浅色模式
            if (it.flag) {
                ThemeUtils.setDarkMode(this)
            } else {
                ThemeUtils.setLightMode(this)
            }
        }
    }
}
