/*
 * Binds ConversationVm items into list rows whose views come from the generated ItemmBinding,
 * reached through DataBindBaseViewHolder. For each row, convert sets the item on the binding and
 * picks one of four row backgrounds from the alternate-style flag and the pinned state. It then
 * sizes the unread badge, flushes pending bindings and wires the report-flag click to a tip popup.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoza.tm.tminner.AppConfig2
import com.britevik.suppliers.util.DensityUtil
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import com.britevik.future.tips.view.TipsPopup
import com.tm.support.mic.tmsupmicsdk.ItemmBinding
import com.tm.support.mic.tmsupmicsdk.R
import greendao.gen.Conversation

//新版会话列表的adapter，使用了自定义的ViewHolder和DataBindingUtil
class NewDataBindingConversationAdapter(layoutResId: Int, mDataList:List<ConversationVm>)
    :BaseQuickAdapter<ConversationVm, DataBindBaseViewHolder>(layoutResId,mDataList){

    private companion object {
        /**
         * Shows a popup with a fixed text for 5000 ms, anchored to the tapped view; each call
         * builds a new popup.
         */
        fun showReportTip(v: View) {
            val context= v.context
            val tip = TipsPopup(context)
            val s = LayoutInflater.from(context).inflate(R.layout.D7, null)
            s.findViewById<TextView>(R.id.jB)
                .setText(R.string.sj)
            val messageInfo = tip.setContentView(s).setPadding(20).setDuration(5000)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.mi)).setAnchor(v).setOffset(0)
            messageInfo.show()
        }
    }


    //要注意的是，convert的第一个参数已经是ViewHolder
    override fun convert(helper: DataBindBaseViewHolder, item: ConversationVm?) {
        // The cast is unchecked, so it throws if the binding is null or of another type.
        val itemBinding = helper.binding as ItemmBinding
        itemBinding.setItem(item)

        if (AppConfig2.isAlternateStyle()) {
            if (item != null && item.isTop()) {

                itemBinding.itemLayout.setBackgroundResource(R.drawable.v5)
            } else {
                itemBinding.itemLayout.setBackgroundResource(R.drawable.lf)
            }
        } else {
            if (item != null && item.isTop()) {

                itemBinding.itemLayout.setBackgroundResource(R.drawable.u5)
            } else {
                itemBinding.itemLayout.setBackgroundResource(R.drawable.kf)
            }
        }

        // The badge size depends on the conversation only when the item asks for the unread-count
        // style; otherwise recentContact stays null and the else branch applies.
        val recentContact: Conversation? = if (item?.isShowUnReadCountStyle() == true) {
            item.getConversation()
        } else {
            null
        }

        // Type 4 gets a fixed 7×7 dp badge. Every other type, including null, resets the badge to
        // wrap-content so that a recycled row does not keep the small size.
        when (recentContact?.getRecentContactType()) {
            4 -> {
                itemBinding.unreadCountView.setLayoutParams(
                    LinearLayout.LayoutParams(
                        DensityUtil.dp2px(7),
                        DensityUtil.dp2px(
                            7
                        )
                    )
                )
            }
            else -> {
                itemBinding.unreadCountView.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }

        // Applies the bound values now rather than on the next frame.
        itemBinding.executePendingBindings()
        val reportFlagLayout = itemBinding.reportFlagLayout
        if (item?.isShowReportTip() == true) {
            reportFlagLayout.setOnClickListener {
                showReportTip(it)
            }
        }else{
            // The listener is cleared because rows are recycled and would otherwise keep a
            // previous item's listener.
            reportFlagLayout.setOnClickListener(null)
        }
    }
}
