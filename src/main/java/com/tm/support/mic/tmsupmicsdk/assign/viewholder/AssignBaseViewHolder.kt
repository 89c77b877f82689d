/*
 * Declares the binding contract shared by the assign message rows: bind, updateTimeHeader and
 * onRecycle. It also offers a helper that finds the nearest earlier message that is not an AI
 * system message, which the time header uses as its reference.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean

abstract class AssignBaseViewHolder(mItemView: View) :
    RecyclerView.ViewHolder(mItemView) {
    /**
     * description: 判断并更新时间头
     */
    abstract fun updateTimeHeader(messageInfo: MessageInfo, position: Int)

    /**
     * description: 绑定消息数据
     * @param msgInfo 消息实体类
     * @param position 当前位置
     * @param chatUserInfoBean 用户头像信息
     */
    abstract fun bind(
        msgInfo: MessageInfo,
        position: Int, chatUserInfoBean: ChatUserInfoBean?
    )

    abstract fun onRecycle()

    /**
     * Walks back from position - 1, skipping SOURCING_AI_SYSTEM_MESSAGE entries. Example: [normal,
     * system, system, current] at position 3 returns 0. It returns -1 for a null list, for
     * position 0, when every earlier entry is a system message, or when position - 1 is past the
     * end.
     */
    protected fun findPrevNormalMessagePosition(msgList: List<MessageInfo>?, position: Int): Int {
        if (msgList == null) {
            return -1
        }
        var i = position - 1
        while (i >= 0 && i < msgList.size
            && msgList[i].msgType == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE
        ) {
            i--
        }
        return if (i < 0 || i >= msgList.size) -1 else i
    }

}
