/*
 * Shows a supplier report as one scrolling list: a date-filter row, an optional overview block, a
 * statistics summary and one row per account, with a screen for picking the period and one for
 * sending the report. onActivityCreated attaches the presenter, wires the row binders and starts a
 * load. The presenter answers through showOverview or showStatusCode, and showOverview rebuilds
 * the whole list. State is shared through filterBinder.header: its dates feed each request, its
 * isMonthReport flag picks the detail or simple binder for every row, and onActivityResult
 * rewrites it before reloading. isFirstLoad decides whether progress and errors show as an inline
 * status row or as a dialog and toast.
 */
package com.britevik.suppliers.business.compass.report

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.compass.adapter.OverViewAdapter
import app.compass.adapter.OverViewAdapter2
import app.compass.adapter.ReportDateAdapter
import app.compass.adapter.StatisticsAccountAdapter
import app.compass.adapter.StatisticsAccountAdapter2
import app.compass.adapter.StatisticsTotalAdapter
import app.compass.adapter.StatisticsTotalAdapter2
import app.compass.adapter.StatusRowAdapter
import com.britevik.suppliers.R
import com.britevik.suppliers.business.compass.report.send.SendReportActivity
import com.britevik.suppliers.module.compass.OverViewData
import com.britevik.suppliers.module.compass.OverViewResponse
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.module.compass.StatisticsResponse
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.senierr.adapter.internal.MultiTypeAdapter
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.britevik.widget.dialog.LoadingDialog
import java.util.Calendar
import java.util.Date
import model.TypeItem
import org.jetbrains.anko.startActivity
import app.common.ToastUtils
import app.tracking.ViewClickTracker

@NBSInstrumented
class ReportFragment : BaseFragment(), ReportContract.ReportView {
    /**
     * Created once in init and kept for the fragment's life; it is attached to this view in
     * onActivityCreated and detached in onDestroyView.
     */
    private val presenter: ReportPresenter
    private var recyclerView: RecyclerView? = null
    /**
     * One adapter holds every row type in a single list; each item's class is routed to the binder
     * registered for it in setupViews.
     */
    private val adapter = MultiTypeAdapter()
    private val typeItemBinder: StatusRowAdapter = StatusRowAdapter()
    private val filterBinder: ReportDateAdapter = ReportDateAdapter()
    private val overViewDetailBinder: OverViewAdapter = OverViewAdapter()
    private val overViewSimpleBinder: OverViewAdapter2 = OverViewAdapter2()
    private val statisticsResponseDetailBinder: StatisticsTotalAdapter = StatisticsTotalAdapter()
    private val statisticsResponseSimpleBinder: StatisticsTotalAdapter2 = StatisticsTotalAdapter2()
    private val statisticsAccountDetailBinder: StatisticsAccountAdapter = StatisticsAccountAdapter()
    private val statisticsAccountSimpleBinder: StatisticsAccountAdapter2 = StatisticsAccountAdapter2()
    private var headerLayout: LinearLayout? = null
    private var monthTextView: TextView? = null
    private var submitButton: Button? = null
    /**
     * Both timestamps are copied from the last successful StatisticsResponse and forwarded to the
     * period selector; they stay 0 until the first success.
     */
    private var updateTimeStamp = 0L
    private var searchStartTimeStamp = 0L
    /**
     * Cleared only in showOverview, so a first load that fails keeps the inline status row instead
     * of switching to dialogs.
     */
    private var isFirstLoad = true

    init {
        presenter = ReportPresenter()
    }

    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    override fun getAppContext(): Context? {
        return activity
    }

