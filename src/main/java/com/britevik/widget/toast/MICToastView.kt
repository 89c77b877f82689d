/*
 * Inflates a toast layout into this ConstraintLayout and fills its icon and text views from a
 * ToastBean. bindBean renders a bean directly and does not store it. The stored toastBean is
 * separate: setCustomViewBean replaces it, and both getters return it. findViewCached memoizes
 * view lookups by id, and clearViewCache empties that memo.
 */
package com.britevik.widget.toast

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.widget.common.base.CustomView
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.toast.bean.ToastBean

class MICToastView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CustomView<ToastBean> {

    /**
     * Starts as a fresh ToastBean from getInitialCustomViewBean during construction.
     */
    private var toastBean: ToastBean = getInitialCustomViewBean()

    init {
        LayoutInflater.from(context).inflate(R.layout.lib_widget_toast_custom_content, this, true)
    }

    override fun getToastBean(): ToastBean {
        return toastBean
    }

    override fun bindBean(bean: ToastBean) {
        val iconImageView = findViewById<ImageView>(R.id.iv_toast_icon)
        val contentTextView = findViewById<TextView>(R.id.tv_toast_content)
        // The icon shows only when the flag is set and a drawable exists. The text's bottom margin
        // then grows from 10dp to 15dp.
        if (bean.isShowIcon && bean.icon != null) {
            iconImageView?.setImageDrawable(bean.icon)
            iconImageView?.visibility = View.VISIBLE

            val layoutParams = contentTextView?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.bottomMargin = DensityUtils.dp2px(context, 15f).toInt()
        } else {
            iconImageView?.visibility = View.GONE

            val layoutParams = contentTextView?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.bottomMargin = DensityUtils.dp2px(context, 10f).toInt()
        }
        contentTextView?.text = bean.content

        // A null textColor, typeface or textSize leaves the view's current value unchanged, so
        // styling from an earlier bind carries over.
        val textColor = bean.textColor
        textColor?.let {
            contentTextView?.setTextColor(it)
        }

        val typeface = bean.typeface
        typeface?.let {
            contentTextView?.typeface = it
        }
        val textSize = bean.textSize
        textSize?.let {
            // The size is read as raw pixels, not sp, so 30 gives 30px at any density.
            contentTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
    }

    override fun initAttrs(attrs: AttributeSet?) {

    }

    override fun getInitialCustomViewBean(): ToastBean {
        return ToastBean()
    }

    override fun getCustomViewBean(): ToastBean {
        return toastBean
    }

    /**
     * Only stores the bean and does not call bindBean.
     */
    override fun setCustomViewBean(bean: ToastBean) {
        this.toastBean = bean
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    private var viewCache: HashMap<Int, View?>? = null
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that returns null is cached as null, so it is retried on every later call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }


        return view
    }
}
