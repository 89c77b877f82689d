/*
 * Builds a loading dialog that shows an image with an optional line of text beneath it on a
 * rounded background. createBean sets the background, wrap-content width, 13dp corners and default
 * text from a string resource. The two setters change that bean, and createContentView reads it.
 * Title and button hooks return null, so the content view is the dialog's only body.
 */
package com.britevik.widget.dialog.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.widget.common.d.CornerRadius
import com.britevik.widget.common.e.BackgroundFactory
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.common.e.ImageLoader
import com.britevik.widget.dialog.R
import com.britevik.widget.dialog.base.DialogBuilder
import com.britevik.widget.dialog.base.MICBaseDialog
import com.britevik.widget.dialog.h.LoadingBean

class MICLoadingDialog(context: Context, style: Int) : MICBaseDialog<LoadingBean>(context, style) {

  override fun getInitialCustomViewBean(): LoadingBean {
    return LoadingBean()
  }

  override fun getLayoutId(): Int {
    return R.layout.lib_widget_dialog_base
  }

  class MICLoadingDialogBuilder(context: Context) : DialogBuilder<MICLoadingDialog, MICLoadingDialogBuilder, LoadingBean>(context) {

    override fun createBean(context: Context): LoadingBean {
      return LoadingBean().apply {
        background = BackgroundFactory.createBackground(
          cornerRadius = CornerRadius(
            DensityUtils.dpToPx(dialogContext, 13f),
            DensityUtils.dpToPx(dialogContext, 13f),
            DensityUtils.dpToPx(dialogContext, 13f),
            DensityUtils.dpToPx(dialogContext, 13f)
          ),
          color = ContextCompat.getColor(context, R.color.lib_widget_common_color_b3000000)
        )
        width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        this.cornerRadius = CornerRadius(
          DensityUtils.dpToPx(context, 13f),
          DensityUtils.dpToPx(context, 13f),
          DensityUtils.dpToPx(context, 13f),
          DensityUtils.dpToPx(context, 13f)
        )
        content = context.getString(R.string.lib_widget_dialog_loading_content)
      }
    }

    override fun createDialog(context: Context, style: Int): MICLoadingDialog {
      return MICLoadingDialog(context, style)
    }

    /**
     * Sets wrap-content in both directions, with left and right constrained to the parent, which
     * centers the box horizontally in the ConstraintLayout.
     */
    override fun createLayoutParams(context: Context): ConstraintLayout.LayoutParams {
      return ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT,
        ConstraintLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
      }
    }

    override fun createButtonView(dialog: MICLoadingDialog, parent: ConstraintLayout, context: Context): View? {
      return null
    }

    override fun createTitleView(dialog: MICLoadingDialog, parent: ConstraintLayout, context: Context): View? {
      return null
    }

    /**
     * Always returns a layout that holds the image, padded 22dp at the sides and 15dp at the top
     * and bottom. The image keeps a 35dp minimum width and height whatever loadImage puts in it.
     */
    override fun createContentView(dialog: MICLoadingDialog, parent: ConstraintLayout, context: Context): View {
      return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(
          DensityUtils.dpToPx(context, 22f).toInt(),
          DensityUtils.dpToPx(context, 15f).toInt(),
          DensityUtils.dpToPx(context, 22f).toInt(),
          DensityUtils.dpToPx(context, 15f).toInt(),
        )
        val imageView = ImageView(context).apply {
          minimumWidth = DensityUtils.dpToPx(context, 35f).toInt()
          minimumHeight = DensityUtils.dpToPx(context, 35f).toInt()
        }
        addView(imageView)
        ImageLoader.loadImage(bean.loadingDrawableRes, imageView)
        // return@apply exits only the apply block, so the layout with the image is still returned.
        // A null or empty content string therefore shows the image alone.
        if (bean.content.isNullOrEmpty()) {
          return@apply
        }
        val contentTv = TextView(context).apply {
          setPadding(0, DensityUtils.dpToPx(context, 10f).toInt(), 0, 0)
          text = bean.content
          // A plain float textSize is read as sp, unlike the pixel sizes used by the common
          // dialog.
          textSize = 12f
          setTextColor(ContextCompat.getColor(context, R.color.lib_widget_common_color_white))
        }
        addView(contentTv)
      }
    }

    /**
     * Passing null or an empty string removes the default loading text set in createBean, leaving
     * only the image.
     */
    fun setContent(content: String?): MICLoadingDialogBuilder {
      bean.content = content
      return this
    }

    /**
     * Null is accepted and passed to ImageLoader.loadImage unchanged.
     */
    fun setLoadingDrawableRes(@DrawableRes loadingDrawableRes: Int?): MICLoadingDialogBuilder {
      bean.loadingDrawableRes = loadingDrawableRes
      return this
    }
  }
}
