/*
 * Draws the body of a custom toast. Construction inflates the toast layout into this view. The
 * view keeps a FutureToastBean, but the views only change when setInitialCustomViewBean copies the
 * bean's icon, message, color and size onto the container, icon and message views. An icon
 * drawable takes priority over icon text. When neither is given, the icon view is hidden and the
 * vertical padding shrinks. ToastUtils.makeToast assigns the bean first and then calls
 * setInitialCustomViewBean, so setting customViewBean alone leaves the display unchanged.
 */
package com.britevik.future.toast

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.common.view.v2.FutureIconFontTextView
import com.britevik.future.toast.model.FutureToastBean

class FutureToastView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BeanCustomView<FutureToastBean> {

    /**
     * This initializer runs before the init block below, so the bean exists before the layout is
     * inflated.
     */
    private var customViewBean: FutureToastBean = initialCustomViewBean
    override fun getCustomViewBean(): FutureToastBean = customViewBean
    override fun setCustomViewBean(bean: FutureToastBean) { customViewBean = bean }

    override fun getInitialCustomViewBean(): FutureToastBean
        = FutureToastBean()

    /**
     * Returns the bean already held rather than building a new one, so callers share the same
     * instance.
     */
    override fun createCustomViewBean(): FutureToastBean {
        return customViewBean
    }

    override fun initAttributes(attrs: AttributeSet?) {}

    /**
     * 将bean中的图标、文案、颜色与字号应用到视图上
     */
    override fun setInitialCustomViewBean(bean: FutureToastBean) {
        // Typed non-null, so the inflated layout must contain this id, or the padding calls below
        // fail.
        val mainLayout = findViewById<ConstraintLayout>(R.id.future_toast_layout)
        val iconView: FutureIconFontTextView? = findViewById(R.id.future_toast_icon)
        val textView: TextView? = findViewById(R.id.future_toast_message)
        // Drawable branch: the icon text, its size and its color are ignored even when they are
        // set.
        if (bean.toastIconBean.iconDrawable != null) {
            // Compound drawables draw only within their bounds, so explicit bounds are used when
            // given, and otherwise the intrinsic size, e.g. 0,0,w,h.
            bean.toastIconBean.iconDrawable?.let { drawable ->
                bean.toastIconBean.iconDrawableBounds?.let { bounds ->
                    drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
                } ?: drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // The end slot of a relative compound drawable sits to the right in left-to-right
                // layouts.
                iconView?.setCompoundDrawablesRelative(null, null, drawable, null)
            }
            iconView?.visibility = View.VISIBLE
            mainLayout.setPaddingRelative(
                    12.dpToPx().toInt(),
                    14.dpToPx().toInt(),
                    12.dpToPx().toInt(),
                    14.dpToPx().toInt()
            )
        } else {
            // Text-icon branch: size and color are applied only when non-null, otherwise the view
            // keeps its layout values.
            if (!bean.toastIconBean.toastIconText.isNullOrEmpty()) {
                iconView?.text = bean.toastIconBean.toastIconText
                bean.toastIconBean.toastIconTextSize?.let { textSize ->
                    iconView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                }
                bean.toastIconBean.toastIconColor?.let { textColor ->
                    iconView?.setTextColor(textColor)
                }
                iconView?.visibility = View.VISIBLE
                mainLayout.setPaddingRelative(
                        12.dpToPx().toInt(),
                        14.dpToPx().toInt(),
                        12.dpToPx().toInt(),
                        14.dpToPx().toInt()
                )
            } else {
                // With no icon of either kind, the icon view is GONE and the vertical padding
                // drops from 14dp to 10dp.
                iconView?.visibility = View.GONE
                mainLayout.setPaddingRelative(
                        12.dpToPx().toInt(),
                        10.dpToPx().toInt(),
                        12.dpToPx().toInt(),
                        10.dpToPx().toInt()
                )
            }
        }

        // The message, its color and its size are applied in every branch, and the size is read as
        // raw pixels.
        textView?.text = bean.textContent
        val colorFilter = bean.textColor
        textView?.setTextColor(colorFilter)
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.textSize)
    }

    init {
        // With attachToRoot set to true, the inflated views become children of this layout, which
        // the findViewById calls above depend on.
        LayoutInflater.from(context).inflate(R.layout.future_toast_view, this, true)
    }

}
