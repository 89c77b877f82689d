/*
 * Opens a share dialog for either a calendar day or a single activity, and binds the rows of the
 * shared picture. Both show methods build the same dialog fragment with the share URL. The
 * calendar variant adds the payload under "data" with shareType "0", and the activity variant adds
 * it under "detailInfo" with shareType "1". Both show it under the tag "calendarShare". The
 * adapter maps four item types to layouts and fills the date, activity and QR-code rows from the
 * item plus its stored URL and date.
 */
package com.britevik.suppliers.business.calendar

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.britevik.suppliers.R
import com.britevik.suppliers.live.list.ShareUtils
import com.britevik.suppliers.module.calendar.ActivityInfo
import com.britevik.suppliers.module.calendar.CalendarData
import com.britevik.suppliers.util.DateUtil

object CalendarShareManager {

    /**
     * 日历分享
     */
    fun showCalendarShare(fragmentManager: FragmentManager, shareUrl: String, data: CalendarData?) {
        CalendarShareFragment().apply {
            arguments = Bundle().apply {
                putParcelable("data", data)
                putString("shareUrl", shareUrl)
                putString("shareType", "0")
            }
            // The style is set before show(), so it is in place when the fragment creates its
            // dialog.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.ln)
        }.show(fragmentManager, "calendarShare")
    }

    /**
     * 活动分享
     */
    fun showActivityShare(fragmentManager: FragmentManager, shareUrl: String, detailInfo: ActivityInfo?) {
        CalendarShareFragment().apply {
            arguments = Bundle().apply {
                putString("shareType", "1")
                putParcelable("detailInfo", detailInfo)
                putString("shareUrl", shareUrl)
            }
            setStyle(DialogFragment.STYLE_NORMAL, R.style.ln)
        }.show(fragmentManager, "calendarShare")
    }

    /**
     * The adapter registers layouts only for these four itemType values, so every row item must
     * report one of them.
     */
    interface CalendarShareItem : MultiItemEntity {
        companion object {
            /**
             * 日期布局
             */
            const val DATE_TYPE = 0

            /**
             * 活动布局
             */
            const val ACTIVITY_TYPE = 1

            /**
             * 闲置布局
             */
            const val SPARE_TYPE = 2

            /**
             * 二维码布局
             */
            const val PICTURE_TYPE = 3
        }
    }

    /**
     * 日历分享适配器
     */
    class SharePicAdapter(mData: List<CalendarShareItem>, var shareUrl: String, var curDate: String) : BaseMultiItemQuickAdapter<CalendarShareItem, BaseViewHolder>(mData) {

        init {
            addItemType(CalendarShareItem.DATE_TYPE, R.layout.r9)
            addItemType(CalendarShareItem.ACTIVITY_TYPE, R.layout.p9)
            addItemType(CalendarShareItem.SPARE_TYPE, R.layout.s9)
            addItemType(CalendarShareItem.PICTURE_TYPE, R.layout.q9)
        }

        override fun convert(helper: BaseViewHolder, item: CalendarShareItem) {
            // SPARE_TYPE has no branch, so spare rows show their layout exactly as inflated.
            when (item.itemType) {
                CalendarShareItem.DATE_TYPE -> {
                    // curDate must be in yyyy-MM-dd form, and the !! throws if formatting yields
                    // null. In the result, the four year digits plus 年 are five characters, so
                    // substring(0, 5) takes the year and substring(5) takes the month and day.
                    val s = DateUtil.formatDate(DateUtil.parseDate(curDate, "yyyy-MM-dd"), "yyyy年MM月dd日")!!
                    helper.setText(R.id.im0, s.substring(0, 5))
                    helper.setText(R.id.hm0, s.substring(5))
                }
                CalendarShareItem.PICTURE_TYPE -> {
                    (helper.getView(R.id.Ou) as ImageView).setImageBitmap(ShareUtils.createQrCode(shareUrl, mContext.resources.getDimensionPixelSize(R.dimen.f3)))
                }
                CalendarShareItem.ACTIVITY_TYPE -> {
                    (item as ActivityInfo).run {
                        helper.setText(R.id.hk0, campaignName)
                        // The time type text is prefixed to the start–end range formatted through
                        // string resource u1.
                        helper.setText(R.id.ik0, campaignTimeType + mContext.getString(R.string.u1, campaignStartTime, campaignEndTime))
                    }
                }
            }
        }
    }
}