    /**
     * Order matters: the presenter must be attached before loadStatistics so its callback has a
     * view, and setupViews must run first because loadStatistics touches headerLayout and
     * typeItemBinder.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.attachView(this)
        setupViews()
        loadStatistics()
    }

    private fun setupViews() {
        recyclerView = view?.findViewById(R.id.Y50)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        // Only the error row reacts, so the retry re-enters loadStatistics with the same filter
        // dates.
        typeItemBinder.setOnChildClickListener(R.id.W4) { _, _, _, item ->
            when (item.type) {
                // 2: error row, tap to reload
                2 ->
                    loadStatistics()
            }
        }

        // The selector gets the current selection positions and the cached timestamps so it can
        // restore its state; its answer comes back in onActivityResult, which ignores the request
        // code 0.
        filterBinder.setOnChildClickListener(R.id.L5) { _, _, _, _ ->
            val intent = Intent(context, SelectReportTypeActivity::class.java)
            intent.run {
                putExtra("monthSelectedPosition", filterBinder.header.monthSelectedPosition)
                putExtra("seasonSelectedPosition", filterBinder.header.seasonSelectedPosition)
                putExtra("isMonthReport", filterBinder.header.isMonthReport)
                putExtra("updateTimeStamp", updateTimeStamp)
                putExtra("searchStartTimeStamp", searchStartTimeStamp)
            }
            startActivityForResult(intent, 0)
            AnalyticsHelper.logPageEvent("28011")
        }

        // Only one account row is expanded at a time: tapping the open row sets -1 to collapse it,
        // and tapping another moves the expansion there. notifyDataSetChanged rebinds every row so
        // the old one closes too.
        statisticsAccountDetailBinder.setOnItemClickListener { _, position, _ ->
            if (statisticsAccountDetailBinder.currentExpandPosition == position) {
                statisticsAccountDetailBinder.currentExpandPosition = -1
            } else {
                statisticsAccountDetailBinder.currentExpandPosition = position
            }
            adapter.notifyDataSetChanged()
            recyclerView?.smoothScrollToPosition(position)
            AnalyticsHelper.logPageEvent("28013")
        }

        // Toggles the button's selected state and shows or hides its paired detail text; this
        // state lives only in the row's views, not in the binder.
        statisticsAccountDetailBinder.setOnChildClickListener(R.id.U4) { holder: ViewHolder, _, _, _ ->
            val imageButton = holder.findView<ImageButton>(R.id.U4)
            val detailTextView = holder.findView<TextView>(R.id.Jk0)
            imageButton.setSelected(!imageButton.isSelected)
            if (imageButton.isSelected) {
                detailTextView.setVisibility(View.VISIBLE)
            } else {
                detailTextView.setVisibility(View.GONE)
            }
        }
        // Same toggle as above for the second button and its own detail text.
        statisticsAccountDetailBinder.setOnChildClickListener(R.id.o5) { holder: ViewHolder, _, _, _ ->
            val imageButton = holder.findView<ImageButton>(R.id.o5)
            val detailTextView = holder.findView<TextView>(R.id.Hr0)
            imageButton.setSelected(!imageButton.isSelected)
            if (imageButton.isSelected) {
                detailTextView.setVisibility(View.VISIBLE)
            } else {
                detailTextView.setVisibility(View.GONE)
            }
        }

        // Mirrors the detail binder's handlers; the simple binder keeps its own
        // currentExpandPosition, so each layout tracks its expansion separately.
        statisticsAccountSimpleBinder.setOnItemClickListener { _: ViewHolder, position: Int, _ ->
            if (statisticsAccountSimpleBinder.currentExpandPosition == position) {
                statisticsAccountSimpleBinder.currentExpandPosition = -1
            } else {
                statisticsAccountSimpleBinder.currentExpandPosition = position
            }
            adapter.notifyDataSetChanged()
            recyclerView?.smoothScrollToPosition(position)
            AnalyticsHelper.logPageEvent("28013")
        }
        statisticsAccountSimpleBinder.setOnChildClickListener(R.id.U4) { holder: ViewHolder, _, _, _ ->
            val imageButton = holder.findView<ImageButton>(R.id.U4)
            val detailTextView = holder.findView<TextView>(R.id.Jk0)
            imageButton.setSelected(!imageButton.isSelected)
            if (imageButton.isSelected) {
                detailTextView.setVisibility(View.VISIBLE)
            } else {
                detailTextView.setVisibility(View.GONE)
            }
        }
        statisticsAccountSimpleBinder.setOnChildClickListener(R.id.o5) { holder: ViewHolder, _, _, _ ->
            val imageButton = holder.findView<ImageButton>(R.id.o5)
            val detailTextView = holder.findView<TextView>(R.id.Hr0)
            imageButton.setSelected(!imageButton.isSelected)
            if (imageButton.isSelected) {
                detailTextView.setVisibility(View.VISIBLE)
            } else {
                detailTextView.setVisibility(View.GONE)
            }
        }

        // Registration must come before the adapter is attached; items of any unregistered class
        // could not be bound.
        adapter.register(TypeItem::class.java, typeItemBinder)
        adapter.register(ReportDateAdapter.Header::class.java, filterBinder)
        // For one-to-many types the lambda picks a binder per item at bind time. Because it reads
        // the current isMonthReport, a period change switches every row's layout on the next
        // notifyDataSetChanged.
        adapter.registerOneToMany(OverViewData::class.java, overViewDetailBinder, overViewSimpleBinder).with { t: OverViewData -> getOverViewBinder(t) }
        adapter.registerOneToMany(StatisticsResponse::class.java, statisticsResponseDetailBinder, statisticsResponseSimpleBinder).with { t: StatisticsResponse -> getStatisticsResponseBinder(t) }
        adapter.registerOneToMany(StatisticsAccount::class.java, statisticsAccountDetailBinder, statisticsAccountSimpleBinder).with { t: StatisticsAccount -> getStatisticsAccountBinder(t) }
        recyclerView?.adapter = adapter

        headerLayout = view?.findViewById(R.id.PA)
        monthTextView = view?.findViewById(R.id.sv0)
        submitButton = view?.findViewById(R.id.M5)
        // The instrumentation enter and exit calls must stay paired, so the early return below
        // still makes the exit and tracking calls.
        submitButton?.setOnClickListener(View.OnClickListener { clickedView ->
            ViewClickTracker.onViewClicked(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            // With no start date yet (before the first successful load), the tap does nothing.
            if (filterBinder.header.startDate.isNullOrBlank()) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
                return@OnClickListener
            }
            AnalyticsHelper.logPageEvent("28012")
            requireActivity().startActivity<SendReportActivity>(
                    "startTime" to filterBinder.header.startDate,
                    "endTime" to filterBinder.header.endDate)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        })
    }

    /**
     * The item argument is unused; only the header's isMonthReport flag decides, with true giving
     * the detail binder. The two methods below follow the same rule.
     */
    private fun getStatisticsResponseBinder(t: StatisticsResponse): ViewHolderWrapper<StatisticsResponse> {
        return if (isMonthReport()) {
            statisticsResponseDetailBinder
        } else {
            statisticsResponseSimpleBinder
        }
    }

