/*
 * Hosts a web page in this activity and keeps a native title bar and action button in step with
 * it. initView reads the date and URL extras, sets up the web fragment and, on each page title,
 * picks default mode when the page URL contains defaultUrl, or list mode when it contains a URL
 * registered through setShareTarget. setSelectDate requests one month of CalendarData whenever the
 * selected day is not cached yet. loadCalendarData merges the new days and recomputes
 * selectedActivity, which the share and schedule actions in the list-mode popup read.
 */
package com.britevik.suppliers.business.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prirator.frame.common.util.dp2Px
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.webview.ComponentsWebViewFragment
import com.prirator.britevik.webview.module.WebViewProgressType
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.future.tips.view.TipsPopup
import com.britevik.suppliers.R
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.manager.CalendarEventManager
import com.britevik.suppliers.components.webview.WebViewHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.calendar.ActivityInfo
import com.britevik.suppliers.module.calendar.CalendarData
import com.britevik.suppliers.module.calendar.CalendarDataRsp
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import app.common.ToastUtils
import app.web.UrlConstants

import java.util.Calendar

@NBSInstrumented
class CalendarWebViewActivity : BaseCompatActivity() {

    /**
     * Created lazily on first access; initView configures it fully before adding it to the
     * container.
     */
    private val webFragment by lazy {
        ComponentsWebViewFragment()
    }
    /**
     * Matched with contains against the web view's current URL in the title callback; the same
     * literal is the default URL in startWithUrlAndDate.
     */
    private val defaultUrl = "https://activity.supplier-portal.example/calendar/touch/index?isApp=true"
    /**
     * Filled by setShareTarget, which skips URLs already present; any current page URL containing
     * one of them switches the bar to list mode.
     */
    private val loadedUrls = mutableListOf<String>()
    private val titleView by lazy { findViewById<TextView>(R.id.Zf0) }
    /**
     * Holds SHOW_TYPE_DEFAULT or SHOW_TYPE_LIST and decides what the action button does when
     * clicked.
     */
    private var showType = SHOW_TYPE_DEFAULT
    /**
     * A yyyy-MM-dd string, filled in initView from the extra or today's date before onCreate
     * passes it to setSelectDate.
     */
    private var selectDate = ""
    /**
     * Cache of loaded days; loadCalendarData skips any day whose curDate is already here.
     */
    private val calendarData = mutableListOf<CalendarData>()
    /**
     * Stays null until the day for selectDate is cached and has an activity whose recId matches
     * activityId.
     */
    private var selectedActivity: ActivityInfo? = null
    private var shareUrl = ""
    private var activityId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.X)
        initView()
        // Runs after initView because initView is what fills selectDate.
        setSelectDate(selectDate)
    }

    private fun setShowType(type: String) {
        showType = type
        if (showType == SHOW_TYPE_DEFAULT) {
            titleView.setText(R.string.r1)
            actionButton.setText(R.string.Ox)
        } else {
            titleView.setText(R.string.s1)
            actionButton.setText(R.string.Dx)
        }
    }

    /**
     * Errors are ignored by the empty failure callback and a null content is skipped, so on
     * failure the cache stays as it was.
     */
    private fun loadCalendarData(start: String, end: String) {
        RequestCenter.getCalendarData(start, end, object : ResponseCallbackWithUnit<CalendarDataRsp>(
                null,
                { rsp ->
                    if (rsp.content != null) {
                        // only keep days that are not loaded yet
                        val list = rsp.content?.activityDailyVOList?.filterNot { data ->
                            calendarData.any { it.curDate == data.curDate }
                        } ?: emptyList()
                        calendarData.addAll(list)
                        // Recomputed here because the data can arrive after setShareTarget has
                        // already set activityId.
                        updateSelectedActivity()
                    }
                },
                { _, _ -> }
        ){})
    }

    /**
     * Looks up the day for selectDate, then compares each recId in string form with activityId;
     * the result is null if either lookup fails.
     */
    private fun updateSelectedActivity() {
        selectedActivity = calendarData.find { it.curDate == selectDate }?.activityDetailVOList?.find {
            "${it.recId}" == activityId
        }
    }

    /**
     * Registers the page URL for list mode, switches the bar to list mode and records which
     * activity the share and schedule actions act on.
     */
    fun setShareTarget(url: String, id: String) {
        if (!loadedUrls.contains(url)) {
            loadedUrls.add(url)
        }
        setShowType(SHOW_TYPE_LIST)
        shareUrl = url
        this.activityId = id
        updateSelectedActivity()
    }

    fun setSelectDate(date: String) {
        selectDate = date
        // A cached day needs no request.
        if (calendarData.any { it.curDate == date }) {
            return
        }

        // request the whole month that contains the selected date
        val timestamp = DateUtil.parseDate(date, "yyyy-MM-dd")
        val tempStart = Calendar.getInstance()
        tempStart.timeInMillis = timestamp
        // Moves to the first day of the same month, so any day in a month yields the same start.
        tempStart.set(Calendar.DAY_OF_MONTH, 1)

        val tempEnd = Calendar.getInstance()
        tempEnd.timeInMillis = tempStart.timeInMillis
        // The end is the first day of the next month; a date on the 15th gives a start on the 1st
        // of that month and an end on the 1st of the following month.
        tempEnd.add(Calendar.MONTH, 1)

        val start = DateUtil.formatDate(tempStart.timeInMillis, "yyyy-MM-dd")
        val end = DateUtil.formatDate(tempEnd.timeInMillis, "yyyy-MM-dd")
        loadCalendarData(start, end)
    }

    private fun initView() {
        // A missing or empty extra falls back to today's date.
        selectDate = intent.getStringExtra(SELECT_DATE_EXTRA).orEmpty()
        if (selectDate.isEmpty()) {
            selectDate = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
        }
        // Empty when the extra is missing.
        val webUrl = intent?.getStringExtra("targetUri").orEmpty()
        webFragment.setWebViewBuilder(
                WebViewHelper(this, webFragment).apply {
                    // Hides the whole title bar, the parent of titleView, when the page retries.
                    onRetry = {
                        (titleView.parent as View).visibility = View.GONE
                    }
                    // Shows the title bar again and puts the title from the page into it.
                    jsCallback = { title ->
                        (titleView.parent as View).visibility = View.VISIBLE
                        titleView.text = title
                    }
                    // Supplies the current title text.
                    pageUrlProvider = {
                        titleView.text?.toString()
                    }
                }
                        .withUrl(webUrl)
                        .withProgressType(intent?.getSerializableExtra("intent_key_web_page_progress_type")
                                as? WebViewProgressType ?: WebViewProgressType.TOP_HORIZONTAL)
        )
        DevToolsManager.dispatchWebConfig(webUrl, WebConfigType.URL)

        webFragment.setWebTitleCallback { title ->
            val curUrl = webFragment.getWebView()?.url
            // Default and list mode keep the texts set by setShareTarget; only other pages show
            // their own title.
            when {
                curUrl?.contains(defaultUrl) == true -> {
                    setShowType(SHOW_TYPE_DEFAULT)
                }

                else -> {
                    for (url in loadedUrls) {
                        if (webFragment.getWebView()?.url?.contains(url) == true) {
                            setShowType(SHOW_TYPE_LIST)
                            return@setWebTitleCallback
                        }
                    }
                    titleView.text = title
                }
            }
        }
        // The fragment goes into container kl.
        supportFragmentManager.beginTransaction().add(R.id.kl, webFragment).commit()

        actionButton.setOnClickListener {
            if (showType == SHOW_TYPE_DEFAULT) {
                // Shares the cached day for selectDate, or a new CalendarData(selectDate) when
                // that day is not loaded yet.
                CalendarShareManager.showCalendarShare(
                        supportFragmentManager,
                        UrlConstants.buildCalendarUrl(selectDate),
                        calendarData.firstOrNull { it.curDate == selectDate } ?: CalendarData(selectDate)
                )
            } else {
                // In list mode a popup anchored to the action button offers share and schedule
                // entries.
                val popupView = LayoutInflater.from(this).inflate(R.layout.eb, null)
                val shareView = popupView.findViewById<View>(R.id.Qw0)
                val scheduleView = popupView.findViewById<View>(R.id.kk0)
                val mPopupWindow = TipsPopup(this)
                        .setContentView(popupView)
                        .setCornerRadius(dp2Px(10.0f))
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.T9))
                        .setAnchor(actionButton)
                        .setArrowPosition(1)
                        .setOffset(dp2Px(6.0f), dp2Px(6.0f))
                        .show()

                shareView.setOnClickListener {
                    mPopupWindow.dismiss()
                    // Does nothing beyond closing the popup when no activity is selected.
                    selectedActivity?.let { activity ->
                        CalendarShareManager.showActivityShare(supportFragmentManager, shareUrl, activity)
                    }
                }

                scheduleView.setOnClickListener {
                    mPopupWindow.dismiss()

                    // Tracked on every schedule click, even when no activity is selected.
                    AnalyticsEvents.trackCalendarSchedule()
                    if (selectedActivity != null) {
                        CalendarEventManager.withCalendarPermission(this) {
                            // Times are parsed as yyyy-MM-dd HH:mm; a time that cannot be parsed
                            // becomes 0L.
                            val eventStart = DateUtil.parseDate(
                                    selectedActivity?.campaignStartTime, "yyyy-MM-dd HH:mm"
                            ) ?: 0L
                            val eventEnd = DateUtil.parseDate(
                                    selectedActivity?.campaignEndTime, "yyyy-MM-dd HH:mm"
                            ) ?: 0L
                            // campaignName fills both the URL and the description of the event.
                            val eventUrl = selectedActivity?.campaignName ?: ""
                            val eventDesc = selectedActivity?.campaignName ?: ""
                            val result =
                                    CalendarEventManager.addEvent(this@CalendarWebViewActivity, eventStart, eventEnd, null,
                                            eventUrl, eventDesc
                                    )
                            // A positive result from addEvent shows the success text hg; anything
                            // else shows sr.
                            if (result > 0) {
                                ToastUtils.showShortRes(this@CalendarWebViewActivity, R.string.hg)
                            } else {
                                ToastUtils.showShortRes(this@CalendarWebViewActivity, R.string.sr)
                            }
                        }

                    }
                }
            }
        }

        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Back is handed entirely to the fragment; super is not called, so this method does not
        // finish the activity itself.
        webFragment.handleBackPress()
    }

    /**
     * Lazy, so the view is looked up only after setContentView, on first use in initView.
     */
    private val actionButton by lazy { findViewById<TextView>(R.id.Mp0) }
    private val backButton by lazy { findViewById<ImageView>(R.id.R3) }

    companion object {
        const val SELECT_DATE_EXTRA = "select_date"
        const val SHOW_TYPE_DEFAULT = "0"
        const val SHOW_TYPE_LIST = "1"

        /**
         * Opens the default URL with no date, which initView turns into today.
         */
        @JvmOverloads
        @JvmStatic
        fun start(context: Context) {
            startWithUrlAndDate(context)
        }

        @JvmOverloads
        @JvmStatic
        fun startWithUrl(context: Context, url: String) {
            startWithUrlAndDate(context, url)
        }

        @JvmOverloads
        @JvmStatic
        fun startWithUrlAndDate(
                context: Context,
                url: String = "https://activity.supplier-portal.example/calendar/touch/index?isApp=true",
                selectDate: String = ""
        ) {
            val intent = Intent(context, CalendarWebViewActivity::class.java)
            intent.putExtra("targetUri", url)
            intent.putExtra(
                    "intent_key_web_page_progress_type",
                    WebViewProgressType.TOP_HORIZONTAL
            )
            intent.putExtra(SELECT_DATE_EXTRA, selectDate)
            context.startActivity(intent)
        }
    }

}
