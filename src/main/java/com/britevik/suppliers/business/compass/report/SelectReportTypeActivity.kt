/*
 * Lets the user pick a monthly or quarterly reporting period and returns the chosen range to the
 * caller as an activity result. Launch extras supply the two timestamps that bound the periods and
 * any earlier selected positions. onCreate reads these, binds the views, then builds the list for
 * the current tab. Both tabs share one RecyclerView and one multi-type adapter, whose data is
 * swapped to the cached month or quarter list on each tab change. Confirming writes the selected
 * item's start and end dates into the launching intent and finishes with RESULT_OK, while back
 * finishes with RESULT_CANCELED.
 */
package com.britevik.suppliers.business.compass.report

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.compass.adapter.MonthAdapter
import app.compass.adapter.SeasonAdapter
import app.tracking.ViewClickTracker
import app.tracking2.EventReporter
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.util.GridItemDecoration
import com.britevik.suppliers.util.LinearItemDecoration
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.senierr.adapter.internal.MultiTypeAdapter
import com.senierr.adapter.internal.ViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.Calendar
import java.util.Date

@NBSInstrumented
class SelectReportTypeActivity : BaseCompatActivity() {

    private var backButton: ImageButton? = null
    private var confirmButton: Button? = null
    private var monthButton: Button? = null
    private var seasonButton: Button? = null
    /**
     * Chooses which tab is shown and which list onConfirmClick reads; it starts from the
     * isMonthReport extra, which defaults to true.
     */
    private var isMonthReport: Boolean = true
    /**
     * Last month position the user tapped, or the value received at launch; -1 means none, and
     * then the newest month is preselected. It is sent back in the result intent.
     */
    private var monthSelectedPosition = -1
    private var seasonSelectedPosition = -1
    /**
     * Upper bound of both period lists: the calendar month of this timestamp is excluded, and
     * periods are counted backwards from the month before it.
     */
    private var updateTimeStamp: Long = 0
    /**
     * Lower bound: months earlier than this timestamp's month are never listed.
     */
    private var searchStartTimeStamp: Long = 0
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * One adapter serves both tabs; it holds whichever bean list was loaded last, and the
     * registered item binder is picked by the bean class.
     */
    private val adapter = MultiTypeAdapter()
    private val monthSelector = MonthAdapter()
    private val seasonSelector = SeasonAdapter()
    /**
     * Built once and then reused; ordered oldest first, so the last index is the most recent
     * month.
     */
    private val monthItems = mutableListOf<MonthAdapter.MonthBean>()
    /**
     * Holds only complete quarters, oldest first, and is built once like monthItems.
     */
    private val seasonItems = mutableListOf<SeasonAdapter.SeasonBean>()

