package com.britevik.suppliers.business.service.adapter

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.service.BaseMyServiceItemData
import com.britevik.suppliers.module.service.MyServiceItemParentData
import com.britevik.suppliers.module.service.Service
import com.britevik.suppliers.module.service.ServiceItem
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

/**
 * Pages of the trade services on the Me tab, eight to a page; each page is a grid of
 * MyServiceTradeItemAdapter, whose clicks go to itemClickListener.
 */
class MyServiceTradeItemParentAdapter(
    datas: List<BaseMyServiceItemData>,
    private val fragmentManager: FragmentManager?,
    private val itemClickListener: BaseQuickAdapter.OnItemClickListener
) : BaseMyServiceItemParentAdapter(ArrayList(datas)) {

    override fun convert(helper: BaseViewHolder, item: MyServiceItemParentData) {
        val recyclerView = helper.getView<RecyclerView>(R.id.P50)
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        if (recyclerView.adapter is MyServiceTradeItemAdapter) {
            (recyclerView.adapter as MyServiceTradeItemAdapter).setNewData(item.itemGroup)
        } else {
            recyclerView.adapter =
                MyServiceTradeItemAdapter(ArrayList(item.itemGroup), fragmentManager).apply {
                    setOnItemClickListener(itemClickListener)
                }
        }
    }

    private fun serviceItems(): List<ServiceItem> =
        mData.flatMap { it.itemGroup }.filterIsInstance<ServiceItem>()

    /**
     * Counts come as display texts; one that is not a number leaves the badge as it is.
     */
    fun updateMsgCounts(mailText: String?, rfqText: String?, unQuoteOrderText: String?) {
        serviceItems().forEach {
            when (it.service) {
                Service.MAIL -> mailText?.toIntOrNull()?.let { count -> it.msg = count }
                Service.PURCHASE -> rfqText?.toIntOrNull()?.let { count -> it.msg = count }
                Service.ORDER -> unQuoteOrderText?.toIntOrNull()?.let { count -> it.msg = count }
                else -> {}
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Same rule as MyServiceTradeItemAdapter.setAdvanceApplyAble.
     */
    fun updateApplyAdvance(applyAble: Boolean) {
        serviceItems().forEach {
            if (it.service == Service.ADVANCE) {
                it.applyAdvance = applyAble && !LoginUserInfoManager.getInstance().canShowAdvanceServices()
            } else if (it.service == Service.COMPASS) {
                it.applyAdvance = applyAble
            }
        }
        notifyDataSetChanged()
    }

    fun hasSnsItem(): Boolean = serviceItems().any { it.service == Service.SNS }

    /**
     * Takes the SNS entry out once the account has lost the SNS permission.
     */
    fun selectSnsItem() {
        removeItem(serviceItems().firstOrNull { it.service == Service.SNS })
    }
}
