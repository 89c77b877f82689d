/*
 * Builds a text line for an assignment message. bind reads the "newFollower" value from the
 * message meta and looks up that user in the adapter's msgUserBeanMap. It passes the two nicknames
 * to ChatListUtils.buildAssignTextNoFlag: the new one from the map and the original one from the
 * bound userInfoBean. It sets the result as the text, then highlights both names.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils

class AssignMsgViewHolder(
	private var context: Context,
	itemView: View,
	private var adapter: AssignMsgListAdapter
) : AssignBaseViewHolder(itemView) {

	private val textView: TextView by lazy {
		itemView.findViewById(R.id.S1)
	}

	override fun bind(
		msgBean: MessageInfo,
		position: Int,
		userInfoBean: ChatUserInfoBean?
	) {
		val msgType = msgBean.msgType
		val meta = ChatListUtils.getMergeMsgField(msgBean.msgMeta, "newFollower")
		// An absent key gives null, and a null nickname becomes an empty string rather than
		// skipping the row.
		val newFollower = adapter.msgUserBeanMap.get(meta)
		val curAgentName = newFollower?.chatUserNickName ?: ""
		val originAgentName = userInfoBean?.chatUserNickName ?: ""
		val content = ChatListUtils.buildAssignTextNoFlag(
			context, originAgentName, curAgentName, "", msgType
		)

		textView.text = content

		// Both names are always added, even empty ones, with the new name first.
		val keywords: MutableList<String> = ArrayList()
		keywords.add(curAgentName)
		keywords.add(originAgentName)

		// This runs after the plain text is set and uses the same content string.
		ChatListUtils.highlightKeywords(context, textView, content, keywords, 700)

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
