/*
 * Holds the settings of a filter tab layout: style and mode strings, the normal and expanded tab
 * lists, and colours for the tabs and for the area below the dashed line. Every colour gets a
 * default when the bean is created, read from GlobalConfig. GlobalConfig's application and colour
 * values must therefore be ready before construction.
 */
package com.britevik.future.tabs.model.filter

import androidx.core.content.ContextCompat

import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.tabs.R

/**
 * Comment：TabLayout的bean
 *
 */

class FutureFilterTabsLayoutBean {
    var initSelectedIndex: Int? = null

    var tabStyle: String? = "TAB_STYLE_WHITE"
    var tabMode: String = "MODE_SCROLLABLE"
    var tabs: ArrayList<Tab> = arrayListOf()

    var expandTabs: ArrayList<ExpandTab> = arrayListOf()

    // <editor-fold desc="tabs和虚线下方的折叠区域的配置">
    /** 当前tab选中的颜色 */
    var tabBarActiveTextColor: Int? = null

    /** 当前tab未被选中的颜色 */
    var tabBarInactiveTextColor: Int? = null

    /** tab选中时底边线的颜色 */
    var tabBarUnderlineColor: Int? = null

    /** tabLayout的整体颜色 */
    var tabBackgroundColor: Int? = null

    /** 虚线下方区域颜色 */
    var expandTabsBackgroundColor: Int? = null

    /** 折叠tabs的箭头背景色 */
    var expandArrowBackgroundColor: Int? = null

    /** 折叠tabs的箭头颜色 */
    var expandArrowColor: Int? = null
    // </editor-fold>

    init {
        // The active text colour and the underline colour are taken directly from GlobalConfig
        // values, while the other colours are resolved from resources.
        tabBarActiveTextColor = GlobalConfig.globalColor.initialTitleColor

        // Colours are resolved through the application context, so they follow that context's
        // configuration rather than any activity theme.
        tabBarInactiveTextColor = ContextCompat.getColor(GlobalConfig.application, R.color.e1)
        tabBarUnderlineColor = GlobalConfig.appColor
        tabBackgroundColor = ContextCompat.getColor(GlobalConfig.application, R.color.M2)
        expandTabsBackgroundColor = ContextCompat.getColor(GlobalConfig.application, R.color.M2)
        expandArrowBackgroundColor = ContextCompat.getColor(GlobalConfig.application, R.color.M2)
        expandArrowColor = ContextCompat.getColor(GlobalConfig.application, R.color.T1)
    }
}
