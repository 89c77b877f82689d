/*
 * Builds an app-styled bottom sheet on top of the MICBottomSheetDialog framework. It has a rounded
 * top edge, a height range, a grey cancel label at the top and a body made only of the framework's
 * default content. Dialogs are made through the nested Builder: createDialogBean sets the styling
 * and the default cancel action, and the create hooks decide which areas get views. The top and
 * bottom areas stay empty, and the content view fills the content area edge to edge.
 * setCancelListener lets callers swap the cancel action on the bean the builder holds.
 */
package com.britevik.suppliers.components.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.future.button.view.MICButton
import com.britevik.future.common.model.MICRadius
import com.britevik.suppliers.util.DensityUtil as DisplayUtil
import com.britevik.future.common.util.DrawableUtil
import com.britevik.future.dialog.base.MICBaseDialog
import com.britevik.future.dialog.listener.OnCancelListener
import com.britevik.future.dialog.model.bottom.MICDialogBottomSheetBean
import com.britevik.future.dialog.view.MICBottomSheetDialog
import com.britevik.future.selectdialog.model.MICSelectDialogBean
import com.britevik.suppliers.components.R

/**
 * The constructor is internal, so code outside this module gets instances through
 * Builder.createDialog.
 */
class MICAppBottomSheetDialog internal constructor(context: Context) : MICBottomSheetDialog<MICDialogBottomSheetBean>(context) {

    override fun getInitialCustomViewBean(): MICSelectDialogBean {
        return MICSelectDialogBean()
    }

    /**
     * Returns null when there is no bottom container. Otherwise it returns the container's child
     * whose id is 0, or null if none matches.
     */
    fun getBottomButton() : MICButton? {
        return getBottomContainer()?.findViewById(0)
    }

    class Builder(context: Context) : MICBottomSheetDialog.Builder<MICAppBottomSheetDialog, MICAppBottomSheetDialog.Builder, MICDialogBottomSheetBean>(context) {


        @SuppressLint("Range")
        override fun createDialogBean(context: Context): MICDialogBottomSheetBean {
            // Only the two top corners are rounded, at 15dp, and the bottom corners are square so
            // the sheet sits flush with the screen's lower edge.
            return MICDialogBottomSheetBean().apply {
                dialogAnimStyle = R.style.lib_widget_dialog_bottom_small_anim
                background = DrawableUtil.createShapeDrawable(
                    MICRadius(
                        leftTopRadius = DisplayUtil.dp2px(getContext(), 15f),
                        rightTopRadius = DisplayUtil.dp2px(getContext(), 15f),
                        leftBottomRadius = DisplayUtil.dp2px(getContext(), 0f),
                        rightBottomRadius = DisplayUtil.dp2px(getContext(), 0f),
                    ),
                    ContextCompat.getColor(context, R.color.lib_widget_common_color_white)
                )
                // The sheet's height is kept between 30% and 70%, given as fractions.
                minHeightPercent = 0.3
                maxHeightPercent = 0.7
                this.topCancelBean.apply {
                    topCancelContent = context.getString(R.string.cancel)
                    topCancelColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_888888)
                    topCancelSize = DisplayUtil.sp2px(context, 16f)
                    // By default, tapping cancel just dismisses the sheet.
                    onCancelListener = DismissCancelListener()
                }
            }
        }

        override fun createDialog(context: Context, themeResId: Int): MICAppBottomSheetDialog {
            return MICAppBottomSheetDialog(context)
        }

        override fun createTopView(
            dialog: MICAppBottomSheetDialog,
            contentArea: ConstraintLayout,
            context: Context,
        ): View? {
            // Returning null leaves the area above the content empty, so only the cancel label
            // from the bean appears there.
            return null
        }

        override fun createContentView(
            dialog: MICAppBottomSheetDialog,
            parent: ConstraintLayout,
            context: Context,
        ): View {
            // If the framework's default builder produces nothing, a blank View is used so that a
            // non-null view is always returned.
            return super.createDefaultContentView(dialog, parent, context) ?: View(context)
        }

        override fun createBottomView(
            dialog: MICAppBottomSheetDialog,
            contentArea: ConstraintLayout,
            context: Context,
        ): View? {
            return null
        }

        override fun createContentLayoutParams(context: Context): ConstraintLayout.LayoutParams {
            // The content matches its parent in both directions and is pinned to both side edges
            // of the parent.
            return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        fun setCancelListener(onCancelListener: OnCancelListener?) {
            // This replaces the DismissCancelListener set in createDialogBean, so a new listener
            // must dismiss the sheet itself if it should close.
            getDialogBean().topCancelBean.onCancelListener = onCancelListener
        }

        class DismissCancelListener: OnCancelListener {
            override fun onCancel(baseDialog: MICBaseDialog<*>?, v: View?) {
                // The safe call makes this a no-op when no dialog is passed.
                baseDialog?.dismiss()
            }
        }
    }
}
