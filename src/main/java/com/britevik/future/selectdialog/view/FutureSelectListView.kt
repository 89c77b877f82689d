/*
 * Shows a vertical list of selectable items backed by a FutureSelectListViewBean, which holds the
 * items, the selection rules and the check view settings. The bean starts as the initial bean from
 * the constructor, or is replaced whole by setCustomViewBean. The setters only change that bean.
 * setupAdapter applies everything at once: it sets a layout manager, enforces the selection limit
 * by toggling item isEnable, and installs a new adapter. So configuration has to come before
 * setupAdapter, and setupAdapter has to be called again for later changes to show.
 */
package com.britevik.future.selectdialog.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter
import com.britevik.future.common.base.CustomView
import com.britevik.future.common.model.FutureBounds
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean
import com.britevik.future.selectdialog.model.FutureSelectListViewBean

/**
 * 选择器
 */
open class FutureSelectListView : RecyclerView,
    CustomView<FutureSelectListViewBean> {
    //----------------------------------------------------------------------------------------------
    //开始 Begin -----------------------------------------------------------------------------------
    private var selectListViewBean: FutureSelectListViewBean

    // Rows disabled by the selection limit on the last setupAdapter call
    private val limitDisabledItems: MutableList<FutureBaseSelectAdapterBean> = ArrayList()

    /**
     * 获取 自定义View 的参数对象
     *
     * @return 自定义View对象
     */
    override fun getCustomViewBean(): FutureSelectListViewBean
        = selectListViewBean

    //结束  End -------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    override fun getInitialCustomViewBean(): FutureSelectListViewBean
        //----------------------------------------------------------------------------------------------
        //开始 Begin -----------------------------------------------------------------------------------
        {
            // These defaults apply only until setCustomViewBean replaces the bean.
            // FutureSelectDialog does this, so its bean's settings are used instead, and these
            // 22dp bounds are discarded.
            val selectListViewBean: FutureSelectListViewBean = FutureSelectListViewBean()

            val checkViewBean: FutureCheckViewBean = selectListViewBean.checkViewBean
            checkViewBean.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            //设置图标居尾对齐
            checkViewBean.drawableGravity = Gravity.END
            checkViewBean.drawablePadding = DensityUtils.spToPx(context, 20f).toInt()
            checkViewBean.drawableBounds = FutureBounds(0,
                0,
                DensityUtils.dipToPx(context, 22f).toInt(),
                DensityUtils.dipToPx(context, 22f).toInt())

            return selectListViewBean
        }
    //结束  End -------------------------------------------------------------------------------------

    override fun setCustomViewBean(customViewBean: FutureSelectListViewBean) {
        // Replaces the whole bean. It does not rebuild the adapter, so setupAdapter must follow.
        this.selectListViewBean = customViewBean
    }

    /**
     * XML attributes are ignored; all configuration goes through the bean.
     */
    override fun initAttributes(attrs: AttributeSet?) {}

    /**
     * 创建Adapter
     */
    open fun createAdapter(): FutureBaseChooseAdapter<*, *> =
        FutureSelectDialogAdapter(customViewBean.selectBean,
            customViewBean.checkViewBean)


    //----------------------------------------------------------------------------------------------
    //开始 Begin -----------------------------------------------------------------------------------
    /**
     * 是否支持多选
     */
    fun setIsMultiChoose(isMultiChoose: Boolean) {
        // Like the other setters here, this writes only to the bean; setupAdapter has to run
        // afterwards for the list to reflect it.
        customViewBean.selectBean.isMultiChoose = isMultiChoose
    }

    /**
     * 是否限制选中数量
     */
    fun setIsLimitedSelectedNum(isLimitedSelectedNum: Boolean) {
        customViewBean.selectBean.isLimitedSelectedNum = isLimitedSelectedNum
    }

    /**
     * 最多选择数量
     */
    fun setLimitedSelectedNum(limitedSelectedNum: Int) {
        customViewBean.selectBean.limitedSelectedNum = limitedSelectedNum
    }

    /**
     * 选中状态切换监听
     */
    fun setCheckedListener(onCheckedChangeListener: FutureBaseChooseAdapter.CheckedChangeListener?) {
        customViewBean.checkViewBean.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * 设置选择列表的checkbox图标
     */
    fun setCheckBoxDrawable(checkStateDrawable: Drawable?) {
        customViewBean.checkViewBean.stateListDrawable = checkStateDrawable
    }


    /**
     * 设置点击时切换的图片和对应的默认位置
     */
    fun setCheckDrawables(
        checkedImageDrawable: Drawable?,
        unCheckedImageDrawable: Drawable?,
        checkDrawableBounds: FutureBounds?,
    ) {
        customViewBean.checkViewBean.checkedImgDrawable = checkedImageDrawable
        customViewBean.checkViewBean.unCheckedImgDrawable = unCheckedImageDrawable
        customViewBean.checkViewBean.drawableBounds = checkDrawableBounds
    }

    /**
     * 设置数据源
     */
    fun setData(data: List<FutureSelectDialogItemBean>) {
        // Clears and refills the existing item list instead of replacing the list object.
        customViewBean.selectBean.items.clear()
        customViewBean.selectBean.items.addAll(data)
    }

    /**
     * 在展示前使用，以便更新前面所配置的部分参数
     */
    open fun setupAdapter() {
        // Each call sets a fresh LinearLayoutManager and, at the end, a fresh adapter, so the
        // method can be called again to reapply the bean.
        layoutManager = LinearLayoutManager(context)
        val allList: MutableList<FutureSelectDialogItemBean> =
            ArrayList()
        allList.addAll(customViewBean.selectBean.items)
        // Rows that the last call disabled for the limit are enabled again first. This keeps them
        // from staying locked once the checked count drops. Rows disabled by the caller are not in
        // this list and stay disabled.
        for (itemBean: FutureBaseSelectAdapterBean in limitDisabledItems) itemBean.setIsEnable(true)
        limitDisabledItems.clear()
        // A null limit counts as 0, so limiting only happens when the flag is set and the limit is
        // at least 1.
        if (customViewBean.selectBean
                .isLimitedSelectedNum && (customViewBean.selectBean
                .limitedSelectedNum ?: 0) > 0) {
            //支持最多选择数量：
            //如果当前【已选中的数量】大于等于【允许选择的最大数量】，则已选中项可点击，未选中项不可点击
            val selectedList: MutableList<FutureSelectDialogItemBean> =
                ArrayList()

            // Gathers the currently checked items, to compare their number against the limit.
            for (itemBean: FutureSelectDialogItemBean? in allList) if (itemBean!!.checked) {
                selectedList.add(itemBean)
            }

            // For example, with a limit of 2 and two checked items, both checked rows stay enabled
            // and the rest are disabled. With fewer checked, rows disabled by an earlier call are
            // enabled again.
            if (selectedList.size
                >= (customViewBean.selectBean.limitedSelectedNum ?: 0)
            ) {
                //当前【已选中的数量】大于等于 【允许选择的最大数量】
                for (itemBean: FutureBaseSelectAdapterBean? in selectedList) itemBean!!.setIsEnable(
                    true)
                //将未选中项设为不可点击
                val unSelectedList: MutableList<FutureSelectDialogItemBean> =
                    ArrayList()
                // Every unchecked item is disabled and remembered, so the next setupAdapter call
                // can re-enable exactly these rows.
                for (itemBean: FutureSelectDialogItemBean? in allList) {
                    if (!itemBean!!.checked) {
                        unSelectedList.add(itemBean)
                    }
                }
                for (itemBean: FutureBaseSelectAdapterBean? in unSelectedList) {
                    itemBean!!.setIsEnable(false)
                    limitDisabledItems.add(itemBean)
                }
            }
        }
        // The adapter is created last so it binds the isEnable values set above; the adapter
        // binding reads isEnable when rows are bound.
        adapter = createAdapter()
    }
    //----------------------------------------------------------------------------------------------
    // endregion

    // region Constructor
    //----------------------------------------------------------------------------------------------
    //开始 Begin -----------------------------------------------------------------------------------
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        // getInitialCustomViewBean reads context for dp and sp conversion, so it can only be
        // called here, after the RecyclerView super constructor has run.
        selectListViewBean = initialCustomViewBean
    }
    //结束  End -------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
}
