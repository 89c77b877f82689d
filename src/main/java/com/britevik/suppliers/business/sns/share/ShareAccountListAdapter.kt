/*
 * Binds each AccountItem row with its name, a selection icon and a type icon coloured for Facebook
 * or LinkedIn accounts, and keeps the number of selected items at most 10. Shared state is the
 * selected flag on the items in datas: convert reads it to draw a row, the click listener flips
 * it, and canSelectMore counts it across the whole list. After a toggle the selectChange callback
 * runs, and when the count crosses the limit all rows are redrawn so unselected ones are dimmed or
 * restored.
 */
package com.britevik.suppliers.business.sns.share

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.IconFontTextView
import com.britevik.suppliers.module.sns.account.AccountItem
import com.britevik.future.toast.ToastUtils

class ShareAccountListAdapter(
    var datas: List<AccountItem>,
    var selectChange: () -> Unit
) :
    BaseQuickAdapter<AccountItem, BaseViewHolder>(R.layout.Ig, datas) {

    override fun convert(helper: BaseViewHolder?, item: AccountItem?) {
        val ivAccountType:IconFontTextView? = helper?.getView(R.id.lP)
        val tvAccountName: TextView? = helper?.getView(R.id.ss0)
        val ivSelect: ImageView? = helper?.getView(R.id.av)

        tvAccountName?.text = item?.accountName
        ivSelect?.setImageResource(if (item?.selected == true) R.drawable.jl else R.drawable.M7)
        // 判断是不是FB or LI
        if (item?.isFacebookAccount == true){
            ivAccountType?.setText(R.string.S90)
            ivAccountType?.setTextColor(ContextCompat.getColor(mContext,R.color.Y0))
        }else if (item?.isLinkedinAccount == true){
            ivAccountType?.setText(R.string.T90)
            ivAccountType?.setTextColor(ContextCompat.getColor(mContext,R.color.Z0))
        }
        // Resets the normal look first because rows are recycled, so a row dimmed earlier would
        // otherwise stay dimmed.
        ivAccountType?.alpha = 1f
        ivSelect?.isEnabled = true
        tvAccountName?.setTextColor(ContextCompat.getColor(mContext, R.color.o1))
        // 最多选10个,如果达到上限,将所有未选中项置灰,已选中项照常
        item?.apply {
            // With 10 selected, an unselected row is dimmed and disabled, while selected rows stay
            // normal so they can still be deselected.
            if (!selected && !canSelectMore()) {
                ivAccountType?.alpha = 0.5f
                ivSelect?.isEnabled = false
                tvAccountName?.setTextColor(ContextCompat.getColor(mContext, R.color.X2))
            }
        }
        // 点击切换选中状态,达到上限时只允许取消选中
        helper?.itemView?.setOnClickListener {
            // Records the limit state before the toggle so the later comparison catches a
            // crossing, such as going from 9 to 10 selected or from 10 to 9.
            val q = canSelectMore()
            val num = datas.count { it.selected }
            // With 10 already selected, tapping an unselected row only shows a message and changes
            // nothing.
            if (num >= 10 && !item?.selected!!) {
                ToastUtils.showShortResource(mContext, R.string.cc0)
                return@setOnClickListener
            }
            item?.apply { selected = !selected }
            ivSelect?.setImageResource(if (item?.selected == true) R.drawable.jl else R.drawable.M7)
            selectChange()
            // Only a crossing of the limit redraws every row; otherwise only this row's icon
            // changes.
            if (q != canSelectMore()) notifyDataSetChanged()
        }
    }

    private fun canSelectMore(): Boolean {
        val num = datas.count { it.selected }
        return num < 10
    }
}
