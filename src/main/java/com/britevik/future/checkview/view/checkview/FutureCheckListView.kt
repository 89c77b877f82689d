/*
 * Wraps a RecyclerView of choice rows in a LinearLayout and drives it from one
 * FutureCheckViewGroupBean that holds orientation, span count, item layout, row styling and the
 * selectable items. The default bean, with its colors and sizes, is built before the init block
 * runs. Init then inflates the layout, reads the id and orientation XML attributes and applies the
 * bean, which creates the adapter and the layout manager. Because the adapter copies its items
 * when built, initContent makes a fresh adapter on each call, and setData refills the items and
 * then calls it.
 */
package com.britevik.future.checkview.view.checkview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.IntRange
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.checkview.model.FutureCheckViewGroupBean
import com.britevik.future.checkview.model.FutureCheckViewGroupItemBean
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.select.FutureBaseSelectBean
import com.britevik.future.common.utils.DensityUtils

/**
 * @Des: Note:
 * 条目数量固定
 * 不适用于item包含多类型的情况
 *
 */
open class FutureCheckListView
/**
 * JvmOverloads generates the shorter Java constructors, including the (Context, AttributeSet) one
 * used when inflating from XML. The four-argument LinearLayout constructor needs API 21.
 */
@JvmOverloads
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), BeanCustomView<FutureCheckViewGroupBean> {
    
    protected var mCheckSelectAdapter: FutureBaseChooseAdapter<FutureCheckViewGroupItemBean, FutureBaseSelectBean<FutureCheckViewGroupItemBean>>? = null
    protected var mCheckViewGroupBean: FutureCheckViewGroupBean = getInitialCustomViewBean()
    
    
    // The lazy value is cached. It is first read by initContent after the inflate in init, which
    // is what lets it find rv_content; a read before the inflate would keep null.
    protected val mContentRv: RecyclerView? by lazy {
        findViewById<RecyclerView>(R.id.rv_content)
    }
    
    init {
        LayoutInflater.from(context).inflate(R.layout.lib_checkview_list_layout, this, true)
        gravity = Gravity.CENTER_VERTICAL
        initAttributes(attrs)
        applyBean(mCheckViewGroupBean)
    }
    
    override fun getCustomViewBean(): FutureCheckViewGroupBean {
        return mCheckViewGroupBean
    }
    
    // Only stores the bean. Unlike setInitialCustomViewBean, it applies neither the id, the
    // orientation nor a new adapter.
    override fun setCustomViewBean(bean: FutureCheckViewGroupBean) {
        mCheckViewGroupBean = bean
    }
    
    override fun getInitialCustomViewBean(): FutureCheckViewGroupBean {
        return FutureCheckViewGroupBean().apply {
            this.checkViewBean.apply {
                textColor = ContextCompat.getColor(context, R.color.custom_checkview_text_color_selector)
                textCheckedColor = ContextCompat.getColor(context, R.color.custom_checkview_text_color_selector)
                textDisableColor = ContextCompat.getColor(context, R.color.color_cecece)
                textSize = DensityUtils.spToPx(context, 14.0f)
                drawablePadding = DensityUtils.dipToPx(context, 8.0f).toInt()
            }
        }
    }
    
    /**
     * spanCount 单行或单列显示 Item 的个数，实际上是竖直或水平方向上的单元格的个数
     *
     */
    fun initContent(
        checkViewBean: FutureCheckViewBean,
        selectBean: FutureBaseSelectBean<FutureCheckViewGroupItemBean>,
        spanCount: Int,
    ) {
        mCheckViewGroupBean.spanCount = spanCount
        mCheckViewGroupBean.checkViewBean = checkViewBean
        mCheckViewGroupBean.selectBean = selectBean
        // A new adapter is built on every call because the adapter copies the items when it is
        // constructed.
        mCheckSelectAdapter = FutureBaseChooseAdapter(mCheckViewGroupBean.selectBean, mCheckViewGroupBean.checkViewBean, mCheckViewGroupBean.checkAdapterLayoutId)
        // A span count of 1 or less falls back to a plain linear list. The bean's orientation is
        // passed through unchanged, since 0 and 1 mean horizontal and vertical for both managers.
        mContentRv?.layoutManager = if (mCheckViewGroupBean.spanCount > 1) {
            GridLayoutManager(context, mCheckViewGroupBean.spanCount, mCheckViewGroupBean.orientation, false)
        } else {
            LinearLayoutManager(context, mCheckViewGroupBean.orientation, false)
        }
        mContentRv?.adapter = mCheckSelectAdapter
        
    }
    
    fun setData(
        data: List<FutureCheckViewGroupItemBean>,
        checkedListener: FutureBaseChooseAdapter.CheckedChangeListener? = null,
        imgCheckDrawableType: FutureCheckDrawableType? = null,
    ) {
        // Refills the items in place; the rebuild in initContent below is what puts them on
        // screen.
        mCheckViewGroupBean.selectBean.items.apply {
            clear()
            addAll(data)
        }
        val checkViewBean = mCheckViewGroupBean.checkViewBean
        checkViewBean.onCheckedChangeListener = checkedListener
        checkViewBean.checkDrawableType = imgCheckDrawableType
        initContent(checkViewBean, mCheckViewGroupBean.selectBean, mCheckViewGroupBean.spanCount)
    }
    
    
    override fun initAttributes(attrs: AttributeSet?) {
        // Without attrs, as when the view is created in code, the defaults from
        // getInitialCustomViewBean stay in place.
        if (context == null || attrs == null) {
            return
        }
        val array = context.obtainStyledAttributes(attrs, R.styleable.FutureCheckListView)
        try {
            //id
            mCheckViewGroupBean.id = array.getResourceId(R.styleable.FutureCheckListView_fclv_id, mCheckViewGroupBean.id)
            
            //orientation
            mCheckViewGroupBean.orientation = array.getInteger(R.styleable.FutureCheckListView_fclv_orientation, mCheckViewGroupBean.orientation)
            
        } finally {
            // The typed array is recycled even if reading an attribute throws.
            array.recycle()
        }
    }
    
    
    // Returns the live bean, not a copy, so edits to it change this view's state directly.
    override fun createCustomViewBean(): FutureCheckViewGroupBean {
        return mCheckViewGroupBean
    }
    
    override fun setInitialCustomViewBean(bean: FutureCheckViewGroupBean) = applyBean(bean)

    fun applyBean(bean: FutureCheckViewGroupBean) {
        mCheckViewGroupBean = bean
        id = mCheckViewGroupBean.id
        setContentOrientation(mCheckViewGroupBean.orientation)
        initContent(mCheckViewGroupBean.checkViewBean, mCheckViewGroupBean.selectBean, mCheckViewGroupBean.spanCount)
    }
    
    
    fun setContentOrientation(@IntRange(from = 0, to = 1) orientation: Int) {
        mCheckViewGroupBean.orientation = orientation
        // Changes only the outer LinearLayout right away. The RecyclerView picks up the new
        // orientation when initContent next builds its layout manager, as applyBean does straight
        // after.
        this.orientation = orientation
    }
    
    fun setDrawableGravity(drawableGravity: Int) {
        mCheckViewGroupBean.checkViewBean.drawableGravity = drawableGravity
    }
    
    open fun setIsMultiChoose(isMultiChoose: Boolean) {
        mCheckViewGroupBean.selectBean.isMultiChoose = isMultiChoose
    }
    
    fun setItemLayoutId(@LayoutRes layoutId: Int) {
        // Used only when initContent next builds the adapter, for example in setData.
        mCheckViewGroupBean.checkAdapterLayoutId = layoutId
    }
    
    fun getSelectedData(): List<FutureCheckViewGroupItemBean>? {
        // Null only if no adapter exists, and init always creates one through applyBean.
        return mCheckSelectAdapter?.getCheckedItems()
    }
}
