/*
 * A check box whose text, text color, text size, checked and enabled state and compound icon are
 * all driven by a MICCheckViewBean. The constructor clears the platform background and button,
 * reads XML attributes into the bean, then pushes the whole bean to the widget through bindBean.
 * Each set/apply method writes its arguments back into the bean before touching the view, so the
 * bean always records the last applied values. The one-argument shorthands reuse the bean's stored
 * gravity, padding, bounds and checked state for everything they don't take. A small id-keyed map
 * caches findViewById results.
 */
package com.britevik.future.checkview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.MICCheckViewBean
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.model.MICBounds
import com.britevik.future.common.model.MICLayoutParams

/**
 * 带有特定状态的CheckBox
 *  通过[MICCheckViewBean]绘制特定的状态数据
 * @param context Context?
 * @param attrs AttributeSet?
 * @param defStyleAttr Int
 * @constructor
 */
class MICCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) :
    AppCompatCheckBox(context, attrs, defStyleAttr),
    BaseCustomView<MICCheckViewBean> {

    /**
     * Single source of state for this view: bindBean reads it, and every setter below writes into
     * it so later shorthand calls can reuse its values.
     */
    protected var mCheckBoxBean: MICCheckViewBean = initialCustomViewBean

    init {
        // Dropping the background and the default button drawable removes the stock check box box,
        // so only the text and any compound drawable set below are drawn.
        background = null
        buttonDrawable = null

        // Attributes are read into the bean first so that XML values override the bean defaults
        // and are then applied to the view in one bindBean pass.
        readAttributes(attrs)
        bindBean(mCheckBoxBean)
    }

    /**
     * 获取内部的Bean数据
     * @return MICCheckViewBean
     */
    fun getViewBean(): MICCheckViewBean = mCheckBoxBean

    fun readAttributes(attr: AttributeSet?) {
        context ?: return
        // With no attribute set the bean keeps its defaults untouched.
        attr ?: return
        // Most reads pass the current bean value as the fallback so unset attributes keep it, but
        // checkContent and checkDrawable have no fallback and become null when the attribute is
        // absent.
        context.obtainStyledAttributes(attr, R.styleable.MICCheckView).apply {
            try {
                mCheckBoxBean.isChecked = getBoolean(R.styleable.MICCheckView_android_checked, mCheckBoxBean.isChecked)
                // Width and height are stored as whole pixels converted from the dimension
                // resource.
                mCheckBoxBean.layoutParams.width = getDimensionPixelSize(R.styleable.MICCheckView_android_width, mCheckBoxBean.layoutParams.width)
                mCheckBoxBean.layoutParams.height = getDimensionPixelSize(R.styleable.MICCheckView_android_height, mCheckBoxBean.layoutParams.height)
                mCheckBoxBean.isEnable = getBoolean(R.styleable.MICCheckView_android_enabled, mCheckBoxBean.isEnable)
                mCheckBoxBean.checkContent = getString(R.styleable.MICCheckView_checkview_checkContent)
                mCheckBoxBean.checkContentGravity =
                    getInt(R.styleable.MICCheckView_checkview_checkContentGravity, mCheckBoxBean.checkContentGravity)
                mCheckBoxBean.checkDrawable =
                    getDrawable(R.styleable.MICCheckView_checkview_checkDrawable)
                mCheckBoxBean.checkDrawableGravity =
                    getInt(R.styleable.MICCheckView_checkview_checkDrawableGravity, mCheckBoxBean.checkDrawableGravity)
                mCheckBoxBean.checkDrawablePadding =
                    getDimensionPixelSize(R.styleable.MICCheckView_checkview_checkDrawablePadding, mCheckBoxBean.checkDrawablePadding)
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                recycle()
            }
        }
    }

    override fun getCustomViewBean(): MICCheckViewBean = mCheckBoxBean

    override fun setCustomViewBean(value: MICCheckViewBean) {}

    override fun getInitialCustomViewBean(): MICCheckViewBean = MICCheckViewBean()

    fun bindBean(bean: MICCheckViewBean) {
        setIsChecked(bean.isChecked)
        setIsEnable(bean.isEnable)
        setLayoutParams(bean.layoutParams)

        applyContent(
            bean.isChecked,
            bean.isEnable,
            bean.checkContent,
            bean.checkContentColor,
            bean.checkContentSelectedColor,
            bean.unEnableContentColor,
            bean.checkContentSize,
            bean.checkContentGravity,
        )
        // A single checkDrawable takes priority over the checked/unchecked pair; if all three are
        // null no compound drawable is set at all.
        when {
            bean.checkDrawable != null -> applyCheckDrawable(
                bean.checkDrawable,
                bean.checkDrawableBounds,
                bean.checkDrawableGravity,
                bean.checkDrawablePadding
            )
            bean.checkedImageDrawable != null || bean.unCheckedImageDrawable != null -> applyCheckedDrawables(
                bean.isChecked,
                bean.checkedImageDrawable,
                bean.unCheckedImageDrawable,
                bean.checkDrawableGravity,
                bean.checkDrawablePadding,
                bean.checkDrawableBounds
            )
        }
    }

    /**
     * 设置是否已经选中
     * @param isChecked Boolean
     */
    fun setIsChecked(isChecked: Boolean) {
        mCheckBoxBean.isChecked = isChecked
        super.setChecked(isChecked)
    }

    /**
     * 设置是否可用
     * @param isEnable Boolean
     */
    fun setIsEnable(isEnable: Boolean) {
        mCheckBoxBean.isEnable = isEnable
        super.setEnabled(isEnable)
    }

    /**
     * 设置对应的数据，确定当前View的宽度 高度
     * @param layoutParams MICLayoutParams
     */
    fun setLayoutParams(layoutParams: MICLayoutParams) {
        mCheckBoxBean.layoutParams = layoutParams
        // Only an already existing params object is changed, in place; before the view has params
        // only the bean keeps the size, and this method itself does not request a layout.
        super.getLayoutParams()?.also {

            it.width = layoutParams.width
            it.height = layoutParams.height
        }
    }

    /**
     * 设置当前按钮的[isChecked] [checkContent] [contentSize] [contentColor] [contextCheckedColor] [unEnableContentColor]
     * @param isChecked Boolean
     * @param isEnable Boolean
     * @param checkContent String?
     * @param contentColor Int?
     * @param contextCheckedColor Int?
     * @param unEnableContentColor Int?
     * @param contentSize Float?
     * @param checkContentGravity Int
     */
    fun applyContent(
        isChecked: Boolean,
        isEnable: Boolean,
        checkContent: String?,
        contentColor: Int?,
        contextCheckedColor: Int?,
        unEnableContentColor: Int?,
        contentSize: Float?,
        checkContentGravity: Int
    ) {
        mCheckBoxBean.isChecked = isChecked
        mCheckBoxBean.isEnable = isEnable
        mCheckBoxBean.checkContent = checkContent
        mCheckBoxBean.checkContentColor = contentColor
        mCheckBoxBean.checkContentSelectedColor = contextCheckedColor
        mCheckBoxBean.unEnableContentColor = unEnableContentColor
        mCheckBoxBean.checkContentSize = contentSize
        mCheckBoxBean.checkContentGravity = checkContentGravity
        gravity = checkContentGravity
        text = checkContent

        // Color choice: enabled and checked uses the selected color, enabled and unchecked uses
        // contentColor, and disabled uses unEnableContentColor whatever the checked state, e.g.
        // isEnable=false with isChecked=true still picks unEnableContentColor.
        var usedColor: Int? = null
        if (isEnable) {
            usedColor = if (isChecked) contextCheckedColor else contentColor
        } else {
            usedColor = unEnableContentColor
        }
        // A null chosen color leaves the current text color unchanged.
        usedColor?.also(::setTextColor)
        // The size is taken as raw pixels, not sp, so 36f draws 36 px text on every density.
        contentSize?.also { setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize) }
    }

    /**
     * 设置当前CheckBox不同状态的多个图标待用。
     * 设置Checked状态的图标，unChecked状态的图片，gravity，padding，边界
     * @param isChecked Boolean
     * @param checkedImageDrawable Drawable
     * @param unCheckedImageDrawable Drawable
     * @param checkDrawableGravity Int
     * @param checkDrawablePadding Int
     * @param bounds MICBounds?
     */
    fun applyCheckedDrawables(
        isChecked: Boolean,
        checkedImageDrawable: Drawable?,
        unCheckedImageDrawable: Drawable?,
        checkDrawableGravity: Int,
        checkDrawablePadding: Int,
        bounds: MICBounds?
    ) {
        // The check state is synced first so the drawable picked below matches what the box shows.
        setIsChecked(isChecked)
        mCheckBoxBean.checkedImageDrawable = checkedImageDrawable
        mCheckBoxBean.unCheckedImageDrawable = unCheckedImageDrawable
        mCheckBoxBean.checkDrawableGravity = checkDrawableGravity
        mCheckBoxBean.checkDrawablePadding = checkDrawablePadding
        mCheckBoxBean.checkDrawableBounds = bounds
        // Only the drawable for the state passed in is shown; the other one is just kept in the
        // bean, so showing it needs another call such as applyCurrentDrawables.
        var usedDrawable: Drawable? = if (isChecked) checkedImageDrawable else unCheckedImageDrawable
        // With null bounds the drawable keeps whatever bounds it already has, unlike
        // applyCheckDrawable which falls back to the intrinsic size.
        if (bounds != null && usedDrawable != null) {
            usedDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
        }

        // Gravity.RIGHT fills the end slot and Gravity.LEFT the start slot of the relative API, so
        // both swap sides in right-to-left layouts; any other value, including Gravity.START or
        // END, leaves the compound drawables as they were.
        when (checkDrawableGravity) {
            Gravity.RIGHT -> setCompoundDrawablesRelative(
                null, null,
                usedDrawable, null
            )
            Gravity.LEFT -> setCompoundDrawablesRelative(
                usedDrawable, null, null, null
            )
        }
        // Padding is applied even when the gravity matched neither branch.
        compoundDrawablePadding = checkDrawablePadding
    }

    /**
     * 设置当前CheckBox的图标。
     * 设置图标，边界，gravity，padding
     * @param checkDrawable Drawable?
     * @param bounds MICBounds?
     * @param checkDrawableGravity Int
     * @param checkDrawablePadding Int
     */
    fun applyCheckDrawable(
        checkDrawable: Drawable?,
        bounds: MICBounds?,
        checkDrawableGravity: Int,
        checkDrawablePadding: Int
    ) {
        mCheckBoxBean.checkDrawable = checkDrawable
        mCheckBoxBean.checkDrawableBounds = bounds
        mCheckBoxBean.checkDrawableGravity = checkDrawableGravity
        mCheckBoxBean.checkDrawablePadding = checkDrawablePadding
        // Without explicit bounds the drawable is sized to its intrinsic size, e.g. a 24x24 icon
        // gets bounds 0,0,24,24; a null drawable skips this and then clears the chosen slot.
        checkDrawable?.also {
            bounds?.also {
                checkDrawable.setBounds(it.left, it.top, it.right, it.bottom)
            } ?: checkDrawable.setBounds(0, 0, checkDrawable.intrinsicWidth, checkDrawable.intrinsicHeight)
        }
        when (checkDrawableGravity) {
            Gravity.RIGHT -> setCompoundDrawablesRelative(
                null,
                null,
                checkDrawable,
                null
            )
            Gravity.LEFT -> setCompoundDrawablesRelative(
                checkDrawable,
                null,
                null,
                null
            )
        }
        compoundDrawablePadding = checkDrawablePadding
    }

    /**
     * 沿用当前的选中状态、gravity、padding和边界，
     * 设置选中和未选中状态的图标
     * @param checkedImageDrawable Drawable?
     * @param unCheckedImageDrawable Drawable?
     */
    fun applyCurrentDrawables(checkedImageDrawable: Drawable?, unCheckedImageDrawable: Drawable?) {
        // Re-applies the checked/unchecked pair with the bean's current checked state, gravity,
        // padding and bounds, which also refreshes the shown image after the state changed.
        applyCheckedDrawables(
            mCheckBoxBean.isChecked,
            checkedImageDrawable,
            unCheckedImageDrawable,
            mCheckBoxBean.checkDrawableGravity,
            mCheckBoxBean.checkDrawablePadding,
            mCheckBoxBean.checkDrawableBounds
        )
    }

    /**
     * 设置图标，沿用当前的边界、gravity和padding
     * @param checkDrawable Drawable?
     */
    fun setCheckDrawable(checkDrawable: Drawable?) {
        // Same reuse of stored bounds, gravity and padding, but for the single-drawable mode.
        applyCheckDrawable(
            checkDrawable,
            mCheckBoxBean.checkDrawableBounds,
            mCheckBoxBean.checkDrawableGravity,
            mCheckBoxBean.checkDrawablePadding
        )
    }

    /**
     * 缓存View的Map集合
     *  降低findViewById次数
     */
    var viewCache = mutableMapOf<Int, View>()

    /**
     * 清除缓存的UI控件
     */
    open fun clearViewCache() {
        // Needed after child views are replaced, otherwise the cache keeps handing out the old
        // instances.
        viewCache.clear()
    }

    /**
     * 1. 通过[findViewById]寻找对应的单个View
     * 2. 通过[findViewById]来寻找的控件同时加入进入中，
     * 3. 下次寻找的时候优先从缓存的View中寻找
     * @return View? 返回缓存，返回空代表之前没有find到不具备这个id
     */
    open fun findCachedView(id: Int): View? =
        viewCache.getOrPut(id) {
            // The return is a non-local return from findCachedView, so a miss stores nothing and
            // the lookup is retried on the next call.
            findViewById<View>(id) ?: return null
        }
}
