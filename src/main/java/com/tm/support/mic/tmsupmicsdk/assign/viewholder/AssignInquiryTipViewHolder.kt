/*
 * Shows the fixed string R.string.Kg for every message, whatever the message contains. The context
 * and adapter are only stored and exposed through getters and setters. The time header and recycle
 * hooks do nothing.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean

/**
 * assign 模块使用的询问提示 ViewHolder，显示固定的提示文本。
 */
class AssignInquiryTipViewHolder(
    private var context: Context,
    itemView: View,
    private var adapter: AssignMsgListAdapter
) : AssignBaseViewHolder(itemView) {

    /**
     * The lookup gives null if the layout has no R.id.ww, and bind then does nothing.
     */
    private var tipView: TextView? = itemView.findViewById(R.id.ww)

    override fun bind(
        msgBean: MessageInfo,
        position: Int,
        userInfoBean: ChatUserInfoBean?
    ) {
        tipView?.setText(R.string.Kg)
    }

    fun getContext(): Context = context

    fun setContext(context: Context) {
        this.context = context
    }

    fun getAdapter(): AssignMsgListAdapter = adapter

    fun setAdapter(adapter: AssignMsgListAdapter) {
        this.adapter = adapter
    }

    /**
     * This row type never shows a time header.
     */
    override fun updateTimeHeader(msgBean: MessageInfo, position: Int) {
    }

    override fun onRecycle() {
    }
}
