package com.britevik.future.button.model

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.utils.GlobalConfig

/**
 *  描述：[MICButton] 的配置项
 *  @param bgStrokeColor 背景线框颜色
 *  @param bgNormalColor 背景默认颜色
 *  @param bgPressedColor 背景按压时颜色
 *  @param bgEnableFalseColor 背景不可用颜色
 *  @param bgStrokeColor 背景线框的颜色
 *   @param bgStrokeWidth 背景线框宽度
 *  @param radius 圆角度数
 *  @param customBg 自定义背景
 *  @param isDrawableCloseToText 图标是否紧贴着文字
 */
@Deprecated("")
data class MICButtonBean(
    var bgNormalColor: Int = -0x00000002,
    var bgPressedColor: Int = -0x00000002,
    var bgEnableFalseColor: Int = -0x00000002,
    var bgStrokeColor: Int = -0x00000002,
    var bgStrokeWidth: Int = -1,
    @Px
    var radius: Int = -1,
    var radii: RadiiBean? = null,
    @Px
    var minTextSize: Float = 0f,
    var isDrawableCloseToText: Boolean = false,
    override var textContent: String? = "",
    var customBg: Drawable? = null,
    @ColorInt
    override var textColor: Int = 0xff4973f2.toInt(),
    @Px
    override var textSize: Float = GlobalConfig.globalText.initialMainTextSize,
    var textColors: ColorStateList? = null
) : FutureBaseTextBean() {
    //设置 button 的圆角
    data class RadiiBean(
        @Px
        var topLeftRadius: Int = -1,
        @Px
        var topRightRadius: Int = -1,
        @Px
        var bottomLeftRadius: Int = -1,
        @Px
        var bottomRightRadius: Int = -1
    )


}
