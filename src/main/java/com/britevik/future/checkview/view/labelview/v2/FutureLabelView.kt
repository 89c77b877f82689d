/*
 * Shows a selectable text label with a rounded background that changes with state, and no arrow; a
 * tap toggles the selection. The constructor inflates the layout and then reads XML attributes
 * into the bean, including a fill color and a corner radius. setBackgroundDrawable builds a
 * selected/normal state-list drawable and stores it in the bean, and setEnabled uses that stored
 * drawable to restore the background after dimming.
 */
package com.britevik.future.checkview.view.labelview.v2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.FutureLabelViewBean
import com.britevik.future.common.base.CustomView
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.copyDrawable
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.common.utils.withAlpha
import com.britevik.future.components.model.ButtonType

class FutureLabelView : FrameLayout, CustomView<FutureLabelViewBean> {

  /**
   * With null attributes, initAttributes does nothing, leaving the view with no background, text
   * or click listener.
   */
  constructor(context: Context) : this(context, null)

  private var customViewBean: FutureLabelViewBean = initialCustomViewBean
  override fun getCustomViewBean(): FutureLabelViewBean = customViewBean
  override fun setCustomViewBean(bean: FutureLabelViewBean) { customViewBean = bean }

  override fun getInitialCustomViewBean(): FutureLabelViewBean
    = FutureLabelViewBean()

  private val contentTv: Lazy<TextView> = lazy { findContentTv() }

  /**
   * This is the fill for the selected state, read from XML, and it stays DEFAULT_COLOR when the
   * attribute is missing.
   */
  private var backgroundColor: Int = DEFAULT_COLOR

  /**
   * The corner radius is in pixels and stays 0 until initAttributes reads it, so
   * setBackgroundDrawable on a view built in code uses radius 0.
   */
  private var radius: Float = 0f

  private val mContentTv by contentTv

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
    // Inflation must come before initAttributes, which reaches the text view through its lazy
    // lookup.
    LayoutInflater.from(context).inflate(R.layout.W, this)
    initAttributes(attrs)
  }

  override fun initAttributes(attrs: AttributeSet?) {
    if (context != null && attrs != null) {
      val typeArray = context.obtainStyledAttributes(attrs, R.styleable.Yg)
      try {
        customViewBean.isEnable = typeArray.getBoolean(
          R.styleable.Rg,
          customViewBean.isEnable
        )
        customViewBean.selected = typeArray.getBoolean(
          R.styleable.Sg,
          customViewBean.selected
        )
        customViewBean.content = typeArray.getString(R.styleable.eh)
        backgroundColor =
          typeArray.getColor(R.styleable.dh, DEFAULT_COLOR)
        // If the attribute is absent, the radius defaults to 50dp converted to pixels.
        radius = typeArray.getDimension(R.styleable.ch, 50.dpToPx())
      } finally {
        typeArray.recycle()
      }
      // Runs after the typed array is read because it needs radius, and it runs with whatever
      // color was read.
      setBackgroundDrawable(backgroundColor)
      // The text uses the global title color instead of the bean's color state list, and
      // setEnabled(true) restores this same color.
      mContentTv.setTextColor(GlobalConfig.globalColor.initialTitleColor)
      mContentTv.text = customViewBean.content

      // Selection is set before enabling, and the background already exists by then for setEnabled
      // to read.
      isSelected = customViewBean.selected
      isEnabled = customViewBean.isEnable
      setOnClickListener {
        isSelected = !isSelected
      }
    }
  }

  /**
   * The selected state is a fill of backgroundColor with a 2dp stroke in the title color. The
   * normal state is a NONE-type background with a 1dp stroke only when the bean's needStroke is
   * true, which this variant never reads from XML. Both states use radius.
   */
  fun setBackgroundDrawable(backgroundColor: Int) {
    customViewBean.background = DrawableUtils.createStateListDrawable(
      selected = DrawableUtils.createRoundDrawable(
        roundRadius = radius,
        backgroundColor = backgroundColor,
        strokeWidth = 2.dpToPx().toInt(),
        strokeColor = GlobalConfig.globalColor.initialTitleColor
      ),
      normal = ButtonType.createBackground(
        buttonType = ButtonType.NONE,
        radius = radius,
        strokeSize = if (customViewBean.needStroke) 1.dpToPx().toInt() else 0,
        strokeColor = ContextCompat.getColor(GlobalConfig.appContext, R.color.o2)
      ),
    )
    background = customViewBean.background
  }

  fun setContent(content: String?) {
    customViewBean.content = content
    mContentTv.text = customViewBean.content
  }

  /**
   * Disabling copies the shown background at alpha 127 (255 / 2), while enabling puts back the
   * drawable stored in the bean.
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
    mContentTv.setTextColor(
      if (enabled) {
        GlobalConfig.globalColor.initialTitleColor
      } else {
        mContentTv.currentTextColor.withAlpha(255 / 2)
      }
    )
  }

  /**
   * Only defers to the default behavior, since the state-list background follows the selected flag
   * without extra work.
   */
  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)
  }

  private fun findContentTv(): TextView = findViewById(R.id.x6)

  companion object {
    // Marks a color attribute that was not set in XML
    private const val DEFAULT_COLOR = -2
  }
}
