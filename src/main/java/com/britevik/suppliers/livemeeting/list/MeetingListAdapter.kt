/*
 * Binds each MeetingListContent to a row of item_meeting_list and turns taps on its invite and
 * enter views into calls on the attached MeetingItemListener. Each bind stores the row's view
 * holder in the tag of both clickable views. At click time the holder's layoutPosition picks the
 * item, so a recycled row reports the item it currently shows. The listener is set from outside
 * through attachListener and may be null, in which case taps do nothing.
 */
package com.britevik.suppliers.livemeeting.list

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.list.MeetingListContent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.prirator.frame.common.util.DateFormatter

class MeetingListAdapter(dataList: ArrayList<MeetingListContent>) : BaseQuickAdapter<MeetingListContent, BaseViewHolder>(R.layout.item_meeting_list, dataList) {

    var itemListener: MeetingItemListener? = null
    var dataList = dataList

    @SensorsDataInstrumented
    private fun onInviteClick(view: View) {
        val holder: BaseViewHolder = (view.tag as BaseViewHolder?
                ?: run {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    throw NullPointerException("null cannot be cast to non-null type com.chad.library.adapter.base.BaseViewHolder")
                })
        // A position with no item skips the listener call; the click is tracked either way.
        getItem(holder.layoutPosition)?.let { itemListener?.onInvite(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onEnterClick(view: View) {
        val holder: BaseViewHolder = (view.tag as BaseViewHolder?
                ?: run {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    throw NullPointerException("null cannot be cast to non-null type com.chad.library.adapter.base.BaseViewHolder")
                })
        getItem(holder.layoutPosition)?.let { itemListener?.onEnter(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun convert(helper: BaseViewHolder, item: MeetingListContent) {
        ImageLoader2.loadImage(mContext, item.bannerPicUrl, helper.getView<ImageView>(R.id.expo_banner), ImageLoader2.cornerOptions(15))
        bindStatus(helper, item.meetingStatus)
        helper.setText(R.id.expo_name, item.expoNameCn)
        helper.setText(R.id.meeting_date, mContext.getString(R.string.meeting_date,
                DateFormatter.formatDate(item.liveBeginDate), DateFormatter.formatDate(item.liveEndDate)))
        // When checkRightTime is true, the time line shows the full begin and end, each as date
        // plus time, with a line break before the begin, and setGone gets false for meeting_date.
        // Otherwise the line shows times only, and setGone gets true for meeting_date.
        if (item.checkRightTime()) {
            helper.setText(R.id.meeting_time, mContext.getString(R.string.meeting_time,
                    "\n" + DateFormatter.formatDate(item.liveBeginDate) + " " + DateFormatter.formatTime(item.liveBeginTime),
                    DateFormatter.formatDate(item.liveEndDate) + " " + DateFormatter.formatTime(item.liveEndTime)))
            helper.setGone(R.id.meeting_date, false)
        } else {
            helper.setText(R.id.meeting_time, mContext.getString(R.string.meeting_time,
                    DateFormatter.formatTime(item.liveBeginTime),
                    DateFormatter.formatTime(item.liveEndTime)))
            helper.setGone(R.id.meeting_date, true)
        }
        // These three visibility flags come from string fields: entry equal to "true", status "1"
        // together with entry "false", and any status other than "3". A null field matches none of
        // these literals.
        helper.setGone(R.id.meeting_enter, "true" == item.entry)
        //room status
        helper.setGone(R.id.meeting_status_tips, "1" == item.meetingStatus && "false" == item.entry)
        helper.setGone(R.id.meeting_status_layout, !("3" == item.meetingStatus))

        // The holder is stored again on every bind because rows are recycled, and the click
        // handlers read it back to find the current position.
        helper.getView<TextView>(R.id.meeting_invite).tag = helper
        helper.getView<TextView>(R.id.meeting_invite).setOnClickListener { onInviteClick(it) }

        helper.getView<RelativeLayout>(R.id.meeting_enter).tag = helper
        helper.getView<RelativeLayout>(R.id.meeting_enter).setOnClickListener { onEnterClick(it) }
    }

    private fun bindStatus(helper: BaseViewHolder, status: String?) {
        // "1" booked, "2" live now; any other status, including null, is shown as ended.
        if (status == "1") {
            helper.setText(R.id.expo_status, R.string.meeting_status_ready)
            helper.setBackgroundRes(R.id.expo_status, R.drawable.bg_expo_status_green)
        } else if (status == "2") {
            helper.setText(R.id.expo_status, R.string.meeting_status_start)
            helper.setBackgroundRes(R.id.expo_status, R.drawable.bg_expo_status_blue)
        } else {
            helper.setText(R.id.expo_status, R.string.meeting_status_end)
            helper.setBackgroundRes(R.id.expo_status, R.drawable.bg_expo_status_gray)
        }
    }

    /**
     * The activity calls this after each page load; passing null stops taps from being forwarded.
     */
    fun attachListener(lis: MeetingItemListener?) {
        itemListener = lis
    }
}