    private fun getStatisticsAccountBinder(t: StatisticsAccount): ViewHolderWrapper<StatisticsAccount> {
        return if (isMonthReport()) {
            statisticsAccountDetailBinder
        } else {
            statisticsAccountSimpleBinder
        }
    }

    private fun getOverViewBinder(t: OverViewData): ViewHolderWrapper<OverViewData> {
        return if (isMonthReport()) {
            overViewDetailBinder
        } else {
            overViewSimpleBinder
        }
    }

    private fun isMonthReport(): Boolean {
        return filterBinder.header.isMonthReport
    }

    /**
     * On the first load the header is hidden and the list shows a loading row; later loads keep
     * the current list visible under a modal dialog. Either way the presenter reports back through
     * showOverview or showStatusCode.
     */
    private fun loadStatistics() {
        if (isFirstLoad) {
            headerLayout?.visibility = View.GONE
            // 0: loading row
            typeItemBinder.setStatus(0)
        } else {
            LoadingDialog.getInstance().show(activity, getString(R.string.aD))
        }

        // The start and end dates are empty strings on the very first request, and showOverview
        // then fills in a default month.
        presenter.loadOverview(
                LoginUserInfoManager.getInstance().hasCompassFlowPermission(),
                filterBinder.header.startDate,
                filterBinder.header.endDate)
    }

