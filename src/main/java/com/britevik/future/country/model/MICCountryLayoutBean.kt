/*
 * Holds the settings that a country picker list reads for how it selects rows and how each of its
 * parts looks. These cover the selection mode and its limits, the Popular Countries title, each
 * row's flag, name, selected-mark icon and background, the right-hand letter index bar, the
 * floating letter tip, and the in-list letter badge. Every setting is a constructor parameter with
 * a default, so a caller can pass by name only the ones it changes. Each setting is also a var, so
 * any of them can still be altered after construction. Size fields are in pixels, and color fields
 * are ARGB ints.
 */
package com.britevik.future.country.model

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding

/**
 * Nothing here validates the properties: no code ties multiSelectLimit or initialSelectedCountries
 * to isSingleSelect, and no code checks the initial selection against the limit, so those rules
 * hold only if the code reading the bean applies them. Color defaults are written as negative hex
 * literals; -0x1000000 is 0xFF000000 as a 32-bit int, which is fully opaque black, and -0xb68c0e
 * is 0xFF4973F2. Kotlin evaluates default arguments on each call, so every bean gets its own
 * MICPadding, MICMargin and MICLayoutParams objects, and changing one bean's object leaves other
 * beans untouched.
 */
class MICCountryLayoutBean(
        /**
         * 列表是否单选（默认单选）
         */
        var isSingleSelect: Boolean = true,

        /** 仅多选模式生效
         * 多选模式是否对多选数量进行限制（默认不限制）
         */
        var multiSelectLimit: Int? = null,

        /** 仅多选模式生效
         * 多选模式的初始多选数据(可选，需保证多选的数量不能大于等于{@link #multiSelectLimit}
         */
        var initialSelectedCountries: List<out IMICPinYin>? = null,

        /**
         * 是否展示 Popular Countries 列表项
         */
        var isShowPopularCountries: Boolean = true,

        /**
         * Popular Countries 标题文字内容
         */
        var popularTitleContent: String? = null,

        /**
         * Popular Countries 标题文字大小（单位：px）
         */
        @Px var popularTitleSize: Int = -1,

        /**
         * Popular Countries 标题文字颜色，默认黑色
         */
        @ColorInt var popularTitleColor: Int = -0x1000000,

        /**
         * Popular Countries 标题背景色
         */
        var popularTitleBg: Drawable? = null,

        /**
         *  Popular Countries 标题内边距（单位：px）
         */
        var popularTitlePadding: MICPadding = MICPadding(),

        /**
         * Popular Countries 标题外边距（单位：px）
         */
        var popularTitleMargin: MICMargin = MICMargin(),

        /**
         * 国旗内边距（单位：px）
         */
        var countryFlagPadding: MICPadding = MICPadding(),

        /**
         * 国旗外边距（单位：px）
         */
        var countryFlagMargin: MICMargin = MICMargin(),

        /**
         * 国旗布局参数
         */
        var countryFlagLayoutParams: MICLayoutParams = MICLayoutParams(-3, -3),

        /**
         * 固定的国家列表tip内容(如果设置此内容则 1：不显示热门国家标签 2：显示heads-up 3：优先于{@link #isShowSelectedIcon}使用）
         */
        var countryTipContent: String? = null,

        /**
         * 国家/区域名称文字大小（单位：px）
         */
        @Px var countryNameSize: Int = -1,

        /**
         * 国家/区域名称文字颜色，默认黑色
         */
        @ColorInt var countryNameColor: Int = -0x1000000,

        /**
         * 国家/区域名称内边距（单位：px）
         */
        var countryNamePadding: MICPadding = MICPadding(),

        /**
         * 国家/区域名称外边距（单位：px）
         */
        var countryNameMargin: MICMargin = MICMargin(),

        /**
         * 国家/区域名称布局参数
         */
        var countryNameLayoutParams: MICLayoutParams = MICLayoutParams(0),

        /**
         * 是否显示已选国家的图标（列表右边的勾），且仅单选模式下可用(优先级低于{@link #countryTipContent}
         */
        var isShowSelectedIcon: Boolean = true,

        /**
         * 已选国家的图标
         */
        var selectedIcon: Drawable? = null,

        /**
         * 已选国家图标内边距（单位：px）
         */
        var selectedIconPadding: MICPadding = MICPadding(),

        /**
         * 已选国家图标外边距（单位：px）
         */
        var selectedIconMargin: MICMargin = MICMargin(),

        /**
         * 已选国家图标布局参数
         */
        var selectedIconLayoutParams: MICLayoutParams = MICLayoutParams(),

        /**
         * 是否使用自带的右侧字母索引栏
         */
        var useSideBar: Boolean = true,

        /**
         * 字母索引文字字体大小（单位：px）
         */
        @Px var sideBarTextSize: Int = -1,

        /**
         * 字母索引文字默认颜色，默认黑色
         */
        @ColorInt var sideBarNormalColor: Int = -0x1000000,

        /**
         * 字母索引文字选中颜色，默认蓝色
         */
        @ColorInt var sideBarSelectedColor: Int = -0xb68c0e,

        /**
         * 字母索引外边距（单位：px）
         */
        var sideBarMargin: MICMargin = MICMargin(),

        /**
         * 右侧字母布局参数
         */
        var sideBarLayoutParams: MICLayoutParams = MICLayoutParams(),

        /**
         * 列表中悬浮的字母组件字体大小（仅自带字母排列时生效，使用自带的右侧字母索引栏时生效),圆圈内字母大小可以使用{@link #countryInitialSize}设置
         */
        @Px var initialTipSize: Int = -1,
        /**
         * 列表中悬浮的字母组件字体颜色（仅自带字母排列时生效，使用自带的右侧字母索引栏时生效),圆圈内字母颜色可以使用{@link #countryInitialColor}设置
         */

        @ColorInt var initialTipColor: Int = -0x1000000,

        /**
         * 列表中悬浮的字母组件背景色（仅自带字母排列时生效，使用自带的右侧字母索引栏时生效)
         */
        var initialTipBg: Drawable? = null,

        /**
         * 列表中悬浮的字母组件内边距（单位：px）
         */
        var initialTipPadding: MICPadding = MICPadding(),

        /**
         * 列表中悬浮的字母组件外边距（单位：px）
         */
        var initialTipMargin: MICMargin = MICMargin(),

        /**
         * 列表中悬浮的字母组件布局参数
         */
        var initialTipLayoutParams: MICLayoutParams = MICLayoutParams(),

        /**
         * 列表中字母组件字体大小（仅自带字母排列时生效，使用自带的右侧字母索引栏时生效),圆圈外字母大小可以使用{@link #initialTipSize}设置
         */
        @Px var countryInitialSize: Int = -1,
        /**
         * 列表中字母组件字体颜色（仅自带字母排列时生效，使用自带的右侧字母索引栏时生效),圆圈外字母颜色可以使用{@link #initialTipColor}设置
         */

        @ColorInt var countryInitialColor: Int = -0x1000000,

        /**
         * 列表中字母组件背景色（仅自带字母排列时生效，使用自带的右侧字母索引栏时生效)
         */
        var countryInitialBg: Drawable? = null,

        /**
         * 列表中字母组件内边距（单位：px）
         */
        var countryInitialPadding: MICPadding = MICPadding(),

        /**
         * 列表中字母组件外边距（单位：px）
         */
        var countryInitialMargin: MICMargin = MICMargin(),

        /**
         * 国家列表的item背景色
         */
        var countryItemBg: Drawable? = null
) : MICBaseFutureViewBean()
