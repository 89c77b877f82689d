/*
 * Shows account statistics as one RecyclerView list whose row layouts are picked by item class: a
 * state row, a month header, a summary and per-account rows. Loads go through StatisticsPresenter,
 * which calls back onStatisticsLoaded or onLoadError, so the fragment must be attached as the
 * presenter's view before the first load, as onActivityCreated does. The firstLoad flag, cleared
 * by the first successful result, moves loading and error feedback from the inline state row to a
 * dialog or a toast. Picking a month in the header reloads data for that month, and whether
 * accounts show as one detail row or a clickable list is fixed on first check.
 */
package com.britevik.suppliers.business.compass.statistics

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.joininfo.AccountDetailAdapter
import app.joininfo.AccountItemAdapter2
import app.compass.adapter.StatusRowAdapter
import app.joininfo.StatisticsSummaryItem
import app.joininfo.TimestampItem
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.senierr.adapter.internal.MultiTypeAdapter
import com.senierr.adapter.internal.ViewHolder
import model.TypeItem
import java.util.Calendar
import com.britevik.widget.dialog.LoadingDialog
import app.common.ToastUtils

@NBSInstrumented
class StatisticsFragment : BaseFragment(), StatisticsContract.View2 {

    companion object {
        /**
         * Compared in onLoadError, where an error callback carrying this code sets state status 1
         * instead of the error state.
         */
        const val SUCCESS_CODE = "20003"
    }

    private val presenter = StatisticsPresenter()
    /**
     * Holds the last result received, which the date picker reads for its bounds and
     * isSingleAccount reads on its first check.
     */
    private var response: StatisticsResponse? = null
    private var recyclerView: RecyclerView? = null

    private val adapter = MultiTypeAdapter()
    private val stateLayout = StatusRowAdapter()
    /**
     * Header row binder whose updateTimeStamp holds the selected month; it counts as unset while
     * it is -1 and is filled from the first result or from the picker.
     */
    private val searchDate = TimestampItem()
    private val responseBinder = StatisticsSummaryItem()
    private val multiAccountBinder = AccountItemAdapter2()
    private val singleAccountBinder = AccountDetailAdapter()

    private fun setupRecyclerView() {
        recyclerView = view?.findViewById(R.id.g60)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // 时间选择
        searchDate.setOnChildClickListener(R.id.K5) { _, _, _, _ ->
            AnalyticsHelper.logPageEvent("28028")
            // showDatePicker returns without a dialog until a response exists, so header taps
            // before the first result do nothing.
            showDatePicker(response) { _, year, month, _ ->
                val monthStr = "$year-${month + 1}"
                // The parsed timestamp is stored in the header before reloading, so the header and
                // later picker openings show the chosen month.
                val ltz = DateUtil.parseDate(monthStr, getString(R.string.Ps))
                searchDate.updateTimeStamp = ltz
                loadData(DateUtil.formatDate(ltz, getString(R.string.Ks)))
            }
        }

        // 单账号展开/收起详情
        singleAccountBinder.setOnChildClickListener(R.id.hz0) { holder, _, _, _ ->
            val tvExpand = holder.findView<TextView>(R.id.hz0)
            val expand = holder.findView<TextView>(R.id.dn0)
            NBSActionInstrumentation.onClickEventEnter(tvExpand)
            // The text view's selected state records whether the row is expanded, so each tap
            // flips it and the detail view follows.
            tvExpand.isSelected = !tvExpand.isSelected
            if (tvExpand.isSelected) {
                expand.visibility = View.VISIBLE
            } else {
                expand.visibility = View.GONE
            }
            NBSActionInstrumentation.onClickEventExit()
        }
        // 多账号跳转详情
        multiAccountBinder.setOnItemClickListener { _, position, item ->
            activity?.let { a ->
                if (item.list.orEmpty().isNotEmpty()) {
                    AnalyticsHelper.logPageEvent("28029")
                    StatisticsDetailActivity.start(
                        a,
                        item.account,
                        item.picUrl,
                        item.email,
                        DateUtil.formatDate(searchDate.updateTimeStamp, "M"),
                        item.prodNum.toString(),
                        item.mainProdNum.toString(),
                        item,
                    )
                }
            }
            Unit
        }
        // 错误重试
        stateLayout.setOnChildClickListener(R.id.W4) { _, _, _, item ->
            if (item.type == 2) {
                // Only the status-2 error row retries, and it reloads without a date, just as the
                // first load does.
                loadData(null)
            }
        }

        // Rows are bound by the class of each data item, so onStatisticsLoaded chooses a layout
        // only by what it adds: a TypeItem, the header String, the response summary or accounts.
        adapter.register(TypeItem::class.java, stateLayout)
        adapter.register(String::class.java, searchDate) // title
        adapter.register(StatisticsResponse::class.java, responseBinder) // 综合消息
        // Every account row goes through the same check, so one list never mixes single and multi
        // layouts.
        adapter.registerOneToMany(StatisticsAccount::class.java, multiAccountBinder, singleAccountBinder).with {
            // 决定单账户还是多账户数据展示
            if (isSingleAccount) singleAccountBinder else multiAccountBinder
        }
        recyclerView?.adapter = adapter
    }

