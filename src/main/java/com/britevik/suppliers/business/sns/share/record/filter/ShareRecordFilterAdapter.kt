/*
 * Drives the rows of the share-record filter sheet, binding each ShareRecordFilter either as a
 * date row (view type 0) or as a titled grid of options (view type 1), and writes every choice
 * straight into the shared request object. Date rows open a date picker whose result is checked
 * against the other bound, and a pick that would put the begin day after the end day is rejected.
 * Grid rows build a nested ShareRecordFilterGridAdapter that reports taps back here. Every change
 * is followed by notifyDataSetChanged, so all rows, including the nested grids, are rebuilt from
 * the request and their text and highlights follow it.
 */
package com.britevik.suppliers.business.sns.share.record.filter

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.dateselection.pickerview.view.FutureDateSelectionDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.RecyclerViewGridItemDecoration
import com.britevik.suppliers.module.sns.sharerecord.BaseShareRecordRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRequest
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilter
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilterEntity
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.util.UiUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker
import java.util.Calendar
import java.util.TimeZone

@NBSInstrumented
class ShareRecordFilterAdapter(
    mData: List<ShareRecordFilterEntity>,
    private val pageType: Int,
    private val activity: Activity?,
    request: BaseShareRecordRequest
) : BaseMultiItemQuickAdapter<ShareRecordFilterEntity, BaseViewHolder>(mData) {
    /**
     * Starts as the caller's object and is edited in place, so the caller sees each pick as it
     * happens; only resetRequest swaps in a new instance, so readers such as the dialog's done
     * button must read this property rather than keep the original.
     */
    var request: BaseShareRecordRequest = request
        private set
    /**
     * Created on the first grid bind and then shared by every grid row and every rebind.
     */
    private val itemDecoration: RecyclerViewGridItemDecoration by lazy {
        RecyclerViewGridItemDecoration(3, UiUtils.dp2px(mContext, 15f), 0)
    }

    /**
     * Item view types come from each entity: 0 selects the date-row layout and 1 the option-grid
     * layout, matching the two branches in convert.
     */
    init {
        addItemType(0, R.layout.u9)
        addItemType(1, R.layout.v9)
    }

    /**
     * Discards all picks by building a fresh request of the page's kind: pageType 0 gets a product
     * request, any other value a video request. The caller's original object keeps its earlier
     * edits; the refresh makes every row, including the recreated grids, read the new request.
     */
    fun resetRequest() {
        request = if (pageType == 0) {
            ShareRecordProductRequest()
        } else {
            ShareRecordVideoRequest()
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: ShareRecordFilterEntity?) {
        if (helper == null || item == null) return
        // Every item must be a ShareRecordFilter; any other entity type would fail this cast.
        val filter = item as ShareRecordFilter
        when (helper.itemViewType) {
            0 -> {
                val tvTitle = helper.getView<TextView>(R.id.By0)
                val tvContent = helper.getView<TextView>(R.id.oy0)
                tvTitle.text = filter.title
                // Only the filter types beginDate and endDate get text: an unset date shows the
                // placeholder string, a set one is formatted as year, month and day, and any other
                // type leaves the content blank.
                val content = when (filter.type) {
                    "beginDate" -> {
                        if (request.beginDate == null) {
                            mContext.getString(R.string.mW)
                        } else {
                            DateUtil.formatDate(
                                request.beginDate?.time,
                                "yyyy年MM月dd日"
                            )
                        }
                    }
                    "endDate" -> {
                        if (request.endDate == null) {
                            mContext.getString(R.string.mW)
                        } else {
                            DateUtil.formatDate(
                                request.endDate?.time,
                                "yyyy年MM月dd日"
                            )
                        }
                    }
                    else -> ""
                }
                tvContent.text = content
                helper.itemView.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    val currentActivity = activity
                    // The picker is only opened for a live activity; taps after it is finishing or
                    // destroyed do nothing beyond the click tracking.
                    if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                        val builder =
                            FutureDateSelectionDialog.Builder(currentActivity) {
                                if (it != null) {
                                    when (filter.type) {
                                        "beginDate" -> {
                                            // Rejects a begin day later than the end day,
                                            // comparing whole local days. Example: begin picked on
                                            // the 5th with end on the 3rd gives 5 - 3 = 2 > 0, so
                                            // a toast shows and nothing is stored; the same day
                                            // gives 0 and is accepted. With no end date the
                                            // comparison uses Long.MAX_VALUE, so any begin day
                                            // passes.
                                            if (dayDiff(
                                                    it.time,
                                                    request.endDate?.time ?: Long.MAX_VALUE
                                                ) > 0) {
                                                ToastUtils.showShortResource(
                                                    mContext,
                                                    R.string.jd0
                                                )
                                            } else {
                                                request.beginDate = it
                                                notifyDataSetChanged()
                                            }
                                        }
                                        "endDate" -> {
                                            // Mirror check for the end day: it must not fall
                                            // before the begin day. With no begin date the
                                            // comparison uses time 0, so any end day from the
                                            // epoch onward passes.
                                            if (dayDiff(request.beginDate?.time ?: 0, it.time) > 0) {
                                                ToastUtils.showShortResource(
                                                    mContext,
                                                    R.string.jd0
                                                )
                                            } else {
                                                request.endDate = it
                                                notifyDataSetChanged()
                                            }
                                        }
                                    }
                                }
                            }.setType(booleanArrayOf(true, true, true, false, false, false))
                                .setCyclic(true)
                                .setXOffset(50, 0, -50, 0, 0, 0)
                                .setCenterLabel(true)
                                .setCancelable(true)
                        // Opens the picker on the date already stored for this row when there is
                        // one; otherwise the builder's own default applies.
                        when (filter.type) {
                            "beginDate" -> {
                                if (request.beginDate != null) {
                                    builder.setDate((Calendar.getInstance().also {
                                        it.time = request.beginDate!!
                                    }))
                                }
                            }
                            "endDate" -> {
                                if (request.endDate != null) {
                                    builder.setDate((Calendar.getInstance().also {
                                        it.time = request.endDate!!
                                    }))
                                }
                            }
                        }
                        builder.show()
                    }
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            1 -> {
                val tvTitle = helper.getView<TextView>(R.id.Ww0)
                val rv = helper.getView<RecyclerView>(R.id.c60)
                tvTitle.text = filter.title
                rv.apply {
                    layoutManager = GridLayoutManager(mContext, 3)
                    // The decoration instance is shared across rows and rebinds, so it is removed
                    // first; adding it again without that would stack another copy on the same
                    // RecyclerView at every rebind.
                    removeItemDecoration(itemDecoration)
                    addItemDecoration(itemDecoration)
                    // A new grid adapter is built on each bind with the current request, so after
                    // resetRequest the grids read the new object. Its callback writes the picked
                    // key into the field named by the filter type; chooseCampaign becomes true
                    // only for the key "true", so a deselection stores false. The type and
                    // chooseCampaign writes go through nullable accessors and are skipped when
                    // that accessor yields null.
                    adapter = ShareRecordFilterGridAdapter(
                        filter.data ?: emptyList(), filter.type, request
                    ) { type: String?, value: String? ->
                        when (type) {
                            "type" -> {
                                request.shareRecordVideoRequest?.type = value
                            }
                            "chooseCampaign" -> {
                                request.shareRecordProductRequest?.chooseCampaign =
                                    value == "true"
                            }
                            "operatorNo" -> {
                                request.operatorNo = value
                            }
                            "sharePlatform" -> {
                                request.sharePlatform = value
                            }
                        }
                        // Rebinding all rows recreates every grid from the request, so picking a
                        // second option in a row clears the first one's highlight: only the key
                        // now stored matches.
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }

    // Difference in whole days, each timestamp truncated to its day first
    private fun dayDiff(stime: Long, etime: Long): Long {
        val day = 86400000L
        // Days count from the epoch in the device's local time zone, so two times on one local
        // day give the same day.
        return localDay(stime, day) - localDay(etime, day)
    }

    /**
     * Converts epoch milliseconds to a local day number by adding the zone offset to the remainder
     * and carrying any overflow or underflow into the day count. Example: 01:00 UTC on day 10 with
     * offset -2h gives rest -3600000, so the result is day 9, the local evening before; with
     * offset +8h rest is 32400000, under one day, so it stays day 10.
     */
    private fun localDay(time: Long, day: Long): Long {
        val rest = time % day + TimeZone.getDefault().getOffset(time)
        return time / day + if (rest < 0) -1 else rest / day
    }
}
