/*
 * Builds a result screen from an icon, a tip text and a row of action buttons, all inflated from a
 * layout into this ConstraintLayout. Most setters first record their value in a
 * FutureResultViewBean and then apply it to the matching child view, returning the view so that
 * calls can be chained. The child views are looked up lazily on first use, so they are only found
 * once the constructor has inflated the layout. Bean and views can drift apart: makeTipBold
 * changes only the view, and setCustomViewBean changes only the bean.
 */
package com.britevik.future.resultview.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.base.CustomView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.resultview.R
import com.britevik.future.resultview.model.FutureResultBtnBean
import com.britevik.future.resultview.model.FutureResultViewBean

class FutureResultView : ConstraintLayout, CustomView<FutureResultViewBean> {
    /**
     * Holds what the setters have stored; setCustomViewBean replaces this object outright.
     */
    private var customViewBean = getInitialCustomViewBean()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attaching to this view makes the inflated children findable by the lazy findViewById
        // lookups below.
        LayoutInflater.from(context).inflate(R.layout.S, this, true)
    }

    override fun initAttributes(attrs: AttributeSet?) {}

    private val resultIconView: ImageView by lazy { findResultIconView() }
    private fun findResultIconView() = findViewById<ImageView>(R.id.s2)

    private val resultTipView: TextView by lazy { findResultTipView() }
    private fun findResultTipView() = findViewById<TextView>(R.id.u2)

    private val actionBtnsLayout: LinearLayout by lazy { findActionBtnsLayout() }
    private fun findActionBtnsLayout() = findViewById<LinearLayout>(R.id.t2)

    fun setIconResource(@DrawableRes imageId: Int): FutureResultView {
        customViewBean.imageId = imageId
        resultIconView.setImageResource(imageId)
        return this
    }

    fun getIcon(): ImageView? {
        return resultIconView
    }

    val icon: ImageView?
        @JvmName("icon") get() = resultIconView

    /**
     * A null value is still stored in the bean, but the icon keeps its current size.
     */
    fun setIconLayoutParams(layoutParams: FutureLayoutParams?): FutureResultView {
        customViewBean.imageLayoutParams = layoutParams
        layoutParams?.let { bindIconLayoutParams(it) }
        return this
    }

    private fun bindIconLayoutParams(layoutParams: FutureLayoutParams) {
        // Edits the icon's existing params in place, so requestLayout is needed for the new size
        // to be measured.
        resultIconView.layoutParams.apply {
            width = layoutParams.width
            height = layoutParams.height
        }
        resultIconView.requestLayout()
    }

    /**
     * 操作按钮
     */
    fun setActionBtns(btns: List<FutureResultBtnBean>?): FutureResultView {
        // Clearing both the bean list and the child views first makes each call a replacement
        // rather than an append, and a null or empty list leaves no buttons at all.
        customViewBean.actionBtns.clear()
        actionBtnsLayout.removeAllViews()

        btns?.let { items ->
            if (items.isNotEmpty()) {
                customViewBean.actionBtns.addAll(items)

                items.forEach { btn ->
                    actionBtnsLayout.addView(TextView(context).apply {
                        text = btn.textContent
                        // This size is read as pixels, unlike the sp size used for the tip text.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, btn.textSize)
                        setTextColor(btn.textColor)

                        // When a color state list is given, it overrides the plain color set on
                        // the line above.
                        btn.contentColorStateList?.let {
                            setTextColor(it)
                        }

                        background = btn.background

                        setPaddingRelative(
                            btn.padding.left,
                            btn.padding.top,
                            btn.padding.right,
                            btn.padding.bottom
                        )

                        setOnClickListener(btn.onClickListener)

                    }, LinearLayout.LayoutParams(
                        btn.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                        btn.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        LayoutUtils.applyMargins(
                            this,
                            btn.margin.left,
                            btn.margin.top,
                            btn.margin.right,
                            btn.margin.bottom
                        )
                    })
                }
            }
        }
        return this
    }


    /**
     * The size is reset on every call: a later setTipContent("x") goes back to 16sp even if a
     * larger size was set before.
     */
    fun setTipContent(tip: String?, textSpSize: Float = 16f): FutureResultView {
        customViewBean.tipContent = tip
        resultTipView.text = tip
        resultTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSpSize)
        return this
    }

    /**
     * The bold style is not kept in the bean, so a view rebuilt from the bean alone would not be
     * bold.
     */
    fun makeTipBold(): FutureResultView {
        resultTipView.setTypeface(null, Typeface.BOLD)
        return this
    }

    override fun getCustomViewBean(): FutureResultViewBean {
        return customViewBean
    }

    override fun getInitialCustomViewBean(): FutureResultViewBean {
        return FutureResultViewBean()
    }

    /**
     * The child views are not rebound here, so they keep showing the earlier values.
     */
    override fun setCustomViewBean(bean: FutureResultViewBean) {
        customViewBean = bean
    }
}
