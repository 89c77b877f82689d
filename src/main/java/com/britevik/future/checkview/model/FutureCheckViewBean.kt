/*
 * Holds a check view's state and appearance: checked and enabled flags, text colours for the
 * unchecked, checked and disabled states, drawables for each state, and a change listener. Default
 * colours and text size are read from resources through GlobalConfig.application when an instance
 * is created. That application must therefore be set before any bean is constructed.
 */
package com.britevik.future.checkview.model

import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.core.content.ContextCompat

import com.britevik.future.checkview.R
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureBounds
import com.britevik.future.common.utils.GlobalConfig

open class FutureCheckViewBean : FutureBaseTextBean() {

    //是否选中
    var isChecked = false

    //是否可点击
    var isEnable = true

    //未选中文字颜色
    @ColorInt
    override var textColor: Int = ContextCompat.getColor(GlobalConfig.application, R.color.b1)

    //选中文字颜色
    @ColorInt
    var textCheckedColor: Int = ContextCompat.getColor(GlobalConfig.application, R.color.b1)

    //不可点击文字颜色
    @ColorInt
    var textDisableColor: Int = ContextCompat.getColor(GlobalConfig.application, R.color.T0)

    //文字大小
    @Px
    override var textSize: Float =
        GlobalConfig.application.resources.getDimensionPixelSize(R.dimen.g2).toFloat()

    //文字内容
    override var textContent: String? = null

    //Drawable尺寸
    var drawableBounds: FutureBounds? = null

    //Drawable内边界
    @Px
    var drawablePadding: Int = 0

    //文字的位置
    var textGravity = (Gravity.START or Gravity.CENTER_VERTICAL)

    //图片的位置
    @IntRange(from = (Gravity.START.toLong()), to = (Gravity.END.toLong()))
    /**
     * The annotation limits values to the range Gravity.START to Gravity.END.
     */
    var drawableGravity = (Gravity.START)

    //类型
    var checkDrawableType: FutureCheckDrawableType? = null

    /**
     * Drawables for checked and unchecked, followed by their disabled variants.
     */
    var checkedImgDrawable: Drawable? = null

    var unCheckedImgDrawable: Drawable? = null

    var checkedDisableImgDrawable: Drawable? = null

    var unCheckedDisableImgDrawable: Drawable? = null

    var stateListDrawable: Drawable? = null

    var onCheckedChangeListener: FutureBaseChooseAdapter.CheckedChangeListener? = null
}
