/*
 * Turns a mutable list of service entries into a multi-type list for the my-service screen. Type-0
 * entries become service tiles with an icon or text, a name, an advance marker, a red dot, a count
 * badge and a "new" label, and type-2 entries become rows with no click action. Each setter finds
 * the first ServiceItem for one Service, changes a flag or count, may re-sort by index, and calls
 * notifyDataSetChanged so convert redraws every row. After setNewData, datas is re-pointed at the
 * base adapter's mData, so both refer to the same list. A trade guide dialog can be anchored to an
 * item view, and a stored boolean limits it to one showing.
 */
package com.britevik.suppliers.business.service.adapter

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.guide.TradeGuideDialog
import com.britevik.suppliers.business.service.fragment.MyServiceFragment
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.service.BaseMyServiceItemData
import com.britevik.suppliers.module.service.Service
import com.britevik.suppliers.module.service.ServiceItem
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

import java.util.Date

class MyServiceTradeItemAdapter(
    private var datas: ArrayList<BaseMyServiceItemData>,
    var fragmentManager: FragmentManager?
) :
    BaseMultiItemQuickAdapter<BaseMyServiceItemData, BaseViewHolder>(datas) {

    /**
     * Maps item type 0 to the service tile layout and type 2 to a second layout; convert only
     * handles these two types.
     */
    init {
        addItemType(0, R.layout.Id)
        addItemType(2, R.layout.a9)
    }

    private var tradeGuideDialog: TradeGuideDialog? = null

    private fun scheduleTradeGuide(itemView: View) {
        // Once the stored flag is true the guide is never scheduled again; posting waits until the
        // view is laid out and has screen coordinates.
        if (MmkvStore.getBoolean("trade_mine_show", false)) return
        itemView.post { showTradeGuide(itemView) }
    }

    private fun showTradeGuide(itemView: View) {
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        val anchorX = location[0]
        // Converts the screen position to one measured below the status bar: a view at screen y
        // 300 under a 72px bar gives anchorY 228. The guide is then centred on the view, at
        // anchorX + width/2 and anchorY + height/2.
        val anchorY = location[1] - FMFStatusBarUtil.getStatusBarHeight(mContext)
        // A view that is off screen or not yet placed returns without setting the flag, so a later
        // call can still show the guide.
        if (anchorX <= 0 || anchorY <= 0) return
        val manager = fragmentManager ?: return
        // The guide only appears while the first visible fragment is a MyServiceFragment, so it is
        // not drawn over another page.
        if (findVisibleFragment(manager) !is MyServiceFragment) return
        tradeGuideDialog = TradeGuideDialog().also {
            it.showGuide(manager, anchorX + itemView.width / 2, anchorY + itemView.height / 2, false)
        }
        // The flag is stored only after showGuide is called, so the guide is shown once.
        MmkvStore.putBoolean("trade_mine_show", true)
    }

    private fun findVisibleFragment(manager: FragmentManager): Fragment? {
        // Returns the first visible fragment in the manager's list order, or null when none is
        // visible.
        for (fragment in manager.fragments) {
            if (fragment != null && fragment.isVisible) {
                return fragment
            }
        }
        return null
    }

    /**
     * If no SUPERVISION item exists, nothing changes, but the list is still re-sorted and redrawn.
     */
    fun setSupervisionDotFlag(dotFlag: Boolean) {
        (datas.firstOrNull { it is ServiceItem && it.service == Service.SUPERVISION } as? ServiceItem)?.dotFlag =
            dotFlag
        if (datas.size > 1) {
            datas.sortBy { it.index }
        }
        notifyDataSetChanged()
    }

    fun sortByIndex() {
        if (datas.size > 1) {
            datas.sortBy { it.index }
        }
        notifyDataSetChanged()
    }

    /**
     * ADVANCE shows its marker only when applyAble is true and the user cannot show advance
     * services; COMPASS follows applyAble directly, so (true, can show) marks COMPASS only.
     */
    fun setAdvanceApplyAble(applyAble: Boolean) {
        (datas.firstOrNull {it is ServiceItem && it.service == Service.ADVANCE} as? ServiceItem)?.applyAdvance =
            applyAble && (!LoginUserInfoManager.getInstance().canShowAdvanceServices())
        (datas.firstOrNull {it is ServiceItem && it.service == Service.COMPASS} as? ServiceItem)?.applyAdvance =
            applyAble
        notifyDataSetChanged()
    }

    fun setAskDotFlag(dotFlag: Boolean) {
        (datas.firstOrNull { it is ServiceItem && it.service == Service.ASK } as? ServiceItem)?.dotFlag =
            dotFlag
        if (datas.size > 1) {
            datas.sortBy { it.index }
        }
        notifyDataSetChanged()
    }

    /**
     * 填充mail和采购通数据
     */
    fun setMailAndPurchaseMsg(
        mailNum: String,
        purchaseNum: String
    ) {
        (datas.firstOrNull { it is ServiceItem && it.service == Service.MAIL } as? ServiceItem)?.msg =
            mailNum.toInt()
        (datas.firstOrNull { it is ServiceItem && it.service == Service.PURCHASE } as? ServiceItem)?.msg =
            purchaseNum.toInt()
        // Both counts are parsed with toInt first, so an empty or non-numeric string throws
        // NumberFormatException before this redraw.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: BaseMyServiceItemData) {
        when (item.itemType) {
            0 -> {
                // Type-0 entries must be ServiceItem; any other class throws ClassCastException
                // here.
                item as ServiceItem
                //判断是用图片还是文字
                if (item.service.picId != null) {
                    // A picture takes precedence over text; if both are null, neither view's
                    // visibility is touched and the recycled row keeps its previous state.
                    helper.setImageResource(R.id.gv, item.service.picId!!)
                    helper.setVisible(R.id.gv, true)
                    helper.setVisible(R.id.mw0, false)
                } else if (item.service.picStringId != null) {
                    helper.setText(R.id.mw0, item.service.picStringId!!)
                    helper.setVisible(R.id.gv, false)
                    helper.setVisible(R.id.mw0, true)
                }
                helper.setText(R.id.nw0, item.service.nameId)
                helper.setVisible(R.id.A1, item.applyAdvance)
                helper.setVisible(R.id.jt, item.dotFlag)
                // The badge reads 5 for msg 5 and "99+" for 150, and it is hidden when msg is 0 or
                // negative.
                helper.setText(R.id.hs0, if (item.msg <= MAX_BADGE_COUNT) item.msg.toString() else MAX_BADGE_TEXT)
                helper.setVisible(R.id.hs0, item.msg > 0)

                val key = "First in Ask Bar" + LoginUserInfoManager.getInstance().companyName + LoginUserInfoManager.getInstance().operatorId + ASK_BAR_KEY_SUFFIX
                //询盘的new标记
                if (MmkvStore.getBoolean(key, true)) {
                    if (item.service == Service.ASK) {}
                }

                val startTime = MmkvStore.getLong("sp_key_service_page_consumer_management_show", 0L)
                var showCRMNew = false
                if (item.service == Service.CUSTOMER_MANAGEMENT)  {
                    val today = Date()
                    // The first bind of the CUSTOMER_MANAGEMENT tile stores the current time;
                    // after that the label shows for 30 days, or 2,592,000,000 ms, which the 30L
                    // factor keeps in Long range.
                    showCRMNew = if (startTime <= 0) {
                        MmkvStore.putLong("sp_key_service_page_consumer_management_show", Date().time)
                        true
                    } else{
                        (today.time - startTime) <= 60 * 60 * 24 * 1000 * 30L
                    }
                }
                //公司资料填充新标签
                var showCompanyInfoNew = false
                if (item.service == Service.COMPANY_INFO) {
                    val config = ConfigsManager.getCommonConfig()
                    // The company info label shows when no config is loaded or when the config
                    // reports the info as incomplete.
                    showCompanyInfoNew = !(config != null && config.isCompanyInfoComplement())
                }
                val newTV: TextView = helper.getView(R.id.sL)
                // The CRM label wins when both labels apply.
                if (showCRMNew) {
                    newTV.text = mContext.getString(R.string.Uj)
                } else if (showCompanyInfoNew) {
                    newTV.text = mContext.getString(R.string.Xx0)
                } else {
                    newTV.text = ""
                }
                newTV.visibility = if (newTV.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                // A visible "new" label hides the red dot, overriding the dotFlag applied earlier
                // in this method.
                helper.setVisible(R.id.jt, if (newTV.visibility == View.VISIBLE) false else item.dotFlag)
            }
            2 -> {
                // Clears any click listener, so a recycled type-2 row does not keep one.
                helper.itemView.setOnClickListener(null)
            }
        }
    }

    fun getDatasList(): ArrayList<BaseMyServiceItemData> {
        return datas
    }

    fun setDatasList(datas: ArrayList<BaseMyServiceItemData>) {
        this.datas = datas
        setNewData(datas)
    }

    override fun setNewData(data: List<BaseMyServiceItemData>?) {
        // The base class may swap in its own list, so datas is re-synced to mData; a non-ArrayList
        // mData leaves datas on the old list.
        super.setNewData(data)
        (mData as? ArrayList<BaseMyServiceItemData>)?.let { datas = it }
    }

    fun hasAskService(): Boolean {
        return if (!datas.isNullOrEmpty()) datas.any { it is ServiceItem && it.service == Service.ASK } else false
    }

    fun hasSnsService(): Boolean {
        return if (!datas.isNullOrEmpty()) datas.any { it is ServiceItem && it.service == Service.SNS } else false
    }

    fun hasSupervisionService(): Boolean {
        return if (!datas.isNullOrEmpty()) datas.any { it is ServiceItem && it.service == Service.SUPERVISION } else false
    }

    fun removeAskService() {
        if (hasAskService()) {
            // Removes only the first ASK entry; the has-check keeps indexOfFirst from returning
            // -1.
            datas.removeAt(datas.indexOfFirst { it is ServiceItem && it.service == Service.ASK })
            notifyDataSetChanged()
        }
    }

    fun removeSnsService() {
        if (hasSnsService()) {
            datas.removeAt(datas.indexOfFirst { it is ServiceItem && it.service == Service.SNS })
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Counts above this cap are shown as MAX_BADGE_TEXT.
         */
        const val MAX_BADGE_COUNT: Int = 99
        const val MAX_BADGE_TEXT: String = "99+"
        const val ASK_BAR_KEY_SUFFIX: Int = 51
    }
}
