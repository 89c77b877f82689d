/*
 * Abstract ConstraintLayout base for one form row, driven by a bean that holds all of the row's
 * settings. At construction, XML attributes are copied into the bean, and setInitialCustomViewBean
 * then builds or refreshes the title, asterisk, value, help tip and error tip children from it.
 * The optional children are created lazily and are detached and set to null whenever their bean
 * flag turns off. After any change, updateLayoutParams passes each existing child's
 * ConstraintLayout params to an abstract subclass hook. Public setters follow the same order:
 * change the bean, refresh the affected child, then reapply constraints.
 */
package com.britevik.future.form.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.FutureEllipsize
import com.britevik.future.form.R
import com.britevik.future.form.model.FutureFormViewBean
import com.britevik.future.form.model.FutureFormViewTypeEnum

/**
 * 表单布局 父类
 *
 * 标题 mNameView
 * 必填提示 mAsteriskView
 * 'Value'视图 mValueView
 * 帮助信息 mHelpTipView
 * 错误提示 mErrorTipView
 */
abstract class FutureBaseFormView<T : FutureFormViewBean> @JvmOverloads constructor(
        context: Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BeanCustomView<T> {

    /**
     * 标题 View
     */
    protected var mNameView: TextView? = null

    /**
     * 值 View
     */
    protected var mValueView: View? = null

    /**
     * 必填提示 View
     */
    protected var mAsteriskView: TextView? = null

    /**
     * 帮助提示 View
     */
    protected var mHelpTipView: TextView? = null

    /**
     * 错误提示 View
     */
    protected var mErrorTipView: TextView? = null

    /**
     * Property initializers and init blocks run in declaration order, so this bean already exists
     * when the init block below reads it; subclass fields are still unset at that point.
     */
    protected var mFormViewBean: T = getInitialCustomViewBean()

    /**
     * The tip getters return null whenever the matching use flag has removed their view. The title
     * view exists once setInitialCustomViewBean has run.
     */
    val nameView: TextView?
        get() = mNameView

    val helpTipView: TextView?
        get() = mHelpTipView

    val errorTipView: TextView?
        get() = mErrorTipView

    /**
     * Returns the live bean rather than a copy. Changes made through it show only after an update
     * method or setInitialCustomViewBean runs.
     */
    override fun getCustomViewBean(): T
        = mFormViewBean
    override fun setCustomViewBean(value: T) {
            // Only stores the bean. Views are refreshed by setInitialCustomViewBean, not by this setter.
            mFormViewBean = value
        }

    /**
     * XML attributes are copied into the bean first so that setInitialCustomViewBean renders them. Both calls
     * reach abstract and open methods while the subclass is not yet fully constructed.
     */
    init {
        // attrs is null when the view is built from code; initAttributes then returns early and
        // the bean keeps its defaults.
        initAttributes(attrs = attrs)
        setInitialCustomViewBean(bean = mFormViewBean)
    }

    /**
     * Hands out the same instance that the view renders from, so callers share state with the
     * view.
     */
    override fun createCustomViewBean(): T {
        return mFormViewBean
    }

    fun init() {
    }

    /**
     * 是否显示必填提示
     */
    protected fun ensureAsteriskView(): TextView? {
        // The asterisk follows the bean's showAsterisk() result. It is not driven directly by the
        // isShowAsterisk field set below.
        if (mFormViewBean.showAsterisk()) {
            // Built only once and reused while the asterisk stays enabled.
            if (mAsteriskView == null) {
                mAsteriskView = TextView(context).apply {
                    id = R.id.L2
                    text = "*"
                    textSize = 14F
                    setTextColor(ContextCompat.getColor(context, R.color.u2))
                }
            }

            // ViewGroup.addView throws if the child already has a parent, so it is added only when
            // detached; this makes repeated calls harmless.
            if (mAsteriskView?.parent == null) {
                addView(mAsteriskView)
                (mAsteriskView?.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToTop = LayoutParams.PARENT_ID
                    startToStart =  LayoutParams.PARENT_ID
                }.let { mAsteriskView?.layoutParams = it }
            }
        } else {
            // The view is detached and the reference dropped, so re-enabling the asterisk later
            // builds a fresh TextView.
            removeView(mAsteriskView)
            mAsteriskView = null
        }
        return mAsteriskView
    }

    /**
     * 是否显示错误提示
     */
    protected fun ensureErrorTipView(): TextView? {
        if (mFormViewBean.useErrorTip) {
            if (mErrorTipView == null) {
                mErrorTipView = TextView(context).apply {
                    id = R.id.O2
                    // In ConstraintLayout a width of 0 means match constraints, so the tip's width
                    // comes from the constraints set in setErrorTipViewLayoutParams.
                    layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            // Same re-add guard as the asterisk. A tip that was created but detached gets attached
            // again.
            if (mErrorTipView?.parent == null) {
                addView(mErrorTipView)
            }
        } else {
            // Turning useErrorTip off destroys the view; updateErrorTipView then skips all styling
            // because ensureErrorTipView returns null.
            removeView(mErrorTipView)
            mErrorTipView = null
        }
        return mErrorTipView
    }

    /**
     * 是否显示帮助提示
     */
    protected fun ensureHelpTipView(): TextView? {
        // Mirrors ensureErrorTipView, keyed on useHelpTip instead of useErrorTip.
        if (mFormViewBean.useHelpTip) {
            if (mHelpTipView == null) {
                mHelpTipView = TextView(context).apply {
                    id = R.id.P2
                    layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            if (mHelpTipView?.parent == null) {
                addView(mHelpTipView)
            }
        } else {
            removeView(mHelpTipView)
            mHelpTipView = null
        }
        return mHelpTipView
    }

    override fun initAttributes(attrs: android.util.AttributeSet?) {
        context ?: return
        // With no XML attributes there is nothing to read, so no TypedArray is obtained.
        attrs ?: return

        val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.Ii
        )
        // The finally block recycles the TypedArray even if a read throws partway through.
        try {
            // Each read uses the bean's current value as its default, so any attribute missing
            // from XML leaves that bean field unchanged.
            mFormViewBean.background = ta.getDrawable(R.styleable.Ji) ?: mFormViewBean.background
            // An integer that maps to no enum entry gives null, and the current type is kept.
            mFormViewBean.formViewType = FutureFormViewTypeEnum.getTypeEnum(ta.getInteger(R.styleable.Ij, mFormViewBean.formViewType.type)) ?: mFormViewBean.formViewType
            // getLayoutDimension accepts match_parent, wrap_content or a size. A bean with no
            // width receives WRAP_CONTENT, so nameWidth is non-null after this line.
            mFormViewBean.nameWidth = ta.getLayoutDimension(R.styleable.aj, mFormViewBean.nameWidth ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            mFormViewBean.namePadding.left = ta.getDimensionPixelSize(R.styleable.Ui, mFormViewBean.namePadding.left)
            mFormViewBean.namePadding.top = ta.getDimensionPixelSize(R.styleable.Wi, mFormViewBean.namePadding.top)
            mFormViewBean.namePadding.right = ta.getDimensionPixelSize(R.styleable.Vi, mFormViewBean.namePadding.right)
            mFormViewBean.namePadding.bottom = ta.getDimensionPixelSize(R.styleable.Ti, mFormViewBean.namePadding.bottom)

            mFormViewBean.nameText = ta.getString(R.styleable.Xi) ?: mFormViewBean.nameText
            mFormViewBean.nameTextColor = ta.getColor(R.styleable.Yi, mFormViewBean.nameTextColor)
            mFormViewBean.nameTextSize = ta.getDimensionPixelSize(R.styleable.Zi, mFormViewBean.nameTextSize)
            // -1 stands for "not set". For example, with no XML value and a null bean value,
            // nameMaxLines becomes -1, and updateNameView's > 0 check leaves the TextView's
            // maxLines alone.
            mFormViewBean.nameMaxLines = ta.getInt(R.styleable.Si, mFormViewBean.nameMaxLines ?: -1)
            // Ellipsize is stored in XML as a number. The current mode is turned into its number
            // to serve as the default, and END is used when there is no current mode; the result
            // is then mapped back to a TruncateAt.
            mFormViewBean.nameEllipsize = FutureEllipsize.getTruncateAtByNum(ta.getInt(R.styleable.Ri, FutureEllipsize.getNumByTruncate(mFormViewBean.nameEllipsize) ?: FutureEllipsize.END.num))

            mFormViewBean.isValueRequired = ta.getBoolean(R.styleable.Ej, mFormViewBean.isValueRequired)
            mFormViewBean.isShowAsterisk = ta.getBoolean(R.styleable.bj, mFormViewBean.isShowAsterisk)
            mFormViewBean.valueText = ta.getString(R.styleable.Fj) ?: mFormViewBean.valueText
            mFormViewBean.valueTextSize = ta.getDimensionPixelSize(R.styleable.Hj, mFormViewBean.valueTextSize)
            mFormViewBean.valueTextColor = ta.getColor(R.styleable.Gj, mFormViewBean.valueTextColor)
            mFormViewBean.valueHint = ta.getString(R.styleable.uj) ?: mFormViewBean.valueHint
            mFormViewBean.valueHintColor = ta.getColor(R.styleable.vj, mFormViewBean.valueHintColor)
            // The three line-count fields use the same -1 "not set" default as nameMaxLines.
            mFormViewBean.valueLines = ta.getInt(R.styleable.xj, mFormViewBean.valueLines ?: -1)
            mFormViewBean.valueMinLines = ta.getInt(R.styleable.zj, mFormViewBean.valueMinLines ?: -1)
            mFormViewBean.valueMaxLines = ta.getInt(R.styleable.yj, mFormViewBean.valueMaxLines ?: -1)
            mFormViewBean.valueEllipsize = FutureEllipsize.getTruncateAtByNum(ta.getInt(R.styleable.sj, FutureEllipsize.getNumByTruncate(mFormViewBean.valueEllipsize) ?: FutureEllipsize.END.num))
            mFormViewBean.valuePadding.left = ta.getDimensionPixelSize(R.styleable.Bj, mFormViewBean.valuePadding.left)
            mFormViewBean.valuePadding.top = ta.getDimensionPixelSize(R.styleable.Dj, mFormViewBean.valuePadding.top)
            mFormViewBean.valuePadding.right = ta.getDimensionPixelSize(R.styleable.Cj, mFormViewBean.valuePadding.right)
            mFormViewBean.valuePadding.bottom = ta.getDimensionPixelSize(R.styleable.Aj, mFormViewBean.valuePadding.bottom)

            // Gravity.START is used when the bean has no gravity of its own.
            mFormViewBean.valueGravity = ta.getInt(R.styleable.tj, mFormViewBean.valueGravity ?: Gravity.START)
            mFormViewBean.valueLayoutGravity = ta.getInt(R.styleable.wj, mFormViewBean.valueLayoutGravity)

            // A single size and gravity serve both the help tip and the error tip.
            mFormViewBean.tipTextSize = ta.getDimensionPixelSize(R.styleable.pj, mFormViewBean.tipTextSize)
            mFormViewBean.tipGravity = ta.getInt(R.styleable.ij, mFormViewBean.tipGravity)

            // The use flags read here decide whether ensureHelpTipView and ensureErrorTipView
            // create the views at all.
            mFormViewBean.useHelpTip = ta.getBoolean(R.styleable.rj, mFormViewBean.useHelpTip)
            mFormViewBean.helpTipText = ta.getString(R.styleable.nj) ?: mFormViewBean.helpTipText
            mFormViewBean.helpTipTextColor = ta.getColor(R.styleable.oj, mFormViewBean.helpTipTextColor)
            mFormViewBean.helpTipPadding.left = ta.getDimensionPixelSize(R.styleable.kj, mFormViewBean.helpTipPadding.left)
            mFormViewBean.helpTipPadding.top = ta.getDimensionPixelSize(R.styleable.mj, mFormViewBean.helpTipPadding.top)
            mFormViewBean.helpTipPadding.right = ta.getDimensionPixelSize(R.styleable.lj, mFormViewBean.helpTipPadding.right)
            mFormViewBean.helpTipPadding.bottom = ta.getDimensionPixelSize(R.styleable.jj, mFormViewBean.helpTipPadding.bottom)

            mFormViewBean.useErrorTip = ta.getBoolean(R.styleable.qj, mFormViewBean.useErrorTip)
            mFormViewBean.errorTipText = ta.getString(R.styleable.gj) ?: mFormViewBean.errorTipText
            mFormViewBean.errorTipTextColor = ta.getColor(R.styleable.hj, mFormViewBean.errorTipTextColor)
            mFormViewBean.errorTipPadding.left = ta.getDimensionPixelSize(R.styleable.dj, mFormViewBean.errorTipPadding.left)
            mFormViewBean.errorTipPadding.top = ta.getDimensionPixelSize(R.styleable.fj, mFormViewBean.errorTipPadding.top)
            mFormViewBean.errorTipPadding.right = ta.getDimensionPixelSize(R.styleable.ej, mFormViewBean.errorTipPadding.right)
            mFormViewBean.errorTipPadding.bottom = ta.getDimensionPixelSize(R.styleable.cj, mFormViewBean.errorTipPadding.bottom)

            // Choose属性
            mFormViewBean.chooseArrayId = ta.getResourceId(R.styleable.Qi, mFormViewBean.chooseArrayId ?: -1)
            // Arrow margins are only stored in the bean; nothing in this class reads them.
            mFormViewBean.chooseArrowMargin.left = ta.getDimensionPixelSize(R.styleable.Mi, mFormViewBean.chooseArrowMargin.left)
            mFormViewBean.chooseArrowMargin.top = ta.getDimensionPixelSize(R.styleable.Oi, mFormViewBean.chooseArrowMargin.top)
            mFormViewBean.chooseArrowMargin.right = ta.getDimensionPixelSize(R.styleable.Ni, mFormViewBean.chooseArrowMargin.right)
            mFormViewBean.chooseArrowMargin.bottom = ta.getDimensionPixelSize(R.styleable.Li, mFormViewBean.chooseArrowMargin.bottom)
        } finally {
            ta.recycle()
        }

    }

    /**
     * 获取标题 View，未创建或未添加时创建并添加
     */
    protected fun ensureNameView(): TextView {
        // The title view is mandatory, so unlike the other views it is never removed.
        if (mNameView == null) {
            mNameView = TextView(context).apply {
                id = R.id.Q2
                // No layout params are set here. addView gives it ConstraintLayout defaults, which
                // updateNameView and setNameViewLayoutParams then adjust.
                gravity = Gravity.START or Gravity.LEFT
            }
        }

        if (mNameView?.parent == null) {
            addView(mNameView)
        }
        // Safe to assert non-null, since the branch above has just assigned it if it was missing.
        return mNameView!!
    }

    /**
     * The defaults enable the tip with empty text, so a call with no arguments still leaves it
     * GONE because of the isNullOrEmpty check in updateErrorTipView.
     */
    fun setErrorTipView(error: String? = "", useErrorTip:Boolean = true) {
        mFormViewBean.apply {
            this.useErrorTip = useErrorTip
            this.errorTipText = error
        }
        // The view is updated first because it may be created or removed here; constraints then go
        // only to the children that now exist.
        updateErrorTipView()
        updateLayoutParams()
    }

    /**
     * Same flow as setErrorTipView, applied to the help tip.
     */
    fun setHelpTipView(help: String? = "", useHelpTip: Boolean = true) {
        mFormViewBean.apply {
            this.useHelpTip = useHelpTip
            this.helpTipText = help
        }
        updateHelpTipView()
        updateLayoutParams()
    }

    /**
     * 设置是否必填 以及 是否显示星号
     */
    fun setIsRequired(isValueRequired: Boolean, isShowAsterisk: Boolean = false) {
        mFormViewBean.apply {
            this.isValueRequired = isValueRequired
            this.isShowAsterisk = isShowAsterisk

        }

        // Only the asterisk is rebuilt. isValueRequired is just stored, and nothing in this class
        // reads it.
        ensureAsteriskView()
        updateLayoutParams()
    }

    /**
     * The title text changes in place. Constraints are not reapplied, because the set of children
     * does not change.
     */
    fun setNameText(name: String) {
        mFormViewBean.nameText = name
        updateNameView()
    }

    /**
     * Both listener setters only store the callback in the bean.
     */
    fun setOnChooseClickListener(listener: (View) -> Unit) {
        mFormViewBean.onValueClickListener = listener
    }

    fun setOnChooseValue(listener: (String) -> Unit) {
        mFormViewBean.onChooseValueListener = listener
    }

    /**
     * 初始化 Bean 并展示[Show View]
     */
    override fun setInitialCustomViewBean(bean: T) {
        // Stores the incoming bean, so every mFormViewBean read below renders it.
        customViewBean = bean

        // A null background from the bean clears any existing background.
        setBackground(mFormViewBean.background)

        // Every child is created, styled or removed first. Constraints are applied once at the
        // end, after the full set of children is known.
        ensureAsteriskView()
        updateNameView()
        // The subclass creates or updates the value view according to the bean's viewType.
        applyViewType(mFormViewBean.viewType)
        updateHelpTipView()
        updateErrorTipView()

        updateLayoutParams()
    }

    /**
     * 更新 标题 显示属性
     */
    protected fun updateNameView() {
        // ensureNameView guarantees the view is attached, so its layoutParams are non-null here.
        ensureNameView().let { nameView ->
            // 如果设置了 nameWidth 以具体数值为准，没有具体数值 则以[LayoutWidth]值为准
            mFormViewBean.nameWidth?.let { nameWidth ->
                nameView.layoutParams.width = nameWidth
            }
            // Relative padding, so the bean's left and right become start and end, and they swap
            // in RTL layouts.
            nameView.setPaddingRelative(mFormViewBean.namePadding.left, mFormViewBean.namePadding.top, mFormViewBean.namePadding.right, mFormViewBean.namePadding.bottom)
            nameView.setTextColor(mFormViewBean.nameTextColor)
            // nameTextSize 为负数时保留 TextView 原有字号
            if(mFormViewBean.nameTextSize >= 0F ) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormViewBean.nameTextSize.toFloat())
            }
            nameView.text = mFormViewBean.nameText
            // Only positive values are applied. For example, -1 or 0 keeps whatever maxLines the
            // TextView already has.
            mFormViewBean.nameMaxLines?.takeIf { it > 0 }?.let { nameView.maxLines = it }

            // A null ellipsize leaves the current mode; it never clears it.
            mFormViewBean.nameEllipsize?.let { nameView.ellipsize = it }
        }
    }

    /**
     * 更新 改变了属性 需要统一绑定
     */
    open fun updateLayoutParams(){
        (mNameView?.layoutParams as? ConstraintLayout.LayoutParams)?.let(::setNameViewLayoutParams)
        (mValueView?.layoutParams as? ConstraintLayout.LayoutParams)?.let(::setValueViewLayoutParams)
        (mHelpTipView?.layoutParams as? ConstraintLayout.LayoutParams)?.let(::setHelpTipViewLayoutParams)
        (mErrorTipView?.layoutParams as? ConstraintLayout.LayoutParams)?.let(::setErrorTipViewLayoutParams)
    }

    /**
     * 更新错误提示 view 属性
     */
    protected fun updateErrorTipView() {
        // Styling is skipped entirely when useErrorTip is off, because the view no longer exists.
        ensureErrorTipView()?.let { view ->
            view.setPaddingRelative(mFormViewBean.errorTipPadding.left, mFormViewBean.errorTipPadding.top, mFormViewBean.errorTipPadding.right, mFormViewBean.errorTipPadding.bottom)
            view.text = mFormViewBean.errorTipText
            view.gravity = mFormViewBean.tipGravity
            view.setTextColor(mFormViewBean.errorTipTextColor)
            // Unlike the title, which allows 0, a tip size of 0 or less keeps the TextView's own
            // text size.
            if (mFormViewBean.tipTextSize > 0F) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormViewBean.tipTextSize.toFloat())
            }
            // The tip can exist yet be hidden. For example, useErrorTip true with errorTipText ""
            // gives GONE, so it takes no space in the layout.
            view.visibility = if (mFormViewBean.useErrorTip && !mFormViewBean.errorTipText.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 更新帮助提示 view 属性
     */
    protected fun updateHelpTipView() {
        // Same styling and visibility rules as the error tip, but using the help-tip fields.
        ensureHelpTipView()?.let { view ->
            view.setPaddingRelative(mFormViewBean.helpTipPadding.left, mFormViewBean.helpTipPadding.top, mFormViewBean.helpTipPadding.right, mFormViewBean.helpTipPadding.bottom)
            view.text = mFormViewBean.helpTipText
            view.gravity = mFormViewBean.tipGravity
            view.setTextColor(mFormViewBean.helpTipTextColor)
            if (mFormViewBean.tipTextSize > 0F) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormViewBean.tipTextSize.toFloat())
            }
            view.visibility = if (mFormViewBean.useHelpTip && !mFormViewBean.helpTipText.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 创建 formValueView
     */
    abstract fun createValueView(typeEnum: FutureFormViewTypeEnum): View?

    /**
     * 创建 ViewTypeEnum 对应的 View
     */
    abstract fun createViewForType(typeEnum: FutureFormViewTypeEnum?): View?

    abstract fun applyViewType(type: FutureFormViewTypeEnum?)

    /**
     * Receives the title's current params object. The title always exists after
     * setInitialCustomViewBean, so this hook runs on every updateLayoutParams call.
     */
    abstract fun setNameViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams)

    /**
     * Called only when mValueView is non-null and has ConstraintLayout params; otherwise it is
     * skipped.
     */
    abstract fun setValueViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams)

    /**
     * Called only while useHelpTip keeps the help view alive, even when that view is GONE.
     */
    abstract fun setHelpTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams)

    /**
     * Called only while useErrorTip keeps the error view alive, even when its text is empty.
     */
    abstract fun setErrorTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams)

}
