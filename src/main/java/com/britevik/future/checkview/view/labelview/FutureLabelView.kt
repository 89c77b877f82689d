/*
 * Shows a selectable label made of a text, a background that changes with state, and an arrow icon
 * that appears only while the label is selected. A tap toggles the selection. The constructor
 * inflates the layout and then reads XML attributes into the bean, which holds the enabled,
 * selected, content, stroke and background values. The three child views are looked up lazily on
 * first use. Every background setter builds a selected/normal state-list drawable and stores it in
 * the bean, so setEnabled can restore it after dimming and setSelected can switch states just by
 * changing the view's selected flag.
 */
package com.britevik.future.checkview.view.labelview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.FutureLabelViewBean
import com.britevik.future.common.base.CustomView
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.copyDrawable
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.common.utils.withAlpha
import com.britevik.future.common.view.radiusview.FutureCardView
import com.britevik.future.components.model.ButtonType

class FutureLabelView : FrameLayout, CustomView<FutureLabelViewBean> {

  /**
   * With null attributes, initAttributes skips all setup, so a view built in code has no
   * background, text or click listener until the public setters are called.
   */
  constructor(context: Context) : this(context, null)

  /**
   * Starts from initialCustomViewBean, a fresh FutureLabelViewBean from getInitialCustomViewBean,
   * and is filled by initAttributes. Replacing it through setCustomViewBean only assigns the field
   * and does not redraw anything.
   */
  private var customViewBean: FutureLabelViewBean = initialCustomViewBean
  override fun getCustomViewBean(): FutureLabelViewBean = customViewBean
  override fun setCustomViewBean(bean: FutureLabelViewBean) { customViewBean = bean }

  override fun getInitialCustomViewBean(): FutureLabelViewBean
    = FutureLabelViewBean()

  /**
   * Each lazy resolves its child through findViewById on first access, so none may be read before
   * the constructor has inflated the layout.
   */
  private val arrowParentCv: Lazy<FutureCardView> = lazy { findArrowParentCv() }

  private val contentTv: Lazy<TextView> = lazy { findContentTv() }

  private val arrowIv: Lazy<ImageView> = lazy { findArrowIv() }

  /**
   * Both colors stay at DEFAULT_COLOR unless the matching attribute is present, and initAttributes
   * compares against that marker to pick the kind of background.
   */
  private var selectedColor: Int = DEFAULT_COLOR

  private var normalColor: Int = DEFAULT_COLOR

  private val mArrowParentCv by arrowParentCv

  private val mContentTv by contentTv

  private val mArrowIv by arrowIv

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : this(
    context,
    attrs,
    defStyleAttr,
    0
  )

  constructor(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int,
    @StyleRes defStyleRes: Int
  ) : super(context, attrs, defStyleAttr, defStyleRes) {
    // Inflation has to come before initAttributes, which reaches the child views through the lazy
    // lookups.
    LayoutInflater.from(context).inflate(R.layout.V, this)
    initAttributes(attrs)
  }

  override fun initAttributes(attrs: AttributeSet?) {
    if (context != null && attrs != null) {
      val typeArray = context.obtainStyledAttributes(attrs, R.styleable.Qg)
      try {
        // Each boolean falls back to the bean's current value when its attribute is missing, while
        // content becomes null if absent.
        customViewBean.isEnable = typeArray.getBoolean(
          R.styleable.Rg,
          customViewBean.isEnable
        )
        customViewBean.selected = typeArray.getBoolean(
          R.styleable.Sg,
          customViewBean.selected
        )
        customViewBean.content = typeArray.getString(R.styleable.Wg)
        customViewBean.needStroke = typeArray.getBoolean(
          R.styleable.Vg,
          customViewBean.needStroke
        )
        selectedColor = typeArray.getColor(R.styleable.Xg, DEFAULT_COLOR)
        normalColor = typeArray.getColor(R.styleable.Ug, DEFAULT_COLOR)
      } finally {
        // Recycling in finally releases the typed array even if one of the reads throws.
        typeArray.recycle()
      }
      // Example: with both colors set, the selected state gets a gradient from selectedColor to
      // normalColor. With only normalColor set, it gets a solid 4dp round fill of that color. With
      // neither set, the view shows whatever background the bean already holds.
      if (selectedColor != DEFAULT_COLOR && normalColor != DEFAULT_COLOR) {
        setBackgroundGradientDrawable(intArrayOf(selectedColor, normalColor))
      } else if (selectedColor != DEFAULT_COLOR) {
        setBackgroundDrawable(selectedColor)
      } else if (normalColor != DEFAULT_COLOR) {
        setBackgroundDrawable(normalColor)
      } else {
        background = customViewBean.background
      }
      mContentTv.setTextColor(customViewBean.contentColorStateList)
      mContentTv.text = customViewBean.content
      // Only the bottom-right corner of the arrow's container is rounded, by 4dp.
      mArrowParentCv.setBottomRightRadius(4.dpToPx())
      mArrowIv.setImageDrawable(context.getDrawable(R.drawable.d1)?.apply {
        setTint(GlobalConfig.globalColor.initialAppColor)
        // Here isEnabled is the view's state before the bean value is applied below, and that
        // later setEnabled call sets the arrow drawable again.
        if (!isEnabled) {
          alpha = 255 / 2
        }
      })

      // Selection is applied first so the arrow visibility matches. Enabling comes after the
      // background is built, because setEnabled reads customViewBean.background.
      isSelected = customViewBean.selected
      isEnabled = customViewBean.isEnable
      // Each tap flips selection, which switches the state-list background and shows or hides the
      // arrow.
      setOnClickListener {
        isSelected = !isSelected
      }
    }
  }

