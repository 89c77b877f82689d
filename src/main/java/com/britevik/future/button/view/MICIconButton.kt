/*
 * Builds a compound view of a circular icon and a text label, inflated into this LinearLayout.
 * Construction reads XML attributes into a shared bean, then inflates the layout and pushes the
 * bean onto the views. The public setters afterwards update the views and most of them the bean
 * too. The nested Builder collects values in its own bean, constructs the view without attributes
 * and replays those values through the setters, which skip -2 and -1.
 */
package com.britevik.future.button.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AnyRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.britevik.future.button.R
import com.britevik.future.button.model.MICIconButtonBean
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.BitmapLoader

@Deprecated(message = "")
class MICIconButton @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var textView: TextView
    private lateinit var iconView: ImageView

    /**
     * Declared above the init block so it already exists when applyAttributes writes into it,
     * since Kotlin runs initializers and init blocks in textual order.
     */
    private var bean: MICIconButtonBean = MICIconButtonBean(Color.BLACK, 12, "CustomIconButton", null, null, R.drawable.X0)

    /**
     * With null attrs, as from Builder.build, every read falls back to its default; an absent text
     * string yields null, so initView hides the label.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Al, 0, 0)
        try {
            bean.textColor = typedArray.getColor(R.styleable.Cl, Color.BLACK)
            bean.textSize = typedArray.getLayoutDimension(R.styleable.El, 12)
            bean.textContent = typedArray.getString(R.styleable.Dl)
            bean.resourceIconSrc = typedArray.getResourceId(R.styleable.Bl, R.drawable.X0)

        } finally {
            typedArray.recycle()
        }
    }

    private fun initView(context: Context?) {
        inflate(context, R.layout.S, this)
        iconView = findViewById(R.id.q2)
        textView = findViewById(R.id.y6)

        if (bean.textContent.isNullOrEmpty()) {
            textView.visibility = GONE
        } else {
            textView.text = bean.textContent
        }

        // A colour of -2 is never applied, which leaves the TextView's own colour.
        if (bean.textColor != -2) {
            textView.setTextColor(bean.textColor)
        }

        // Without a context the size and icon steps are skipped and the layout's defaults remain.
        if (context != null) {
            // bean.textSize is treated as pixels and converted, because TextView.textSize is set
            // in sp.
            textView.textSize = DensityUtils.pxToSp(context, bean.textSize.toFloat())

            bean.resourceIconSrc?.run {
                // isCircular clips the loaded bitmap to a circle.
                val roundSrc = RoundedBitmapDrawableFactory.create(context.resources, BitmapLoader.getResourceBitmap(context, this)).apply {
                    isCircular = true
                }
                iconView.setImageDrawable(roundSrc)
            }
        }
    }

    /**
     * Returns the live bean, not a copy; changing its fields doesn't redraw the views, only the
     * setters do.
     */
    fun getCustomIconButtonBean() = this@MICIconButton.bean

    /**
     * The URL is stored even when loading returns null, and in that case the current image stays.
     */
    fun setIconSrc(httpIconSrc: String?) {
        if (!httpIconSrc.isNullOrEmpty()) {
            bean.httpIconSrc = httpIconSrc
            val bitmap = BitmapLoader.getHttpBitmap(httpIconSrc)
            bitmap?.let {
                val roundSrc = RoundedBitmapDrawableFactory.create(context.resources, it).apply {
                    isCircular = true
                }
                iconView.setImageDrawable(roundSrc)
            }
        }
    }

    fun setIconSrc(@AnyRes iconSrc: Int?) {
        iconSrc?.run {
            val roundSrc = RoundedBitmapDrawableFactory.create(context.resources, BitmapLoader.getResourceBitmap(context, this)).apply {
                isCircular = true
            }
            iconView.setImageDrawable(roundSrc)
        }
    }

    /**
     * Unlike the other overloads, the drawable is shown as given, without circular clipping.
     */
    fun setIconSrc(iconSrc: Drawable?) {
        iconSrc?.run {
            bean.drawableIconSrc = this
            iconView.setImageDrawable(iconSrc)
        }
    }

    /**
     * -2, Builder's unset colour, leaves the current colour in place.
     */
    fun setTextColor(@ColorInt textColor: Int) {
        if (textColor == -2) {
            return
        }
        bean.textColor = textColor
        textView.setTextColor(bean.textColor)
    }

    /**
     * Empty or null only hides the label; a later non-empty call makes it visible again.
     */
    fun setTextContent(textContent: String?) {
        if (textContent.isNullOrEmpty()) {
            textView.visibility = GONE
        } else {
            textView.visibility = VISIBLE
            bean.textContent = textContent
            textView.text = bean.textContent
        }
    }

    fun setTextSize(textSize: Int) {
        // -1, Builder's unset size, keeps the size set during construction.
        if (textSize == -1) {
            return
        }
        bean.textSize = textSize
        textView.textSize = DensityUtils.pxToSp(context, bean.textSize.toFloat())
    }

    init {
        applyAttributes(attrs)
        initView(context)
    }

    class Builder {
        private var bean: MICIconButtonBean = MICIconButtonBean(-2, -1, null, null, null, -2)

        /**
         * Icons go in the order URL, drawable, resource, and each one replaces the image, so the
         * last one present wins. With both a drawable and a resource id set, the resource's
         * circular bitmap shows. With none set, the image from the attribute default stays.
         */
        fun build(context: Context?): MICIconButton {
            val customIconButton = MICIconButton(context)
            customIconButton.setTextColor(bean.textColor)
            customIconButton.setTextSize(bean.textSize)
            customIconButton.setTextContent(bean.textContent)

            bean.httpIconSrc?.run {
                customIconButton.setIconSrc(this)
            }

            bean.drawableIconSrc?.run {
                customIconButton.setIconSrc(this)
            }

            bean.resourceIconSrc?.run {
                if (this != -2) customIconButton.setIconSrc(this)
            }

            return customIconButton
        }

        fun withTextColor(textColor: Int): Builder {
            bean.textColor = textColor
            return this
        }

        fun withTextSize(textSize: Int): Builder {
            bean.textSize = textSize
            return this
        }

        fun withTextContent(textContent: String?): Builder {
            bean.textContent = textContent
            return this
        }

        fun withHttpIconSrc(httpIconSrc: String?): Builder {
            bean.httpIconSrc = httpIconSrc
            return this
        }

        fun withDrawableIconSrc(iconSrcDrawable: Drawable?): Builder {
            bean.drawableIconSrc = iconSrcDrawable
            return this
        }

        fun withResourceIconSrc(resourceIconSrc: Int): Builder {
            bean.resourceIconSrc = resourceIconSrc
            return this
        }

        /**
         * Keeps the given object itself, so later with* calls change that caller's bean.
         */
        fun withBean(customIconButtonBean: MICIconButtonBean): Builder {
            bean = customIconButtonBean
            return this
        }

    }
}
