/*
 * Shows the message's own text in a tip TextView. The context and adapter are only stored and
 * exposed through accessors. The time header and recycle hooks do nothing.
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
 * assign 模块使用的时间范围提示 ViewHolder，显示消息文本。
 */
class AssignMsgTimeRangeTipsHolder(
	private var context: Context,
	itemView: View,
	private var adapter: AssignMsgListAdapter
) : AssignBaseViewHolder(itemView) {

	/**
	 * This is public and nullable. If R.id.Ey is missing, bind leaves the row empty.
	 */
	var tipView: TextView? = itemView.findViewById(R.id.Ey)

	override fun bind(
		msgBean: MessageInfo,
		position: Int,
		userInfoBean: ChatUserInfoBean?
	) {
		// The raw message text is shown as it is, with no formatting.
		tipView?.text = msgBean.message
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