  /**
   * Takes color resource ids and resolves them through ContextCompat before building a two-color
   * gradient.
   */
  fun setBackgroundGradient(@ColorRes startColor: Int, @ColorRes endColor: Int) {
    setBackgroundGradientDrawable(
      colors = intArrayOf(
        ContextCompat.getColor(context, startColor),
        ContextCompat.getColor(context, endColor),
      )
    )
  }

  /**
   * Overloads View.setBackgroundDrawable with an Int color. The selected state is a 4dp rounded
   * fill of backgroundColor with an app-color stroke, and the normal state is a SOLID_GHOST
   * background. Both strokes are 1dp when needStroke is true, otherwise 0.
   */
  fun setBackgroundDrawable(backgroundColor: Int) {
    customViewBean.background = DrawableUtils.createStateListDrawable(
      selected = DrawableUtils.createRoundDrawable(
        roundRadius = 4.dpToPx(),
        backgroundColor = backgroundColor,
        strokeWidth = if (customViewBean.needStroke) 1.dpToPx().toInt() else 0,
        strokeColor = GlobalConfig.appColor
      ),
      normal = ButtonType.createBackground(
        buttonType = ButtonType.SOLID_GHOST,
        radius = 4.dpToPx(),
        strokeSize = if (customViewBean.needStroke) 1.dpToPx().toInt() else 0,
        strokeColor = ContextCompat.getColor(GlobalConfig.appContext, R.color.o2)
      ),
    )
    // The drawable is kept in the bean so setEnabled(true) can put back the undimmed version.
    background = customViewBean.background
  }

  /**
   * Passes a radius of 4 in dp, which setStateBackground converts. The normal state takes
   * setStateBackground's default colors and stroke color.
   */
  fun setBackgroundGradientDrawable(colors: IntArray) {
    setStateBackground(
      selectedColorArray = colors,
      selectedStrokeColor = GlobalConfig.appColor,
      radius = 4,
      needStroke = customViewBean.needStroke,
    )
  }

  fun setContent(content: String?) {
    customViewBean.content = content
    mContentTv.text = customViewBean.content
  }

  /**
   * Disabling sets the background and text to half alpha (255 / 2 = 127), starting from what is
   * currently shown. Enabling rebuilds them from the bean's background and color state list, so
   * those are the values that come back.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    background = if (enabled) {
      customViewBean.background
    } else {
      background.copyDrawable()?.apply {
        alpha = 255 / 2
      }
    }
    if (enabled) {
      mContentTv.setTextColor(customViewBean.contentColorStateList)
    } else {
      mContentTv.setTextColor(mContentTv.currentTextColor.withAlpha(255 / 2))
    }
    // Inside apply, isEnabled is the view's, already updated by super.setEnabled, so the arrow is
    // dimmed exactly when enabled is false.
    mArrowIv.setImageDrawable(context.getDrawable(R.drawable.d1).copyDrawable()
        ?.apply {
          setTint(GlobalConfig.globalColor.initialAppColor)
          if (!isEnabled) {
            alpha = 255 / 2
          }
        })
  }

  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)
    // The arrow is shown only while selected and is otherwise gone from layout.
    mArrowIv.isVisible = selected
  }

  private fun findArrowParentCv(): FutureCardView = findViewById(R.id.h1)

  private fun findContentTv(): TextView = findViewById(R.id.x6)

  private fun findArrowIv(): ImageView = findViewById(R.id.o2)

  /**
   * Builds gradient drawables for both states with the same orientation and corner radius, where
   * radius is in dp. Strokes are 1dp on both states when needStroke is true, otherwise 0. Example:
   * radius = 4 gives 4.dpToPx() corners on both states. The result is stored in the bean and
   * applied as the background.
   */
  fun setStateBackground(
    selectedColorArray: IntArray,
    selectedStrokeColor: Int,
    radius: Int,
    needStroke: Boolean = true,
    backgroundColorsOrientation: GradientDrawable.Orientation = DrawableUtils.defaultOrientation,
    normalColorArray: IntArray = GlobalConfig.globalColor.initialSolidGhostColors,
    normalStrokeColor: Int = ContextCompat.getColor(
      GlobalConfig.appContext,
      R.color.o2
    )
  ) {
    customViewBean.background =
      DrawableUtils.createStateListDrawable(
        selected = DrawableUtils.createGradientDrawable(
          radius = radius.dpToPx(),
          backgroundColors = selectedColorArray,
          backgroundColorsOrientation = backgroundColorsOrientation,
          strokeWidth = if (needStroke) 1.dpToPx().toInt() else 0,
          strokeColor = selectedStrokeColor,
        ),
        normal = DrawableUtils.createGradientDrawable(
          radius = radius.dpToPx(),
          backgroundColors = normalColorArray,
          backgroundColorsOrientation = backgroundColorsOrientation,
          strokeWidth = if (needStroke) 1.dpToPx().toInt() else 0,
          strokeColor = normalStrokeColor,
        ),
      )
    background = customViewBean.background
  }

  companion object {
    // Marks a color attribute that was not set in XML
    private const val DEFAULT_COLOR = -2
  }
}
