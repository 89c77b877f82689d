/*
 * Builds a dialog anchored at the bottom of the screen whose only body is a caller-supplied custom
 * view, with no title or button area. CustomBuilder fills a FutureDialogBottomSheetBean with an
 * animation style, a rounded background and height bounds of 0.3 to 0.7. withTopRadius later swaps
 * that background on the same bean. The base builder's hooks then create the dialog, supply the
 * content view and give it layout params that span the parent.
 */
package com.britevik.future.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.dialog.R
import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean

/**
 * 自定义底部弹窗
 */
class FutureCustomBottomSheetDialog(context: Context) :
    FutureBottomSheetDialog<FutureDialogBottomSheetBean>(context) {
    /**
     * Supplies a bean with default values only; the styled bean that the builder uses comes from
     * createBean instead.
     */
    override fun getInitialCustomViewBean() = FutureDialogBottomSheetBean()

    /**
     * context is kept as a property because withTopRadius resolves the background colour from it
     * after the builder is constructed.
     */
    class CustomBuilder(@SuppressLint("StaticFieldLeak") var context: Context) :
        Builder<FutureCustomBottomSheetDialog, CustomBuilder, FutureDialogBottomSheetBean>(context) {

        @SuppressLint("Range")
        override fun createBean(context: Context) = FutureDialogBottomSheetBean().apply {
            // 底部显示，添加动画
            dialogAnimStyle = R.style.yc
            // FutureRadius gets 15dp, 15dp, 0dp and 0dp, each converted to pixels. withTopRadius
            // builds the same shape with its own value in the first two slots, so only those
            // corners are rounded.
            background = DrawableUtils.createRoundDrawable(
                FutureRadius(
                    DensityUtils.dipToPx(appContext, 15F), DensityUtils.dipToPx(appContext, 15F),
                    DensityUtils.dipToPx(appContext, 0F), DensityUtils.dipToPx(appContext, 0F)
                ),
                ContextCompat.getColor(context, R.color.M2)
            )
            // 最小高度比例
            minHeightPercent = 0.3
            // 最大高度比例
            maxHeightPercent = 0.7
        }

        override fun createDialog(context: Context, themeResId: Int) = FutureCustomBottomSheetDialog(context)
        override fun createTitleView(dialog: FutureCustomBottomSheetDialog, parent: ConstraintLayout, context: Context) = null
        // Falls back to an empty View when getCustomContentView returns null, so the dialog body
        // is never null.
        override fun createContentView(dialog: FutureCustomBottomSheetDialog, parent: ConstraintLayout, context: Context) = getCustomContentView(dialog, parent, context) ?: View(context)
        override fun createButtonView(dialog: FutureCustomBottomSheetDialog, parent: ConstraintLayout, context: Context): View? = null

        // Both sizes are MATCH_PARENT, and only the left and right edges are tied to the parent;
        // no vertical constraint is set here.
        override fun getContentLayoutParams(context: Context) = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            leftToLeft =
                ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight =
                ConstraintLayout.LayoutParams.PARENT_ID
        }

        // Replaces the whole background drawable, so the colour is rebuilt too. For example,
        // topRadius 8F gives the first two corners 8dp in pixels and the last two 0. The builder
        // is returned for chaining.
        fun withTopRadius(topRadius: Float) = apply {
            bean.background = DrawableUtils.createRoundDrawable(
                FutureRadius(
                    DensityUtils.dipToPx(appContext, topRadius), DensityUtils.dipToPx(appContext, topRadius),
                    DensityUtils.dipToPx(appContext, 0F), DensityUtils.dipToPx(appContext, 0F)
                ),
                ContextCompat.getColor(context, R.color.M2)
            )
        }
    }
}
