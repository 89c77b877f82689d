package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper

/**
 * [AssignFaqListViewHolder] 用于展示 FAQ 列表消息视图的 ViewHolder。
 *
 * 该类继承自 [AssignCommonMsgViewHolder]，负责处理 FAQ 类型消息的绑定与展示。
 */
class AssignFaqListViewHolder(context: Context, itemView: View,adapter: AssignMsgListAdapter) : AssignCommonMsgViewHolder(context, itemView,adapter) {

    /**
     * FAQ 列表消息的容器布局。
     */
    private var container: LinearLayout? = null

    init {
        // 初始化容器布局
        container = itemView.findViewById(R.id.D1)
    }

    /**
     * 重写绑定方法，将消息数据绑定到视图中。
     *
     * @param message 消息数据对象
     * @param position 列表中的位置
     * @param chatUserInfoBean 聊天用户信息对象
     */
    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        // Base binding runs first; only the FAQ body is rebuilt here.
        super.bind(message, position, chatUserInfoBean)

        // 创建 FAQ 视图
        val faqView: View? =
            FaqMessageHelper.createFaqView(context, true, message, false)

        // 清空容器中的旧内容
        container?.removeAllViews()

        // 添加新创建的 FAQ 视图到容器中
        container?.addView(faqView)
    }

    /**
     * 回收当前 ViewHolder。
     */
    override fun onRecycle() {
        // No extra cleanup; recycling is left to the base class.
        super.onRecycle()
    }
}
