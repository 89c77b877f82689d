/*
 * Shows a circular icon next to an optional text label, inflated from a layout resource into a
 * LinearLayout. During construction, XML attributes are read into the private bean first, and
 * initView then applies that bean to the inflated ImageView and TextView. The public setters
 * update the bean and the views together. IconButtonBuilder collects values in its own bean,
 * marking unset fields with sentinel numbers. It then creates a button and passes each value
 * through those setters, which skip the sentinels. The icon can come from a URL, a Drawable or a
 * resource id, and URL and resource images are wrapped as circular RoundedBitmapDrawables.
 */
package com.britevik.widget.button.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AnyRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.britevik.widget.button.R
import com.britevik.widget.button.bean.CustomIconButtonBean
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.common.util.ImageUtils

class MICIconButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These defaults hold only until readAttributes overwrites them during init.
     */
    private var bean: CustomIconButtonBean = CustomIconButtonBean(Color.BLACK, 12, "CustomIconButton", null, null, R.drawable.lib_button_main_button_bg)
    private lateinit var iconView: ImageView
    private lateinit var textView: TextView

    private fun readAttributes(attrs: AttributeSet?) {
        // With null attrs, as when IconButtonBuilder creates the view, every read falls back to
        // its default and textContent becomes null.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomIconButton, 0, 0)
        try {
            bean.textColor = a.getColor(R.styleable.CustomIconButton_icon_btn_textColor, Color.BLACK)
            bean.textSize = a.getLayoutDimension(R.styleable.CustomIconButton_icon_btn_textSize, 12)
            bean.textContent = a.getString(R.styleable.CustomIconButton_icon_btn_textContent)
            bean.resourceIconSrc = a.getResourceId(R.styleable.CustomIconButton_icon_btn_iconSrcResource, R.drawable.lib_button_main_button_bg)
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle()
        }
    }

    init {
        readAttributes(attrs)
        initView(context)
    }

    private fun initView(context: Context?) {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below find them.
        inflate(context, R.layout.lib_button_custom_icon_button, this)
        iconView = findViewById(R.id.iv_custom_icon_button)
        textView = findViewById(R.id.tv_custom_icon_button)

        val s = bean.textContent
        // A null or empty label hides the TextView instead of showing blank text.
        if (s.isNullOrEmpty()) {
            textView.visibility = GONE
        } else {
            textView.text = bean.textContent
        }

        // -2 stands for no color, so the layout's own text color stays.
        if (bean.textColor != -2) {
            textView.setTextColor(bean.textColor)
        }

        // Text size and the default icon are applied only when the context is non-null.
        context?.let { context ->
            textView.textSize = DensityUtils.getTextSize(context, bean.textSize)
            val iconResId = bean.resourceIconSrc
            iconResId?.let {
                val bitmap = ImageUtils.getBitmap(context, iconResId)
                // Making the drawable circular clips the resource bitmap to a circle before it is
                // shown.
                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                circularBitmapDrawable.isCircular = true
                iconView.setImageDrawable(circularBitmapDrawable)
            }
        }
    }

    fun setIconSrc(httpIconSrc: String?) {
        if (httpIconSrc.isNullOrEmpty()) {
            return
        }
        // The URL is stored before loading, so it is kept even when no bitmap comes back. A null
        // bitmap leaves the current icon in place.
        bean.httpIconSrc = httpIconSrc
        val bitmap: Bitmap? = ImageUtils.getBitmapFromUrl(httpIconSrc)
        bitmap?.let {
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
            circularBitmapDrawable.isCircular = true
            iconView.setImageDrawable(circularBitmapDrawable)
        }
    }

    /**
     * Returns the live bean, so changes made to it alter the stored values but not the views until
     * a setter runs.
     */
    fun getCustomIconButtonBean(): CustomIconButtonBean {
        return bean
    }

    // -2 means "no color given" and leaves the current one
    fun setTextColor(@ColorInt color: Int) {
        if (color == -2) {
            return
        }
        bean.textColor = color
        textView.setTextColor(bean.textColor)
    }

    fun setTextContent(text: String?) {
        // Hiding on null or empty text keeps the previous bean.textContent. Non-empty text also
        // makes the view visible again after an earlier hide.
        if (text.isNullOrEmpty()) {
            textView.visibility = GONE
        } else {
            textView.visibility = VISIBLE
            bean.textContent = text
            textView.text = bean.textContent
        }
    }

    // -1 means "no size given" and leaves the current one
    fun setTextSize(size: Int) {
        if (size == -1) {
            return
        }
        bean.textSize = size
        textView.textSize = DensityUtils.getTextSize(context, bean.textSize)
    }

    fun setIconSrc(drawable: Drawable?) {
        // A null drawable is ignored. A given one is stored in bean and shown as is, without
        // circular clipping.
        drawable?.let {
            bean.drawableIconSrc = it
            iconView.setImageDrawable(it)
        }
    }

    fun setIconSrc(@AnyRes resource: Int?) {
        // A null id returns early. Otherwise the resource bitmap is shown clipped to a circle.
        resource ?: return
        val bitmap = ImageUtils.getBitmap(context, resource)
        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        circularBitmapDrawable.isCircular = true
        iconView.setImageDrawable(circularBitmapDrawable)
    }

    /**
     * Each setter returns this so calls can be chained before build.
     */
    class IconButtonBuilder {
        /**
         * -2 for the color and the resource and -1 for the size mean "not given"; build skips them.
         */
        private var bean = CustomIconButtonBean(-2, -1, null, null, null, -2)

        fun setTextColor2(color: Int): IconButtonBuilder {
            bean.textColor = color
            return this
        }

        fun setTextContent2(text: String?): IconButtonBuilder {
            bean.textContent = text
            return this
        }

        fun setTextSize2(size: Int): IconButtonBuilder {
            bean.textSize = size
            return this
        }

        fun setIconUrl(httpIconSrc: String?): IconButtonBuilder {
            bean.httpIconSrc = httpIconSrc
            return this
        }

        fun setIconDrawable(drawable: Drawable?): IconButtonBuilder {
            bean.drawableIconSrc = drawable
            return this
        }

        fun setIconResId(resource: Int): IconButtonBuilder {
            bean.resourceIconSrc = resource
            return this
        }

        fun setBean(bean: CustomIconButtonBean): IconButtonBuilder {
            // Replaces the whole bean, so values set earlier through the other setters are
            // dropped. The new bean's -2 or -1 fields are still skipped during build.
            this.bean = bean
            return this
        }

        fun build(context: Context?): MICIconButton {
            // The new button starts from its defaults: a hidden label and the default resource
            // icon.
            val micIconButton = MICIconButton(context)
            micIconButton.setTextColor(bean.textColor)
            micIconButton.setTextSize(bean.textSize)
            micIconButton.setTextContent(bean.textContent)

            // Icon sources are applied in the order URL, Drawable, resource id. Each one that is
            // applied replaces the image, so a resource id set together with a URL ends up shown.
            bean.httpIconSrc?.let {
                micIconButton.setIconSrc(it)
            }
            bean.drawableIconSrc?.let {
                micIconButton.setIconSrc(it)
            }

            bean.resourceIconSrc?.let {
                // -2 marks an unset resource and leaves the default icon.
                if (it != -2) micIconButton.setIconSrc(it)
            }
            return micIconButton
        }
    }
}
