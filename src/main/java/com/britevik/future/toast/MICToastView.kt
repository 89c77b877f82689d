/*
 * Renders a toast body: init inflates a layout with an icon TextView and a message TextView into
 * this ConstraintLayout, and bind copies a MICToastBean onto them. The icon is shown only when
 * withIcon is true and the icon part has a drawable or non-empty text; otherwise it is hidden.
 * bind reads only its argument and does not store it, so the bean kept by setCustomViewBean can
 * differ from what is on screen. findCachedViewById keeps an id-to-View map filled on first lookup
 * and emptied by clearViewCache.
 */
package com.britevik.future.toast

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.toast.model.MICToastBean

/**
 * 功能描述：
 * 1. 自定义Toast显示内容layout
 * 2. 自定义Toast中的icon（文本内容+颜色+字号+Typeface+位置大小）
 * 3. 自定义Toast中的message文本内容+文本颜色+字号+Typeface
 */

class MICToastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseCustomView<MICToastBean> {

    private val viewCache = mutableMapOf<Int, View>()

    private var viewBean: MICToastBean = getInitialCustomViewBean()


    init {
        // Attaching to this in init means bind's findViewById calls find both TextViews.
        LayoutInflater.from(context).inflate(R.layout.lib_widget_toast_custom_content, this, true)
    }

    /**
     * The constructor never calls this, so XML attributes have no effect on this view.
     */
    fun initAttrs(attrs: AttributeSet?) {
        //not used
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getCustomViewBean(): MICToastBean = viewBean

    override fun setCustomViewBean(bean: MICToastBean) {
        viewBean = bean
    }

    override fun getInitialCustomViewBean(): MICToastBean {
        return MICToastBean()
    }

    fun currentViewBean(): MICToastBean {
        return viewBean
    }

    fun bind(bean: MICToastBean) {
        // 获取icon view
        val iconView = findViewById<View>(R.id.tv_toast_icon) as TextView?
        // 获取toast content view
        val contentView = findViewById<View>(R.id.tv_toast_content) as TextView?

        // 显示iconview
        if (bean.withIcon && (bean.toastIconBean.iconDrawable != null || !bean.toastIconBean.toastIconText.isNullOrEmpty())) {
            // 绘图
            bean.toastIconBean.iconDrawable?.apply drawable@{
                // Explicit bounds win; otherwise the drawable's intrinsic size is used, so a 24x24
                // drawable gets (0, 0, 24, 24), since a compound drawable draws within the bounds
                // set here.
                bean.toastIconBean.iconDrawableBounds?.apply {
                    this@drawable.setBounds(
                        this.left, this.top, this.right, this.bottom
                    )
                }
                if (bean.toastIconBean.iconDrawableBounds == null) {
                    this@drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
                // Placed in the end slot, which is to the right of the text in left-to-right
                // layouts.
                iconView?.setCompoundDrawablesRelative(
                    null, null, bean.toastIconBean.iconDrawable, null
                )
            }

            //文本相关
            iconView?.apply {
                // Text and typeface are set even when null, replacing earlier values, while size
                // and color change only when given; size is applied in whole pixels.
                text = bean.toastIconBean.toastIconText
                typeface = bean.toastIconBean.toastIconTypeface
                bean.toastIconBean.toastIconTextSize?.apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, bean.toastIconBean.toastIconTextSize!!.toInt().toFloat()
                    )
                }
                bean.toastIconBean.toastIconColor?.apply {
                    setTextColor(bean.toastIconBean.toastIconColor!!.toInt())
                }
                visibility = View.VISIBLE
            }

            (contentView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The message's bottom margin is 15dp with an icon and 10dp without, converted to
                // whole pixels.
                bottomMargin = DensityUtils.dpToPx(context, 15f).toInt()
            }
        } else {
            // GONE removes the icon from layout, so it takes no space.
            iconView?.visibility = View.GONE
            (contentView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = DensityUtils.dpToPx(context, 10f).toInt()
            }
        }

        //toast 内容
        contentView?.apply {
            // Message text is set even when null; color, typeface and size keep their earlier
            // values when the bean leaves them null.
            text = bean.textContent
            bean.textContentColor?.apply {
                setTextColor(bean.textContentColor!!.toInt())
            }
            bean.messageTypeface?.apply { typeface = bean.messageTypeface }
            bean.textContentSize?.apply {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, bean.textContentSize!!.toInt().toFloat()
                )
            }
        }
    }
}
