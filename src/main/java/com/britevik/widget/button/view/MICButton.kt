/*
 * A button that builds its background from three GradientDrawable shapes (normal, pressed,
 * disabled) held in one StateListDrawable, unless a custom drawable replaces them. All style
 * values live in one ButtonBean: XML attributes fill it in initAttributes, the public setters
 * update it and restyle the affected shapes, and Builder fills its own bean and pushes it through
 * those setters onto a new button. In the bean, -2 marks a color as unset and -1 a radius or
 * stroke width as unset. At draw time it can re-pad the text so a left drawable sits next to it,
 * and at measure time it shrinks ellipsized text one sp at a time.
 */
package com.britevik.widget.button.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.britevik.widget.button.R
import com.britevik.widget.button.bean.ButtonBean
import java.util.HashMap

class MICButton:AppCompatButton {
    companion object {
        /**
         * A minus sign means the state must be absent, so the normal shape matches only enabled,
         * unpressed buttons.
         */
        private val STATE_NORMAL = intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled)
        private val STATE_PRESSED = intArrayOf(android.R.attr.state_pressed)
        private val STATE_DISABLED = intArrayOf(-android.R.attr.state_enabled)
    }

    /**
     * 通过CustomButtonBean来设置样式即可
     */
    private var buttonBean = ButtonBean(
        ContextCompat.getColor(context, R.color.lib_widget_common_color_555555),
        ContextCompat.getColor(context, R.color.lib_widget_common_color_222222),
        ContextCompat.getColor(context, R.color.lib_widget_common_color_888888),
        ContextCompat.getColor(context, R.color.lib_widget_common_color_d8d8d8),
        1, 44,
        ButtonBean.RadiiBean(-1, -1, -1, -1), 0F, false, "")


    /**
     * Holds only the shapes whose color was set when initAttributes ran; the later color setters
     * restyle a shape but never add it here.
     */
    private val stateDrawable = StateListDrawable()
    private var pressedDrawable = GradientDrawable()
    private var disabledDrawable = GradientDrawable()
    private var normalDrawable = GradientDrawable()
    /**
     * Scaled density that onMeasure uses to turn the pixel text size into sp; the 2f is replaced
     * in initAttributes.
     */
    private var density = 2f
    /**
     * Created lazily by getCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Whether onDraw has already applied the drawable-close-to-text padding; reset by
     * setIsDrawableCloseToText.
     */
    private var paddingApplied = false


    constructor(context: Context?) : this(context, null)
    /**
     * Falls back to the AppCompat button style attribute, so theme button styling applies before
     * the custom attributes are read.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(
        context,
        attrs,
        androidx.appcompat.R.attr.buttonStyle
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        includeFontPadding = false
        density = context.resources.displayMetrics.scaledDensity
        // Int.MAX_VALUE is what TextView reports when no line limit was given; limiting to two
        // lines gives onMeasure a last line to test for ellipsis.
        if (maxLines == Int.MAX_VALUE) {
            maxLines = 2
        }
        // Without an ellipsize mode the layout reports no ellipsis, and the shrink step in
        // onMeasure would never start.
        if (ellipsize == null) {
            ellipsize = TextUtils.TruncateAt.END
        }
        attrs?.run {
            val typedArray =
                context.obtainStyledAttributes(this, R.styleable.CustomButton, 0, 0)
            try {
                // Each color missing from XML becomes -2, replacing the resource colors the bean
                // started with, so only colors given in XML get a state shape.
                buttonBean.bgNormalColor =
                    typedArray.getColor(
                        R.styleable.CustomButton_btn_bg_normal_color,
                        -2
                    )
                buttonBean.bgPressedColor =
                    typedArray.getColor(
                        R.styleable.CustomButton_btn_bg_pressed_color,
                        -2
                    )
                buttonBean.bgEnableFalseColor =
                    typedArray.getColor(
                        R.styleable.CustomButton_btn_bg_enable_false_color,
                        -2
                    )
                buttonBean.customBg =
                    typedArray.getDrawable(
                        R.styleable.CustomButton_btn_bg_custom_drawable
                    )
                buttonBean.bgStrokeColor =
                    typedArray.getColor(
                        R.styleable.CustomButton_btn_bg_stroke_color,
                        -2
                    )
                // Dimensions default to -1, the unset marker checked by applyShapeStyle and
                // setRadius.
                buttonBean.radius =
                    typedArray.getLayoutDimension(
                        R.styleable.CustomButton_btn_bg_radius,
                        -1
                    )

                //圆角
                buttonBean.radii?.topLeftRadius =
                    typedArray.getLayoutDimension(
                        R.styleable.CustomButton_btn_bg_topLeftRadius,
                        -1
                    )
                // The safe calls drop all four corner attributes when the bean has no RadiiBean.
                buttonBean.radii?.topRightRadius =
                    typedArray.getLayoutDimension(
                        R.styleable.CustomButton_btn_bg_topRightRadius,
                        -1
                    )
                buttonBean.radii?.bottomLeftRadius =
                    typedArray.getLayoutDimension(
                        R.styleable.CustomButton_btn_bg_bottomLeftRadius,
                        -1
                    )
                buttonBean.radii?.bottomRightRadius =
                    typedArray.getLayoutDimension(
                        R.styleable.CustomButton_btn_bg_bottomRightRadius,
                        -1
                    )
                buttonBean.bgStrokeWidth =
                    typedArray.getLayoutDimension(
                        R.styleable.CustomButton_btn_bg_stroke_width,
                        -1
                    )
                //drawable靠近文字
                buttonBean.isDrawableCloseToText =
                    typedArray.getBoolean(
                        R.styleable.CustomButton_btn_isDrawableCloseToText, false
                    )

                // getDimension returns pixels, the same unit as textSize in onMeasure, so the two
                // compare directly; 0 turns shrinking off.
                buttonBean.minTextSize =
                    typedArray.getDimension(
                        R.styleable.CustomButton_btn_minTextSize, 0F
                    )
                // Text color, text and pixel size are copied into the bean only when attributes
                // are present.
                buttonBean.textColor = currentTextColor
                buttonBean.text = text.toString()
                buttonBean.textSize = textSize.toInt()
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                typedArray.recycle()
            }
        }
        // A custom drawable replaces the state list entirely and the shapes are never added.
        if (buttonBean.customBg == null) {
            applyBackground()
        } else {
            background = buttonBean.customBg
        }
    }

    private fun applyBackground() {
        // A state gets a shape only when its color is set; with only normal and disabled set, a
        // pressed enabled button matches no entry.
        if (buttonBean.bgNormalColor != -2) {
            stateDrawable.addState(STATE_NORMAL, normalDrawable)
            applyShapeStyle(normalDrawable, buttonBean.bgNormalColor)
        }

        if (buttonBean.bgPressedColor != -2) {
            stateDrawable.addState(STATE_PRESSED, pressedDrawable)
            applyShapeStyle(pressedDrawable, buttonBean.bgPressedColor)
        }

        if (buttonBean.bgEnableFalseColor != -2) {
            stateDrawable.addState(STATE_DISABLED, disabledDrawable)
            applyShapeStyle(disabledDrawable, buttonBean.bgEnableFalseColor)
        }
        background = stateDrawable
    }

    /**
     * Returns early for an unset color (-2) and does nothing while a custom drawable is set. A
     * color of -3 keeps the shape's current fill but still updates radius and stroke. The stroke
     * needs both width and color, so width 2 with color -2 draws none; setRadius then sets the
     * corners again.
     */
    private fun applyShapeStyle(shape: GradientDrawable, color: Int) {
        if (color == -2) {
            return
        }
        if (buttonBean.customBg == null) {
            if (color != -3) {
                shape.setColor(color)
            }
            if (buttonBean.radius != -1) {
                shape.cornerRadius = buttonBean.radius.toFloat()
            }
            if (buttonBean.bgStrokeWidth != -1 && buttonBean.bgStrokeColor != -2) {
                shape.setStroke(buttonBean.bgStrokeWidth, buttonBean.bgStrokeColor)
            }
            setRadius(shape)
        }
    }


    /**
     * 设置不同圆角
     */
    private fun setRadius(gradientDrawable: GradientDrawable) {
        // A uniform radius wins; per-corner radii are used only when radius is -1, and with no
        // RadiiBean the corners are left as they are.
        if (buttonBean.radius != -1) {
            gradientDrawable.cornerRadius = buttonBean.radius.toFloat()
        } else {
            buttonBean.radii?.let {
                //左上 - 右上 - 右下 - 左下
                val radii = FloatArray(8)
                // cornerRadii takes an x and a y radius per corner, clockwise from top-left, so
                // top-left 8 and the rest 0 give [8,8,0,0,0,0,0,0]; values, including -1, pass
                // through unchanged.
                radii[0] = it.topLeftRadius.toFloat()
                radii[1] = it.topLeftRadius.toFloat()
                radii[2] = it.topRightRadius.toFloat()
                radii[3] = it.topRightRadius.toFloat()
                radii[4] = it.bottomRightRadius.toFloat()
                radii[5] = it.bottomRightRadius.toFloat()
                radii[6] = it.bottomLeftRadius.toFloat()
                radii[7] = it.bottomLeftRadius.toFloat()
                gradientDrawable.cornerRadii = radii
            }
        }
    }

    /**
     * Returns the button's own bean object; changing it does not restyle the button until a setter
     * runs.
     */
    public fun getCustomButtonBean():ButtonBean{
        return buttonBean;
    }


    /**
     * Collects style values in its own bean and applies them in build. Its bean starts with colors
     * at -2 and sizes at -1; build skips some of these and the setters ignore the rest, so the new
     * button, made without attributes, keeps its resource default colors for any color left unset.
     */
    class Builder {
        private var buttonBean= ButtonBean(-2,-2,-2,-2,-1,-1,null,0F,false,"CustomButton",null)


        /**
         * Replaces the whole bean, so values set earlier on this Builder are lost.
         */
        fun setCustomButtonBean(buttonBean:ButtonBean):Builder{
             this.buttonBean=buttonBean
            return this
        }

        fun setText2(textContent: String): Builder {
            buttonBean.text = textContent
            return this
        }

        /**
         * 设置背景色
         */
        fun setBackgroundNormalColor2(bgNormalColor: Int): Builder {
            buttonBean.bgNormalColor = bgNormalColor
            return this
        }

        fun setBackgroundPressedColor2(bgPressedColor: Int): Builder {
            buttonBean.bgPressedColor = bgPressedColor
            return this
        }

        fun setBackgroundEnableFalseColor2(bgEnableFalseColor: Int): Builder {
            buttonBean.bgEnableFalseColor = bgEnableFalseColor
            return this
        }

        /**
         * 设置圆角
         */
        fun setRadius2(radius: Int): Builder {
            buttonBean.radius = radius
            return this
        }

        fun setRadii2(radiiBean: ButtonBean.RadiiBean): Builder {
            buttonBean.radii = radiiBean
            return this
        }

        fun setBackgroundStrokeColor2(bgStrokeColor: Int): Builder {
            buttonBean.bgStrokeColor = bgStrokeColor
            return this
        }

        fun setBackgroundStrokeWidth2(bgStrokeWidth: Int): Builder {
            buttonBean.bgStrokeWidth = bgStrokeWidth
            return this
        }

        fun setCustomBg2(customBg: Drawable?): Builder {
            buttonBean.customBg = customBg
            return this
        }

        fun setCustomTextColor2(@ColorInt textColor:Int): Builder {
            buttonBean.textColor = textColor
            return this
        }

        fun setCustomTextColors2(textColors: ColorStateList?): Builder {
            buttonBean.textColors = textColors
            return this
        }

        /**
         * drawable靠近文字
         */
        fun setIsDrawableCloseToText2(isDrawableCloseToText: Boolean): Builder {
            buttonBean.isDrawableCloseToText = isDrawableCloseToText
            return this
        }

        fun setMinTextSize2(minTextSize: Float): Builder {
            buttonBean.minTextSize = minTextSize
            return this
        }


        /**
         * Order matters: colors and stroke style the shapes first, then a non-null custom
         * background replaces them, and only then are radii applied, which skip the shapes when a
         * custom background is present.
         */
        fun build(context: Context?): MICButton {
            val button = MICButton(context)
            button.setButtonId(buttonBean.id)
            //背景色
            button.setBackgroundNormalColor(buttonBean.bgNormalColor)
            button.setBackgroundPressedColor(buttonBean.bgPressedColor)
            button.setBackgroundEnableFalseColor(buttonBean.bgEnableFalseColor)
            //边框
            if (buttonBean.bgStrokeColor != -2) {
                button.setBackgroundStrokeColor(buttonBean.bgStrokeColor)
            }
            // Unset stroke values are not forwarded, so the button's own stroke settings stay.
            if (buttonBean.bgStrokeWidth != -1) {
                button.setBackgroundStrokeWidth(buttonBean.bgStrokeWidth)
            }
            //自定义背景图 会覆盖之前的背景shape
            button.setCustomBg(buttonBean.customBg)
            //圆角
            button.setRadius(buttonBean.radius.toFloat())
            // A radius of -1 makes setRadius fall back to the button's existing radii; this call
            // replaces them when the Builder has a RadiiBean.
            buttonBean.radii?.let {
                button.setRadii(it)
            }
            button.text = buttonBean.text
            // setMinTextSize requests a layout, where onMeasure shrinks the text if needed.
            button.setMinTextSize(buttonBean.minTextSize)
            button.setIsDrawableCloseToText(buttonBean.isDrawableCloseToText)
            button.text = buttonBean.text
            //文字颜色和大小
            button.setCustomTextColor(buttonBean.textColor)
            // Applied after the single color, so a non-null color list wins.
            button.setCustomTextColors(buttonBean.textColors)
            // A null size leaves the button's current text size.
            button.setCustomTextSize(buttonBean.textSize)
            return button
        }

    }


    /**
     * Keeps the bean's id and the view id in step.
     */
    fun setButtonId(id: Int) {
        buttonBean.id = id
        this.id=id
    }

    /**
     * Empty text is ignored and the previous text stays.
     */
    fun setText(textContent: String) {
        if (textContent.isNotEmpty()) {
            buttonBean.text = textContent
            text = textContent
        }
    }

    fun setMinTextSize(minTextSize: Float) {
        buttonBean.minTextSize = minTextSize
        //text调整大小需要重新layout
        requestLayout()
    }

    /**
     * 设置背景色
     */
    fun setBackgroundNormalColor(@ColorInt bgNormalColor: Int) {
        // Restyles only the normal shape; whether it shows depends on the state list built in
        // initAttributes.
        buttonBean.bgNormalColor = bgNormalColor
        applyShapeStyle(normalDrawable, buttonBean.bgNormalColor)
    }

    fun setBackgroundPressedColor(@ColorInt bgPressedColor: Int) {
        buttonBean.bgPressedColor = bgPressedColor
        applyShapeStyle(pressedDrawable, buttonBean.bgPressedColor)
    }

    fun setBackgroundEnableFalseColor(@ColorInt bgEnableFalseColor: Int) {
        buttonBean.bgEnableFalseColor = bgEnableFalseColor
        applyShapeStyle(disabledDrawable, buttonBean.bgEnableFalseColor)
    }

    /**
     * 设置圆角
     */
    fun setRadius(radius: Float) {
        // Truncates, so 7.9 becomes 7; -1 switches every shape to the per-corner radii.
        buttonBean.radius = radius.toInt()
        if (buttonBean.customBg == null) {
            setRadius(normalDrawable)
            setRadius(disabledDrawable)
            setRadius(pressedDrawable)
        }
    }

    fun setRadii(radiiBean: ButtonBean.RadiiBean) {
        buttonBean.radii = radiiBean
        if (buttonBean.customBg == null) {
            setRadius(normalDrawable)
            setRadius(disabledDrawable)
            setRadius(pressedDrawable)
        }
    }

    fun setBackgroundStrokeColor(@ColorInt bgStrokeColor: Int) {
        // Re-runs the full styling of all three shapes with their stored colors, so a shape whose
        // color is -2 keeps its old stroke.
        buttonBean.bgStrokeColor = bgStrokeColor
        applyShapeStyle(disabledDrawable, buttonBean.bgEnableFalseColor)
        applyShapeStyle(pressedDrawable, buttonBean.bgPressedColor)
        applyShapeStyle(normalDrawable, buttonBean.bgNormalColor)
    }

    fun setBackgroundStrokeWidth(strokeWidth: Int) {
        buttonBean.bgStrokeWidth = strokeWidth
        applyShapeStyle(disabledDrawable, buttonBean.bgEnableFalseColor)
        applyShapeStyle(pressedDrawable, buttonBean.bgPressedColor)
        applyShapeStyle(normalDrawable, buttonBean.bgNormalColor)
    }


    /**
     * A null drawable clears the stored value but leaves the current background; the shape setters
     * then style the shapes again.
     */
    fun setCustomBg(customBg: Drawable?) {
        buttonBean.customBg = customBg
        customBg?.apply {
            background = this
        }
    }

    /**
     * 设置文字大小
     */
    fun setCustomTextSize(@Px textSize: Int?) {
        // The size is in pixels; null only clears the stored size.
        buttonBean.textSize = textSize
        textSize?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.toFloat())
        }
    }

    fun setCustomTextColor(@ColorInt textColor:Int) {
        buttonBean.textColor = textColor
        setTextColor(textColor)
    }

    fun setCustomTextColors(textColors:ColorStateList?) {
        buttonBean.textColors = textColors
        textColors?.apply {
            setTextColor(this)
        }
    }


    /**
     * Cached entries stay until cleared, so call this when ids change.
     */
    fun clearViewCache(){
        viewCache?.clear()
    }

    /**
     * Caches lookups by id. A miss stores null, which fails the null check, so it is looked up
     * again on the next call; on this non-group view, findViewById can match only the button
     * itself.
     */
    fun getCachedView(viewId: Int): View? {
        if(viewCache==null){
            viewCache= HashMap()
        }
        var view=viewCache!![viewId]
        if(view==null){
            view=findViewById(viewId)
            viewCache!![viewId]=view
        }
        return view
    }

    /**
     * drawable靠近文字
     * drawable暂时只支持左边的距离
     */
    fun setIsDrawableCloseToText(isDrawableCloseToText: Boolean) {
        // Clearing the flag lets the next draw compute and apply the padding again.
        buttonBean.isDrawableCloseToText = isDrawableCloseToText
        paddingApplied=false
        invalidate()
    }

    /**
     * Free width is the inner width minus the widest line, the left drawable and, when there is
     * text, the drawable padding. Half goes on each side, so 300 − (120 + 24 + 8) gives 74 per side.
     */
    override fun onDraw(canvas: Canvas?) {
        if (buttonBean.isDrawableCloseToText) {
            ///按钮宽度
            val totalTextSpaceWidth = width - paddingLeft - paddingRight
            //text宽度
            var textWidth = 0f
            // The rightmost line edge stands in for the text width; with no layout it stays 0 and
            // the drawable padding is left out of the sum.
            layout?.apply {
                for (i in 0 until lineCount) {
                    textWidth = textWidth.coerceAtLeast(getLineRight(i))
                }
            }
            val compoundDrawables = compoundDrawables
            // Only the left compound drawable is measured; the other three are not counted.
            val leftDrawable = compoundDrawables[0]
            if (leftDrawable != null) {
                val drawableWidth = leftDrawable.intrinsicWidth
                //按钮宽度 - text宽度 - 左边drawable的宽度  - drawable与文字的间距
                val leftPaddingDp =
                    ((totalTextSpaceWidth - (textWidth + drawableWidth + if (textWidth > 0) compoundDrawablePadding else 0)) / 2).toInt()
                if (leftPaddingDp != 0) {
                    // Applied once so later draws, which see the new padding, do not set it again;
                    // top and bottom padding become 0.
                    if(!paddingApplied) {
                        //左右padding一样
                        this.setPadding(leftPaddingDp, 0, leftPaddingDp, 0)
                        paddingApplied=true
                    }
                }
            }
        }
        // Runs in every case, after any padding change.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With no lines there is nothing to ellipsize.
        if (lineCount > 0) {
            //layout 为 null 时先执行onPreDraw
            if (layout == null) {
                // A text size change below can drop the layout, so later passes of this shrink
                // loop may find it null.
                onPreDraw()
            }

            //文字最后一行缺失的字符数
            val lastLineEllipsisCount =
                layout.getEllipsisCount(lineCount - 1)

            // Shrinks by 1 sp and re-measures, which calls onMeasure again until the last line
            // fits or the floor is reached. With density 3, 42 px text and a 30 px floor, the
            // passes give 39, 36, 33 and 30 px, and the 30 px pass returns.
            if (buttonBean.minTextSize != 0F && lastLineEllipsisCount > 0) {
                if (textSize <= buttonBean.minTextSize) {
                    return
                }
                // textSize / density is the size in sp, the unit that setTextSize(Float) expects.
                setTextSize(textSize / density - 1)
                measure(widthMeasureSpec, heightMeasureSpec)
            }

        }
    }
}
