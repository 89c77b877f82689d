/*
 * Binds each ServiceItem to a service-grid row, showing its logo, name, advance status, dot flag,
 * capped message count and a time-limited "new" tip. The adapter and its helpers share the
 * services list. Callers change it through the remove and flag methods. Each of these mutates the
 * list, may re-sort it by service index, and then calls notifyDataSetChanged so convert runs again
 * for the visible rows. Two Customer Management tip values persist in MmkvStore: whether the tip
 * shows and when it first showed.
 */
package com.britevik.suppliers.business.service.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.widget_common.manager.MmkvStore
import com.britevik.suppliers.R
import com.britevik.suppliers.module.service.Service
import com.britevik.suppliers.module.service.ServiceItem
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import java.util.Collections
import java.util.Date

class ServiceAdapter(datas: ArrayList<ServiceItem>) :
    BaseQuickAdapter<ServiceItem, BaseViewHolder>(R.layout.list_item_service, datas) {

    /**
     * The remove, flag and sort methods below mutate this list and then rely on
     * notifyDataSetChanged to redraw.
     */
    var services: ArrayList<ServiceItem> = datas

    companion object {
        //消息数量显示上限
        const val MSG_NUM_LIMIT = 99
        //超过显示上限时的文字
        const val MSG_NUM_OVERFLOW_TEXT = "99+"
        /**
         * Part of the Ask Bar store key, so a new value gives each user and company a fresh key.
         */
        const val ASK_BAR_VERSION = 51
    }

    override fun convert(helper: BaseViewHolder, item: ServiceItem) {
        //初始化或更新标志区
        if (item.service.picId != null) {
            // setGone(id, true) makes a view visible, so an image logo hides the text logo; if
            // both picId and picStringId are null, neither logo view is touched here.
            helper.setImageResource(R.id.iv_service_logo, item.service.picId!!)
            helper.setGone(R.id.iv_service_logo, true)
            helper.setGone(R.id.tv_service_logo, false)
        } else if (item.service.picStringId != null) {
            helper.setText(R.id.tv_service_logo, item.service.picStringId!!)
            helper.setGone(R.id.iv_service_logo, false)
            helper.setGone(R.id.tv_service_logo, true)
        }
        helper.setText(R.id.tv_service_name, item.service.nameId)
        helper.setGone(R.id.advance_service_status, item.applyAdvance)
        helper.setGone(R.id.iv_dot_flag, item.dotFlag)

        //Ask Bar引导点
        if (MmkvStore.getBoolean(
                "First in Ask Bar${LoginUserInfoManager.getInstance().userKey}${LoginUserInfoManager.getInstance().companyId}$ASK_BAR_VERSION",
                true
            ) != false
        ) {
            if (item.service == Service.ASK) {
            }
        }

        //消息区域
        helper.setText(
            R.id.tv_msg_num,
            if (item.msg <= MSG_NUM_LIMIT) item.msg.toString() else MSG_NUM_OVERFLOW_TEXT
        )
        // The count is hidden at zero or below; above the limit the text is capped, e.g. 150 is
        // shown as "99+".
        helper.setGone(R.id.tv_msg_num, item.msg > 0)

        // Zero means the Customer Management tip has never been recorded as shown.
        val firstShowTime = MmkvStore.getLong(
            "sp_key_service_page_consumer_management_show", 0L
        ) ?: 0L

        // The tip shows on first display and for 30 days after it (30L * 24 * 60 * 60 * 1000 =
        // 2,592,000,000 ms, in Long arithmetic).
        val show = (item.service == Service.CUSTOMER_MANAGEMENT) &&
                (firstShowTime <= 0 || Date().time - firstShowTime <= 30L * 24 * 60 * 60 * 1000)

        // Runs after show is computed, so the first bind both shows the tip and stores the time
        // that starts the 30-day window.
        if (firstShowTime <= 0 && item.service == Service.CUSTOMER_MANAGEMENT) {
            MmkvStore.putLong(
                "sp_key_service_page_consumer_management_show",
                Date().time
            )
        }

        helper.setText(
            R.id.new_update_tips, if (show) mContext.getString(R.string.components_new) else ""
        )

        helper.setGone(R.id.new_update_tips, show)

        // 当new_update_tips可见时，dot不需要可见
        helper.setGone(R.id.iv_dot_flag, if (helper.getView<View>(R.id.new_update_tips).visibility == View.VISIBLE) false else item.dotFlag)
    }

    /**
     * Linear scan that returns at the first SNS item; false for an empty list.
     */
    fun hasSnsService(): Boolean {
        services.forEach {
            if (it.service == Service.SNS) {
                return true
            }
        }
        return false
    }

    fun hasAskService(): Boolean {
        services.forEach {
            if (it.service == Service.ASK) {
                return true
            }
        }
        return false
    }

    fun hasSupervisionService(): Boolean {
        services.forEach {
            if (it.service == Service.SUPERVISION) {
                return true
            }
        }
        return false
    }

    /**
     * Removes only the first ASK item; the break stops the loop before indices shift past the
     * removal.
     */
    fun removeAskService() {
        if (hasAskService()) {
            for (i in services.indices) {
                if (services[i].service == Service.ASK) {
                    services.removeAt(i)
                    notifyDataSetChanged()
                    break
                }
            }
        }
    }

    fun removeSnsService() {
        if (hasSnsService()) {
            for (i in services.indices) {
                if (services[i].service == Service.SNS) {
                    services.removeAt(i)
                    notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * The flag is set before sorting, so the re-sorted list carries it; with one or zero items the
     * sort is skipped but the refresh still runs.
     */
    fun setSupervisionDotFlag(dotFlag: Boolean) {
        services.find { it.service == Service.SUPERVISION }?.apply { this.dotFlag = dotFlag }

        if (services.size > 1) {
            // Ascending by the service index; compareValues puts null before non-null, and the sort is
            // stable for equal keys.
            Collections.sort(services,
                object : Comparator<ServiceItem> {
                    override fun compare(o1: ServiceItem?, o2: ServiceItem?): Int {
                        return compareValues(o1?.service?.index, o2?.service?.index)
                    }
                })
        }
        notifyDataSetChanged()
    }


    /**
     * Orders by ascending service index and always refreshes, even when there is nothing to sort.
     */
    fun sortServices() {
        if (services.size > 1) {
            Collections.sort(services,
                object : Comparator<ServiceItem> {
                    override fun compare(o1: ServiceItem?, o2: ServiceItem?): Int {

                        return compareValues(o1?.service?.index, o2?.service?.index)
                    }
                })
        }
        notifyDataSetChanged()
    }


    fun setAdvanceApplyFlag(applyAble: Boolean) {


        services.find { it.service == Service.ADVANCE }?.apply {
            // Advance is applicable only while the advance services are not shown yet; Compass
            // follows applyAble alone.
            this.applyAdvance =
                applyAble && !LoginUserInfoManager.getInstance().canShowAdvanceServices()
        }

        // Compass follows applyAble directly, unlike Advance above.
        services.find { it.service == Service.COMPASS }?.apply {
            this.applyAdvance = applyAble
        }

        notifyDataSetChanged()
    }

    fun setAskDotFlag(dotFlag: Boolean) {
        services.find { it.service == Service.ASK }?.apply {
            this.dotFlag = dotFlag
        }
        if (services.size > 1) {
            // Same ascending index order as sortServices.
            Collections.sort(services, AskSortComparator())
        }
        notifyDataSetChanged()
    }

    /**
     * toInt throws NumberFormatException on non-numeric text; if the mail count fails, the
     * purchase count is not set and no refresh happens.
     */
    fun setMsgCounts(mailNum: String, purchaseNum: String) {
        services.find { it.service == Service.MAIL }?.apply {
            this.msg = mailNum.toInt()
        }
        services.find { it.service == Service.PURCHASE }?.apply {
            this.msg = purchaseNum.toInt()
        }
        notifyDataSetChanged()
    }

}
