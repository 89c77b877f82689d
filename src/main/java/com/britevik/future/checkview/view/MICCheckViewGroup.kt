/*
 * A LinearLayout holding a title TextView and a RecyclerView of check options, configured from a
 * MICCheckViewGroupBean. The constructor inflates the layout, reads XML attributes into the bean,
 * then bindBean sets the id, title and orientation and builds the adapter. setData replaces the
 * items in the bean's selectBean, stores the listener on the shared checkViewBean and rebuilds the
 * adapter, and getSelectedData asks whichever adapter is current for the checked items. The bean's
 * orientation drives both this layout's direction and the RecyclerView's scroll direction.
 */
package com.britevik.future.checkview.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.MICCheckViewBean
import com.britevik.future.checkview.model.MICCheckViewGroupBean
import com.britevik.future.checkview.model.MICCheckViewGroupItemBean
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.model.select.MICBaseSelectBean

/**
 * 将多个[MICCheckView]显示到指定的位置，形成一个有多个选项的界面
 *  通过使用RecyclerView来正常显示具体的内容界面
 *  必须使用[setupAdapter]和[setData]初始化数据
 * @property mCheckSelectAdapter MICBaseChooseAdapter<MICCheckViewGroupItemBean, MICBaseSelectBean<MICCheckViewGroupItemBean>>?
 * @constructor
 */
