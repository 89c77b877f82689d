/*
 * Shows a paged, pull-to-refresh list of customers narrowed by the advanced filter and a keyword,
 * and answers the base fragment's search, filter, pull and empty-page hooks by returning its own
 * handlers from the overridden properties. Every load path sets page and then calls loadData,
 * which turns the current filter into request strings, marks the filter icon and, on the reply,
 * replaces the list for page 1 or appends for later pages. The filter screen is opened for a
 * result, and onActivityResult stores the returned filter and reloads from page 1. When the config
 * allows multi-select, a long press opens a per-row archive popup and a separate entry opens a
 * batch bottom sheet.
 */
package com.britevik.suppliers.business.customer.normal

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.britevik.suppliers.util.DensityUtil
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.BaseCustomerFragment
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.business.customer.SearchCustomerActivity
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.customer.filter.CustomerFilterActivity
import com.britevik.suppliers.business.mx.MxServiceManager
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.customer.CustomerInfo
import com.britevik.suppliers.module.customer.CustomersRsp
import com.britevik.suppliers.module.customer.filter.LastFilter
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import app.common.ToastUtils

/**
 * 客户高级筛选结果列表
 */
open class CustomerListFragment : BaseCustomerFragment() {

    override val filterImgClickAction: (View) -> Unit get() {
        return onFilterClick
    }

    override val pullDownAction: (PullToRefreshBase<RecyclerView>?) -> Unit get() {
        return onRefresh
    }

    override val pullUpAction: (PullToRefreshBase<RecyclerView>?) -> Unit get() {
        return onLoadMore
    }

    override val statusLinkClickAction: (SupplierPageEmptyView.PageMode) -> Unit get() {
        return onEmptyRetry
    }

    override val searchClickAction: (View) -> Unit get() {
        return onSearchClick
    }

    companion object {
        /**
         * Request code given to the filter screen; onActivityResult only handles results that
         * carry this code.
         */
        const val REQUEST_FILTER = 123
    }

    /** 用户权限是否包含多选功能（FM 卡且为新平台） */
    protected var multiSelectEnabled: Boolean =
        ConfigsManager.getCommonConfig()?.hasFmPermission() == true &&
                ConfigsManager.getCommonConfig()?.isNewPlatform() == true

    /** 多选模式下的多选入口 */
    private lateinit var multiSelect: View

    open fun getDividerDrawableId(): Int {
        return R.drawable.G3
    }

    protected var page = 1

    var customerList: MutableList<CustomerInfo> = ArrayList()

    protected lateinit var recyclerView: RecyclerView

    /**
     * Built with the same customerList object, so appending to that list and calling
     * notifyDataSetChanged is enough to show new rows. Reassigning customerList would detach it
     * from the adapter. The initialiser reads multiSelectEnabled, which is declared above it and
     * so is already set.
     */
    open var adapter = CustomerListAdapter(customerList, multiSelectEnabled)

    protected var keyword = ""

    // 缓存最后一次请求成功时使用的关键词
    protected var lastKeyword = ""

    private val onSearchClick: (View) -> Unit = {
        AnalyticsHelper.logPageEvent("13071")
        SearchCustomerActivity.startCustomer(this)
    }

    private val onFilterClick: (View) -> Unit = {
        AnalyticsHelper.logPageEvent("13072")
        CustomerFilterActivity.startForCustomer(
            REQUEST_FILTER, this,
            filter ?: LastFilter(), multiSelectEnabled
        )
    }

    /**
     * A pull-down always restarts at page 1, and that load clears the list once its reply arrives.
     */
    private val onRefresh = { _: PullToRefreshBase<RecyclerView>? ->
        page = 1
        loadData()
    }

    /**
     * page is raised before the request; loadData lowers it again if that page comes back empty or
     * fails, so the next pull-up asks for the same page.
     */
    private val onLoadMore = { _: PullToRefreshBase<RecyclerView>? ->
        page++
        loadData()
    }

    private val onEmptyRetry = { _: SupplierPageEmptyView.PageMode ->
        page = 1
        showProgress()
        loadData()
    }

    /**
     * Declared as a var, but initViews copies the current value into the listener, so assigning a
     * new lambda after initViews has no effect.
     */
    private var onItemClick: (BaseQuickAdapter<*, *>, View, Int) -> Unit = { _, _, position ->
        AnalyticsHelper.logPageEvent("13073")
        activity?.let {
            // 从列表中获取对应位置的客户信息
            CustomerDetailActivity.startFromCustomer(it, customerList[position].id)
        }
    }

