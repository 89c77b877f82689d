/*
 * Binds a list of recharge amounts into item_recharge rows and marks each row whose amount equals
 * the checked value; setCheckValue changes that value and rebinds every row, so the highlight
 * follows it.
 */
package com.britevik.pay.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.pay.R

class RechargeMoneyAdapter(var datas: List<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_recharge, datas) {
    // amount currently shown as checked; -1 stands for the "other amount" entry
    private var value: Int = 1000

    public fun setCheckValue(check: Int) {
        this.value = check
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Int) {
        // Rows are recycled, so both branches set visibility and text on both labels; leaving one
        // unset would carry a previous item's state into this row.
        helper.let {
            it.setGone(R.id.ll_money,true)
            if (item == -1) {
                helper.setGone(R.id.tv_money, false)
                helper.setGone(R.id.tv_yuan, true)
                helper.setText(R.id.tv_yuan, mContext.getString(R.string.other_money))
            } else {
                helper.setGone(R.id.tv_money, true)
                helper.setGone(R.id.tv_yuan, true)
                helper.setText(R.id.tv_yuan, mContext.getString(R.string.yuan))
                helper.setText(R.id.tv_money, "$item")
            }
                helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext,if (item == value) R.color.color_e64545 else R.color.color_222222))
                helper.setTextColor(R.id.tv_yuan, ContextCompat.getColor(mContext,if (item == value) R.color.color_e64545 else R.color.color_222222))
            it.setImageResource(R.id.iv_bg, if (item == value) R.drawable.bg_checked else R.drawable.bg_unchecked)
            it.setImageResource(R.id.iv_bg_end, if (item == value) R.drawable.ic_checked_bottom else R.drawable.ic_unchecked_bottom)
        }
    }
}