    /**
     * Routes the system back key through the back button's handler, so it also sets
     * RESULT_CANCELED and logs the page event; if the button was not found, the press does
     * nothing.
     */
    override fun onBackPressed() {
        backButton?.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.i0)
        // readIntentExtras must run before refreshReportType, because the period lists are built
        // from the timestamps and positions it stores; initView runs before both so the views and
        // adapters exist.
        readIntentExtras()
        initView()
        refreshReportType()
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * When the extras are missing, the screen opens in monthly mode with no preselection and with
     * both timestamps at 0.
     */
    private fun readIntentExtras() {
        monthSelectedPosition = intent.getIntExtra("monthSelectedPosition", -1)
        seasonSelectedPosition = intent.getIntExtra("seasonSelectedPosition", -1)
        isMonthReport = intent.getBooleanExtra("isMonthReport", true)
        updateTimeStamp = intent.getLongExtra("updateTimeStamp", 0)
        searchStartTimeStamp = intent.getLongExtra("searchStartTimeStamp", 0)
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart()
         NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume()
        AnalyticsHelper.logEvent("P0167")
         NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart()
         NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun dispatchTouchEvent(motionevent: MotionEvent?): Boolean {
         NBSGestureInstrument.dispatchTouchEvent(motionevent);
        return super.dispatchTouchEvent(motionevent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
         NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
         NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }

    private fun initView() {
        backButton = findViewById(R.id.V4)
        backButton?.setOnClickListener { onBackClick(it) }
        confirmButton = findViewById(R.id.f5)
        confirmButton?.setOnClickListener { onConfirmClick(it) }
        monthButton = findViewById(R.id.W5)
        seasonButton = findViewById(R.id.X5)
        monthButton?.setOnClickListener { onMonthTabClick(it) }
        seasonButton?.setOnClickListener { onSeasonTabClick(it) }
        titleView = findViewById(R.id.Zv0)
        recyclerView = findViewById(R.id.v50)
        // Item taps only move the selection; the chosen period is read from the selector at
        // confirm time.
        monthSelector.setOnItemClickListener { view, position, data -> onMonthItemClick(view, position, data) }
        seasonSelector.setOnItemClickListener { view, position, data -> onSeasonItemClick(view, position, data) }
        adapter.register(MonthAdapter.MonthBean::class.java, monthSelector)
        adapter.register(SeasonAdapter.SeasonBean::class.java, seasonSelector)
        recyclerView?.adapter = adapter
    }

    @SensorsDataInstrumented
    private fun onMonthTabClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        EventReporter.instance.run {
            logEvent(compasEventBusiness, "切换到月报")
        }
        // refreshReportType rebuilds the layout and data for the new mode; the month list is
        // cached, so switching back does not recompute it.
        isMonthReport = true
        refreshReportType()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSeasonTabClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        EventReporter.instance.run {
            logEvent(compasEventBusiness, "切换到季报")
        }
        isMonthReport = false
        refreshReportType()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onConfirmClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        val start: String
        val end: String
        if (isMonthReport) {
            // When no period could be built there is nothing to confirm, and the activity stays
            // open; this early exit still closes the instrumentation pair opened above.
            if (monthItems.size == 0) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // The selector's position, not monthSelectedPosition, decides the range; after
            // loadMonthItems it is either the tapped or received index, or the newest item.
            start = monthItems[monthSelector.selectedPosition].startDate
            end = monthItems[monthSelector.selectedPosition].endDate
        } else {
            if (seasonItems.size == 0) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            start = seasonItems[seasonSelector.selectedPosition].startDate
            end = seasonItems[seasonSelector.selectedPosition].endDate
        }
        val date = if (isMonthReport) {
            monthItems[monthSelector.selectedPosition].message
        } else {
            seasonItems[seasonSelector.selectedPosition].message
        }
         EventReporter.instance.logEvent(
            EventReporter.instance.compasEventBusiness,
            "确认选择报告类型: type=${if (isMonthReport) "月报" else "季报"}, date=$date"
        )

        // The result reuses the launching intent, so its original extras travel back with the new
        // dates, type and positions; the positions stay -1 unless an item was tapped or a position
        // was received.
        intent.putExtra("startDate", start)
        intent.putExtra("endDate", end)
        intent.putExtra("isMonthReport", isMonthReport)
        intent.putExtra("monthSelectedPosition", monthSelectedPosition)
        intent.putExtra("seasonSelectedPosition", seasonSelectedPosition)
        setResult(Activity.RESULT_OK, intent)
        AnalyticsHelper.logPageEvent("28015", "T0000", date)
        finish()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        setResult(Activity.RESULT_CANCELED)
        AnalyticsHelper.logPageEvent("28014")
        finish()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Keeps the field and the selector in step, so the choice survives tab switches and is
     * returned on confirm; the whole list is redrawn to move the highlight.
     */
    private fun onMonthItemClick(view: ViewHolder, position: Int, data: MonthAdapter.MonthBean) {
        monthSelectedPosition = position
        monthSelector.selectedPosition = monthSelectedPosition
        adapter.notifyDataSetChanged()
    }

    private fun onSeasonItemClick(view: ViewHolder, position: Int, data: SeasonAdapter.SeasonBean) {
        seasonSelectedPosition = position
        seasonSelector.selectedPosition = seasonSelectedPosition
        adapter.notifyDataSetChanged()
    }

    private fun refreshReportType() {
        // Re-enabled on every switch because loadSeasonItems disables it when no complete quarter
        // exists, and that must not carry over to the month tab.
        confirmButton?.isEnabled = true
        if (isMonthReport) {
            monthButton?.isSelected = true
            seasonButton?.isSelected = false
            titleView?.setText(R.string.S50)
            recyclerView?.let {
                val spanCount = 3
                it.layoutManager = GridLayoutManager(it.context, spanCount)
                // Removes the previous tab's decoration before adding the new one, so spacing does
                // not build up across switches; only the decoration at index 0 is removed.
                if (it.itemDecorationCount > 0) it.removeItemDecorationAt(0)
                it.addItemDecoration(GridItemDecoration(it.context, R.dimen.h3))
            }
            loadMonthItems()
        } else {
            monthButton?.isSelected = false
            seasonButton?.isSelected = true
            titleView?.setText(R.string.T50)
            recyclerView?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                if (it.itemDecorationCount > 0) it.removeItemDecorationAt(0)
                it.addItemDecoration(LinearItemDecoration(it.context, R.dimen.h3))
            }
            loadSeasonItems()
        }
    }

    private fun loadMonthItems() {
        // Built only on first use; an empty result is rebuilt on each visit.
        if (monthItems.isEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(searchStartTimeStamp)
            val startYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so adding 1 gives the 1-based start month.
            val startMonth = calendar.get(Calendar.MONTH) + 1
            calendar.time = Date(updateTimeStamp)
            val endYear = calendar.get(Calendar.YEAR)
            // No +1 here: the zero-based value equals the 1-based number of the previous month, so
            // the update month is skipped. An update in May gives endMonth 4, so April is the
            // newest entry. An update in January gives 0, so no month of that year qualifies and
            // the walk starts at the previous December.
            val endMonth = calendar.get(Calendar.MONTH)
            // Walk backwards from the update month (exclusive), collecting at most 11 months
            if (startYear <= endYear) {
                var year = endYear
                // The labeled loop lets the size check stop both the month walk and the year walk
                // at once.
                loop@ while (year >= startYear) {
                    var month = 12
                    while (month > 0) {
                        if ((year == startYear && month < startMonth) || (year == endYear && month > endMonth)) {
                            month--
                            continue
                        }
                        // Checking before adding caps the list at 11 entries: with endMonth 4 it
                        // holds April back through the previous June.
                        if (monthItems.size == 11) {
                            break@loop
                        }
                        val date = DateUtil.parseDate("$year-$month", getString(R.string.Ps))
                        val title = String.format(getString(R.string.Ws), year, month)
                        val startDate = DateUtil.formatDate(date, getString(R.string.Ks))
                        val endDate = DateUtil.formatDate(date, getString(R.string.Ks))
                        monthItems.add(MonthAdapter.MonthBean(title, startDate, endDate))
                        month--
                    }
                    year--
                }
            }
            // Months are collected newest first, so reversing puts the oldest at index 0 and the
            // newest at the end.
            monthItems.reverse()
        }
        if (monthSelectedPosition != -1) {
            monthSelector.selectedPosition = monthSelectedPosition
        } else {
            // Defaults to the newest month; with an empty list this is -1, and onConfirmClick
            // returns early before using it.
            monthSelector.selectedPosition = monthItems.size - 1
        }
        // Replaces the shared adapter's contents with this tab's list.
        adapter.data.clear()
        adapter.data.addAll(monthItems)
        adapter.notifyDataSetChanged()
    }

    private fun loadSeasonItems() {
        if (seasonItems.isEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(searchStartTimeStamp)
            val startYear = calendar.get(Calendar.YEAR)
            val startMonth = calendar.get(Calendar.MONTH) + 1
            calendar.time = Date(updateTimeStamp)
            val endYear = calendar.get(Calendar.YEAR)
            val endMonth = calendar.get(Calendar.MONTH)
            // Keyed by the year text plus the quarter name, so months of one quarter merge into
            // one bean; insertion order keeps the quarters newest first.
            val tempMap = LinkedHashMap<String, SeasonAdapter.SeasonBean>()
            // Group at most 11 past months into quarters; only complete quarters are kept
            if (startYear <= endYear) {
                var year = endYear
                // Counts every month visited, not quarters, so the window matches the 11 months of
                // the monthly list.
                var processedMonths = 0
                loop@ while (year >= startYear) {
                    var month = 12
                    while (month > 0) {
                        if ((year == startYear && month < startMonth) || (year == endYear && month > endMonth)) {
                            month--
                            continue
                        }
                        if (processedMonths == 11) {
                            break@loop
                        }
                        val quarterText = String.format(getString(R.string.Us), year)
                        val title = quarterText + getQuarterName(month)
                        val tempBean = tempMap[title]
                        val date = DateUtil.parseDate("$year-$month", getString(R.string.Ps))
                        // The first month met for a quarter is its latest one, since the walk runs
                        // backwards; each earlier month of the same quarter then overwrites
                        // startDate and raises monthCount.
                        if (tempBean == null) {
                            val startDate = DateUtil.formatDate(date, getString(R.string.Ks))
                            val endDate = DateUtil.formatDate(date, getString(R.string.Ks))
                            tempMap[title] = SeasonAdapter.SeasonBean(title, startDate, endDate, 1)
                        } else {
                            tempBean.startDate = DateUtil.formatDate(date, getString(R.string.Ks))
                            tempBean.monthCount = tempBean.monthCount + 1
                            tempMap[title] = tempBean
                        }
                        processedMonths++
                        month--
                    }
                    year--
                }
            }
            tempMap.entries.forEach {
                // A quarter cut off by either bound has fewer than 3 months and is dropped. For
                // example, with endMonth 4 the 11 months are April, January to March, and the
                // previous December back to June. The previous year's months 7–9 and 10–12 and the
                // current 1–3 survive; both partial quarters for months 4–6 have count 1 and are
                // discarded.
                if (it.value.monthCount == 3) seasonItems.add(it.value)
            }
            // Reversing the newest-first order leaves the oldest quarter at index 0 and the newest
            // last.
            seasonItems.reverse()
        }
        if (seasonSelectedPosition != -1) {
            seasonSelector.selectedPosition = seasonSelectedPosition
        } else {
            seasonSelector.selectedPosition = seasonItems.size - 1
        }
        adapter.data.clear()
        adapter.data.addAll(seasonItems)
        adapter.notifyDataSetChanged()
        // With no complete quarter, the title set in refreshReportType is replaced and confirm is
        // disabled.
        if (seasonItems.isNullOrEmpty()) {
            titleView?.setText(R.string.vM)
            confirmButton?.isEnabled = false
        }
    }

    /**
     * Maps a 1-based month to its quarter's name string; the callers pass only 1–12, and any other
     * value falls back to the first quarter's name.
     */
    private fun getQuarterName(month: Int): String {
        return when (month) {
            in 1..3 -> {
                getString(R.string.C50)
            }
            in 4..6 -> {
                getString(R.string.D50)
            }
            in 7..9 -> {
                getString(R.string.E50)
            }
            in 10..12 -> {
                getString(R.string.F50)
            }
            else -> {
                getString(R.string.C50)
            }
        }
    }
}
