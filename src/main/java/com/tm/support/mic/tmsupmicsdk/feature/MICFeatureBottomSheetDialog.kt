/*
 * Builds a bottom sheet dialog whose content comes entirely from a custom view. The Builder leaves
 * the title and button slots empty and fills the content slot with the custom view, or with a
 * blank View when there is none. createBean seeds the view bean with an animation style, a
 * background with two rounded corners on a fixed color, a height kept between 30% and 70% of the
 * screen, and top cancel text whose default listener dismisses the dialog. setTopRadius and
 * setOnCancelListener2 later overwrite parts of that bean.
 */
package com.tm.support.mic.tmsupmicsdk.feature

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.future.button.view.MICButton
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean
import com.britevik.future.dialog.view.FutureBottomSheetDialog
import com.britevik.future.selectdialog.model.FutureSelectDialogBean
import kotlin.jvm.JvmOverloads
import listener.DialogTopButtonListener

/**
 * Dialog side of the pair. Its own members only supply the initial custom view bean and expose the
 * button view; the Builder does the layout work.
 */
class MICFeatureBottomSheetDialog(context: Context) : FutureBottomSheetDialog<FutureDialogBottomSheetBean>(context) {
    override fun getInitialCustomViewBean(): FutureSelectDialogBean {
        return FutureSelectDialogBean()
    }

    /**
     * Looks the button up by id in the dialog's layout. It returns null while that layout is null,
     * or when the layout holds no view with that id.
     */
    fun getMicButton(): MICButton? {
        return getDialogLayout()?.findViewById(R.id.future_dialog_button)
    }

    class Builder
    @JvmOverloads
    constructor(context: Context) :
        FutureBottomSheetDialog.Builder<MICFeatureBottomSheetDialog, MICFeatureBottomSheetDialog.Builder, FutureDialogBottomSheetBean>(context) {
        // Kept apart from the constructor parameter so setContext can swap it. createBean's own
        // context parameter shadows this field, while setTopRadius reads the field.
        private var context = context

        // Default top cancel action installed by createBean. It only dismisses the dialog and does
        // nothing when the dialog passed in is null.
        class CancelListener : DialogTopButtonListener {
            override fun onClick(dialog: FutureBaseDialog<*>?, view: View?) {
                dialog?.dismiss()
            }
        }

        fun getContext() = context

        // Changes the context used for color lookups here and in setTopRadius. Radius sizes still
        // come from appContext.
        fun setContext(h: Context) {
            context = h
        }

        @SuppressLint("Range")
        override fun createBean(context: Context): FutureDialogBottomSheetBean {
            // Every color and string lookup in this bean uses the context passed to createBean,
            // not the builder's field.
            return FutureDialogBottomSheetBean().apply {
                // 设置dialog的位置动画.
                dialogAnimStyle = R.style.wc
                // Two of the four corners get a 15dp radius converted to pixels and the other two
                // stay square; setTopRadius rebuilds this same drawable with another radius.
                background = (
                    DrawableUtils.createRoundDrawable(
                        FutureRadius(
                            DensityUtils.dipToPx(appContext, 15.0f),
                            DensityUtils.dipToPx(appContext, 15.0f),
                            DensityUtils.dipToPx(appContext, 0f),
                            DensityUtils.dipToPx(appContext, 0f)
                        ),
                        ContextCompat.getColor(context, R.color.M2)
                    )
                )
                // 最小高度占屏幕的百分比
                minHeightPercent = 0.3
                // 最大高度占屏幕的百分比
                maxHeightPercent = 0.7
                // 关闭的特殊bean设置
                topCancelBean.apply {
                    topCancelContent = context.getString(com.tm.support.mic.tmsupmicsdk.R.string.Id)
                    topCancelColor = ContextCompat.getColor(context, com.tm.support.mic.tmsupmicsdk.R.color.H2)
                    topCancelSize = DensityUtils.spToPx(context, 16.0f)
                    // This listener is what dismisses the dialog from the top cancel text;
                    // setOnCancelListener2 can replace it on the bean.
                    onCancelListener = CancelListener()
                }
            }
        }

        // Overwrites the top cancel listener on the builder's view bean, replacing CancelListener;
        // passing null leaves the top cancel text with no listener.
        fun setOnCancelListener2(listener: DialogTopButtonListener?) {
            getViewBean().topCancelBean.onCancelListener = listener
        }
        // The int argument is ignored, so every dialog is built from the given context alone.
        override fun createDialog(context: Context, i: Int): MICFeatureBottomSheetDialog {
            return MICFeatureBottomSheetDialog(context)
        }

        // Returning null leaves the title slot empty, as createButtonView does for the button
        // slot.
        override fun createTitleView(dialog: MICFeatureBottomSheetDialog, parent: ConstraintLayout, context: Context): View? = null


        // Falls back to an empty View when no custom content view is set, so the content slot
        // always receives a non-null view.
        override fun createContentView(dialog: MICFeatureBottomSheetDialog, parent: ConstraintLayout, context: Context): View = getCustomContentView(dialog, parent, context) ?: View(context)

        override fun createButtonView(dialog: MICFeatureBottomSheetDialog, parent: ConstraintLayout, context: Context): View? = null

        // Content fills the parent in both directions and is pinned to the parent's left and right
        // edges.
        override fun getContentLayoutParams(context: Context): ConstraintLayout.LayoutParams {
            return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                // 居中显示
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        // Rebuilds the whole background drawable instead of editing only the radius. For example,
        // topRadius 8f rounds two corners by 8dp in pixels and leaves two square. The color comes
        // from the builder's context field, and the builder is returned for chaining.
        fun setTopRadius(topRadius: Float): Builder {
            getViewBean().background = (
                DrawableUtils.createRoundDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(appContext, topRadius),
                        DensityUtils.dipToPx(appContext, topRadius),
                        DensityUtils.dipToPx(appContext, 0f),
                        DensityUtils.dipToPx(appContext, 0f)
                    ),
                    ContextCompat.getColor(context, R.color.M2)
                )
            )
            return this
        }
    }
}
