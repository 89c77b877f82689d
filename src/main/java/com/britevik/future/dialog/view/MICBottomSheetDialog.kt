/*
 * An abstract base for bottom-sheet dialogs whose bean is a MICDialogBottomSheetBean. It uses the
 * shared base layout and defaults to the custom dialog style. setTopCancelContent writes the top
 * cancel text into the bean. Its Builder provides a bottom row of combined buttons when the bean
 * has any, and passes each click, with the dialog, view and position, to the bean's bottom-button
 * listener.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.button.view.MICCombinationButton
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.BaseDialogBuilder
import com.britevik.future.dialog.base.MICBaseDialog
import com.britevik.future.dialog.model.bottom.MICDialogBottomSheetBean

/**
 * Subclasses may omit the theme and get the common custom dialog style.
 */
abstract class MICBottomSheetDialog<T: MICDialogBottomSheetBean>(
    context: Context,
    themeResId: Int = R.style.lib_widget_common_style_customDialog
    ) : MICBaseDialog<T>(context, themeResId) {

    private var dismissedByUser = false
    private var canceledByUser = false

    override fun dismiss() {
        super.dismiss()
    }

    override fun cancel() {
        super.cancel()
    }

    override fun show() {
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getCustomViewBean2(): T {
        return bean
    }

    override fun getLayoutResId(): Int {
        return R.layout.lib_widget_dialog_base
    }

    override fun initListeners() {
        super.initListeners()

    }
    fun setTopCancelContent(topCancelContent: String?) {
        bean.topCancelBean.topCancelContent = topCancelContent
    }

    /**
     * T is the concrete builder type itself, which lets shared builder methods return the subclass
     * for chaining.
     */
    abstract class Builder<D: MICBottomSheetDialog<K>, T: Builder<D, T, K>,
            K: MICDialogBottomSheetBean>(context: Context) : BaseDialogBuilder<D, T, K>(context) {

        override fun createBottomView(
            dialog: D,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // A null or empty button list produces no bottom view at all.
            return if (bean.bottomButton.buttons.isNullOrEmpty()) {
                null
            } else {
                MICCombinationButton(context).apply {
                    // Buttons are spaced 15dp apart, converted to whole pixels.
                    bindButtons(
                        this@Builder.bean.bottomButton.buttons,
                        object : MICCombinationButton.CombinationButtonListener {
                            // The callback's own bean parameter shadows the builder's, so
                            // this@Builder is needed to reach the builder's bean and listener.
                            override fun onItemClick(position: Int, bean: Any, view: View) {
                                this@Builder.bean.bottomButton.onClickListener?.onClick(dialog, view, position)
                            }
                        },
                        horizontalSpacing = DensityUtils.dpToPx(context, 15f).toInt()
                    )

                    // 15dp padding on every side, set as relative padding so start and end follow
                    // the layout direction.
                    setPaddingRelative(
                        DensityUtils.dpToPx(context, 15f).toInt(),
                        DensityUtils.dpToPx(context, 15f).toInt(),
                        DensityUtils.dpToPx(context, 15f).toInt(),
                        DensityUtils.dpToPx(context, 15f).toInt()
                    )
                }
            }
        }
    }
}
