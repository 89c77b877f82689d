/*
 * Draws six traffic metrics from one FlowDataContent as line or bar charts and keeps a single
 * selected day index shared by all of them. The section lazily builds one ChartItem per metric
 * from views under root. init gives every item the last day as its index and registers the section
 * on the default EventBus. Chart taps, touch events and updateData all rebind every item with the
 * same index. Each ChartItem owns one chart, a header with the day's values and an expandable
 * panel. Opening a panel posts an event, so the section collapses all panels of that chart type
 * before the opener's callback expands it. Registration happens in init and is undone only by
 * unregisterEventBus.
 */
package com.britevik.suppliers.business.compass.trafficanalysis.chart

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ViewPortHandler
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.FlowDataContent
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.nineoldandroids.animation.ValueAnimator
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * Chart section of the Traffic Analysis page.
 *
 * Renders one chart item per metric in either BAR or LINE mode,
 * with an expandable detail panel, data summary labels, and category breakdown.
 */
@NBSInstrumented
class TrafficChartSection(var context: Context, var root: LinearLayout, var datas: FlowDataContent, var chartType: TrafficChartConstants.ChartType) {

    /**
     * Holds both enums. ChartType decides which chart view, strings and styling an item uses.
     * ChartMetric decides which FlowDataContent list feeds an item.
     */
    companion object TrafficChartConstants {
        enum class ChartType(var value:Int) {
            LINE(0),
            BAR(1)
        }
        /**
         * Each metric maps to exactly one FlowDataContent list in isEmptyData, refreshBarChart and
         * refreshLineChart, and to one stroke colour and one fill colour.
         */
        enum class ChartMetric(var value:Int) {
            EXPOSE(0),
            VISIT(1),
            INQUIRY(2),
            VISITOR(3),
            TM_SEND_USERS(4),
            NEW_BIZ_PERSON_NUM(5),
        }
    }

    /**
     * These items must stay lazy. chartSelectListener is declared further down and is assigned
     * only when its initializer runs. Building the items eagerly here would read it before that.
     * The items are first created in init, which runs after all property initializers above it.
     */
    private val exposeItem by lazy { ChartItem(context, root.find<LinearLayout>(R.id.Ii), chartType, TrafficChartConstants.ChartMetric.EXPOSE, datas, chartSelectListener) }
    private val visitItem by lazy { ChartItem(context, root.find<LinearLayout>(R.id.SD0), chartType, TrafficChartConstants.ChartMetric.VISIT, datas, chartSelectListener) }
    private val inquiryItem by lazy { ChartItem(context, root.find<LinearLayout>(R.id.Cq), chartType, TrafficChartConstants.ChartMetric.INQUIRY, datas, chartSelectListener) }
    private val visitorItem by lazy { ChartItem(context, root.find<LinearLayout>(R.id.UD0), chartType, TrafficChartConstants.ChartMetric.VISITOR, datas, chartSelectListener) }
    /**
     * For the last two items, the LinearLayout? type of ChartItem's itemRoot parameter decides
     * what findViewById returns.
     */
    private val tmSendItem by lazy { ChartItem(context, root.findViewById(R.id.HD0), chartType, TrafficChartConstants.ChartMetric.TM_SEND_USERS, datas, chartSelectListener) }
    private val newBizItem by lazy { ChartItem(context, root.findViewById(R.id.aD0), chartType, TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM, datas, chartSelectListener) }
    /**
     * Which TextView shows the selected category depends on the chart type. Its parent view is
     * what gets shown or hidden.
     */
    private val selectedCatelogText by lazy { root.find<TextView>( if (chartType == TrafficChartConstants.ChartType.LINE) R.id.cn0 else R.id.bn0 ) }

    /**
     * The day index shared by all six items. -1 means none yet. Each binding path replaces -1 with
     * the last index of exposureNum.
     */
    private var selectedIndex = -1

    /**
     * Entries are built with x equal to their list position, so entry.x is the day index. Tapping
     * the third point gives x = 2.0 and index 2.
     */
    private var chartSelectListener : OnChartValueSelectedListener = object : OnChartValueSelectedListener {
        override fun onValueSelected(entry: Entry, h: Highlight?) {
            updateData(index = entry.x.toInt())
        }

        // Rebinding with the current index makes bindData highlight that index again, so a
        // deselect on one chart does not clear the highlights.
        override fun onNothingSelected() {
            updateData(index = selectedIndex)
        }
    }

    init {
        // The default comes only from exposureNum. With 7 exposure values the index is 6. A null
        // list gives -1.
        selectedIndex = if (datas.exposureNum == null) -1 else datas.exposureNum!!.size - 1
        exposeItem.initialize(selectedIndex)
        visitItem.initialize(selectedIndex)
        inquiryItem.initialize(selectedIndex)
        visitorItem.initialize(selectedIndex)
        tmSendItem.initialize(selectedIndex)
        newBizItem.initialize(selectedIndex)

        val catelog = datas.catelogList
        val seletedCatelog = datas.selectedCatelog
        // The row is shown only when a selected code is set and the category list is non-empty.
        // The label is the name of the first entry whose code matches. If none matches, the text
        // is set to null.
        if (!TextUtils.isEmpty(seletedCatelog) && catelog != null && catelog.isNotEmpty()) {
            (selectedCatelogText.parent as View).visibility = View.VISIBLE
            val select =  catelog.firstOrNull { it.code == seletedCatelog }
            selectedCatelogText.text = select?.name
            selectedCatelogText.setTextColor(context.resources.getColor(if (datas.catelogList == null || datas.catelogList!!.isEmpty()) R.color.N1 else R.color.H0))
        } else {
            (selectedCatelogText.parent as View).visibility = View.GONE
        }

        // Registration comes after every item is initialized, so touch and open events never reach
        // items that are half set up.
        registerEventBus()
    }

