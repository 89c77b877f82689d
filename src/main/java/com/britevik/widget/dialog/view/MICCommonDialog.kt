/*
 * Builds a common dialog whose body is a vertical stack: an optional description, then an edit
 * field, an image or an external view, chosen by the bean's content type. MICCommonDialogBuilder
 * starts from a CommonBean with fixed defaults, lets callers change it through chained setters,
 * and overrides the builder hooks to turn that bean into title, content and button views. Button
 * clicks go to the one listener held in bean.buttonsBean, which receives the dialog, the clicked
 * view and its position.
 */
package com.britevik.widget.dialog.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import com.britevik.widget.button.c.ButtonBean
import com.britevik.widget.button.c.CombinationButtonBean
import com.britevik.widget.button.view.MICCombinationButton
import com.britevik.widget.common.d.ClearPadding
import com.britevik.widget.common.d.CornerRadius
import com.britevik.widget.common.d.CustomLayoutParams
import com.britevik.widget.common.d.Margin
import com.britevik.widget.common.e.BackgroundFactory
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.common.e.SoftKeyboardHelper
import com.britevik.widget.common.e.ThemeColors
import com.britevik.widget.common.view.radiusview.MICRadiusImageView
import com.britevik.widget.dialog.R
import com.britevik.widget.dialog.base.DialogBuilder
import com.britevik.widget.dialog.base.MICBaseDialog
import com.britevik.widget.dialog.g.ButtonOnClickListener
import com.britevik.widget.dialog.h.ContentType
import com.britevik.widget.dialog.h.f.CommonBean
import com.britevik.widget.dialog.h.f.DescriptionBean
import com.britevik.widget.dialog.h.f.ImageLoadListener
import com.britevik.widget.dialog.h.f.TitleBean
import com.britevik.widget.editview.b.ViewType
import com.britevik.widget.editview.view.MICCombinationEditView

/**
 * The dialog class itself only names its starting bean and layout, while every view is produced by
 * the nested builder.
 */