open class MICCheckViewGroup @RequiresApi(Build.VERSION_CODES.LOLLIPOP) @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes),
    BaseCustomView<MICCheckViewGroupBean> {

    /**
     * Null until setupAdapter runs and replaced by a new instance on every call, so
     * getSelectedData returns null before setup and otherwise reads the latest adapter.
     */
    protected var mCheckSelectAdapter: MICBaseChooseAdapter
    <MICCheckViewGroupItemBean, MICBaseSelectBean<MICCheckViewGroupItemBean>>? = null

    /**
     * 缓存View的Map集合
     *  降低findViewById次数
     */
    var viewCache = mutableMapOf<Int, View>()

    protected var mCheckViewGroupBean: MICCheckViewGroupBean = initialCustomViewBean

    /**
     * Both lookups run on first access, after init has inflated the layout, and yield null if the
     * id is not in the inflated hierarchy.
     */
    private val titleTvLazy = lazy { findViewById<TextView>(R.id.lib_widget_checkbox_group_id_tv_title) }
    protected val mTitleTv: TextView? by titleTvLazy
    private val contentRvLazy = lazy { findViewById<RecyclerView>(R.id.lib_widget_checkbox_group_id_rv_content) }
    protected val mContentRv: RecyclerView? by contentRvLazy

    init {
        // Inflating with attachToRoot true makes the title and list children of this layout; it
        // must come before bindBean because setTitle and setupAdapter look them up.
        LayoutInflater.from(context).inflate(R.layout.lib_widget_checkview_group, this, true)
        gravity = Gravity.CENTER_VERTICAL

        readAttributes(attrs)
        bindBean(mCheckViewGroupBean)
    }

    open fun getViewBean(): MICCheckViewGroupBean = mCheckViewGroupBean

    override fun getCustomViewBean(): MICCheckViewGroupBean = mCheckViewGroupBean

    override fun setCustomViewBean(value: MICCheckViewGroupBean) {
        mCheckViewGroupBean = value
    }

    override fun getInitialCustomViewBean(): MICCheckViewGroupBean = MICCheckViewGroupBean()

    open fun readAttributes(attr: AttributeSet?) {
        context ?: return
        attr ?: return
        context.obtainStyledAttributes(attr, R.styleable.MICCheckViewGroup).apply {
            try {
                // The resource id read here becomes the view id when bindBean runs.
                mCheckViewGroupBean.id = getResourceId(R.styleable.MICCheckViewGroup_android_id, mCheckViewGroupBean.id)
                mCheckViewGroupBean.orientation = getInteger(R.styleable.MICCheckViewGroup_android_orientation, mCheckViewGroupBean.orientation)
                // Unlike the other reads, the title falls back through the elvis operator, so a
                // missing attribute keeps the bean's default title.
                mCheckViewGroupBean.title = getString(R.styleable.MICCheckViewGroup_checkGroup_title) ?: mCheckViewGroupBean.title
                mCheckViewGroupBean.titlePadding.left =
                    getDimensionPixelSize(R.styleable.MICCheckViewGroup_checkGroup_titlePaddingLeft, mCheckViewGroupBean.titlePadding.left)
                mCheckViewGroupBean.titlePadding.top =
                    getDimensionPixelSize(R.styleable.MICCheckViewGroup_checkGroup_titlePaddingTop, mCheckViewGroupBean.titlePadding.top)
                mCheckViewGroupBean.titlePadding.right =
                    getDimensionPixelSize(R.styleable.MICCheckViewGroup_checkGroup_titlePaddingRight, mCheckViewGroupBean.titlePadding.right)
                mCheckViewGroupBean.titlePadding.bottom =
                    getDimensionPixelSize(R.styleable.MICCheckViewGroup_checkGroup_titlePaddingBottom, mCheckViewGroupBean.titlePadding.bottom)
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                recycle()
            }
        }
    }

    open fun bindBean(bean: MICCheckViewGroupBean) {
        // The passed bean object itself becomes the state, so later setters write into the
        // caller's object rather than a copy.
        this.mCheckViewGroupBean = bean
        id = bean.id

        setTitle(bean.title, bean.titlePadding)
        // Orientation is set before setupAdapter because the layout manager built there reads it
        // from the bean.
        setTitleContentOrientation(bean.orientation)
        setupAdapter(this.mCheckViewGroupBean.checkViewBean, this.mCheckViewGroupBean.selectBean, this.mCheckViewGroupBean.spanCount)
    }

    /**
     * 将标题与数展示成竖排或横排
     * @param orientation Int
     */
    fun setTitleContentOrientation(
        @IntRange(
            from = LinearLayout.HORIZONTAL.toLong(),
            to = LinearLayout.VERTICAL.toLong()
        ) orientation: Int
    ) {
        mCheckViewGroupBean.orientation = orientation
        super.setOrientation(orientation)
    }

    /**
     * 设置标题
     * @param title String?
     * @param titlePadding MICPadding
     */
    fun setTitle(title: String?, titlePadding: MICPadding) {

        mCheckViewGroupBean.title = title
        mCheckViewGroupBean.titlePadding = titlePadding
        // Null-safe because the title view may be absent from the inflated layout.
        mTitleTv?.also {
            it.text = title
            it.setPaddingRelative(titlePadding.left, titlePadding.top, titlePadding.right, titlePadding.bottom)
        }

        // 当标题为空的时候，不显示标题
        mTitleTv?.apply {
            when {
                // A null or empty title hides the TextView with GONE so it takes no space; any
                // text shows it again.
                title.isNullOrEmpty() -> {
                    visibility = View.GONE
                }
                else -> visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置是单选还是多选
     * @param multiChoose Boolean 是否多选
     */
    open fun setIsMultiChoose(multiChoose: Boolean) {
        // Only the bean's selectBean is changed; no adapter is rebuilt here.
        mCheckViewGroupBean.selectBean.isMultiChoose = multiChoose
    }

    /**
     * 设置适配器数据,和每个条目的UI，每个条目的数据
     * 1. 请求到数据时，使用[setData]设置数据
     * 2. 使用的是标准的RecyclerView和LinearLayoutManager进行绘制
     * @param checkViewBean MICCheckViewBean
     * @param selectBean MICBaseSelectBean<MICCheckViewGroupItemBean>
     * @param spanCount Int
     */
    fun setupAdapter(
        checkViewBean: MICCheckViewBean,
        selectBean: MICBaseSelectBean<MICCheckViewGroupItemBean>,
        spanCount: Int
    ) {
        mCheckViewGroupBean.spanCount = spanCount
        mCheckViewGroupBean.checkViewBean = checkViewBean
        mCheckViewGroupBean.selectBean = selectBean

        // A new adapter is built on each call from the bean's selectBean, checkViewBean and
        // checkAdapterLayoutId.
        mCheckSelectAdapter =
            MICBaseChooseAdapter(mCheckViewGroupBean.selectBean, mCheckViewGroupBean.checkViewBean, mCheckViewGroupBean.checkAdapterLayoutId)

        // If the RecyclerView is missing the adapter is still created and kept, so getSelectedData
        // still works, but nothing is shown.
        mContentRv?.also {
            // LinearLayout and LinearLayoutManager both use 0 for horizontal and 1 for vertical,
            // so the bean's orientation is valid for either.
            it.layoutManager = LinearLayoutManager(context, mCheckViewGroupBean.orientation, false)
            it.adapter = mCheckSelectAdapter
        }
    }

    /**
     * 设置数据列表和选中状态变化的监听，并重新设置适配器
     * @param data List<MICCheckViewGroupItemBean> 总的数据列表
     * @param onCheckedChangeListener MICBaseChooseAdapter.OnCheckedChangeListener?
     */
    fun setData(
        data: List<MICCheckViewGroupItemBean>,
        onCheckedChangeListener: MICBaseChooseAdapter.OnCheckedChangeListener? = null
    ) {
        // The list is cleared before adding, so each call replaces the items rather than appending
        // to them.
        mCheckViewGroupBean.selectBean.items.clear()
        mCheckViewGroupBean.selectBean.items.addAll(data)

        // 更新每个MICCheckView的点击事件
        mCheckViewGroupBean.checkViewBean.apply {
            // The listener is kept on checkViewBean, which setupAdapter then passes to the new
            // adapter; a null argument replaces any earlier listener.
            this.onCheckedChangeListener = onCheckedChangeListener
        }

        // Rebuilding the adapter is how the new items and listener reach the list.
        setupAdapter(mCheckViewGroupBean.checkViewBean, mCheckViewGroupBean.selectBean, mCheckViewGroupBean.spanCount)
    }

    /**
     * 通过现有的MICSelectBean<MICCheckViewGroupItemBean>和适配器mCheckSelectAdapter
     * 调用[MICBaseChooseAdapter.getCheckedItems]返回列表数据
     * @return List<MICCheckViewGroupItemBean>? 返回选中的数据
     */
    fun getSelectedData(): List<MICCheckViewGroupItemBean>? = mCheckSelectAdapter?.getCheckedItems()

    /**
     * 清除缓存的UI控件
     */
    open fun clearViewCache() {
        // Needed after child views are replaced, otherwise the cache keeps handing out the old
        // instances.
        viewCache.clear()
    }

    /**
     * 优先从缓存中寻找对应id的View，
     * 缓存中没有时通过[findViewById]寻找并加入缓存
     * @return View? 返回空代表不具备这个id的View
     */
    open fun findCachedView(id: Int): View? =
        viewCache.getOrPut(id) {
            // The return leaves findCachedView directly, so an id that is not found is never
            // cached and is looked up again next time.
            findViewById<View>(id) ?: return null
        }
}
