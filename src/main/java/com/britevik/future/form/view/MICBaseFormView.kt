/*
 * A form row built on ConstraintLayout: a name label, an optional asterisk before it, a value view
 * that subclasses supply, and an optional tip line. All of it is driven by one bean of type T.
 * Construction takes the initial bean, creates the name view, overlays XML attributes onto the
 * bean, then calls bindBean. bindBean rebuilds the children, lets the subclass place them through
 * the abstract layout-param setters, and copies bean fields into each view. Setters such as
 * setIsRequired write to the same bean and also change the views directly.
 */
package com.britevik.future.form.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.model.MICEllipsize
import com.britevik.future.form.R
import com.britevik.future.form.model.MICFormViewBean
import com.britevik.future.form.model.MICFormViewTypeEnum

abstract class MICBaseFormView<T : MICFormViewBean> @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), BaseCustomView<T> {

    /**
     * Maps a view id to the child found by findCachedView. Only clearViewCache empties it, so
     * rebuildViews leaves existing entries in place.
     */
    private val viewCache = hashMapOf<Int, View>()
    /**
     * Set first in init, before any method reads it. setCustomViewBean replaces it, and every
     * update method reads whichever bean is current.
     */
    protected var mNameValueViewBean: T
    protected var mNameView: TextView? = null
    protected var mValueView: View? = null
    /**
     * Created lazily by obtainAsteriskView and kept after it is removed, so showing the asterisk
     * again reuses the same instance.
     */
    protected var mAsteriskView: TextView? = null
    protected var mTipView: TextView? = null
    /**
     * Because this runs from the base constructor, subclass overrides called from here
     * (createAccessoryView, updateValueView, the layout-param setters) run before the subclass's
     * own property initializers.
     */
    init {
        mNameValueViewBean = getInitialCustomViewBean()
        initNameView()
        applyAttributes(attrs)
        bindBean(mNameValueViewBean)
    }

