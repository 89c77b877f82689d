/*
 * Shows a list of selectable items in a vertical RecyclerView whose settings all live in one
 * MICSelectListViewBean. The setters write into the bean's selectBean and checkViewBean, and
 * setupAdapter later reads them to set each item's enable state and build the adapter. The adapter
 * receives the bean's parts only when setupAdapter runs, so set data, limits and drawables first
 * and call setupAdapter afterwards. The bean starts from getInitialCustomViewBean's defaults and
 * can be replaced whole through setCustomViewBean.
 */
package com.britevik.future.selectdialog.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.checkview.view.MICBaseChooseAdapter
import com.britevik.future.common.base.CustomBeanView
import com.britevik.future.common.model.MICBounds
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.selectdialog.R
import com.britevik.future.selectdialog.model.MICSelectDialogAdapterItemBean
import com.britevik.future.selectdialog.model.MICSelectListViewBean

open class MICSelectListView : RecyclerView, CustomBeanView<MICSelectListViewBean> {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null lookups are stored, so an id that is absent is searched again on every call;
     * call clearViewCache when children are replaced, or stale views are returned.
     */
    open fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let { viewCache[id] = it }
        }
        return view
    }

    /**
     * Reads selectBean and checkViewBean at call time; setupAdapter calls it only after the enable
     * states are set.
     */
    open fun createAdapter(): MICBaseChooseAdapter<*, *> {
        return MICSelectDialogAdapter(viewBean.selectBean, viewBean.checkViewBean)
    }

    /**
     * Null arguments are stored as they are, so null bounds replace the 22dp default set in
     * getInitialCustomViewBean.
     */
    fun setCheckDrawables(checkedDrawable: Drawable?, unCheckedDrawable: Drawable?, bounds: MICBounds?) {
        viewBean.checkViewBean.checkedImageDrawable = checkedDrawable
        viewBean.checkViewBean.unCheckedImageDrawable = unCheckedDrawable
        viewBean.checkViewBean.checkDrawableBounds = bounds
    }

    open fun setupAdapter() {
        layoutManager = LinearLayoutManager(context)
        // This is a new list that holds the same item objects, so setIsEnable below changes the
        // beans kept in selectBean.items.
        val datas = ArrayList(viewBean.selectBean.items)
        // The limit applies only when it is switched on and the count is above zero; a null count
        // counts as 0 and skips this branch. Example: with a limit of 2, A and B checked and C
        // unchecked, 2 >= 2, so A and B stay enabled and C is disabled. With only A checked, 1 <
        // 2, so all three are enabled.
        if (viewBean.selectBean.isLimitedSelectedNum() && viewBean.selectBean.limitedSelectedNum ?: 0 > 0) {
            val checkedDatas = arrayListOf<MICSelectDialogAdapterItemBean>()
            for (bean in datas) {
                if (bean.getChecked()) {
                    checkedDatas.add(bean)
                }
            }
            // Once the limit is reached, only the checked items stay enabled
            if (checkedDatas.size >= viewBean.selectBean.limitedSelectedNum ?: 0) {
                for (checkedData in checkedDatas) {
                    checkedData.setIsEnable(true)
                }
                val unCheckedDatas = arrayListOf<MICSelectDialogAdapterItemBean>()
                for (bean in datas) {
                    if (!bean.getChecked()) {
                        unCheckedDatas.add(bean)
                    }
                }
                for (unCheckedData in unCheckedDatas) {
                    unCheckedData.setIsEnable(false)
                }
            } else {
                for (bean in datas) {
                    bean.setIsEnable(true)
                }
            }
            adapter = createAdapter()
            return
        }
        // Without an active limit every item is enabled, which also clears disables left over from
        // an earlier call.
        for (bean in datas) {
            bean.setIsEnable(true)
        }
        adapter = createAdapter()
    }

    fun setCheckBoxDrawable(drawable: Drawable?) {
        viewBean.checkViewBean.checkDrawable = drawable
    }

    fun setCheckedListener(onCheckedChangeListener: MICBaseChooseAdapter.OnCheckedChangeListener?) {
        viewBean.checkViewBean.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * Refills the existing items list instead of replacing it; the change reaches the list only at
     * the next setupAdapter.
     */
    fun setData(items: List<MICSelectDialogAdapterItemBean>) {
        viewBean.selectBean.items.clear()
        viewBean.selectBean.items.addAll(items)
    }

    fun setIsLimitedSelectedNum(isLimitedSelectedNum: Boolean) {
        viewBean.selectBean.setLimitedSelectedNum(isLimitedSelectedNum)
    }

    fun setIsMultiChoose(isMulti: Boolean) {
        viewBean.selectBean.isMultiChoose = isMulti
    }

    fun setLimitedSelectedNum(limitedSelectedNum: Int) {
        viewBean.selectBean.limitedSelectedNum = limitedSelectedNum
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Initialized after the super constructor returns, so context is ready for the resource
     * lookups in the defaults.
     */
    private var viewBean: MICSelectListViewBean = getInitialCustomViewBean()
    override fun applyAttributes(set: AttributeSet?) {
    }

    override fun getCustomViewBean(): MICSelectListViewBean {
        return viewBean
    }

    /**
     * An adapter that already exists keeps the old bean's parts until setupAdapter runs again.
     */
    override fun setCustomViewBean(bean: MICSelectListViewBean) {
        viewBean = bean
    }

    /**
     * Defaults are full-width rows, a check drawable on the right with 20 padding and 22dp square
     * bounds, grey for disabled content, and one color for both normal and selected text.
     */
    override fun getInitialCustomViewBean(): MICSelectListViewBean {
        return MICSelectListViewBean().apply {
            checkViewBean.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            checkViewBean.checkDrawableGravity = Gravity.RIGHT
            checkViewBean.checkDrawablePadding = DensityUtils.toPixelSize(context, 20f).toInt()
            checkViewBean.checkDrawableBounds = MICBounds(
                0,
                0,
                DensityUtils.dp2px(context, 22f).toInt(),
                DensityUtils.dp2px(context, 22f).toInt()
            )
            checkViewBean.unEnableContentColor = ContextCompat.getColor(
                context,
                R.color.lib_widget_common_color_cccccc
            )
            selectBean.itemNormalTextColor = ContextCompat.getColor(
                context,
                R.color.lib_widget_common_color_222222
            )
            selectBean.itemSelectedTextColor = ContextCompat.getColor(
                context,
                R.color.lib_widget_common_color_222222
            )
        }
    }
}