open class MICCommonDialog(context: Context, style: Int) :
  MICBaseDialog<CommonBean>(context, style) {

  /**
   * Returns an unconfigured CommonBean; the styled defaults are set by the builder's createBean
   * instead.
   */
  override fun getInitialCustomViewBean(): CommonBean {
    return CommonBean()
  }

  override fun getLayoutId(): Int {
    return R.layout.lib_widget_dialog_base
  }

  open class MICCommonDialogBuilder(context: Context) :
    DialogBuilder<MICCommonDialog, MICCommonDialogBuilder, CommonBean>(context) {

    /**
     * All three cancel flags start false, so callers must turn them on to make the dialog
     * dismissable. The 13dp radius is set both on the background drawable and on cornerRadius, so
     * changing one without the other makes them differ.
     */
    override fun createBean(context: Context): CommonBean {
      return CommonBean().apply {
        cancelable = false
        canceledOnTouchOutside = false
        hardwareBackCancel = false

        background = BackgroundFactory.createBackground(
          cornerRadius = CornerRadius(
            DensityUtils.dpToPx(dialogContext, 13f),
            DensityUtils.dpToPx(dialogContext, 13f),
            DensityUtils.dpToPx(dialogContext, 13f),
            DensityUtils.dpToPx(dialogContext, 13f)
          ),
          color = ContextCompat.getColor(context, R.color.lib_widget_common_color_white)
        )
        // A fixed pixel width converted from 270dp, unlike the WRAP_CONTENT width used by the
        // loading dialog.
        width = DensityUtils.dpToPx(context, 270f).toInt()
        contentPadding = ClearPadding(
          DensityUtils.dpToPx(context, 15f).toInt(),
          DensityUtils.dpToPx(context, 20f).toInt(),
          DensityUtils.dpToPx(context, 15f).toInt(),
          DensityUtils.dpToPx(context, 20f).toInt()
        )
        cornerRadius = CornerRadius(
          DensityUtils.dpToPx(context, 13f),
          DensityUtils.dpToPx(context, 13f),
          DensityUtils.dpToPx(context, 13f),
          DensityUtils.dpToPx(context, 13f)
        )
        // Title and description sizes are stored already converted to pixels, which is why the
        // text views apply them with COMPLEX_UNIT_PX and do not scale them a second time.
        titleBean = TitleBean().apply {
          color = ContextCompat.getColor(context, R.color.lib_widget_common_color_222222)
          size = DensityUtils.spToPx(context, 16f).toInt()
        }
        descriptionBean = DescriptionBean().apply {
          color = ContextCompat.getColor(context, R.color.lib_widget_common_color_555555)
          size = DensityUtils.spToPx(context, 13f).toInt()
        }
      }
    }

    override fun createDialog(context: Context, style: Int): MICCommonDialog {
      return MICCommonDialog(context, style)
    }

    /**
     * Returns null when there are no buttons, so a dialog without buttons gets no button row at
     * all.
     */
    override fun createButtonView(dialog: MICCommonDialog, parent: ConstraintLayout, context: Context): View? {
      val buttons = bean.buttonsBean.buttons
      if (buttons.isNullOrEmpty()) return null
      return MICCombinationButton(context).apply {
        addButtons(
          bean.buttonsBean.buttons,
          object : MICCombinationButton.OnItemClickListener {
            // The qualified this is needed because the callback parameter named bean hides the
            // builder's bean.
            override fun onItemClick(position: Int, bean: Any, view: View) {
              this@MICCommonDialogBuilder.bean.buttonsBean.listener?.onClick(dialog, view, position)
            }
          },
          DensityUtils.dpToPx(context, 15f).toInt()
        )
        // Image dialogs pad the button row 20dp at the sides and bottom and 15dp on top. Every
        // other type gets only a 15dp gap above the buttons, with no side padding.
        if (bean.contentType == ContentType.TYPE_IMAGE) {
          setPadding(
            DensityUtils.dpToPx(context, 20f).toInt(),
            DensityUtils.dpToPx(context, 15f).toInt(),
            DensityUtils.dpToPx(context, 20f).toInt(),
            DensityUtils.dpToPx(context, 20f).toInt()
          )
        } else {
          setPadding(
            0, DensityUtils.dpToPx(context, 15f).toInt(), 0, 0
          )
        }
      }
    }

    /**
     * Always returns the LinearLayout, never null, even if it ends up empty, for example with no
     * description and an unhandled content type. Children are added in order, so the description
     * sits above the typed content.
     */
    override fun createContentView(dialog: MICCommonDialog, parent: ConstraintLayout, context: Context): View? {
      val contentLayout = LinearLayout(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = LinearLayout.VERTICAL
      }
      // A null or empty description adds no TextView. Color and size are applied only when set;
      // otherwise the TextView keeps its defaults.
      if (!bean.descriptionBean.description.isNullOrEmpty()) {
        val descriptionTv = TextView(context).apply {
          id = R.id.lib_widget_dialog_id_tv_description
          updatePadding(
            left = bean.descriptionBean.padding.left,
            top = bean.descriptionBean.padding.top,
            right = bean.descriptionBean.padding.right,
            bottom = bean.descriptionBean.padding.bottom
          )
          gravity = Gravity.CENTER_HORIZONTAL
          text = bean.descriptionBean.description
          bean.descriptionBean.color?.let { setTextColor(it) }
          bean.descriptionBean.size?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        }
        contentLayout.addView(descriptionTv)
      }

      // Content types other than edit, image and external produce no view, so only the
      // description, if any, is shown.
      val contentView = when (bean.contentType) {
        ContentType.TYPE_EDIT ->
          MICCombinationEditView(context).apply {
            id = R.id.lib_widget_dialog_id_cs_input
            updateCustomViewBean(customViewBean.apply {
              customLayoutParams = CustomLayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
              )
              editBackground = context.resources.getDrawable(R.drawable.lib_widget_dialog_common_edit)
              rightIcon = context.resources.getDrawable(R.drawable.lib_widget_dialog_common_edit)
              textSize = DensityUtils.spToPx(context, 14f).toInt()
              textColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_222222)
              editMargin = Margin(
                left = 0,
                top = DensityUtils.dpToPx(context, 15f).toInt(),
                right = 0,
                bottom = 0
              )
              editPadding = ClearPadding(
                DensityUtils.dpToPx(context, 2f).toInt(),
                DensityUtils.dpToPx(context, 5f).toInt(),
                DensityUtils.dpToPx(context, 10f).toInt(),
                DensityUtils.dpToPx(context, 5f).toInt(),
              )
              backgroundDrawable = context.resources.getDrawable(R.color.lib_widget_common_color_transparent)
              clearEnabled = true
              errorColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_e64545)
              errorTextSize = DensityUtils.spToPx(context, 13f).toInt()
              showLimit = true
            })
            // The watcher is attached only when one was set and only if the view found for
            // CUSTOM_COMBINATION_EDIT_VIEW is an EditText. The safe cast skips the watcher
            // silently in any other case.
            if (null != bean.textWatcher) {
              (this.getViewByType(ViewType.CUSTOM_COMBINATION_EDIT_VIEW) as? EditText)?.addTextChangedListener(bean.textWatcher)
            }
            SoftKeyboardHelper.hideKeyboard(this)
          }

        ContentType.TYPE_IMAGE -> {
          // Building image content also overwrites the bean's contentPadding with a default
          // ClearPadding. This discards the 15dp and 20dp padding set in createBean.
          bean.contentPadding = ClearPadding()
          MICRadiusImageView(dialogContext).apply {
            id = R.id.lib_widget_dialog_id_iv_image
            // Only the top corners get the same 13dp radius as the dialog; the bottom corners stay
            // square.
            setRadii(
              radiusLeftTop = DensityUtils.dpToPx(context, 13f),
              radiusRightTop = DensityUtils.dpToPx(context, 13f),
              radiusLeftBottom = 0f,
              radiusRightBottom = 0f
            )
            // The image is loaded only by the caller's ImageLoadListener, and nothing is loaded
            // here when no listener was set.
            bean.imageHolder.listener?.load(this)
          }
        }

        ContentType.TYPE_EXTERNAL_CUSTOMIZE ->
          createExternalView(dialog, parent, context)

        else -> null
      }
      contentView?.let {
        contentLayout.addView(it)
      }
      return contentLayout
    }

    /**
     * Returns null for a null or empty title, so the dialog then has no title view.
     */
    override fun createTitleView(dialog: MICCommonDialog, parent: ConstraintLayout, context: Context): View? {
      if (bean.titleBean.text.isNullOrEmpty()) return null
      return TextView(context).apply {
        id = R.id.lib_widget_dialog_id_tv_title
        gravity = Gravity.CENTER_HORIZONTAL
        text = bean.titleBean.text
        bean.titleBean.color?.let { setTextColor(it) }
        bean.titleBean.size?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
      }
    }

    /**
     * Used only for TYPE_EDIT content, where the watcher is attached to the inner EditText.
     */
    fun setTextWatcher(textWatcher: TextWatcher): MICCommonDialogBuilder {
      bean.textWatcher = textWatcher
      return this
    }

    /**
     * Used only for TYPE_IMAGE content, where load is called with the radius image view.
     */
    fun setImageLoadListener(imageLoadListener: ImageLoadListener): MICCommonDialogBuilder {
      bean.imageHolder.listener = imageLoadListener
      return this
    }

    fun setDescription(description: String?): MICCommonDialogBuilder {
      bean.descriptionBean.description = description
      return this
    }

    fun setDescriptionColor(@ColorInt color: Int): MICCommonDialogBuilder {
      bean.descriptionBean.color = color
      return this
    }

    /**
     * The value is in pixels, not sp, because it is applied with COMPLEX_UNIT_PX; for example,
     * passing 13 gives 13px text.
     */
    fun setDescriptionSize(@Px size: Int): MICCommonDialogBuilder {
      bean.descriptionBean.size = size
      return this
    }

    /**
     * Adds one button sized 107dp by 37dp, and overrides its text color only when buttonColor is
     * non-null. Each call replaces bean.buttonsBean.listener, so the default null clears any
     * earlier listener.
     */
    fun setOneBtnDialog(
      button: String, @ColorInt buttonColor: Int? = null,
      buttonBg: Drawable? = ThemeColors.defaultButtonBackground(),
      buttonOnClickListener: ButtonOnClickListener? = null
    ): MICCommonDialogBuilder {
      val buttonBean = ButtonBean(
        text = button,
        background = buttonBg
      )
      buttonColor?.let { buttonBean.textColor = it }
      val width = DensityUtils.dpToPx(dialogContext, 107f).toInt()
      val height = DensityUtils.dpToPx(dialogContext, 37f).toInt()
      addCombinationButton(CombinationButtonBean(buttonBean, null, width, height, 0f))
      bean.buttonsBean.listener = buttonOnClickListener
      return this
    }

    /**
     * Both buttons share a 37dp height and pass width 0 with 1f, where setOneBtnDialog passes a
     * fixed width and 0f. The left text color is a ColorStateList and the right is a single color
     * int, and each is applied only when non-null. The listener is replaced here as well, even
     * with null.
     */
    fun setTwoBtnDialog(
      leftButton: String, rightButton: String,
      leftButtonColor: ColorStateList? = ThemeColors.defaultButtonTextColor(),
      leftButtonBg: Drawable? = ThemeColors.defaultBackground(),
      @ColorInt rightButtonColor: Int? = null,
      rightButtonBg: Drawable? = ThemeColors.defaultButtonBackground(),
      buttonOnClickListener: ButtonOnClickListener? = null
    ): MICCommonDialogBuilder {

      val height = DensityUtils.dpToPx(dialogContext, 37f).toInt()
      val b1 = CombinationButtonBean(
        ButtonBean(text = leftButton, background = leftButtonBg).apply {
          leftButtonColor?.let { textColorList = it }
        },
        null, 0, height, 1f
      )
      val b2 = CombinationButtonBean(ButtonBean(text = rightButton, background = rightButtonBg).apply {
        rightButtonColor?.let { textColor = it }
      }, null, 0, height, 1f)
      addCombinationButtons(
        listOf(b1, b2)
      )
      bean.buttonsBean.listener = buttonOnClickListener
      return this
    }
  }
}