    private fun initNameView() {
        createNameView()
    }
    /**
     * The asterisk takes the default start padding. Code that shows it sets the name view's start
     * padding to 0, so the row keeps the same left inset.
     */
    private fun obtainAsteriskView() = mAsteriskView ?: TextView(context).apply {
        id = R.id.lib_widget_form_id_asterisk
        text = "*"
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lib_widget_form_dimens_initial_name_text_size))
        setTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_asterisk))
        setPaddingRelative(resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left), resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top), resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_asterisk_right), resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom))
        mAsteriskView = this
    }

    @SuppressLint("Recycle")
    override fun applyAttributes(set: AttributeSet?) {
        context ?: return
        set ?: return
        val a = context.obtainStyledAttributes(set, R.styleable.MICFormView)
        try {
            mNameValueViewBean.run {
                // If getTypeEnum gives null for the stored integer, the type becomes TYPE_EDIT.
                formViewType = MICFormViewTypeEnum.getTypeEnum(a.getInteger(R.styleable.MICFormView_form_viewType, formViewType.type)) ?: MICFormViewTypeEnum.TYPE_EDIT

                // getLayoutDimension accepts either a real dimension or the match_parent and
                // wrap_content constants.
                nameWidth = a.getLayoutDimension(R.styleable.MICFormView_form_name_width, nameWidth
                        ?: ViewGroup.LayoutParams.WRAP_CONTENT)
                namePadding.left = a.getDimensionPixelSize(R.styleable.MICFormView_form_name_paddingLeft, namePadding.left)
                namePadding.top = a.getDimensionPixelSize(R.styleable.MICFormView_form_name_paddingTop, namePadding.top)
                namePadding.right = a.getDimensionPixelSize(R.styleable.MICFormView_form_name_paddingRight, namePadding.right)
                namePadding.bottom = a.getDimensionPixelSize(R.styleable.MICFormView_form_name_paddingBottom, namePadding.bottom)
                nameText = a.getString(R.styleable.MICFormView_form_name_text) ?: nameText
                nameTextSize = a.getDimensionPixelSize(R.styleable.MICFormView_form_name_textSize, nameTextSize
                        ?: -1)
                nameMaxLines = a.getInt(R.styleable.MICFormView_form_name_maxLines, nameMaxLines
                        ?: -1)
                // The current TruncateAt is turned into its number to serve as the default, then
                // mapped back. A null ellipsize defaults to END.
                nameEllipsize = MICEllipsize.getTruncateAtByNum(a.getInt(R.styleable.MICFormView_form_name_ellipsize, MICEllipsize.getNumByTruncate(nameEllipsize)
                        ?: MICEllipsize.END.num))

                valueGravity = a.getInt(R.styleable.MICFormView_form_value_gravity, valueGravity
                        ?: Gravity.LEFT)
                valueLayoutGravity = a.getInt(R.styleable.MICFormView_form_value_layoutGravity, valueLayoutGravity)
                valueText = a.getString(R.styleable.MICFormView_form_value_text) ?: valueText
                valueLines = a.getInt(R.styleable.MICFormView_form_value_lines, valueLines
                        ?: -1)
                valueMinLines = a.getInt(R.styleable.MICFormView_form_value_minLines, valueMinLines
                        ?: -1)
                valueMaxLines = a.getInt(R.styleable.MICFormView_form_value_maxLines, valueMaxLines
                        ?: -1)
                valueEllipsize = MICEllipsize.getTruncateAtByNum(a.getInt(R.styleable.MICFormView_form_value_ellipsize, MICEllipsize.getNumByTruncate(valueEllipsize)
                        ?: MICEllipsize.END.num))
                valueTextColor = a.getColor(R.styleable.MICFormView_form_value_color, valueTextColor
                        ?: ContextCompat.getColor(context, R.color.lib_widget_form_color_value_text))
                valueHintColor = a.getColor(R.styleable.MICFormView_form_value_hintColor, valueHintColor
                        ?: ContextCompat.getColor(context, R.color.lib_widget_form_color_value_hint))
                valuePadding.left = a.getDimensionPixelSize(R.styleable.MICFormView_form_value_paddingLeft, valuePadding.left)
                valuePadding.top = a.getDimensionPixelSize(R.styleable.MICFormView_form_value_paddingTop, valuePadding.top)
                valuePadding.right = a.getDimensionPixelSize(R.styleable.MICFormView_form_value_paddingRight, valuePadding.right)
                valuePadding.bottom = a.getDimensionPixelSize(R.styleable.MICFormView_form_value_paddingBottom, valuePadding.bottom)
                valueTextSize = a.getDimensionPixelSize(R.styleable.MICFormView_form_value_textSize, valueTextSize
                        ?: -1)
                // The asterisk flag comes from form_value_required.
                isShowAsterisk = a.getBoolean(R.styleable.MICFormView_form_value_required, isShowAsterisk)

                tipPadding.left = a.getDimensionPixelSize(R.styleable.MICFormView_form_tip_paddingLeft, tipPadding.left)
                tipPadding.top = a.getDimensionPixelSize(R.styleable.MICFormView_form_tip_paddingTop, tipPadding.top)
                tipPadding.right = a.getDimensionPixelSize(R.styleable.MICFormView_form_tip_paddingRight, tipPadding.right)
                tipPadding.bottom = a.getDimensionPixelSize(R.styleable.MICFormView_form_tip_paddingBottom, tipPadding.bottom)
                tipTextColor = a.getColor(R.styleable.MICFormView_form_tip_textColor, tipTextColor
                        ?: ContextCompat.getColor(context, R.color.lib_widget_common_color_f25749))
                tipText = a.getString(R.styleable.MICFormView_form_tip_text) ?: tipText
                tipTextSize = a.getDimensionPixelSize(R.styleable.MICFormView_form_tip_textSize, tipTextSize
                        ?: -1)
                tipGravity = a.getInt(R.styleable.MICFormView_form_tip_gravity, tipGravity)
                isShowTip = a.getBoolean(R.styleable.MICFormView_form_tip_use, isShowTip)

                chooseArrayId = a.getResourceId(R.styleable.MICFormView_form_choose_arrayId, chooseArrayId
                        ?: -1)
                valueHint = a.getString(R.styleable.MICFormView_form_valueHint) ?: valueHint
                valueChooseTextColor = a.getColor(R.styleable.MICFormView_form_choose_valueColor, valueChooseTextColor
                        ?: ContextCompat.getColor(context, R.color.lib_widget_form_color_value_text))

                chooseArrowMargin.left = a.getDimensionPixelSize(R.styleable.MICFormView_form_chooseArow_marginLeft, chooseArrowMargin.left)
                chooseArrowMargin.top = a.getDimensionPixelSize(R.styleable.MICFormView_form_chooseArow_marginTop, chooseArrowMargin.top)
                chooseArrowMargin.right = a.getDimensionPixelSize(R.styleable.MICFormView_form_chooseArow_marginRight, chooseArrowMargin.right)
                chooseArrowMargin.bottom = a.getDimensionPixelSize(R.styleable.MICFormView_form_chooseArow_marginBottom, chooseArrowMargin.bottom)
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a.recycle()
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A hit returns without searching the tree. Only non-null lookups are cached, so an id whose
     * view is added later can still be found.
     */
    open fun findCachedView(id: Int) = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }

    /**
     * Called on every bindBean. The name view is always recreated. The tip view is recreated only
     * when isShowTip is set, and it starts hidden until updateTipView decides its visibility.
     */
    open fun rebuildViews() {
        removeView(mNameView)
        removeView(mValueView)
        createNameView()
        createAccessoryView(mNameValueViewBean.viewType)
        if (mNameValueViewBean.isShowTip) {
            createTipView()
            mTipView?.visibility = View.GONE
        }
    }

    abstract fun createAccessoryView(typeEnum: MICFormViewTypeEnum?): View?
    abstract fun createValueView(typeEnum: MICFormViewTypeEnum): View?
    abstract fun updateValueView(typeEnum: MICFormViewTypeEnum?)
    /**
     * These receive the child's existing ConstraintLayout params to set its constraints. They are
     * called from createNameView for the name and from updateLayoutParams for all three children.
     */
    abstract fun setNameViewLayoutParams(params: ConstraintLayout.LayoutParams)
    abstract fun setTipViewLayoutParams(params: ConstraintLayout.LayoutParams)
    abstract fun setValueViewLayoutParams(params: ConstraintLayout.LayoutParams)

    fun <V: View> findChildView(@IdRes id: Int) = findViewById<V>(id)
    /**
     * Any view with viewId is removed first, so repeated calls replace the barrier rather than
     * adding a second child with the same id.
     */
    fun createBarrier(viewId: Int, barrierType: Int, referencedIds: IntArray) {
        removeView(findChildView(viewId))
        val barrier = Barrier(context).apply {
            id = viewId
            this.referencedIds = referencedIds
            type = barrierType
        }
        addView(barrier)
    }
    /**
     * The old name view is removed before the new one is added, so at most one view here holds the
     * name id. addView gives the child ConstraintLayout default params, which makes the cast on
     * the next call hold.
     */
    protected fun createNameView(): TextView {
        removeView(mNameView)
        val nameView = TextView(context).apply {
            id = R.id.lib_widget_form_id_tv_name
            setPaddingRelative(resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left), resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top), 0, resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom))
            gravity = Gravity.LEFT
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lib_widget_form_dimens_initial_name_text_size))
            setTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_name_color))
            this@MICBaseFormView.mNameView = this
        }
        addView(nameView)
        setNameViewLayoutParams(nameView.layoutParams as LayoutParams)
        return this.mNameView!!
    }

    /**
     * Width is MATCH_CONSTRAINT, so the width comes from the constraints that
     * setTipViewLayoutParams applies later. The 13sp size and color are defaults until
     * updateTipView runs.
     */
    protected fun createTipView(): TextView {
        removeView(mTipView)
        val tipView = TextView(context).apply {
            id = R.id.lib_widget_form_id_tv_tip

            layoutParams = ConstraintLayout.LayoutParams( ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(ContextCompat.getColor(context, R.color.lib_widget_common_color_f25749))
            setPaddingRelative(resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left), 0, resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_right), 0)

            this@MICBaseFormView.mTipView = this
        }
        addView(tipView)
        return this.mTipView!!
    }

    /**
     * Does nothing if no tip view exists, which is the case when isShowTip was false at the last
     * rebuild. With no arguments it shows empty text.
     */
    fun setTipView(text: String?="", visibility: Int=View.VISIBLE) {
        mTipView?.run {
            this.visibility = visibility
            this.text = text
        }
    }

    /**
     * Null until a tip view has been created.
     */
    fun getTextTipView(): TextView? {
        return mTipView
    }
    override fun getViewBean(): T {
        return mNameValueViewBean
    }

    /**
     * The order matters. The bean is stored first so every later step reads it. Views are rebuilt
     * before constraints are set, because the setters need the new children. Content updates come
     * last.
     */
    override fun bindBean(bean: T) {
        setCustomViewBean(bean)
        rebuildViews()
        updateLayoutParams()
        updateNameView()
        updateValueView(mNameValueViewBean.viewType)
        updateTipView()
    }

    /**
     * A padding of -1 means use the default. Example: left -1 becomes initial_padding_left, right
     * -1 becomes 0, and top and bottom take their initial dimens. A null or negative text size
     * leaves the size unchanged.
     */
    protected fun updateNameView() {
        mNameView?.run {
            mNameValueViewBean.nameWidth?.let { this.layoutParams.width = it }
            setPaddingRelative(if (mNameValueViewBean.namePadding.left == -1) resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left) else mNameValueViewBean.namePadding.left,
                    if (mNameValueViewBean.namePadding.top == -1) resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top) else mNameValueViewBean.namePadding.top,
                    if (mNameValueViewBean.namePadding.right == -1) 0 else mNameValueViewBean.namePadding.right,
                    if (mNameValueViewBean.namePadding.bottom == -1) resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom) else mNameValueViewBean.namePadding.bottom)

            (mNameValueViewBean.nameTextSize?.toFloat()
                    ?: -1f).takeIf { it >= 0 }?.let { this.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            this.text = mNameValueViewBean.nameText
            
            if (mNameValueViewBean.isShowAsterisk) {
                // The asterisk is added only when it has no parent, because adding a view that
                // already has a parent throws. The name then starts at the asterisk's end and
                // loses its start padding, which the asterisk now provides.
                obtainAsteriskView().takeIf { it.parent == null }?.let { addView(it) }
                (this.layoutParams as? LayoutParams)?.startToEnd = R.id.lib_widget_form_id_asterisk
                this.setPaddingRelative(0,  resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top),
                        0, resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom))
            } else {
                removeView(mAsteriskView)
            }
            // maxLines is applied only when positive. A null or -1 value keeps the TextView's
            // current setting.
            if ((mNameValueViewBean.nameMaxLines ?: -1) > 0) {
                this.maxLines = mNameValueViewBean.nameMaxLines!!
            }
            mNameValueViewBean.nameEllipsize?.let { this.ellipsize = it }
        }
    }

    /**
     * A padding of -1 falls back to the default dimens for left and right, and to 0 for top and
     * bottom. The tip shows only when isShowTip is set and tipText is non-empty. Example:
     * isShowTip true with tipText "" gives GONE.
     */
    protected fun updateTipView() {
        mTipView?.run {
            this.setPaddingRelative(
                    if (mNameValueViewBean.tipPadding.left == -1) resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left) else mNameValueViewBean.tipPadding.left,
                    if (mNameValueViewBean.tipPadding.top == -1) 0 else mNameValueViewBean.tipPadding.top,
                    if (mNameValueViewBean.tipPadding.right == -1) resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_right) else mNameValueViewBean.tipPadding.right,
                    if (mNameValueViewBean.tipPadding.bottom == -1) 0 else mNameValueViewBean.tipPadding.bottom)
            this.text = mNameValueViewBean.tipText
            this.gravity = mNameValueViewBean.tipGravity
            mNameValueViewBean.tipTextColor?.let { this.setTextColor(it) }
            mNameValueViewBean.tipTextSize?.let {
                // A size of 0 or -1 keeps the current text size.
                if ((it.toFloat()) > 0) this.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            this.visibility = if (mNameValueViewBean.isShowTip) if (mNameValueViewBean.tipText.isNullOrEmpty()) View.GONE else View.VISIBLE else View.GONE
        }
    }

    /**
     * Updates the bean and the views in place without a full rebind.
     */
    fun setIsRequired(isRequired: Boolean) {
        mNameValueViewBean.isShowAsterisk = isRequired
        if (mNameValueViewBean.isShowAsterisk) {
            val asteriskId = R.id.lib_widget_form_id_asterisk
            // getViewById is ConstraintLayout's lookup of a child by id. The asterisk is added at
            // index 0 only if no child holds its id yet.
            if (getViewById(asteriskId) == null) {
                addView(obtainAsteriskView(), 0)
            }
            (mNameView?.layoutParams as? LayoutParams)?.startToEnd = asteriskId
            (mNameView?.layoutParams as? LayoutParams)?.startToStart = LayoutParams.UNSET
            mNameView?.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top), 0, resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom))
        } else {
            // This branch acts only when the asterisk is present. It moves the name back to the
            // parent's start, restores the default start padding, then removes the asterisk.
            getViewById(R.id.lib_widget_form_id_asterisk)?.let {
                (mNameView?.layoutParams as? LayoutParams)?.startToEnd = LayoutParams.UNSET
                (mNameView?.layoutParams as? LayoutParams)?.startToStart = LayoutParams.PARENT_ID
                mNameView?.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left), resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top),
                        0, resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom))
                removeView(it)
            }
            }
    }

    /**
     * The listener is stored on the bean held at the time of the call, not on the view itself.
     */
    fun setOnChooseClickListener(click: (View) -> Unit) {
        mNameValueViewBean.setOnValueClickListener(click)
    }

    fun setOnChooseValue(chooseValueListener:(String) -> Unit) {
        mNameValueViewBean.setOnChooseValueListener(chooseValueListener)
    }

    override fun getCustomViewBean(): T {
        return mNameValueViewBean
    }

    override fun setCustomViewBean(bean: T) {
        mNameValueViewBean = bean
    }

    /**
     * Each setter runs only for a child that exists and has ConstraintLayout params. The params
     * are changed in place.
     */
    open fun updateLayoutParams() {
        (mNameView?.layoutParams as? LayoutParams)?.let { setNameViewLayoutParams(it) }
        (mValueView?.layoutParams as? LayoutParams)?.let { setValueViewLayoutParams(it) }
        (mTipView?.layoutParams as? LayoutParams)?.let { setTipViewLayoutParams(it) }
    }
}
