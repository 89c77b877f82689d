/*
 * Builds a sign widget: the constructor reads XML attributes into a CustomSignBean, inflates a
 * layout holding a RelativeLayout attach area and a TextView, then calls bind with that bean.
 * initAttrs must run before initViews, because bind copies text, colors, padding, sizes and
 * top/right offsets from whatever the bean holds at that moment. Later, callers can bind a new
 * bean, add children to the attach area, or get either view through getSignView to change it
 * directly. findCachedViewById keeps an id-to-View map that clearViewCache empties.
 */
package com.britevik.future.tips.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.tips.R
import com.britevik.future.tips.model.CustomSignBean
import com.britevik.future.tips.model.MICSignType

/**
 * 功能描述：
 * 1. 自定义标识layout
 * 2. 自定义标识中的文本
 * 3. 返回外部可操作view ：显示文本view和附着view
 */

class MICSignLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseCustomView<CustomSignBean> {

    /**
     * Both are assigned in initViews during construction, so addSignView, getSignView and bind can
     * rely on them once the constructor returns.
     */
    private lateinit var mSignParentLayout: RelativeLayout
    private lateinit var mSignShowInfoTv: TextView

    /**
     * Filled only by findCachedViewById; an id that findViewById cannot resolve is not stored, so
     * it is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this default bean
     * exists before init calls initAttrs, which writes into it.
     */
    private var viewBean: CustomSignBean = getInitialCustomViewBean()

    init {
        initAttrs(attrs)
        initViews()
    }

    fun initAttrs(attrs: AttributeSet?) {
        // With no attributes, as when the view is built in code, the bean keeps the defaults from
        // CustomSignBean.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.CustomSignLayout, 0, 0).apply {
                try {
                    viewBean.textBackground =
                        getDrawable(R.styleable.CustomSignLayout_cs_textBackground)
                    // getLayoutDimension returns a pixel size, or -1 for match_parent and -2 for
                    // wrap_content, and falls back to WRAP_CONTENT when the attribute is absent;
                    // padding and offsets below fall back to 0.
                    viewBean.textViewParams.width = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textWidth, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    viewBean.textViewParams.height = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textHeight, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    viewBean.textPadding.top = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textPaddingTop, 0
                    )
                    viewBean.textPadding.bottom = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textPaddingBottom, 0
                    )
                    viewBean.textPadding.right = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textPaddingRight, 0
                    )
                    viewBean.textPadding.left = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textPaddingLeft, 0
                    )
                    viewBean.signMoveSize.top = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textMoveTop, 0
                    )
                    viewBean.signMoveSize.right = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_textMoveRight, 0
                    )
                    viewBean.textColor =
                        getColor(R.styleable.CustomSignLayout_cs_textColor, viewBean.textColor)
                    // Size is read in whole pixels, and the fallback is the bean's current size
                    // truncated, so a default of 14.6f falls back to 14 and is stored as 14.0f.
                    viewBean.textSize =
                        getLayoutDimension(
                            R.styleable.CustomSignLayout_cs_textSize, viewBean.textSize.toInt()
                        ).toFloat()
                    // Absent text gives null, which bind skips, so the TextView keeps any text
                    // from the inflated layout.
                    viewBean.textContent =
                        getString(R.styleable.CustomSignLayout_cs_textContent)
                    viewBean.signAttachParams.width = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_signAttachWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    viewBean.signAttachParams.height = getLayoutDimension(
                        R.styleable.CustomSignLayout_cs_signAttachHeight,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } finally {
                    // Recycling in finally returns the TypedArray even if one of the reads throws.
                    this.recycle()
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A cached view is returned without checking whether it is still attached, until
     * clearViewCache empties the map.
     */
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

    /**
     * Each call adds one more child to the attach area, alongside any insideView added by bind.
     */
    fun addSignView(view: View) {
        mSignParentLayout.addView(view)
    }

    /**
     * The branches share View as their type, so callers must cast to reach TextView or
     * RelativeLayout methods.
     */
    fun getSignView(type:MICSignType) = when (type) {
        MICSignType.SIGN_VIEW -> mSignShowInfoTv
        MICSignType.SIGH_ATTACH_VIEW -> mSignParentLayout
    }

    private fun initViews() {
        // Passing this as root attaches the inflated children here, which is what lets the
        // following findViewById calls find them.
        View.inflate(context, R.layout.lib_tips_sign_layout, this)
        mSignParentLayout =
            findViewById(R.id.v_sign_parent_layout)
        mSignShowInfoTv = findViewById(R.id.tv_sign_show_info)

        bind(currentViewBean())
    }

    override fun getCustomViewBean(): CustomSignBean = viewBean

    override fun setCustomViewBean(bean: CustomSignBean) {
        viewBean = bean
    }

    fun currentViewBean(): CustomSignBean {
        return viewBean
    }

    override fun getInitialCustomViewBean(): CustomSignBean {
        return CustomSignBean()
    }

    /**
     * Null backgrounds and text are skipped, so the view keeps its earlier ones; size and color
     * are always applied.
     */
    fun bind(bean: CustomSignBean) {
        customViewBean = bean
        customViewBean.background?.apply { background = this }

        customViewBean.textBackground?.apply { mSignShowInfoTv.background = this }
        customViewBean.textContent?.apply { mSignShowInfoTv.text = this }
        // Size is applied in pixels after dropping the fraction, so 15.7f becomes 15px.
        customViewBean.textSize.apply {
            mSignShowInfoTv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, customViewBean.textSize.toInt().toFloat()
            )
        }
        customViewBean.textColor.apply {
            mSignShowInfoTv.setTextColor(customViewBean.textColor)
        }
        // Relative padding treats left and right as start and end, so they trade sides in
        // right-to-left layouts.
        mSignShowInfoTv.setPaddingRelative(
            customViewBean.textPadding.left,
            customViewBean.textPadding.top,
            customViewBean.textPadding.right,
            customViewBean.textPadding.bottom
        )
        // When set, insideView is added to the attach area on every bind call.
        customViewBean.insideView?.apply { mSignParentLayout.addView(this) }
        // The bean holds -1, -2 or a pixel count, and each is written through as is; 48 gives a
        // 48px-wide TextView, and the attach area below follows the same mapping from
        // signAttachParams.
        mSignShowInfoTv.layoutParams.width = when (customViewBean.textViewParams.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> customViewBean.textViewParams.width
        }
        mSignShowInfoTv.layoutParams.height = when (customViewBean.textViewParams.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> customViewBean.textViewParams.height
        }

        mSignParentLayout.layoutParams.width = when (customViewBean.signAttachParams.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> customViewBean.signAttachParams.width
        }
        mSignParentLayout.layoutParams.height = when (customViewBean.signAttachParams.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> customViewBean.signAttachParams.height
        }
        (mSignParentLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Only top and right offsets come from signMoveSize while left and bottom become 0; if
            // the params do not carry margins, no offset is applied.
            LayoutUtils.setMargins(
                this,
                0,
                customViewBean.signMoveSize.top,
                customViewBean.signMoveSize.right,
                0
            )
        }


    }
}