    /**
     * Both arguments are optional. updateData(index = 3) only moves the selection, and charts are
     * re-highlighted rather than rebuilt. updateData(newData) with 10 exposure values sets
     * selectedIndex to -1, the fallback then picks 9, and every chart is rebuilt.
     */
    fun updateData(datas: FlowDataContent? = null, index: Int = -1) {
        var refreshChart = false
        if (index >= 0) {
            selectedIndex = index
        }
        // New data is detected with equals. If the passed object equals the current one, the
        // charts are not rebuilt.
        if (datas != null && datas != this.datas) {
            refreshChart = true
            this.datas = datas
            exposeItem.datas = datas
            visitItem.datas = datas
            inquiryItem.datas = datas
            visitorItem.datas = datas
            tmSendItem.datas = datas
            newBizItem.datas = datas
            // New data discards the old selection. With the default index of -1, the fallback
            // below selects the last day of the new data.
            selectedIndex = index
        }
        if (selectedIndex < 0) selectedIndex = if (this.datas.exposureNum == null) -1 else this.datas.exposureNum!!.size - 1

        // When refreshChart is true, each item rebuilds its chart data. When it is false, only
        // labels, highlight and category rows change.
        exposeItem.bindData(selectedIndex, refreshChart)
        visitItem.bindData(selectedIndex, refreshChart)
        inquiryItem.bindData(selectedIndex, refreshChart)
        visitorItem.bindData(selectedIndex, refreshChart)
        tmSendItem.bindData(selectedIndex, refreshChart)
        newBizItem.bindData(selectedIndex, refreshChart)

        // The category row is recomputed from the current data, because a new FlowDataContent may
        // carry a different selection or list.
        val sel = this.datas.selectedCatelog
        if (!TextUtils.isEmpty(sel)) {
            var catel = this.datas.catelogList
             if (catel != null && catel.isNotEmpty()) {
                 (selectedCatelogText.parent as View).visibility = View.VISIBLE
                 var cat = this.datas.catelogList.orEmpty().firstOrNull { it.code == sel }
                 selectedCatelogText.text = cat?.name
                 selectedCatelogText.setTextColor(context.resources.getColor(if (this.datas.catelogList == null || this.datas.catelogList!!.isEmpty()) R.color.N1 else R.color.H0))
             } else (selectedCatelogText.parent as View).visibility = View.GONE
        } else (selectedCatelogText.parent as View).visibility = View.GONE
    }

    /**
     * The click listener is set on the category TextView itself, not on the parent row that gets
     * hidden.
     */
    fun setOnCatelogClickListener(listener: (View?) -> Unit) {
        selectedCatelogText.setOnClickListener { listener.invoke(it) }
    }