    private var firstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        val rootView = inflater.inflate(R.layout.M5, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is attached before the first load so presenter callbacks have a target, and
        // setupRecyclerView runs here because it finds the list through view, which exists only
        // after onCreateView.
        presenter.attachView(this)
        setupRecyclerView()
        loadData(null)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onDestroyView() {
        // Pairs with attachView in onActivityCreated.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onStatisticsLoaded(statisticsResponse: StatisticsResponse) {
        // Stored first so isSingleAccount and the date picker read this result.
        response = statisticsResponse
        LoadingDialog.getInstance().dismiss()
        // From here on, loads show the dialog and errors show a toast instead of the inline state
        // row.
        firstLoad = false
        // The list is rebuilt from scratch on every result.
        adapter.data.clear()
        // 更新时间早于查询起始时间，展示空状态
        if (statisticsResponse.updateTimeStamp < statisticsResponse.searchStartTimeStamp) {
            adapter.data.add(TypeItem().apply {
                type = 3
            })
            adapter.notifyDataSetChanged()
            return
        }
        // Only an unset header takes the server's update time, so a month the user picked survives
        // later results.
        if (searchDate.updateTimeStamp == -1L) {
            searchDate.updateTimeStamp = statisticsResponse.updateTimeStamp
        }
        adapter.data.add("header") // 只为了加上顶部header
        if (!statisticsResponse.accountList.isNullOrEmpty()) {
            // Single-account mode shows only the first account with no summary row, while
            // multi-account mode shows the summary followed by every account in the presenter's
            // order, largest optionTime total first.
            if (isSingleAccount) {
                adapter.data.add(statisticsResponse.accountList.orEmpty()[0])
            } else {
                adapter.data.add(statisticsResponse)
                adapter.data.addAll(statisticsResponse.accountList.orEmpty())
            }
        } else {
            // An empty or null account list gets the type-3 state row after the header.
            adapter.data.add(TypeItem().apply {
                type = 3
            })
        }
        adapter.notifyDataSetChanged()
    }

    override fun onLoadError(code: String?) {
        LoadingDialog.getInstance().dismiss()
        if (code != null && SUCCESS_CODE.contentEquals(code)) {
            stateLayout.setStatus(1)
            return
        }
        // Before any success, the failure shows as the inline status-2 row, which offers retry;
        // after that, the current list stays and a toast is shown.
        if (firstLoad) {
            stateLayout.setStatus(2)
        } else {
            ToastUtils.showLongRes(activity, R.string.WM)
        }
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    override fun getAppContext(): Context? {
        return activity
    }

    // -1 未判断，1 单账号，0 多账号
    private var accountMode = -1
    /**
     * Cached in accountMode on first evaluation: exactly one account in response gives 1, and
     * anything else, including a null response, gives 0, and later loads never change it. For
     * example, a first result with three accounts fixes multi mode even if a later month returns
     * one.
     */
    private val isSingleAccount: Boolean
        get() {
            if (accountMode != -1) {
                return accountMode == 1
            }
            val a = if (response != null) {
                response!!.accountList.orEmpty().size == 1
            } else {
                false
            }
            accountMode = if (a) 1 else 0
            return a
        }

    // 首次加载在列表中显示加载状态，之后显示加载对话框
    private fun loadData(updateDate: String?) {
        if (firstLoad) {
            stateLayout.setStatus(0)
        } else {
            LoadingDialog.getInstance().show(activity, getString(R.string.aD))
        }
        // The same month value is sent as both start and end of the range, and null sends no date.
        presenter.loadData(updateDate, updateDate)
    }

    private fun showDatePicker(
        statisticsResponse: StatisticsResponse?,
        onDateSetListener: DatePickerDialog.OnDateSetListener,
    ) {
        val context = context
        if (context == null || statisticsResponse == null) return
        val calendar = Calendar.getInstance()
        // The picker opens at the header's month when it is nonzero, otherwise at the server's
        // update time.
        if (searchDate.updateTimeStamp != 0L) {
            calendar.timeInMillis = searchDate.updateTimeStamp
        } else {
            calendar.timeInMillis = statisticsResponse.updateTimeStamp
        }
        val dialog = DatePickerDialog(
            context,
            onDateSetListener,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        )
        // The earliest selectable time is the update time moved back one year and forward one
        // month, a twelve-month window ending at the update month (an update in June allows back
        // to July of the previous year), raised to searchStartTimeStamp if that is later; the
        // latest is the update time itself.
        val map = dialog.datePicker
        calendar.timeInMillis = statisticsResponse.updateTimeStamp
        calendar.add(Calendar.YEAR, -1)
        calendar.add(Calendar.MONTH, 1)
        val minSpace = calendar.timeInMillis
        val lastItem = if (statisticsResponse.searchStartTimeStamp < minSpace) {
            minSpace
        } else {
            statisticsResponse.searchStartTimeStamp
        }
        map.minDate = lastItem
        map.maxDate = statisticsResponse.updateTimeStamp
        // 隐藏日期选择器中的“日”列，只选年月
        val monthText = (map.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        // Relies on the picker's internal layout: the first child of the first child holds the
        // columns, and a missing third column is skipped by the safe call.
        monthText.getChildAt(2)?.visibility = View.GONE
        dialog.show()
    }
}
