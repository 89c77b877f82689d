/*
 * Custom layout that shows a sign text view next to a container for attached views, set up from a
 * CustomSignBean. Construction first fills the bean from XML attributes, then inflates the layout
 * and pushes the bean onto the views in setInitialCustomViewBean, so attribute values must be in
 * the bean before the views are built. Callers reach the two child views through getViewByType, or
 * add children to the container with addSignView.
 */
package com.britevik.future.tips.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.tips.R
import com.britevik.future.tips.model.CustomSignBean
import com.britevik.future.tips.model.FutureSignType

class FutureSignLayout : ConstraintLayout, BeanCustomView<CustomSignBean> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initializers, including the default bean, run before this body, so initAttributes
     * writes into a bean that already exists. Swapping the two calls would apply the bean to the
     * views before the XML values reach it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
        initViews()
    }

    /**
     * Both views are assigned only in initViews, which every constructor reaches, so they are
     * ready once construction returns.
     */
    private lateinit var mSignParentLayout: RelativeLayout
    private lateinit var mSignShowInfoTv: TextView

    private fun initViews() {
        View.inflate(context, R.layout.U, this)
        mSignParentLayout = findViewById(R.id.E6)
        mSignShowInfoTv = findViewById(R.id.z6)
        // Applies the bean that initAttributes filled. The views must already be found here
        // because this step writes to them.
        setInitialCustomViewBean(customViewBean)
    }

    fun addSignView(signView: View) {
        mSignParentLayout.addView(signView)
    }

    /**
     * The when is an expression over the enum, so a new FutureSignType constant will not compile
     * until it is mapped here.
     */
    fun getViewByType(type: FutureSignType): View = when (type) {
        FutureSignType.SIGH_ATTACH_VIEW -> mSignParentLayout
        FutureSignType.SIGN_VIEW -> mSignShowInfoTv
    }

    /**
     * initAttributes changes this bean's fields in place, and setCustomViewBean later replaces the
     * whole bean.
     */
    private var customViewBean: CustomSignBean = getInitialCustomViewBean()

    override fun createCustomViewBean() = customViewBean

    override fun initAttributes(attrs: AttributeSet?) {
        // Without attributes, the bean keeps the defaults from CustomSignBean().
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.uf, 0, 0)
        try {
            customViewBean.run {
                textBackground = typedArray.getDrawable(R.styleable.xf)
                // getLayoutDimension gives pixels, or the MATCH_PARENT and WRAP_CONTENT constants
                // when the attribute uses those values, so an absent size falls back to wrap
                // content.
                textViewParams.width = typedArray.getLayoutDimension(R.styleable.If, WRAP_CONTENT)
                textViewParams.height = typedArray.getLayoutDimension(R.styleable.Af, WRAP_CONTENT)
                textPadding.top = typedArray.getLayoutDimension(R.styleable.Gf, 0)
                textPadding.bottom = typedArray.getLayoutDimension(R.styleable.Df, 0)
                textPadding.right = typedArray.getLayoutDimension(R.styleable.Ff, 0)
                textPadding.left = typedArray.getLayoutDimension(R.styleable.Ef, 0)
                signMoveSize.top = typedArray.getLayoutDimension(R.styleable.Cf, 0)
                signMoveSize.right = typedArray.getLayoutDimension(R.styleable.Bf, 0)
                // An absent colour keeps the bean's current colour.
                textColor = typedArray.getColor(R.styleable.yf, textColor)
                // The size is read as whole pixels and later applied with COMPLEX_UNIT_PX. The
                // fallback is the bean's default size.
                textSize = typedArray.getLayoutDimension(R.styleable.Hf, textSize.toInt()).toFloat()
                textContent = typedArray.getString(R.styleable.zf)
                signAttachParams.width = typedArray.getLayoutDimension(R.styleable.wf, WRAP_CONTENT)
                signAttachParams.height = typedArray.getLayoutDimension(R.styleable.vf, WRAP_CONTENT)
            }
        } finally {
            // Recycled in finally so the typed array is released even if a read throws.
            typedArray.recycle()
        }
    }

    /**
     * Stores the bean and then writes its fields to the views. Null background, text background,
     * text and inside view leave the current view state as it is, while size, colour and padding
     * are always written.
     */
    override fun setInitialCustomViewBean(bean: CustomSignBean) {
        setCustomViewBean(bean)
        bean.background?.let { background = it }
        bean.textBackground?.let { mSignShowInfoTv.background = it }
        bean.textContent?.let { mSignShowInfoTv.text = it }
        mSignShowInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.textSize)
        mSignShowInfoTv.setTextColor(bean.textColor)
        mSignShowInfoTv.setPaddingRelative(bean.textPadding.left,
                bean.textPadding.top, bean.textPadding.right,
                bean.textPadding.bottom)
        // The inside view becomes a child of the container, so a view that already has a parent
        // will be rejected by addView.
        bean.insideView?.let { mSignParentLayout.addView(it) }
        mSignShowInfoTv.layoutParams.apply {
            // Every branch assigns the bean value unchanged, so MATCH_PARENT (-1), WRAP_CONTENT
            // (-2) and a pixel size such as 120 all pass straight into the layout params.
            when (bean.textViewParams.width) {
                MATCH_PARENT -> width = MATCH_PARENT
                WRAP_CONTENT -> width = WRAP_CONTENT
                else -> width = bean.textViewParams.width
            }
            when (bean.textViewParams.height) {
                MATCH_PARENT -> height = MATCH_PARENT
                WRAP_CONTENT -> height = WRAP_CONTENT
                else -> height = bean.textViewParams.height
            }
        }
        mSignParentLayout.layoutParams.apply {
            when (bean.signAttachParams.width) {
                MATCH_PARENT -> width = MATCH_PARENT
                WRAP_CONTENT -> width = WRAP_CONTENT
                else -> width = bean.signAttachParams.width
            }
            when (bean.signAttachParams.height) {
                MATCH_PARENT -> height = MATCH_PARENT
                WRAP_CONTENT -> height = WRAP_CONTENT
                else -> height = bean.signAttachParams.height
            }

        }
        (mSignParentLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Only the top and right offsets from signMoveSize are used, with zero for the other
            // two margin arguments. When the container's params are not margin params, the offsets
            // are skipped.
            LayoutUtils.applyMargins(it, 0, bean.signMoveSize.top, bean.signMoveSize.right, 0)
        }
    }

    /**
     * This accessor and createCustomViewBean both hand out the same current bean instance.
     */
    override fun getCustomViewBean() = customViewBean

    override fun getInitialCustomViewBean() = CustomSignBean()

    /**
     * Only stores the bean. Nothing reaches the views until setInitialCustomViewBean runs.
     */
    override fun setCustomViewBean(bean: CustomSignBean) {
        this.customViewBean = bean
    }
}