    /**
     * EventBus throws when the same object is registered twice. Here the exception is printed and
     * ignored.
     */
    fun registerEventBus() {
        try{
            EventBus.getDefault().register(this@TrafficChartSection)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * A failure to unregister is printed and ignored in the same way.
     */
    fun unregisterEventBus() {
        try{
            EventBus.getDefault().unregister(this@TrafficChartSection)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Both a line section and a bar section can be registered at once. Each reacts only to open
     * events of its own chart type.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode= org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventLineChartOpenClick(event: LineChartOpenEvent) {
        // Every item collapses, including the opener. The opener's panel is already gone, so its
        // collapseAnimated does nothing. Only then does the callback run. After this, only the
        // opener's panel animates open.
        if (chartType == TrafficChartConstants.ChartType.LINE) {
            exposeItem.collapseAnimated()
            visitItem.collapseAnimated()
            inquiryItem.collapseAnimated()
            visitorItem.collapseAnimated()
            tmSendItem.collapseAnimated()
            newBizItem.collapseAnimated()
            event.callback.invoke()
        }
    }

    /**
     * Carries the opener's expandAnimated call. ChartItem.postOpenEvent posts it, and the matching
     * section runs it only after collapsing the other panels.
     */
    class LineChartOpenEvent {
        var callback: () -> Unit

        constructor( callback: () -> Unit) {
            this.callback = callback

        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode= org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventBarChartOpenClick(event: BarChartOpenEvent) {
        // This is the bar-chart counterpart of onEventLineChartOpenClick, with the same
        // collapse-then-callback order.
        if (chartType == TrafficChartConstants.ChartType.BAR) {
            exposeItem.collapseAnimated()
            visitItem.collapseAnimated()
            inquiryItem.collapseAnimated()
            visitorItem.collapseAnimated()
            tmSendItem.collapseAnimated()
            newBizItem.collapseAnimated()
            event.callback.invoke()
        }
    }

    /**
     * This is the bar counterpart of LineChartOpenEvent, posted when a bar-chart item asks to
     * open.
     */
    class BarChartOpenEvent {
        var callback: () -> Unit

        constructor( callback: () -> Unit) {
            this.callback = callback

        }
    }

    //触摸事件发送
    @org.greenrobot.eventbus.Subscribe(threadMode= org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventChartTouchDown(enty: Entry) {
        // EventBus delivers events to subscribers of their supertypes by default, so both BarEntry
        // and plain Entry touches arrive here. The type check sends bar touches only to bar
        // sections and line touches only to line sections. x is the day index.
        if (enty is BarEntry) {
            if (chartType == TrafficChartConstants.ChartType.BAR)
                updateData(index = enty.x.toInt())
        } else {
            if (chartType == TrafficChartConstants.ChartType.LINE)
                updateData(index = enty.x.toInt())
        }
    }

    /**
     * One metric's chart, header labels and expandable panel. Its datas is replaced by the owning
     * section. If itemRoot is null, initialize, bindData and setupChart return without doing
     * anything.
     */
    @NBSInstrumented
    class ChartItem(var context: Context, var itemRoot: LinearLayout?, var chartType: TrafficChartConstants.ChartType,
                    var chartName: TrafficChartConstants.ChartMetric, var datas: FlowDataContent, var chartSelectListener : OnChartValueSelectedListener) {

        /**
         * At most one height animation runs at a time. Each new expand or collapse cancels the
         * previous one first.
         */
        private var heightAnimator: ValueAnimator ?= null
        /**
         * Every view below is looked up lazily under itemRoot. Each is null when itemRoot is null,
         * and every access goes through ?. for that reason.
         */
        private val counText by lazy { itemRoot?.findViewById<TextView>(R.id.zm0) }
        private val dateText by lazy { itemRoot?.findViewById<TextView>(R.id.co0) }
        private val exposeText by lazy { itemRoot?.findViewById<ImageView>(R.id.lu) }
        private val layout_expose by lazy { itemRoot?.findViewById<LinearLayout>(R.id.cB) }
        private val mLineChart by lazy { itemRoot?.findViewById<LineChart>(R.id.Ww)  }
        private val mBarChart by lazy { itemRoot?.findViewById<BarChart>(R.id.d4) }
        private val chartStartDateText by lazy { itemRoot?.findViewById<TextView>(R.id.Ex0) }
        private val chartHint by lazy { itemRoot?.findViewById<TextView>(R.id.z00) }
        private val chartEndDateText by lazy { itemRoot?.findViewById<TextView>(R.id.Lo0) }
        private val layoutExposeValueAndAverage by lazy { itemRoot?.findViewById<LinearLayout>(R.id.tB) }
        private val exposeValueText by lazy { itemRoot?.findViewById<TextView>(R.id.bz0) }
        private val exposeAverageText by lazy { itemRoot?.findViewById<TextView>(R.id.vm0) }
        /**
         * dateFormat and dateSuffix depend on the chart type. They are passed to
         * datas.getFomateDate for the header and the axis start and end labels.
         */
        private val dateFormat = context.getString( if (chartType == TrafficChartConstants.ChartType.LINE) R.string.Ss else R.string.Ks)
        private val dateSuffix = context.getString(if (chartType == TrafficChartConstants.ChartType.LINE) R.string.Ts else R.string.Ls)


        /**
         * collapsedHeight is the value/average row's height, read while it is still 0 by the
         * category methods. expandedHeight is layout_expose's height read in initExpandState.
         * slideDistance is the target panel height for animations. It equals expandedHeight when
         * the row shows and expandedHeight minus collapsedHeight when it is hidden. For example,
         * 300 px and 80 px give 300 or 220.
         */
        private var collapsedHeight = 0
        private var expandedHeight = 0
        private var slideDistance = 0

        /**
         * Does nothing when itemRoot is null or there are no dates. Without refreshChart, only the
         * first data set's highlight line width is adjusted. It gets 3.0 for the first or last index and 1.5
         * for any inner one, so with 7 points, indexes 0 and 6 give 3.0.
         */
        fun bindData(index: Int, refreshChart: Boolean = false) {
            // Nothing is bound when there are no dates, so an empty payload leaves every label as
            // it was.
            if (itemRoot != null && !datas.date.isNullOrEmpty()) {
                if (refreshChart) {
                    if (chartType == TrafficChartConstants.ChartType.LINE) {
                        refreshLineChart(index)
                    } else {
                        refreshBarChart()
                    }
                } else {
                    if (chartType == TrafficChartConstants.ChartType.LINE) {
                        val chartData = mLineChart?.data
                        // More than one data set means this chart was already built by
                        // refreshLineChart, with the main set at index 0 and the max/min set at
                        // index 1.
                        if (chartData != null && mLineChart!!.data.dataSetCount > 1) {
                            val mLineDataSet = mLineChart!!.data.getDataSetByIndex(0) as LineDataSet
                            val lastIndex: Int = mLineDataSet.values.size - 1
                            mLineDataSet.setHighlightLineWidth(if (index != 0 && index != lastIndex) 1.5f else 3.0f)
                        }
                    }
                }
                // The start and end labels always use the first and last date, whatever the
                // selected index is.
                chartStartDateText?.text = datas.getFomateDate(0, dateFormat, dateSuffix)
                chartEndDateText?.text = datas.getFomateDate(datas.date.orEmpty().size - 1, dateFormat, dateSuffix)
                when (chartName) {
                    TrafficChartConstants.ChartMetric.EXPOSE -> {
                        // A missing value at the index is shown as 0.
                        counText?.text = context.getString(R.string.Zq, datas.exposureNum?.getOrNull(index) ?: 0)
                        dateText?.text = datas.getFomateDate(index, dateFormat, dateSuffix)
                        chartHint?.text = context.getString(if (chartType == TrafficChartConstants.ChartType.LINE) R.string.G20 else R.string.M20)
                        // The category update is posted to run after bindData returns. This lets
                        // the row have a laid-out height before collapsedHeight is read from it.
                        layoutExposeValueAndAverage?.post {
                            updateExposeCategory(index)
                        }
                    }
                    TrafficChartConstants.ChartMetric.VISIT -> {
                        counText?.text = context.getString(R.string.Mx0, datas.visitNum?.getOrNull(index) ?: 0)
                        // For VISIT, dateText shows the conversion rate for the day instead of a
                        // date.
                        dateText?.text = context.getString(R.string.Px0, datas.getVisitorConversionRate(index))
                        chartHint?.text = context.getString(if (chartType == TrafficChartConstants.ChartType.LINE) R.string.J20 else R.string.Q20)
                        layoutExposeValueAndAverage?.post {
                            updateVisitCategory(index)
                        }
                    }
                    TrafficChartConstants.ChartMetric.INQUIRY -> {
                        // INQUIRY sets no dateText, so that view keeps whatever text it already
                        // had.
                        counText?.text = context.getString(R.string.Ny, datas.inquiryNum?.getOrNull(index) ?: 0)
                        chartHint?.text = context.getString(if (chartType == TrafficChartConstants.ChartType.LINE) R.string.H20 else R.string.N20)
                        layoutExposeValueAndAverage?.post {
                            collapseForInquiry()
                        }
                    }
                    TrafficChartConstants.ChartMetric.VISITOR -> {
                        counText?.text = context.getString(R.string.Nx0, datas.visitorNum?.getOrNull(index) ?: 0)
                        dateText?.text = datas.getFomateDate(index, dateFormat, dateSuffix)
                        chartHint?.text = context.getString(if (chartType == TrafficChartConstants.ChartType.LINE) R.string.K20 else R.string.R20)
                        layoutExposeValueAndAverage?.post {
                            collapseForVisitor()
                        }
                    }
                    TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> {
                        // For NEW_BIZ_PERSON_NUM and TM_SEND_USERS, a missing value is shown as an
                        // empty string instead of 0.
                        counText?.text = context.getString(R.string.kM, datas.newBizPersonNums?.getOrNull(index)?.toString() ?: "")
                        dateText?.text = datas.getFomateDate(index, dateFormat, dateSuffix)
                        chartHint?.text = context.getString(if (chartType == TrafficChartConstants.ChartType.LINE) R.string.I20 else R.string.O20)
                        layoutExposeValueAndAverage?.post {
                            collapseForNewBiz()
                        }
                    }
                    TrafficChartConstants.ChartMetric.TM_SEND_USERS -> {
                        counText?.text = context.getString(R.string.Vi0, datas.tmSendUsers?.getOrNull(index) ?: "")
                        dateText?.text = datas.getFomateDate(index, dateFormat, dateSuffix)
                        chartHint?.text = context.getString(if (chartType == TrafficChartConstants.ChartType.BAR) R.string.P20 else R.string.z20)
                        layoutExposeValueAndAverage?.post {
                            collapseForTmSend()
                        }
                    }
                }
                // highlightValue is called with callListener false, so moving the highlight does
                // not fire chartSelectListener and loop back into updateData.
                if (chartType == TrafficChartConstants.ChartType.LINE) {
                    if (mLineChart?.data != null && mLineChart!!.data.dataSetCount > 0) {
                        mLineChart?.highlightValue(index.toFloat(), 0, false)
                    }
                } else {
                    if (mBarChart?.data != null && mBarChart!!.data.dataSetCount > 0) {
                        mBarChart?.highlightValue(index.toFloat(), 0, false)
                    }
                }
            }
        }

        /**
         * Configures whichever chart matches the chart type. Touches on the parent are forwarded
         * as events when that parent is a ChartParent. Axes, legend and grid are hidden, and the
         * left axis still drives scaling.
         */
        private fun setupChart() {
            if (itemRoot == null) return
            val mChart =  if (chartType == TrafficChartConstants.ChartType.LINE) mLineChart else mBarChart
            val chartOverlay = mChart?.parent as? ChartParent
            // Touch coordinates go to postTouchedEntry, which turns them into an entry event. This
            // lets the other section instances see the touch.
            chartOverlay?.onTouch = { x, y -> postTouchedEntry(mChart, x.toFloat(), y.toFloat()) }
            mChart?.setBackgroundColor(context.resources.getColor(R.color.K4))
            mChart?.description?.isEnabled = false
            mChart?.setTouchEnabled(true)
            mChart?.setOnChartValueSelectedListener(chartSelectListener)
            mChart?.setDrawGridBackground(false)
            mChart?.setDragEnabled(true)
            mChart?.setScaleEnabled(false)
            mChart?.setNoDataText(context.getString(R.string.EN))
            mChart?.setNoDataTextColor(context.resources.getColor(R.color.X2))
            mChart?.setPinchZoom(true)
            val l = mChart?.legend
            l?.isEnabled = false
            val rightAxis = mChart?.axisRight
            rightAxis?.isEnabled = false
            val xAxis = mChart?.xAxis
            xAxis?.isEnabled = false
            // The 40 percent space at the top keeps room above the tallest point for the max/min
            // value labels.
            mChart?.axisLeft?.setSpaceTop(40f)
            if (chartType == TrafficChartConstants.ChartType.LINE) {
                mChart?.axisLeft?.setSpaceBottom(7.5f)
            } else {
                // Bars are anchored at zero. The line chart instead gets a small bottom margin, so
                // its lowest point sits above the axis minimum used by lineAxisMin.
                mChart?.axisLeft?.setAxisMinimum(0f)
            }
            val leftAxis = mChart?.axisLeft
            leftAxis?.setDrawGridLines(false)
            leftAxis?.setDrawAxisLine(false)
            leftAxis?.setDrawLabels(false)
            leftAxis?.setDrawLimitLinesBehindData(false)
            leftAxis?.setGranularityEnabled(true)
            if (chartType == TrafficChartConstants.ChartType.LINE) {
                // 24 dp is converted to pixels and split across left and right. If that gives 48
                // px, each side gets 24 px. Bar charts use a fixed 10 px per side.
                var widthPadding =  DensityUtil.dip2px(context, 24)
                mChart?.setViewPortOffsets(widthPadding / 2f, 0f, widthPadding / 2f, 0f)
                val custMarker = ChartMarkView(context, R.layout.L3)
                custMarker.setChartView(mChart)
                custMarker.chartName = chartName
                mChart?.setMarker(custMarker)
            } else {
                mChart?.setViewPortOffsets(10f, 0f, 10f, 0f)
            }
        }

        /**
         * getEntryByTouchPoint gives null when no entry is found, and then nothing is posted. A
         * found entry is posted on the default bus, where onEventChartTouchDown in every
         * registered section receives it.
         */
        private fun postTouchedEntry(chart: BarLineChartBase<*>?, x: Float, y: Float) {
            val enty = chart?.getEntryByTouchPoint(x, y)
            if (enty != null) {
                val mEvent = enty
                EventBus.getDefault().post(mEvent)
            }
        }

        /**
         * The row's height is stored before its visibility is changed here, so the first
         * measurement is taken while the row is still laid out.
         */
        private fun updateExposeCategory(selectedIndex: Int) {
            if (collapsedHeight == 0) {
                collapsedHeight = layoutExposeValueAndAverage?.height ?: 0
            }
            val exposeCate10 = datas!!.exposureCateTop10
            // -1 stands for a missing value. If exposureCateTop10 is null or shorter than the
            // index, for example index 3 of a 3-element list, the row is hidden.
            val expoCate10Value = exposeCate10?.getOrNull(selectedIndex) ?: -1
            if (expoCate10Value >= 0) {
                layoutExposeValueAndAverage?.visibility = View.VISIBLE
                exposeValueText?.text = (exposeCate10?.getOrNull(selectedIndex) ?: 0).toString()
                exposeAverageText?.text =
                    (datas!!.exposureCateAverage?.getOrNull(selectedIndex) ?: 0).toString()
                // With the row shown, the panel opens to its full measured height.
                slideDistance = expandedHeight
            } else {
                layoutExposeValueAndAverage?.visibility = View.GONE
                slideDistance = expandedHeight - collapsedHeight
            }
        }

        /**
         * Works like updateExposeCategory, but reads the visit category lists.
         */
        private fun updateVisitCategory(selectedIndex: Int) {
            if (collapsedHeight == 0) {
                collapsedHeight = layoutExposeValueAndAverage?.height ?: 0
            }
            val visitCate10 = datas!!.visitCateTop10
            val visitCate10value = visitCate10?.getOrNull(selectedIndex) ?: -1
            if (visitCate10value >= 0) {
                layoutExposeValueAndAverage?.visibility = View.VISIBLE
                exposeValueText?.text = (visitCate10?.getOrNull(selectedIndex) ?: 0).toString()
                exposeAverageText?.text = (datas!!.visitCateAverage?.getOrNull(selectedIndex) ?: 0).toString()
                slideDistance = expandedHeight
            } else {
                layoutExposeValueAndAverage?.visibility = View.GONE
                slideDistance = expandedHeight - collapsedHeight
            }
        }

        /**
         * Runs only while the panel is visible. It animates the height from slideDistance down to
         * 0 over 500 ms. applyExpandFrame sets the panel GONE at 0, and the arrow turns to 180
         * degrees.
         */
        fun collapseAnimated() {
            if (layout_expose != null) {
                if (layout_expose?.visibility ?: 0 == View.VISIBLE) {
                    heightAnimator?.cancel()
                    heightAnimator = ValueAnimator.ofInt(slideDistance, 0)
                    heightAnimator?.setDuration(500)
                    heightAnimator?.start()
                    heightAnimator?.addUpdateListener { animation -> applyExpandFrame(animation) }
                    exposeText?.animate()?.rotation(180f)?.setDuration(500)?.start()
                }
            }
        }

        /**
         * Inquiry has no category values, so the row is always hidden and the panel opens to
         * expandedHeight minus collapsedHeight.
         */
        private fun collapseForInquiry() {
            if (collapsedHeight == 0) {
                collapsedHeight = layoutExposeValueAndAverage?.height ?: 0
            }
            layoutExposeValueAndAverage?.visibility = View.GONE
            slideDistance = expandedHeight - collapsedHeight
        }

        /**
         * Same behaviour as collapseForInquiry, for the visitor metric.
         */
        private fun collapseForVisitor() {
            if (collapsedHeight == 0) {
                collapsedHeight = layoutExposeValueAndAverage?.height ?: 0
            }
            layoutExposeValueAndAverage?.visibility = View.GONE
            slideDistance = expandedHeight - collapsedHeight
        }

        private fun collapseForTmSend() {
            if (collapsedHeight == 0) {
                collapsedHeight = layoutExposeValueAndAverage?.height ?: 0
            }
            layoutExposeValueAndAverage?.visibility = View.GONE
            slideDistance = expandedHeight - collapsedHeight
        }

        private fun collapseForNewBiz() {
            if (collapsedHeight == 0) {
                collapsedHeight = layoutExposeValueAndAverage?.height ?: 0
            }
            layoutExposeValueAndAverage?.visibility = View.GONE
            slideDistance = expandedHeight - collapsedHeight
        }

        /**
         * Sets the panel height on every frame. The final 0 frame sets the panel GONE, which is
         * the state expandAnimated checks before it reopens the panel.
         */
        private fun applyExpandFrame(animator: ValueAnimator) {
            layout_expose?.getLayoutParams()?.height = (animator.animatedValue as Int)
            layout_expose?.requestLayout()
            if ((animator.animatedValue as Int) == 0) layout_expose?.visibility = View.GONE
        }

        /**
         * Styles the second line data set. It draws circles with integer labels only at the min
         * and max points. Highlighting is disabled on it, so selection stays on the main data set.
         */
        private fun styleMaxMinDataSet(dataSet: LineDataSet) {
            dataSet.setDrawIcons(false)
            dataSet.setDrawCircles(true)
            dataSet.setDrawValues(true)
            dataSet.setColor(context.resources.getColor(R.color.Ps))
            dataSet.setCircleRadius(2.5f)
            dataSet.setCircleColor(resolveChartColor(context, chartName))
            dataSet.setDrawCircleHole(false)
            dataSet.setValueFormatter { value, entry, dataSetIndex, viewPortHandler -> formatIntValue(value, entry, dataSetIndex, viewPortHandler) }
            dataSet.setValueTextSize(9f)
            dataSet.setValueTextColor(context.resources.getColor(R.color.w2))
            dataSet.setHighlightEnabled(false)
            dataSet.setDrawHorizontalHighlightIndicator(false)
            dataSet.setDrawVerticalHighlightIndicator(false)
        }

        /**
         * Truncates toward zero, so 12.9 is shown as "12".
         */
        private fun formatIntValue(value: Float,entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
            return value.toInt().toString()
        }

        // Adds the lowest and highest entries (only once when equal), ordered by x.
        private fun <T : Entry> collectMinMax(entries: ArrayList<T>, minMaxHighlightedData: ArrayList<T>) {
            val minHightLight = entries.minByOrNull { it.y }
            val maxHightLight = entries.maxByOrNull { it.y }
            // Equal y values include the case where both are null because the list is empty, and
            // then nothing is added. When all values are equal, for example all 4, only the first
            // entry is marked.
            if (minHightLight?.y == maxHightLight?.y) {
                if (minHightLight != null) minMaxHighlightedData.add(minHightLight)
            } else {
                if (minHightLight != null) minMaxHighlightedData.add(minHightLight)
                if (maxHightLight != null) minMaxHighlightedData.add(maxHightLight)
            }
            if (minMaxHighlightedData.size > 1 && minMaxHighlightedData.size > 1) {
                minMaxHighlightedData.sortWith(EntryComparator())
            }
        }

        /**
         * setupChart must run before the first refresh, so the listener, axes and marker are in
         * place when data arrives. bindData runs last, after the chart has data to highlight.
         */
        fun initialize(index: Int) {
            if (itemRoot == null) return
            setupChart()
            if (chartType == TrafficChartConstants.ChartType.LINE) {
                refreshLineChart(index)
            } else {
                refreshBarChart()
            }
            exposeValueText?.setTextColor(resolveChartColor(context, chartName))
            exposeAverageText?.setTextColor(resolveChartColor(context, chartName))
            // The panel height is read in a posted callback after layout, while the panel is still
            // visible. initExpandState hides it only after reading it, so expandedHeight is the
            // full height.
            layout_expose?.post {
                initExpandState()
            }
            bindData(index)

            (exposeText?.parent as? View)?.setOnClickListener { onExpandClick(it) }
        }

        /**
         * Only the EXPOSE panel starts open. The arrow at 0 degrees means open and 180 degrees
         * means closed. A duration of 0 applies the rotation at once.
         */
        private fun initExpandState() {
            expandedHeight = layout_expose?.height ?: 0
            layout_expose?.visibility = if (chartName == TrafficChartConstants.ChartMetric.EXPOSE) View.VISIBLE else View.GONE
            exposeText?.animate()?.rotation(if (chartName == TrafficChartConstants.ChartMetric.EXPOSE) 0f else 180f)
                ?.setDuration(0)?.start()
        }

        @SensorsDataInstrumented
        private fun onExpandClick(view: View?) {
            // Logs a per-metric numeric event code with "0" for line and "1" for bar. VISITOR and
            // NEW_BIZ_PERSON_NUM share a code, and TM_SEND_USERS logs nothing.
            val loggingType = if (chartType == TrafficChartConstants.ChartType.LINE) "0" else "1"
            when (chartName) {
                TrafficChartConstants.ChartMetric.EXPOSE -> AnalyticsHelper.logPageEvent("28007", "T0018", loggingType)
                TrafficChartConstants.ChartMetric.VISIT -> AnalyticsHelper.logPageEvent("28008", "T0018", loggingType)
                TrafficChartConstants.ChartMetric.INQUIRY -> AnalyticsHelper.logPageEvent("28009", "T0018", loggingType)
                TrafficChartConstants.ChartMetric.VISITOR, TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> AnalyticsHelper.logPageEvent("28016", "T0018", loggingType)
                else -> {}
            }
            // An open panel collapses directly. A closed one does not expand itself. It asks the
            // section, through an event, to collapse the others first.
            if (layout_expose?.visibility == View.VISIBLE) {
                collapseAnimated()
            } else {
                postOpenEvent()
            }
        }

        /**
         * Orders entries by x. collectMinMax uses this so the highlighted pair keeps chart order
         * whichever of min and max comes first.
         */
        class EntryComparator : Comparator<Entry> {
            override fun compare(o1: Entry, o2: Entry): Int {
                val x1: Float = o1.x
                val x2: Float = o2.x
                return compareValues(x1, x2)
            }
        }

        /**
         * Returns true when the metric's list is null, empty, or has no value above 0. For
         * example, [0, 0, 0] counts as empty. The refresh methods then return early, and the chart
         * keeps its previous data or its no-data text.
         */
        private fun isEmptyData(chartName: TrafficChartConstants.ChartMetric?): Boolean {
            val numbers: List<Int>? =
                when (chartName) {
                    TrafficChartConstants.ChartMetric.EXPOSE -> {
                        datas.exposureNum
                    }
                    TrafficChartConstants.ChartMetric.VISIT -> {
                        datas.visitNum
                    }
                    TrafficChartConstants.ChartMetric.INQUIRY -> {
                        datas.inquiryNum
                    }
                    TrafficChartConstants.ChartMetric.VISITOR -> {
                        datas.visitorNum
                    }
                    TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> {
                        datas.newBizPersonNums
                    }
                    TrafficChartConstants.ChartMetric.TM_SEND_USERS -> {
                        datas.tmSendUsers
                    }
                    else -> null
                }
            return !(numbers ?: listOf()).any { item -> (item > 0) }
        }

        /**
         * Expansion happens only inside the callback, which a registered section of the same chart
         * type invokes. If no such section is registered, the panel stays closed.
         */
        private fun postOpenEvent() {
            val callback: () -> Unit = {
                expandAnimated()
            }
            if (chartType == TrafficChartConstants.ChartType.LINE) {
                EventBus.getDefault().post(LineChartOpenEvent(callback))
            } else {
                EventBus.getDefault().post(BarChartOpenEvent(callback))
            }
        }

        /**
         * Runs only while the panel is GONE. It animates the height from 0 up to slideDistance
         * over 500 ms, and the arrow turns back to 0 degrees.
         */
        private fun expandAnimated() {
            if (layout_expose !=null){
                if (layout_expose?.visibility == View.GONE) {
                    heightAnimator?.cancel()
                    heightAnimator = ValueAnimator.ofInt(0, slideDistance)
                    heightAnimator?.setDuration(500)
                    heightAnimator?.start()
                    heightAnimator?.addUpdateListener { animation -> updateExpandFrame(animation) }
                    exposeText?.animate()?.rotation(0f)?.setDuration(500)?.start()
                }
            }
        }

        /**
         * The panel becomes visible on the first frame. On the final frame the height switches to
         * WRAP_CONTENT, so later changes to the category row can resize the panel without another
         * animation.
         */
        private fun updateExpandFrame(animator: ValueAnimator) {
            layout_expose?.layoutParams?.height = animator.animatedValue as Int
            if ((animator.animatedValue as Int) >= slideDistance) {
                layout_expose?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (layout_expose?.visibility != View.VISIBLE) {
                layout_expose?.visibility = View.VISIBLE
            }
            layout_expose?.requestLayout()
        }

        /**
         * Builds one bar per position, with x as the day index and the date string attached as
         * entry data. The min and max bars are copied into a second data set that draws their
         * values.
         */
        private fun refreshBarChart() {
            if (itemRoot == null || isEmptyData(chartName)) return
            val values = ArrayList<BarEntry>()
            for (i in 0 until( datas.exposureNum.orEmpty()).size) {
                val value = when(chartName) {
                    TrafficChartConstants.ChartMetric.EXPOSE -> (datas.exposureNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.VISIT ->(datas.visitNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.INQUIRY -> (datas.inquiryNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.VISITOR -> (datas.visitorNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> (datas.newBizPersonNums?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.TM_SEND_USERS -> (datas.tmSendUsers?.getOrNull(i) ?: 0).toFloat()
                }
                values.add(BarEntry(i.toFloat(), value, datas.date.orEmpty()[i]))
            }
            val minMaxHighlightedData = ArrayList<BarEntry>()
            collectMinMax(values, minMaxHighlightedData)
            // When both data sets already exist, only their values are replaced. This keeps the
            // styling set below and avoids building a new BarData.
            if (mBarChart?.data != null && mBarChart!!.data.dataSetCount > 1) {
                (mBarChart?.data?.getDataSetByIndex(0) as BarDataSet).setValues(values)
                (mBarChart?.data?.getDataSetByIndex(0) as BarDataSet).notifyDataSetChanged()
                (mBarChart?.data?.getDataSetByIndex(1) as BarDataSet).setValues(minMaxHighlightedData)
                (mBarChart?.data?.getDataSetByIndex(1) as BarDataSet).notifyDataSetChanged()
                mBarChart?.data?.notifyDataChanged()
                mBarChart?.notifyDataSetChanged()
            } else {
                val mainDataSet = BarDataSet(values, "")
                mainDataSet.setDrawIcons(false)
                mainDataSet.setDrawValues(false)
                mainDataSet.setHighLightColor(resolveChartColor(context, chartName))
                mainDataSet.setColor(resolveChartFillColor(context, chartName))
                val maxMinDataSet = BarDataSet(minMaxHighlightedData, "")
                maxMinDataSet.setDrawIcons(false)
                maxMinDataSet.setDrawValues(true)
                maxMinDataSet.setValueFormatter { value, entry, dataSetIndex, viewPortHandler -> formatBarValue(value, entry, dataSetIndex, viewPortHandler) }
                maxMinDataSet.setHighlightEnabled(false)
                maxMinDataSet.setColor(context.resources.getColor(R.color.Ps))
                maxMinDataSet.setValueTextSize(9f)
                maxMinDataSet.setValueTextColor(context.resources.getColor(R.color.w2))
                val dataSets: ArrayList<BarDataSet> = arrayListOf(mainDataSet, maxMinDataSet)
                val data = BarData(dataSets)
                data.setValueTextSize(10f)
                // A bar width of 0.4 x-units leaves 0.6 of each day's slot as a gap.
                data.barWidth = 0.4f
                mBarChart?.data = data
            }
            mBarChart?.animateY(800)
        }

        /**
         * Bar value labels are truncated to integers in the same way, so 7.6 is shown as "7".
         */
        private fun formatBarValue(value: Float,entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
            return value.toInt().toString()
        }

        /**
         * Builds one point per date, with x as the day index and the date string attached as entry
         * data. Values missing for a date are plotted as 0.
         */
        private fun refreshLineChart(selectedIndex: Int) {
            if (itemRoot == null || isEmptyData(chartName)) return
            val values = ArrayList<Entry>()
            for (i in 0 until(datas.date.orEmpty()).size) {
                val value = when(chartName) {
                    TrafficChartConstants.ChartMetric.EXPOSE -> (datas.exposureNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.VISIT -> (datas.visitNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.INQUIRY -> (datas.inquiryNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.VISITOR -> (datas.visitorNum?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> (datas.newBizPersonNums?.getOrNull(i) ?: 0).toFloat()
                    TrafficChartConstants.ChartMetric.TM_SEND_USERS -> (datas.tmSendUsers?.getOrNull(i) ?: 0).toFloat()
                }
                values.add(Entry(i.toFloat(), value, datas.date.orEmpty()[i]))
            }
            val minMaxHighlightedData = ArrayList<Entry>()
            collectMinMax(values, minMaxHighlightedData)
            if (mLineChart?.data != null && mLineChart!!.data.dataSetCount > 1) {
                val mainDataSet = mLineChart?.data?.getDataSetByIndex(0) as? LineDataSet
                mainDataSet?.setValues(values)
                if (mainDataSet != null) {
                    // The highlight line is 3 px wide at the first or last point and 1.5 px wide
                    // between them. With 7 points, index 6 gives 3 and index 2 gives 1.5.
                    mainDataSet.setHighlightLineWidth( if (selectedIndex != 0 && selectedIndex != (mainDataSet.values?.size ?: 0) - 1) 1.5f else 3f)
                }
                mainDataSet?.notifyDataSetChanged()
                val maxMinDataSet = mLineChart?.data?.getDataSetByIndex(1) as? LineDataSet
                maxMinDataSet?.setValues(minMaxHighlightedData)
                maxMinDataSet?.notifyDataSetChanged()
                mLineChart?.data?.notifyDataChanged()
                mLineChart?.notifyDataSetChanged()
            } else {
                // The main data set is a filled line without circles or values. The max/min data
                // set is styled by styleMaxMinDataSet.
                val dataSetKanBanSoort = LineDataSet(values, "")
                val dataSetMaxMin = LineDataSet(minMaxHighlightedData, "")
                styleMaxMinDataSet(dataSetMaxMin)
                dataSetKanBanSoort.setDrawIcons(false)
                dataSetKanBanSoort.setDrawCircles(false)
                dataSetKanBanSoort.setDrawValues(false)
                dataSetKanBanSoort.setColor(resolveChartColor(context, chartName))
                dataSetKanBanSoort.setLineWidth(1.5f)
                dataSetKanBanSoort.setHighLightColor(context.resources.getColor(R.color.G3))
                dataSetKanBanSoort.setHighlightLineWidth(3f)
                dataSetKanBanSoort.setDrawHorizontalHighlightIndicator(false)
                dataSetKanBanSoort.setDrawFilled(true)
                // The fill is drawn down to the left axis minimum through lineAxisMin, not down to
                // zero.
                dataSetKanBanSoort.setFillFormatter { dataSet, dataProvider -> lineAxisMin(dataSet, dataProvider) }
                dataSetKanBanSoort.setFillColor(resolveChartFillColor(context, chartName))
                val dataSets = mutableListOf<LineDataSet>(dataSetKanBanSoort, dataSetMaxMin)
                val data = LineData(dataSets)
                mLineChart?.data = data
            }
            mLineChart?.animateX(800)
        }

        /**
         * Returns the left axis minimum as the fill baseline, or 0 when the chart view is missing.
         */
        private fun lineAxisMin(dataSet: ILineDataSet, dataProvider: LineDataProvider): Float {
            return mLineChart?.axisLeft?.axisMinimum ?: 0f
        }

        /**
         * Gives each metric's stroke colour. NEW_BIZ_PERSON_NUM and TM_SEND_USERS use the same
         * colour as EXPOSE.
         */
        private fun resolveChartColor(context: Context, chartName: TrafficChartConstants.ChartMetric): Int {
            return context.resources.getColor(when (chartName) {
                TrafficChartConstants.ChartMetric.EXPOSE -> R.color.H0
                TrafficChartConstants.ChartMetric.VISIT -> R.color.h5
                TrafficChartConstants.ChartMetric.INQUIRY -> R.color.k1
                TrafficChartConstants.ChartMetric.VISITOR -> R.color.j2
                TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> R.color.H0
                TrafficChartConstants.ChartMetric.TM_SEND_USERS -> R.color.H0
            })
        }

        /**
         * Gives each metric's fill colour for bars and the area under the line. It follows the
         * same sharing as resolveChartColor.
         */
        private fun resolveChartFillColor(
            context: Context,
            chartName: TrafficChartConstants.ChartMetric
        ): Int {
            return context.resources.getColor(when (chartName) {
                TrafficChartConstants.ChartMetric.EXPOSE -> R.color.I3
                TrafficChartConstants.ChartMetric.VISIT -> R.color.M4
                TrafficChartConstants.ChartMetric.INQUIRY -> R.color.J3
                TrafficChartConstants.ChartMetric.VISITOR -> R.color.k4
                TrafficChartConstants.ChartMetric.NEW_BIZ_PERSON_NUM -> R.color.I3
                TrafficChartConstants.ChartMetric.TM_SEND_USERS -> R.color.I3
            })
        }
    }
}
