/*
 * A deprecated button that keeps all of its look in one mutable MICButtonBean and turns it into a
 * StateListDrawable of three GradientDrawable shapes for the normal, pressed and disabled states,
 * unless a custom drawable replaces the background outright. Each constructor ends in
 * initAttributes, which fills the bean from XML attributes and builds the background; the public
 * setters then write one bean field and restyle the affected shapes in place. Builder collects
 * values in its own bean and replays them through those setters on a new button. onMeasure shrinks
 * ellipsized text one sp at a time, and onDraw can pad the content so a start drawable sits beside
 * the text as one centered block.
 */
package com.britevik.future.button.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.britevik.future.button.R
import com.britevik.future.button.model.MICButtonBean
import com.britevik.future.common.base.CustomView

import kotlin.math.max

@Deprecated("")
open class MICButton : AppCompatButton, CustomView<MICButtonBean> {

	companion object {

        /**
         * State sets for StateListDrawable, where a minus sign means the state must be absent, so
         * the normal shape matches only an enabled button that is not pressed.
         */
        private val notPressedEnabledStates = intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled)
        private val pressedStates = intArrayOf(android.R.attr.state_pressed)
        private val disabledStates = intArrayOf(-android.R.attr.state_enabled)
    }

    /**
     * Set once onDraw has applied the centering padding, so later draws skip recomputing it;
     * setIsDrawableCloseToText clears it.
     */
    private var paddingApplied = false
    /**
     * Starts from getInitialCustomViewBean's resource colors and is then changed field by field by
     * initAttributes and the setters; only setCustomViewBean replaces it whole.
     */
    var customButtonBean: MICButtonBean = initialCustomViewBean
        private set
    /**
     * Holds the three shape objects below; since the same objects are kept, a setter that restyles
     * a shape changes what this drawable shows without rebuilding it.
     */
    private val stateDrawable = StateListDrawable()


    private var pressedShape = GradientDrawable()
    private var disabledShape = GradientDrawable()
    private var normalShape = GradientDrawable()
    /**
     * Overwritten in initAttributes with the display's scaledDensity; onMeasure uses it to turn
     * the pixel text size back into sp.
     */
    private var scaledDensity = 2f

    /**
	 * 自定义button Builder
	 *
	 * 设置的颜色，都默认是未设置【-2】，与View自身的属性无关
	 */
    class Builder {

        /**
         * build and applyShapeStyle treat -2 colors and -1 sizes as unset and skip them.
         */
        private var bean = MICButtonBean(
            -2,
            -2,
            -2,
            -2,
            -1,
            -1,
            null,
            0f,
            false,
            "CustomButton",
            null
        )

        /**
		 * 设置button不可点击的背景色
		 */
        fun disabledColor(bgEnableFalseColor: Int) = apply {
            bean.bgEnableFalseColor = bgEnableFalseColor

        }

        /**
		 * 设置button未点击的点背景色
		 */
        fun normalColor(bgNormalColor: Int) = apply {
            bean.bgNormalColor = bgNormalColor
        }

        /**
		 * 设置button点击的背景色
		 */
        fun pressedColor(bgPressedColor: Int) = apply {
            bean.bgPressedColor = bgPressedColor

        }

        /**
		 * 设置button的圆角弧度
		 */
        fun radii(radiiBean: MICButtonBean.RadiiBean) = apply {
            bean.radii = radiiBean
        }

        /**
		 * 统一设置button的圆角弧度
		 */
        fun radius(radius: Int) = apply {
            bean.radius = radius
        }

        /**
		 * 设置button的stroke颜色
		 */
        fun strokeColor(bgStrokeColor: Int) = apply {
            bean.bgStrokeColor = bgStrokeColor
        }

        /**
		 * 设置button的stroke宽度
		 */
        fun strokeWidth(bgStrokeWidth: Int) = apply {
            bean.bgStrokeWidth = bgStrokeWidth
        }

        /**
		 * 设置button自定义的drawable背景
		 */
        fun customBg(customBg: Drawable?) = apply {
            bean.customBg = customBg
        }

        fun textContent(textContent: String) = apply {
            bean.textContent = textContent
        }

        /**
		 * 设置button自定义的bean
		 */
        fun customBean(customButtonBean: MICButtonBean) = apply {
            // Replaces the whole bean, so values set by earlier calls are lost and later calls
            // change the passed object itself.
            bean = customButtonBean
        }

        /**
		 * 设置按钮textColor的颜色
		 */
        fun textColor(@ColorInt textColor: Int) = apply {
            bean.textColor = textColor
        }

        fun textColors(textColors: ColorStateList?) = apply {
            bean.textColors = textColors
        }

        fun minTextSize(minTextSize: Float) = apply {
            bean.minTextSize = minTextSize
        }

        /**
		 * drawable和文字的显示是否紧挨着【默认关闭】
		 */
        fun drawableCloseToText(isDrawableCloseToText: Boolean) = apply {
            bean.isDrawableCloseToText = isDrawableCloseToText
        }
		
		/**
		 * 根据bean，创建一个button
		 */
        fun build(context: Context) = MICButton(context).apply {
            // Values are replayed through the public setters; stroke color and width are pushed
            // only when set, and a color of -2 reaching applyShapeStyle leaves that shape as it
            // was.
            setButtonId(bean.id)
            setBackgroundNormalColor(bean.bgNormalColor)
            setBackgroundPressedColor(bean.bgPressedColor)
            setBackgroundEnableFalseColor(bean.bgEnableFalseColor)
            if (bean.bgStrokeColor != -2) {
                setBackgroundStrokeColor(bean.bgStrokeColor)
            }
            if (bean.bgStrokeWidth != -1) {
                setBackgroundStrokeWidth(bean.bgStrokeWidth)
            }
            setCustomBg(bean.customBg)
            // A radius of -1 makes the private setRadius fall back to the per-corner radii applied
            // next.
            setRadius(bean.radius.toFloat())
            bean.radii?.let {
                setRadii(it)
            }
            // The cast selects TextView's setText(CharSequence) instead of this class's
            // setText(String), so an empty text is applied too.
            setText(bean.textContent as CharSequence)
            setMinTextSize(bean.minTextSize)
            setIsDrawableCloseToText(bean.isDrawableCloseToText)
            setCustomTextColor(bean.textColor)
            setCustomTextColors(bean.textColors)
            setCustomTextSize(bean.textSize)
        }
    }

    constructor(context: Context) : this(context, null)

    /**
     * Uses the library's micButtonStyle theme attribute as the default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.micButtonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Runs after AppCompatButton has applied attrs, so the text, color and size read back in
        // initAttributes already reflect the XML.
        initAttributes(attrs)
    }

    /**
	 * 刷新background
	 */
    private fun updateBackground() {
        // A state is added only for a color other than -2; StateListDrawable shows the first added
        // entry whose state set matches.
        if (customButtonBean.bgNormalColor != -2) {
            stateDrawable.addState(notPressedEnabledStates, normalShape)
            applyShapeStyle(normalShape, customButtonBean.bgNormalColor)
        }

        if (customButtonBean.bgPressedColor != -2) {
            stateDrawable.addState(pressedStates, pressedShape)
            applyShapeStyle(pressedShape, customButtonBean.bgPressedColor)
        }

        if (customButtonBean.bgEnableFalseColor != -2) {
            stateDrawable.addState(disabledStates, disabledShape)
            applyShapeStyle(disabledShape, customButtonBean.bgEnableFalseColor)
        }
        background = stateDrawable
    }

    /**
     * Styles one shape from the bean: -2 leaves it untouched, a non-null customBg skips all
     * styling because that drawable is the background, and -3 keeps the existing fill while still
     * applying radius and stroke.
     */
    private fun applyShapeStyle(shape: GradientDrawable, colors: Int) {
        if (colors == -2) return
        if (customButtonBean.customBg == null) {
            if (colors != -3) {
                shape.setColor(colors)
            }
            if (customButtonBean.radius != -1) {
                shape.cornerRadius = customButtonBean.radius.toFloat()
            }
            // A stroke needs both a width and a color; with only one set the shape keeps any
            // earlier stroke.
            if (customButtonBean.bgStrokeWidth != -1 && customButtonBean.bgStrokeColor != -2) {
                shape.setStroke(customButtonBean.bgStrokeWidth, customButtonBean.bgStrokeColor)
            }
            // Runs last, so with radius -1 the per-corner radii replace any uniform corner radius.
            setRadius(shape)
        }
    }

    /**
	 * 初始化一些属性
	 */
    override fun initAttributes(attrs: AttributeSet?) {
        includeFontPadding = false
        isAllCaps = false
        // Null removes the state-driven animator a platform button style attaches, so pressing
        // only swaps the background.
        stateListAnimator = null
        scaledDensity = context.resources.displayMetrics.scaledDensity
        // Int.MAX_VALUE is TextView's unlimited default, so only a button without its own maxLines
        // is capped at two; with END ellipsizing this gives onMeasure an ellipsis to detect.
        if (maxLines == Int.MAX_VALUE) {
            maxLines = 2
        }
        if (ellipsize == null) {
            ellipsize = TextUtils.TruncateAt.END
        }
        attrs?.apply {
            // Missing attributes fall back to -2 for colors and -1 for dimensions, the unset
            // markers the drawing code checks.
            val ta = context.obtainStyledAttributes(this, R.styleable.MICButton, 0, 0)
            try {
                customButtonBean.bgNormalColor =
                    ta.getColor(R.styleable.MICButton_bgNormalColor, -2)
                customButtonBean.bgPressedColor =
                    ta.getColor(R.styleable.MICButton_bgPressedColor, -2)
                customButtonBean.bgEnableFalseColor =
                    ta.getColor(R.styleable.attrIdsPivot, -2)
                customButtonBean.customBg =
                    ta.getDrawable(R.styleable.MICButton_customBg)
                customButtonBean.bgStrokeColor =
                    ta.getColor(R.styleable.MICButton_bgStrokeColor, -2)
                customButtonBean.radius =
                    ta.getLayoutDimension(R.styleable.attrIdsTransform, -1)
                // Corner radii are written only when the bean already holds a RadiiBean.
                customButtonBean.radii?.topLeftRadius =
                    ta.getLayoutDimension(R.styleable.MICButton_topLeftRadius, -1)
                customButtonBean.radii?.topRightRadius =
                    ta.getLayoutDimension(R.styleable.MICButton_topRightRadius, -1)
                customButtonBean.radii?.bottomLeftRadius =
                    ta.getLayoutDimension(R.styleable.MICButton_bottomLeftRadius, -1)
                customButtonBean.radii?.bottomRightRadius =
                    ta.getLayoutDimension(R.styleable.MICButton_bottomRightRadius, -1)
                customButtonBean.bgStrokeWidth =
                    ta.getLayoutDimension(R.styleable.MICButton_bgStrokeWidth, -1)
                customButtonBean.isDrawableCloseToText =
                    ta.getBoolean(R.styleable.MICButton_drawableCloseToText, false)
                // Zero leaves the shrinking in onMeasure switched off.
                customButtonBean.minTextSize =
                    ta.getDimension(R.styleable.attrIndexFifteenth, 0f)

                customButtonBean.textColor = currentTextColor
                customButtonBean.textContent = text.toString()
                customButtonBean.textSize = textSize

            } finally {
                // The TypedArray must be recycled after the last read, even when a read throws.
                ta.recycle()
            }
        }
        // A custom drawable takes the place of the color states; otherwise the shapes are
        // registered and styled now.
        if (customButtonBean.customBg == null) {
            updateBackground()
        } else {
            background = customButtonBean.customBg
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (customButtonBean.isDrawableCloseToText)
        {
            // Example: width 300 with no padding, widest line ending at 120, a 24px drawable and
            // compoundDrawablePadding 8 give 300 − 152 = 148, so 74px goes on each side.
            val realWidth = width - paddingStart - paddingEnd
            val layout: Layout? = layout
            var maxTextWidth = 0f
            if (layout != null) {
                val maxLine = layout.lineCount
                if (maxLine >= 0) {
                    for (line in 0 until maxLine) {
                        // The largest right edge over all lines is taken as the text's width.
                        maxTextWidth = max(maxTextWidth, layout.getLineRight(line))
                    }
                }
            }
            // Index 0 is the left compound drawable; without one no padding is applied.
            val drawable = compoundDrawables[0]
            drawable?.let {
                // The gap between drawable and text is counted only when there is text.
                val paddingAll =
                    (realWidth - (maxTextWidth + drawable.intrinsicWidth + if (maxTextWidth > 0) compoundDrawablePadding else 0)).toInt()
                if (paddingAll != 0 ) {
                    // Applied once, because setPaddingRelative narrows realWidth and a recompute
                    // on the next draw would give a different value.
                    if (!paddingApplied) {
                        setPaddingRelative(paddingAll / 2, 0, paddingAll / 2, 0)
                        paddingApplied = true
                    }
                }
            }
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (lineCount > 0) {
            // onPreDraw makes TextView build its layout when measuring has not, so
            // getEllipsisCount has a layout to read.
            if (layout == null) onPreDraw()
            // Only the last line is checked, since with END ellipsizing under a line cap the
            // overflow is marked there.
            val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
            if (customButtonBean.minTextSize != 0f && ellipsisCount > 0) {
                if (getTextSize() <= customButtonBean.minTextSize) return
                // setTextSize(Float) takes sp, so 48px at scaledDensity 3 is 16sp and is set to
                // 15sp, or 45px; measure re-enters this method until the text fits or reaches
                // minTextSize.
                setTextSize(getTextSize() / scaledDensity - 1)
                measure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
	 * 设置不可点击的背景色
	 */
    fun setBackgroundEnableFalseColor(@ColorInt bgEnableFalseColor: Int) {
        customButtonBean.bgEnableFalseColor = bgEnableFalseColor
        // Restyles the shape in place; it shows only if updateBackground registered the disabled
        // state at construction.
        applyShapeStyle(disabledShape, customButtonBean.bgEnableFalseColor)
    }

    /**
	 * 设置button未按下时的背景色
	 */
    fun setBackgroundNormalColor(@ColorInt bgNormalColor: Int) {
        customButtonBean.bgNormalColor = bgNormalColor
        applyShapeStyle(normalShape, customButtonBean.bgNormalColor)
    }

    /**
	 * 设置按下时的背景色
	 */
    fun setBackgroundPressedColor(@ColorInt bgPressedColor: Int) {
        customButtonBean.bgPressedColor = bgPressedColor
        applyShapeStyle(pressedShape, customButtonBean.bgPressedColor)
    }

    /**
	 * 设置stroke的颜色
	 */
    fun setBackgroundStrokeColor(@ColorInt bgStrokeColor: Int) {
        customButtonBean.bgStrokeColor = bgStrokeColor
        // The stroke lives on each shape, so all three are restyled with their own colors; a shape
        // whose color is -2 is skipped.
        applyShapeStyle(disabledShape, customButtonBean.bgEnableFalseColor)
        applyShapeStyle(pressedShape, customButtonBean.bgPressedColor)
        applyShapeStyle(normalShape, customButtonBean.bgNormalColor)
    }

    /**
     * 设置stroke的宽度
     */
    fun setBackgroundStrokeWidth(strokeWidth: Int) {
        customButtonBean.bgStrokeWidth = strokeWidth
        applyShapeStyle(disabledShape, customButtonBean.bgEnableFalseColor)
        applyShapeStyle(pressedShape, customButtonBean.bgPressedColor)
        applyShapeStyle(normalShape, customButtonBean.bgNormalColor)
    }

    /**
	 * 设置button id
	 */
    fun setButtonId(id: Int) {
        customButtonBean.id = id
        this.id = id
    }

    /**
	 * 设置自定义的drawable背景
	 */
    fun setCustomBg(customBg: Drawable?) {
        customButtonBean.customBg = customBg
        // A null value is stored but the current background stays, while applyShapeStyle resumes
        // styling shapes since it reads the bean.
        customBg?.let {
            background = customBg
        }
    }

    /**
	 * 设置按钮textColor的颜色
	 */
    fun setCustomTextColor(@ColorInt textColor: Int) {
        customButtonBean.textColor = textColor
        setTextColor(textColor)
    }

    fun setCustomTextColors(textColors: ColorStateList?) {
        customButtonBean.textColors = textColors
        textColors?.let {
            setTextColor(textColors)
        }
    }

    fun setCustomTextSize(@Px textSize: Float) {
        customButtonBean.textSize = textSize
        // Unlike the sp step in onMeasure, this size is taken as raw pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
	 * drawable和文字的显示是否紧挨着
	 */
    fun setIsDrawableCloseToText(isDrawableCloseToText: Boolean) {
        customButtonBean.isDrawableCloseToText = isDrawableCloseToText
        // Lets the next onDraw recompute the centering padding.
        paddingApplied = false
        invalidate()
    }

    /**
     * 设置button的最小textSize 此处用来支持按钮文字大小自适应
     */
    fun setMinTextSize(minTextSize: Float) {
        customButtonBean.minTextSize = minTextSize
        // The shrinking happens in onMeasure, which requestLayout triggers.
        requestLayout()
    }

    /**
	 * 单独设置圆角的弧度
	 */
    fun setRadii(radiiBean: MICButtonBean.RadiiBean) {
        customButtonBean.radii = radiiBean
        // With a custom background the shapes are not shown, so only the bean changes; the radii
        // take effect only while radius is -1.
        if (customButtonBean.customBg == null) {
            setRadius(normalShape)
            setRadius(disabledShape)
            setRadius(pressedShape)
        }
    }

    /**
     * 统一对button设置radius
     */
    fun setRadius(radius: Float) {
        // Fractions are dropped, so 12.7f is stored as 12; -1f hands control back to the
        // per-corner radii.
        customButtonBean.radius = radius.toInt()
        if (customButtonBean.customBg == null) {
            setRadius(normalShape)
            setRadius(disabledShape)
            setRadius(pressedShape)
        }
    }

    fun setText(textContent: String) {
        // An empty string is ignored and the old text kept; the cast below reaches TextView's own
        // setText.
        if (textContent.isNotEmpty()) {
            customButtonBean.textContent = textContent
            setText(textContent as CharSequence)
        }
    }

    override fun getCustomViewBean(): MICButtonBean
        = customButtonBean
    override fun setCustomViewBean(value: MICButtonBean) {
            customButtonBean = value
        }
    /**
     * Default look before XML or setters: the four resource colors, all corner radii -1, no
     * minimum text size, drawable pairing off and empty text.
     */
    override fun getInitialCustomViewBean(): MICButtonBean
        = MICButtonBean(
            ContextCompat.getColor(context, R.color.mic_button_normal),
            ContextCompat.getColor(context, R.color.mic_button_pressed),
            ContextCompat.getColor(context, R.color.mic_button_disabled),
            ContextCompat.getColor(context, R.color.mic_button_stroke),
            1,
            44,
            MICButtonBean.RadiiBean(-1, -1, -1, -1),
            0f,
            false,
            ""
        )

    /**
	 * 对button设置radius
	 */
    private fun setRadius(gradientDrawable: GradientDrawable) {
        // A uniform radius takes precedence; -1 means use the corner radii.
        if (customButtonBean.radius != -1) {
            gradientDrawable.cornerRadius = customButtonBean.radius.toFloat()
        } else {
            customButtonBean.radii?.apply {
                // GradientDrawable takes x and y radius pairs clockwise from top-left: top-left,
                // top-right, bottom-right, bottom-left.
                gradientDrawable.cornerRadii = floatArrayOf(
                    topLeftRadius.toFloat(), topLeftRadius.toFloat(), topRightRadius.toFloat(),
                    topRightRadius.toFloat(), bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                    bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()
                )
            }
        }
    }
}