    private fun showItemMenu(view: View, position: Int, adapter: BaseQuickAdapter<*, *>) {
        // 获取屏幕参数
        val sh = DensityUtil.getScreenHeight()
        val sw = DensityUtil.getScreenWidth()
        // 获取 view 在屏幕上的位置（Y 坐标）
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewTopY = location[1] // view 顶部在屏幕上的位置
        // The x offset counts from the anchor's left edge. For a row that starts at the screen's
        // left edge, a 1080 px wide screen and 453 px (151dp at density 3), x = 1080 - 453 - 15 =
        // 612, which leaves 15 px to the right.
        val popupWidth = DensityUtil.dpToPx(151)   // 固定宽度 151dp
        // 计算 x：向左偏移 15 确保不超出右边
        val x = sw - popupWidth - 15
        // 计算 y：距屏幕底部不足 72dp 时向上弹出
        val y: Int
        // The popup opens upward when the row's top is less than 72dp from the screen bottom. For
        // example, with a 2340 px screen, density 3 and a row top at 2200, 140 < 216, so y = -600
        // px.
        if (sh - viewTopY < DensityUtil.dpToPx(72)) {
            y = DensityUtil.dpToPx(-200)
        } else {
            y = DensityUtil.dpToPx(-15)
        }
        // 显示 PopupWindow
        val contentView = LayoutInflater.from(context).inflate(R.layout.If, null)
        val popupWindow = showDropDownPlain(
            context,
            contentView,
            view,
            popupWidth,
            DensityUtil.dpToPx(72),
            x,
            y
        )

        val offerMXArchiveViewLayout = popupWindow.contentView.findViewById<View>(R.id.fJ)
        val buyerMXArchiveViewLayout = popupWindow.contentView.findViewById<View>(R.id.eJ)
        val titleLayout = popupWindow.contentView.findViewById<View>(R.id.dJ)
        val titleTxv = popupWindow.contentView.findViewById<TextView>(R.id.Zk0)

        // Both MX layouts stay hidden, so the title row is the only action in the menu.
        buyerMXArchiveViewLayout.visibility = View.GONE
        offerMXArchiveViewLayout.visibility = View.GONE

        if (customerList[position].isMxArchive()) {
            titleTxv.setText(R.string.QE)
            titleLayout.setOnClickListener {
                popupWindow.dismiss()
                MxServiceManager.sendEmails(context, null, listOf(customerList[position].id))
            }
        } else {
            titleTxv.setText(R.string.U4)
            titleLayout.setOnClickListener {
                popupWindow.dismiss()
                // After confirmation, only the local item is marked archived and only its row is
                // redrawn. The list is not reloaded.
                MxServiceManager.showArchiveConfirmDialog(context, null, listOf(customerList[position].id), true) {
                    customerList[position].mxArchiveFlag = "1"
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    // 筛选后回调，供子类扩展行为
    open fun onFilterApplied() {}

    open fun hasAnyFilter(
        favorite: String,
        region: String,
        lastVisitType: String,
        lastHandleType: String,
        handlerNo: String,
        customerTags: String,
        cmSource: String,
        mxArchiveFlag: String
    ): Boolean {
        // True as soon as any one argument is non-empty. loadData passes its request strings here,
        // so any active filter criterion marks the filter icon as selected.
        return favorite.isNotEmpty() || region.isNotEmpty() || lastVisitType.isNotEmpty() ||
                lastHandleType.isNotEmpty() || handlerNo.isNotEmpty() || customerTags.isNotEmpty() ||
                cmSource.isNotEmpty() || mxArchiveFlag.isNotEmpty()
    }

    /** 档案状态筛选参数（通过高级筛选控制）：1=已建，0=未建，''=全部 */
    open val archiveFlagParam: String get() {
        // isArchived is checked first, so if both checks held, "1" would be sent.
        return when {
            filter?.isArchived() == true -> "1"
            filter?.isUnArchived() == true -> "0"
            else -> ""
        }
    }

    protected fun loadData() {
        // Each missing filter or field becomes an empty string. The multi-valued fields (star
        // status and handlers) are joined with commas.
        val shouldOnlyMyCustomer = filter?.starStatus?.joinToString(",") { it.key } ?: ""
        val reg = filter?.contruy?.countryKey ?: ""
        val dateContactRange = filter?.recentBehaviorTime?.key ?: ""
        val dateHandling = filter?.recentContactTime?.key ?: ""
        val uanme = filter?.handler?.joinToString(",") { it.operatorNo } ?: ""
        val tagIds = filter?.label?.key ?: ""
        val sendSource = filter?.cmSource?.key ?: ""
        val filterArchiveFlag = archiveFlagParam
        // Set before the request is sent. The reply handler reads it later to choose between the
        // error page and the empty page.
        filterImg.isSelected = hasAnyFilter(
            shouldOnlyMyCustomer, reg, dateContactRange, dateHandling, uanme, tagIds, sendSource, filterArchiveFlag
        )

        // 保存当前关键词，用于请求成功后更新lastKeyword
        val currentKeyword = keyword

        // A reply whose content is null changes neither the list nor lastKeyword; it only ends the
        // refresh spinner.
        fun onSafetyResponse(rsp: CustomersRsp) {
            if (rsp.content != null) {
                if (rsp.content?.dataList.isNullOrEmpty()) {
                    if (page == 1) {
                        customerList.clear()
                        // 有筛选条件与无筛选条件时显示不同的空页面
                        if (filterImg.isSelected) {
                            showErrorState()
                        } else {
                            showEmptyState()
                        }
                    } else {
                        // An empty later page counts as the end of the data. page goes back one,
                        // so a further pull-up asks for the same page again.
                        page--
                    }
                } else {
                    if (page == 1) {
                        customerList.clear()
                        // When page 1 replaces earlier rows, the list scrolls back to the top so
                        // the new first results are visible.
                        refreshList.getRefreshableView().scrollToPosition(0)
                    }
                    customerList.addAll(rsp.content?.dataList ?: emptyList())
                    adapter.notifyDataSetChanged()
                    showData()
                }
                // 使用本次请求的关键词更新lastKeyword
                lastKeyword = currentKeyword
            }
            refreshList.onRefreshComplete()
        }

        // Page 1 failures replace the content with the network error page. Later pages keep the
        // rows already shown, roll page back and show the reason as a toast.
        fun onSafetyError(t: String, reason: String?) {
            if (page == 1) {
                showNetworkError()
            } else {
                page--
                ToastUtils.showShort(activity, reason)
            }
            refreshList.onRefreshComplete()
        }

        RequestCenter.getCustomerList(
            page.toString(),
            shouldOnlyMyCustomer,
            reg,
            dateContactRange,
            dateHandling,
            uanme,
            tagIds,
            currentKeyword,
            sendSource,
            filterArchiveFlag,
            object : ResponseCallbackWithUnit<CustomersRsp>(
                null,
                { onSafetyResponse(it) },
                { t, reason -> onSafetyError(t, reason) }) {}
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILTER) {
            // Without a "result" extra, the previous filter is kept, but the list is still
            // reloaded from page 1.
            if (data != null && data.hasExtra("result")) {
                filter = data.getParcelableExtra<LastFilter>("result")
            }
            showProgress()
            page = 1
            loadData()
            // Called right after the reload request is sent, before its reply arrives.
            onFilterApplied()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Public entry for a full refresh. It shows the progress state, unlike a pull-down, which
     * relies on the refresh header.
     */
    fun reload() {
        page = 1
        showProgress()
        loadData()
    }

    override fun initViews() {
        super.initViews()
        searchText.text = getString(R.string.q50)

        recyclerView = refreshList.getRefreshableView()

        // BaseQuickAdapter的onItemClick监听器
        val itemClick = onItemClick
        // The lambda calls the copy taken above, not the onItemClick field.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            itemClick(baseQuickAdapter, view, position)
        }

        // 多选模式下长按弹出操作菜单
        if (multiSelectEnabled) {
            // The index is checked against customerList before showItemMenu reads it. Returning
            // true consumes the long press, so no normal click follows.
            adapter.setOnItemLongClickListener { baseQuickAdapter, view, position: Int ->
                if (position in 0..<customerList.size) showItemMenu(view, position, baseQuickAdapter)
                true
            }
        }

        // 设置Adapter并添加分割线
        recyclerView.setAdapter(adapter)
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(recyclerView.context, getDividerDrawableId())
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)

        // 多选模式下显示多选入口，点击弹出底部选项
        if (multiSelectEnabled) {
            // multiSelect is assigned only on this branch, so it must not be touched when
            // multiSelectEnabled is false.
            multiSelect = root.findViewById(R.id.yt)
            multiSelect.visibility = View.VISIBLE
            multiSelect.setOnClickListener {
                showBatchSheet()
            }
        }

        // Loads the first page as soon as the views are set up.
        reload()
    }

    /** 点击多选入口后显示的底部操作选项 */
    open fun showBatchSheet() {
        // Returns without showing anything if the fragment has no context.
        val ctx = context ?: return
        val sheetView = LayoutInflater.from(ctx).inflate(R.layout.E4, null)
        val dialog = MICAppBottomSheetDialog.Builder(ctx).setContentView(sheetView).show()

        val batchSendView = sheetView.findViewById<View>(R.id.js0)
        val batchStarView = sheetView.findViewById<View>(R.id.ks0)
        val batchCancelView = sheetView.findViewById<View>(R.id.kJ)
        batchSendView.setOnClickListener {
            // Select mode 2 comes from the send entry and mode 1 from the star entry. Both are set
            // only when the host is a CustomerManageActivity; otherwise the sheet just closes.
            if (activity is CustomerManageActivity) {
                (activity as CustomerManageActivity).enterSelectMode(2)
            }
            dialog.dismiss()
        }
        batchStarView.setOnClickListener {
            if (activity is CustomerManageActivity) {
                (activity as CustomerManageActivity).enterSelectMode(1)
            }
            dialog.dismiss()
        }
        batchCancelView.setOnClickListener {
            dialog.dismiss()
        }
    }

    /** A focusable drop-down popup of the given size under anchor, shifted by x/y; a tap outside closes it. */
    private fun showDropDownPlain(context: android.content.Context?, contentView: View, anchor: View,
                                  width: Int, height: Int, x: Int, y: Int): PopupWindow {
        // The window is created focusable and shown immediately. It is returned so the caller can
        // find views in it and dismiss it.
        return PopupWindow(contentView, width, height, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAsDropDown(anchor, x, y)
        }
    }
}
