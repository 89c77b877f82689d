/*
 * Provides an abstract dialog base for beans derived from BottomSheetBean, using the shared dialog
 * layout. Its builder base turns the bean's button list into a MICCombinationButton row whose
 * clicks go to the listener stored on the bean.
 */
package com.britevik.widget.dialog.view

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.widget.button.view.MICCombinationButton
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.dialog.R
import com.britevik.widget.dialog.base.DialogBuilder
import com.britevik.widget.dialog.base.MICBaseDialog
import com.britevik.widget.dialog.h.e.BottomSheetBean

abstract class MICBottomSheetDialog<T : BottomSheetBean>(context: Context, style: Int = R.style.lib_widget_common_style_customDialog) : MICBaseDialog<T>(context, style) {

  override fun getLayoutId(): Int {
    return R.layout.lib_widget_dialog_base
  }

  /**
   * Writes straight into the dialog bean's cancel entry, and null is stored as given.
   */
  fun setCancel(cancel: String?) {
    bean.cancelBean.text = cancel
  }

  abstract class MICBottomSheetDialogBuilder<D : MICBottomSheetDialog<K>, T : MICBottomSheetDialogBuilder<D, T, K>,
      K : BottomSheetBean>(context: Context) :
    DialogBuilder<D, T, K>(context) {

    /**
     * Returns null when the button list is null or empty, so no button row is built. Otherwise the
     * row gets 15dp spacing through addButtons and 15dp padding on every side.
     */
    override fun createButtonView(dialog: D, parent: ConstraintLayout, context: Context): View? {
      val buttons = bean.buttonsBean.buttons
      if (buttons.isNullOrEmpty()) return null
      return MICCombinationButton(context).apply {
        addButtons(
          buttons,
          object : MICCombinationButton.OnItemClickListener {
            override fun onItemClick(position: Int, bean: Any, view: View) {
              // The qualified this is required because the callback's own parameter named bean
              // hides the builder's bean property.
              this@MICBottomSheetDialogBuilder.bean.buttonsBean.listener?.onClick(dialog, view, position)
            }
          },
          DensityUtils.dpToPx(context, 15f).toInt()
        )
        setPadding(
          DensityUtils.dpToPx(context, 15f).toInt(),
          DensityUtils.dpToPx(context, 15f).toInt(),
          DensityUtils.dpToPx(context, 15f).toInt(),
          DensityUtils.dpToPx(context, 15f).toInt()
        )
      }
    }
  }
}
