package com.britevik.future.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

/**
 * 获取一个可变的 [Drawable] 对象
 */
fun Drawable?.copyDrawable(): Drawable? {
    // Returns null for a null receiver or a drawable without constant state. The copy is mutated
    // so changes stay off the original.
    return this?.constantState?.newDrawable()?.mutate()
}

/**
 * dp 转 px
 */
fun Number.dpToPx(): Float {
    // Density comes from the top activity or the Application. The result includes DensityUtils'
    // +0.5 offset.
    return DensityUtils.dipToPxDefault(this.toFloat())
}

/**
 * dp 转 px
 */
fun Number.dpToPx(context: Context?): Float {
    return DensityUtils.dipToPx(context, this.toFloat())
}

fun Number.dip2px(context: Context?): Float = dpToPx(context)

/**
 * 获取 数组[Drawable]集合 的 [LayerDrawable] 对象
 */
fun Array<Drawable?>?.toLayerDrawable(): LayerDrawable? {
    // Null entries are skipped, and null is returned when nothing remains.
    return DrawableUtils.createLayerDrawable(this)
}

/**
 * px 转 dp
 */
fun Number.pxToDip(): Float {
    return DensityUtils.pxToDipDefault(this.toFloat())
}

/**
 * px 转 dp
 */
fun Number.pxToDip(context: Context?): Float {
    return DensityUtils.pxToDip(context, this.toFloat())
}

/**
 * px 转 sp
 */
fun Number.pxToSp(): Float {
    return DensityUtils.pxToSpDefault(this.toFloat())
}

/**
 * px 转 sp
 */
fun Number.pxToSp(context: Context?): Float {
    return DensityUtils.pxToSp(context, this.toFloat())
}

/**
 * 将颜色值和一个透明度参数组合生成带透明度的颜色值
 *
 * @param alpha 透明度
 */
@ColorInt
fun Int.withAlpha(@IntRange(from = 0, to = 255) alpha: Int): Int {
    // Only the top byte changes, e.g. 0xFF112233.withAlpha(0x40) gives 0x40112233.
    return this and 0x00FFFFFF or (alpha shl 24)
}

/**
 * sp 转 px
 */
fun Number.spToPx(): Float {
    return DensityUtils.spToPxDefault(this.toFloat())
}

/**
 * sp 转 px
 */
fun Number.spToPx(context: Context?): Float {
    return DensityUtils.spToPx(context, this.toFloat())
}
