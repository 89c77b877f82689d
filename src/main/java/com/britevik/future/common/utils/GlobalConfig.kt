/*
 * Holds process-wide settings in one singleton: the Application, the global colors and texts, the
 * language, a ColorStateList, extra key-value params, and a few ids and drawables. initialize must
 * run first, because mApplication, mGlobalColor and mGlobalText are lateinit, and getters such as
 * getApplication, getAppColor or appColor throw until it has run. Settings are read through the
 * get functions or read-only properties. They are changed only through the set functions, each of
 * which returns GlobalConfig so calls can be chained.
 */
package com.britevik.future.common.utils

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.britevik.future.common.model.FutureLanguageType
import com.britevik.future.common.model.global.FutureGlobalColor
import com.britevik.future.common.model.global.FutureGlobalText

/**
 * 作用：全局配置
 */
object GlobalConfig {

    /**
     * Set only by initialize. It is also what AppContextUtils.getContext returns when no activity
     * is on the stack.
     */
    private lateinit var mApplication: Application

    /**
     * 全局语言配置
     * 默认英文
     */
    var language: FutureLanguageType = FutureLanguageType.EN
        /**
         * The getter is renamed because its default JVM name, getLanguage, would clash with the
         * getLanguage function below. Java callers use language() instead.
         */
        @JvmName("language") get
        private set

    /**
     * 自定义全局color：globalColor
     */
    private lateinit var mGlobalColor: FutureGlobalColor

    /**
     * 自定义全局文字：globalText
     */
    private lateinit var mGlobalText: FutureGlobalText

    /**
     * 自定义ColorStateList
     */
    var colorStateList: ColorStateList? = null
        /**
         * Renamed for the same reason as language, to avoid a clash with getColorStateList.
         */
        @JvmName("colorStateList") get
        private set

    /**
     * 通用的BackgroundDrawable
     */
    @Deprecated("")
    var backgroundDrawable: Drawable? = null
        /**
         * Renamed to avoid a clash with getBackgroundDrawable, which returns this same field.
         */
        @JvmName("backgroundDrawable") get
        private set

    /**
     * 通用的ForegroundDrawable
     */
    @Deprecated("")
    var foregroundDrawable: Drawable? = null
        @JvmName("foregroundDrawable") get
        private set

    /**
     * 各模块独立配置的参数
     */
    private var extraParams: Map<String, String>? = null

    /**
     * 名字
     */
    private var name: String? = null

    /**
     * 资源ID
     */
    @DrawableRes
    private var textResId: Int = -99999

    /**
     * Drawable资源ID
     */
    @DrawableRes
    private var drawableResId: Int = -99999


    /**
     * Each call replaces color and text with fresh default instances. Call it before
     * setGlobalColor or setGlobalText, because calling it again later discards those custom
     * values. It returns GlobalConfig, so calls chain, as in initialize(app).setLanguage(...).
     */
    fun initialize(application: Application) = GlobalConfig.also { globalConfig ->
        globalConfig.mApplication = application
        globalConfig.mGlobalColor = FutureGlobalColor()
        globalConfig.mGlobalText = FutureGlobalText()
    }

    /**
     * 获取Application
     */
    fun getApplication(): Application = mApplication

    /**
     * These are property forms of the getters. Each is renamed with JvmName so its JVM name does
     * not clash with the get function of the same meaning.
     */
    val application: Application @JvmName("application") get() = mApplication

    /**
     * The Application itself serves as the Context here, not the top activity.
     */
    val appContext: Context @JvmName("appContext") get() = mApplication

    val globalColor: FutureGlobalColor @JvmName("globalColor") get() = mGlobalColor

    val globalText: FutureGlobalText @JvmName("globalText") get() = mGlobalText

    /**
     * Reads the same value as getAppColor, and it throws before initialize has run.
     */
    val appColor: Int @JvmName("appColor") get() = mGlobalColor.initialAppColor

    /**
     * 自定义的参数
     * 一般用于各个模块配置可进行动态化配置的内容字段
     */
    fun getExtraParams(): Map<String, String>? = extraParams

