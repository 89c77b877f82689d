/*
 * Binds each LiveContent row: it loads the cover image with 15-rounded corners, sets the title and
 * a time line, and lets bindStatus choose the badge text, the badge background and the visibility
 * of the two action views from the status string. The two clickable views, R.id.ai and R.id.Wk,
 * each store the row's view holder in their tag. On click, a handler reads the holder's current
 * layout position, fetches that item and forwards it to the listener set through setItemListener.
 * The tracking calls wrap each handler. While no listener is set, clicks are only tracked.
 */
package com.britevik.suppliers.live.list

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.model.LiveContent
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class LiveListAdapter(dataList: MutableList<LiveContent>) : BaseQuickAdapter<LiveContent, BaseViewHolder>(
    R.layout.y1,
    dataList
) {

    interface OnItemActionListener {
        fun onOpenDetail(liveContent: LiveContent)
        fun onEnterLive(liveContent: LiveContent)
    }

    /**
     * Holds the same list reference that the constructor passes to the base adapter; reassigning
     * it does not change what the base adapter shows.
     */
    var dataList = dataList

    override fun convert(helper: BaseViewHolder, item: LiveContent) {
        ImageLoader2.loadImageWithOptions(mContext, item.eventPic, helper.getView<ImageView>(R.id.Tk), ImageLoader2.roundedCornerOptions(15))
        bindStatus(helper, item.liveStatus)
        helper.setText(R.id.Yk, item.title)
        // Status "3" shows a begin–end range through string u9; every other status shows only the
        // start time. In bindStatus, "3" falls into the else branch.
        if(item.liveStatus == "3") {
            helper.setText(R.id.Vk, mContext.getString(R.string.u9, item.formatLivedBeginTime, item.formatLivedEndTime))
        } else {
            helper.setText(R.id.Vk, mContext.getString(R.string.O8, item.formatLiveStartTime))
        }

        // The holder goes into the tag so the click handler resolves the position at click time,
        // not the position it had when the row was bound.
        helper.getView<ImageView>(R.id.ai).tag = helper
        helper.getView<ImageView>(R.id.ai).setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            val bvh = it.tag as BaseViewHolder
            // Bound-checked lookup by layout position; when it yields null, the let below skips
            // the callback.
            val data = getItem(bvh.layoutPosition)

            data?.let { content ->
                listener?.onEnterLive(content)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        helper.getView<RelativeLayout>(R.id.Wk).tag = helper
        helper.getView<RelativeLayout>(R.id.Wk).setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            val bvh = it.tag as BaseViewHolder
            val data = getItem(bvh.layoutPosition)

            data?.let { content ->
                listener?.onOpenDetail(content)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Stays null until setItemListener is called; both click handlers use a safe call on it.
     */
    var listener: OnItemActionListener? = null

    fun setItemListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    /**
     * Status "1" and "2" pass true to setGone for both Wk and ai, and "0" passes false for both.
     * Any other value, including null and "3", passes false for Wk and true for ai. Each branch
     * sets the label text and background of R.id.al.
     */
    private fun bindStatus(helper: BaseViewHolder, meetingStatus: String?) {
        when (meetingStatus) {
            "0" -> {
                helper.setGone(R.id.Wk, false)
                helper.setGone(R.id.ai, false)
                helper.setText(R.id.al, R.string.p9)
                helper.setBackgroundRes(R.id.al, R.drawable.f2)
            }
            "1" -> {
                helper.setGone(R.id.Wk, true)
                helper.setGone(R.id.ai, true)
                helper.setText(R.id.al, R.string.r9)
                helper.setBackgroundRes(R.id.al, R.drawable.h2)
            }
            "2" -> {
                helper.setGone(R.id.Wk, true)
                helper.setGone(R.id.ai, true)
                helper.setText(R.id.al, R.string.q9)
                helper.setBackgroundRes(R.id.al, R.drawable.e2)
            }
            else -> {
                helper.setGone(R.id.Wk, false)
                helper.setGone(R.id.ai, true)
                helper.setText(R.id.al, R.string.o9)
                helper.setBackgroundRes(R.id.al, R.drawable.f2)
            }
        }
    }
}