    /**
     * Dismissing first ensures a reload's dialog closes on every successful path, including the
     * early no-data return.
     */
    override fun showOverview(overViewResponse: OverViewResponse?, statisticsResponse: StatisticsResponse) {
        LoadingDialog.getInstance().dismiss()
        isFirstLoad = false
        updateTimeStamp = statisticsResponse.updateTimeStamp
        searchStartTimeStamp = statisticsResponse.searchStartTimeStamp

        // The list is rebuilt from nothing for each response, so rows from an earlier period never
        // remain.
        adapter.getData().clear()

        // Calendar.MONTH is zero-based. If both timestamps fall in the same year with month index
        // 5, the test below sees 5 <= 5 and shows the no-data row; an update in month index 6
        // passes on to the full report.
        val calendar = Calendar.getInstance()
        calendar.time = Date(statisticsResponse.updateTimeStamp)
        val updateYear = calendar[Calendar.YEAR]
        val updateMonth = calendar[Calendar.MONTH]
        calendar.time = Date(statisticsResponse.searchStartTimeStamp)
        val searchStartYear = calendar[Calendar.YEAR]
        val searchStartMonth = calendar[Calendar.MONTH]

        // 更新月份不晚于查询开始月份：无数据
        if (updateYear < searchStartYear || (updateYear == searchStartYear && updateMonth <= searchStartMonth)) {
            // The single type-3 row replaces the whole list, and the return skips the default-date
            // setup, so the header dates stay as they were.
            val typeItem = TypeItem().apply { type = 3 }
            adapter.getData().add(typeItem)
            adapter.notifyDataSetChanged()
            headerLayout?.visibility = View.GONE
            return
        }

        if (filterBinder.header.startDate == "") {
            // init select:last month
            // 未选中开始时间，需要初始化一个默认选项
            calendar.time = Date(statisticsResponse.updateTimeStamp)
            // Calendar.MONTH is zero-based, so the number written into this string is one less
            // than the update's calendar month, which is how the previous month is picked as the
            // default.
            val time = DateUtil.parseDate("${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH]}", getString(R.string.Ps))
            filterBinder.header.startDate = DateUtil.formatDate(time, getString(R.string.Ks))
            filterBinder.header.endDate = DateUtil.formatDate(time, getString(R.string.Ks))
            filterBinder.header.isMonthReport = true
        }

        // Row order is fixed: filter header, then the overview content when present, then the
        // statistics summary, then one row per account.
        adapter.getData().add(filterBinder.header) // add dates
        if (overViewResponse != null) {
            adapter.getData().add(overViewResponse.content) // add summary of overview
        }
        adapter.getData().add(statisticsResponse) // add summary of operate
        val accountList = statisticsResponse.accountList
        // Takes the largest optionTime among the first entries of the account lists, skipping null
        // or empty lists. For first entries of 3 and 7 plus one empty list, the result is 7; with
        // no usable lists it stays 0.
        var maxOptionTime = 0
        for (account in accountList ?: listOf()) {
            if ((account.list ?: listOf()).isEmpty()) {
                continue
            }
            if ((account.list ?: listOf())[0].optionTime > maxOptionTime) {
                maxOptionTime = (account.list ?: listOf())[0].optionTime
            }
        }
        statisticsAccountDetailBinder.maxOperateNum = maxOptionTime // update maxOptionTime
        // The expansion is reset because a position from the previous list could point at a
        // different account in the new one.
        statisticsAccountDetailBinder.currentExpandPosition = -1 // close pop windows for operate

        // The simple binders get the range before notifyDataSetChanged, so the rebind below
        // already sees the new dates.
        statisticsResponseSimpleBinder.startDate = filterBinder.header.startDate
        statisticsResponseSimpleBinder.endDate = filterBinder.header.endDate

        statisticsAccountSimpleBinder.startDate = filterBinder.header.startDate
        statisticsAccountSimpleBinder.endDate = filterBinder.header.endDate
        statisticsAccountSimpleBinder.currentExpandPosition = -1
        adapter.getData().addAll(accountList ?: listOf()) // add more operate for each month
        adapter.notifyDataSetChanged()

        headerLayout?.visibility = View.VISIBLE
        if (filterBinder.header.isMonthReport) {
            monthTextView?.visibility = View.VISIBLE
            // In month mode, send is enabled only when the selected month equals the month before
            // the update timestamp.
            val selectedDate = DateUtil.parseDate(filterBinder.header.startDate, getString(R.string.Ks))
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.time = Date(selectedDate!!)
            val selectedYear = selectedCalendar[Calendar.YEAR]
            val selectedMonth = selectedCalendar[Calendar.MONTH] + 1
            selectedCalendar.time = Date(updateTimeStamp)
            // Calendar.add handles the year rollover, so an update in January (1) compares against
            // December (12) of the year before. With an update in month 6 the target is 5, and
            // only a selection of month 5 in the same year enables the button.
            selectedCalendar.add(Calendar.MONTH, -1)
            val updateYear = selectedCalendar[Calendar.YEAR]
            val updateMonth = selectedCalendar[Calendar.MONTH] + 1

            submitButton?.isEnabled = selectedYear == updateYear && selectedMonth == updateMonth
        } else {
            monthTextView?.visibility = View.GONE
            // For non-month ranges the month label is hidden and sending is always allowed.
            submitButton?.isEnabled = true
        }
    }

    /**
     * The code value is not inspected. Before any success the status row switches to its error
     * state, whose tap retries; afterwards the current list stays and a toast is shown.
     */
    override fun showStatusCode(code: String?) {
        LoadingDialog.getInstance().dismiss()
        if (isFirstLoad) {
            typeItemBinder.setStatus(2)
        } else {
            ToastUtils.showLongRes(activity, R.string.WM)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with a data intent changes anything; a cancel leaves the filter and list
        // untouched.
        when (resultCode) {
            Activity.RESULT_OK ->
                data?.let {
                    filterBinder.header.startDate = it.getStringExtra("startDate") ?: ""
                    filterBinder.header.endDate = it.getStringExtra("endDate") ?: ""
                    // Missing extras fall back to empty dates, month mode and position -1; the
                    // reload then requests with whatever dates came back.
                    filterBinder.header.isMonthReport = it.getBooleanExtra("isMonthReport", true)
                    filterBinder.header.monthSelectedPosition = it.getIntExtra("monthSelectedPosition", -1)
                    filterBinder.header.seasonSelectedPosition = it.getIntExtra("seasonSelectedPosition", -1)
                    loadStatistics()
                }
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflating with a null parent means the layout's root layout attributes are not applied
        // against the container; the instrumentation begin and end calls bracket the inflation.
        val contentView: View = inflater.inflate(R.layout.L5, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return contentView
    }

    /**
     * The presenter is detached before the view is torn down, so later callbacks do not reach a
     * destroyed view; onActivityCreated attaches it again if the view is recreated.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Timing hooks bracket the super call here and in onStart, without changing lifecycle
     * behaviour.
     */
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
}