    /**
     * 获取全局配置的颜色
     */
    fun getGlobalColor() = mGlobalColor

    /**
     * 获取全局配置的文字
     */
    fun getGlobalText() = mGlobalText

    /**
     * 自定义APP的Drawable
     */
    @Deprecated("")
    fun getForegroundDrawable() = foregroundDrawable

    /**
     * 自定义APP的Drawable
     */
    @Deprecated("")
    fun getBackgroundDrawable() = backgroundDrawable

    /**
     * 获取全局配置的App背景色
     */
    @ColorInt
    fun getAppBackgroundColor() = mGlobalColor.initialAppBackgroundColor

    /**
     * 获取全局配置的App颜色
     */
    @ColorInt
    fun getAppColor() = mGlobalColor.initialAppColor

    /**
     * ColorStateList
     */
    fun getColorStateList() = colorStateList

    /**
     * 获取全局配置颜色资源数组
     */
    @ColorInt
    fun getPrimaryColors() = mGlobalColor.initialPrimaryColors

    /**
     * 获取全局配置颜色资源数组
     */
    @ColorInt
    fun getSecondaryColors() = mGlobalColor.initialSecondaryColors

    /**
     * 获取全局配置颜色资源数组
     */
    @ColorInt
    fun getSolidGhostColors() = mGlobalColor.initialSolidGhostColors

    /**
     * 名字
     */
    fun getName(): String? = name

    /**
     * 资源ID
     */
    fun getTextResId(): Int = textResId

    /**
     * Drawable资源ID
     */
    @DrawableRes
    fun getDrawableResId(): Int = drawableResId

    /**
     * 自定义全局配置语言
     */
    fun getLanguage(): FutureLanguageType = language

    /**
     * Returns the same value as getLanguage.
     */
    fun getLanguageType(): FutureLanguageType = language


    /**
     * 设置自定义extraParams
     */
    fun setExtraParams(extraParams: Map<String, String>?) = this.also { globalConfig ->
        globalConfig.extraParams = extraParams
    }

    /**
     * Passing null clears the list, and getColorStateList then returns null.
     */
    fun setColorStateList(colorStateList: ColorStateList?) = this.also { globalConfig ->
        globalConfig.colorStateList = colorStateList
    }

    /**
     * 自定义全局配置文字
     */
    fun setGlobalText(globalText: FutureGlobalText) = this.also { globalConfig ->
        globalConfig.mGlobalText = globalText
    }

    /**
     * 自定义全局配置的color：globalColor
     */
    fun setGlobalColor(globalColor: FutureGlobalColor) = this.also { globalConfig ->
        globalConfig.mGlobalColor = globalColor
    }

    /**
     * 自定义全局配置的ForegroundDrawable
     */
    @Deprecated("")
    fun setForegroundDrawable(foregroundDrawable: Drawable?) = this.also { globalConfig ->
        globalConfig.foregroundDrawable = foregroundDrawable
    }

    /**
     * 自定义全局配置的BackgroundDrawable
     */
    @Deprecated("")
    fun setBackgroundDrawable(backgroundDrawable: Drawable?) = this.also { globalConfig ->
        globalConfig.backgroundDrawable = backgroundDrawable
    }

    /**
     * Passing null clears the name, and getName returns whatever value was set last.
     */
    fun setName(name: String?) = this.also { globalConfig ->
        globalConfig.name = name
    }

    /**
     * 设置全局配置的资源ID
     */
    fun setTextResId(textResId: Int) = this.also { globalConfig ->
        globalConfig.textResId = textResId
    }

    /**
     * The value is stored as given, with no check that it names a real drawable, and
     * getDrawableResId returns it.
     */
    fun setDrawableResId(@DrawableRes drawableResId: Int) = this.also { globalConfig ->
        globalConfig.drawableResId = drawableResId
    }


    /**
     * 自定义全局配置语言
     */
    fun setLanguage(language: FutureLanguageType) = this.also { globalConfig ->
        globalConfig.language = language
    }
}
