/*
 * Bottom sheet dialog whose builder fills a FutureDialogBottomSheetBean. The bean holds a rounded
 * background, height limits of 0.1 and 0.7 of the screen, and a top cancel action that dismisses
 * the dialog. The builder then creates the dialog with a custom content view and no title or
 * button views. When the base class asks the dialog to adjust its height, the dialog passes the
 * card's current height and the screen-derived cap to sizeListener. That listener decides whether
 * the base adjustment runs.
 */
package com.britevik.suppliers.components.view.future

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.britevik.future.button.view.MICButton
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean
import com.britevik.future.dialog.view.FutureBottomSheetDialog
import com.britevik.future.selectdialog.model.FutureSelectDialogBean
import com.britevik.suppliers.components.R

import listener.DialogTopButtonListener

class MICAppBottomSheetDialog(context: Context) :
    FutureBottomSheetDialog<FutureDialogBottomSheetBean>(context) {
    /**
     * The default runs the base adjustment straight away. A replacement can compare cardHeight
     * with the cap and call superDeal only when the base sizing should apply.
     */
    var sizeListener: (cardHeight: Int, screenHeight: Int,
                       superDeal: () -> Unit) -> Unit = { _, _, superDeal ->
        superDeal.invoke()
    }

    fun getActionButton(): MICButton? {
        return getConstraintContainer()?.findViewById(0)
    }

    /**
     * The custom view bean starts as a default FutureSelectDialogBean.
     */
    override fun getInitialCustomViewBean(): FutureSelectDialogBean =
        FutureSelectDialogBean()

    override fun adjustDialogHeight() {
        // No adjustment happens while the card container is absent or the bean has no max percent.
        val cardHeight = getCardContainer()?.height ?: return
        val maxHeightPercent = bean.maxHeightPercent ?: return
        // The cap is derived from the screen height: height 1920 at 0.7 gives 1344.
        val screenHeight = (AppContextUtils.getScreenHeight(context) * maxHeightPercent).toInt()

        // The base adjustment runs only if the listener calls the supplied lambda.
        sizeListener.invoke(cardHeight, screenHeight) {
            super.adjustDialogHeight()
        }
    }

    class Builder(context: Context) : FutureBottomSheetDialog
        .Builder<MICAppBottomSheetDialog, MICAppBottomSheetDialog.Builder, FutureDialogBottomSheetBean
            >(context) {
        // The content fills the parent and is constrained to both its left and right edges.
        override fun getContentLayoutParams(context: Context): ConstraintLayout.LayoutParams =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }

        override fun createButtonView(
            dialog: MICAppBottomSheetDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // Returning null gives the sheet no button view.
            return null
        }

        @SuppressLint("Range")
        override fun createBean(context: Context): FutureDialogBottomSheetBean {
            return FutureDialogBottomSheetBean().apply {
                dialogAnimStyle = R.style.xl
                val radius = 15.toFloat()
                // The first two corner radii are 15 dp converted to pixels, the last two are 0.
                // The colour comes from the dialog's context.
                val background = DrawableUtils.createRoundDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(appContext, radius),
                        DensityUtils.dipToPx(appContext, radius),
                        DensityUtils.dipToPx(appContext, 0f),
                        DensityUtils.dipToPx(appContext, 0f),
                    ),
                    ContextCompat.getColor(
                        context, R.color.o8
                    )
                )

                this.background = background
                // Both limits are fractions of the screen height. adjustDialogHeight multiplies
                // maxHeightPercent by the screen height to get the cap.
                minHeightPercent = 0.1
                maxHeightPercent = 0.7

                topCancelBean.apply {
                    topCancelContent = context.getString(R.string.Q0)
                    topCancelColor = ContextCompat.getColor(context, R.color.v7)
                    // The cancel text size is given in sp and converted to pixels here.
                    topCancelSize = DensityUtils.spToPx(context, 16f)
                    // By default, tapping the top cancel only dismisses the dialog.
                    onCancelListener = CancelDismissListener()
                }
            }
        }

        override fun createDialog(context: Context, style: Int): MICAppBottomSheetDialog =
            MICAppBottomSheetDialog(context)


        override fun createContentView(
            dialog: MICAppBottomSheetDialog,
            parent: ConstraintLayout,
            context: Context
        ): View {
            // Falls back to an empty View when there is no custom content view, so the base always
            // receives a non-null content view.
            return getCustomContentView(dialog, parent, context) ?: View(context)
        }

        override fun createTitleView(
            dialog: MICAppBottomSheetDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        fun setCancelListener(listener: DialogTopButtonListener?) {
            // Replaces the top cancel listener that createBean sets to CancelDismissListener.
            bean.topCancelBean.onCancelListener = listener
        }


        class CancelDismissListener : DialogTopButtonListener {
            /**
             * Dismisses whichever dialog reported the click. A null dialog is ignored.
             */
            override fun onClick(dialog: FutureBaseDialog<*>?, view: View?) {
                dialog?.dismiss()
            }
        }
    }
}
