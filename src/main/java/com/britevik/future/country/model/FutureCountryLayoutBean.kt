/*
 * Holds the mutable configuration for a country list layout as one constructor-property bean
 * extending FutureBaseTextBean. It covers single or multiple selection with an optional limit and
 * preselected IFuturePinYin entries, plus style groups for a popular-countries title, each country
 * row's flag, name, selected icon and background, a side bar, an initial tip and country initial
 * labels. Most text sizes and colors default to values read from GlobalConfig.
 */
package com.britevik.future.country.model

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.GlobalConfig

/**
 * Default arguments are evaluated on each constructor call. Sizes and colors taken from
 * GlobalConfig are stored as Int values at that moment, so later changes to GlobalConfig do not
 * reach an existing bean. Every padding, margin and layout-params default is a new instance per
 * bean, so mutating one bean's padding leaves other beans unaffected. initialTipColor is the
 * constant 0xFF000000 (opaque black in ARGB) rather than a GlobalConfig value. The Drawable fields
 * and multiSelectLimit default to null. The body is empty: all state lives in these var
 * properties, and any of them can be reassigned after construction.
 */
class FutureCountryLayoutBean(
    var isSingleSelect: Boolean = true,
    var multiSelectLimit: Int? = null,
    var initialSelectedCountries: List<IFuturePinYin>? = null,
    //================================ popular country config =================================
    var isShowPopularCountries: Boolean = true,
    var popularTitleContent: String? = null,
    @Px var popularTitleSize: Int = GlobalConfig.globalText.initialLabelTextSize.toInt(),
    @ColorInt var popularTitleColor: Int = GlobalConfig.globalColor.initialAuxiliaryTextColor,
    var popularTitleBg: Drawable? = null,
    var popularTitlePadding: FuturePadding = FuturePadding(),
    var popularTitleMargin: FutureMargin = FutureMargin(),
    var countryFlagPadding: FuturePadding = FuturePadding(),
    var countryFlagMargin: FutureMargin = FutureMargin(),
    var countryFlagLayoutParams: FutureLayoutParams = FutureLayoutParams(
        -3,
        -3
    ),
    var countryTipContent: String? = null,
    @Px var countryNameSize: Int = GlobalConfig.globalText.initialMainTextSize.toInt(),
    @ColorInt var countryNameColor: Int = GlobalConfig.globalColor.initialTitleColor,
    var countryNamePadding: FuturePadding = FuturePadding(),
    var countryNameMargin: FutureMargin = FutureMargin(),
    var countryNameLayoutParams: FutureLayoutParams = FutureLayoutParams(
        0
    ),
    var isShowSelectedIcon: Boolean = true,
    var selectedIcon: Drawable? = null,
    var selectedIconPadding: FuturePadding = FuturePadding(),
    var selectedIconMargin: FutureMargin = FutureMargin(),
    //================================= side bar config =======================================
    var useSideBar: Boolean = true,
    @Px var sideBarTextSize: Int = GlobalConfig.globalText.initialLabelTextSize.toInt(),
    @ColorInt var sideBarNormalColor: Int = GlobalConfig.globalColor.initialTitleColor,
    @ColorInt var sideBarSelectedColor: Int = GlobalConfig.appColor,
    var sideBarMargin: FutureMargin = FutureMargin(),
    var sideBarLayoutParams: FutureLayoutParams = FutureLayoutParams(),
    //================================ initial tip config =====================================
    @Px var initialTipSize: Int = -1,
    @ColorInt var initialTipColor: Int = 0XFF000000.toInt(),
    var initialTipBg: Drawable? = null,
    var initialTipPadding: FuturePadding = FuturePadding(),
    var initialTipMargin: FutureMargin = FutureMargin(),
    var initialTipLayoutParams: FutureLayoutParams = FutureLayoutParams(),
    //============================= country initial config ====================================
    @Px var countryInitialSize: Int = GlobalConfig.globalText.initialLabelTextSize.toInt(),
    @ColorInt var countryInitialColor: Int = GlobalConfig.globalColor.initialAuxiliaryTextColor,
    var countryInitialBg: Drawable? = null,
    var countryInitialPadding: FuturePadding = FuturePadding(),
    var countryInitialMargin: FutureMargin = FutureMargin(),
    var countryItemBg: Drawable? = null,
    var showFlag: Boolean = true
) : FutureBaseTextBean() {

}
