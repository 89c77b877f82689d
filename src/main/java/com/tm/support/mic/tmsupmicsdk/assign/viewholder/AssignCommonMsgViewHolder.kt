/*
 * Shared base for the message rows. bind updates the time header, then the read status, then the
 * avatar, nickname and badges. Subclasses call super.bind before binding their own content. The
 * adapter supplies msgList for the time gap, the showReadStatus flag and the listeners that
 * subclasses attach. The common views are looked up once in init and are nullable, so each update
 * is skipped through ?. when a layout lacks that view.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import commonutil.StringUtils2

open class AssignCommonMsgViewHolder(
    mContext: Context,
    mItemView: View,
    adapter: AssignMsgListAdapter
) : AssignBaseViewHolder(mItemView) {
    /*** 上下文 */
    var context: Context = mContext
    /**
     * Public so that subclasses can reach the adapter's itemClickListener,
     * longClickListenerFactory and msgList.
     */
    var adapter: AssignMsgListAdapter = adapter
    private val timeLayout: LinearLayout?
    private val nicknameText: TextView?
    private val checkLayout: LinearLayout?
    private val statusLayout: LinearLayout?
    private val avatarView: ImageView?
    private val readStatusText: TextView?

    init {
        timeLayout = mItemView.findViewById(R.id.jv)
        nicknameText = mItemView.findViewById(R.id.fj)
        checkLayout = mItemView.findViewById(R.id.lr)
        statusLayout = mItemView.findViewById(R.id.or)
        avatarView = mItemView.findViewById(R.id.ub)
        readStatusText = mItemView.findViewById(R.id.HB)
    }


    /**
     * description: 绑定消息视实体类
     * @param msgBean 消息实体类
     * @param position 当前位置
     * @param chatUserInfoBean 用户头像信息
     */
    override fun bind(
        msgBean: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        // This order runs before any subclass content, because subclasses call this first.
        updateTimeHeader(msgBean, position)
        updateReadStatus(msgBean)
        bindUserInfo(context, chatUserInfoBean, msgBean)
    }

    override fun onRecycle() {
    }


    /**
     * The gap is measured from the previous non-system message, so system messages in between do
     * not force a header.
     */
    override fun updateTimeHeader(msgBean: MessageInfo, position: Int) {
        val lastNormalMessagePosition = findPrevNormalMessagePosition(adapter.msgList,position)
        if (lastNormalMessagePosition < 0) {
            //第一条消息要显示日期
            timeLayout?.visibility = View.VISIBLE
            (timeLayout?.findViewById<View>(R.id.F1) as TextView).text = DateUtil.formatTimeOrDateTime(msgBean.getTimestamp())
        } else {
            val lastTime: Long = adapter.msgList[lastNormalMessagePosition].getTimestamp()
            val curTimeInMillis: Long = msgBean.getTimestamp()
            // Example: previous at 10:00:00 and current at 10:00:45 gives 45, so the header is
            // hidden. A current time of 10:01:30 gives 90, so it is shown with the formatted time.
            val sub: Long = DateUtil.secondsBetween(lastTime, curTimeInMillis)
            // the time header is hidden within 60 seconds of the previous message
            if (sub <= 60L) {
                timeLayout?.visibility = View.GONE
            } else {
                timeLayout?.visibility = View.VISIBLE
                (timeLayout?.findViewById<View>(R.id.F1) as TextView).text = DateUtil.formatTimeOrDateTime(msgBean.getTimestamp())
            }
        }
    }

    /**
     * description: 更新消息阅读状态
     * @param msgBean 消息实体类
     */
    fun updateReadStatus(msgBean: MessageInfo) {
        // When the global switch is off, readStatusText is left untouched, so it keeps whatever
        // visibility the layout or the previous binding gave it.
        if (!MTCoreData.getDefault().isReadReceiptSwitch) {
            return
        }
        // Only the user's own messages are changed, and only when the adapter enables it. Other
        // rows keep their current state.
        if (adapter.showReadStatus && ChatListUtils.isSentByMe(msgBean)) {
            // A status of 2 hides the label, 1 shows one text and colour pair, and any other value
            // shows the second pair.
            if (msgBean.getReadStatus() == 2) {
                readStatusText?.visibility = View.GONE
            } else if (ChatListUtils.isRecentExtraMsg(msgBean)) {
                readStatusText?.visibility = View.GONE
            } else {
                readStatusText?.visibility = View.VISIBLE
                if (msgBean.getReadStatus() == 1) {
                    readStatusText?.text = context.resources.getString(R.string.Jh)
                    readStatusText?.setTextColor(context.resources.getColor(R.color.ki))
                } else {
                    readStatusText?.text = context.resources.getString(R.string.Nh)
                    readStatusText?.setTextColor(context.resources.getColor(R.color.Fh))
                }
            }
        }
    }

    /**
     * description: 加载头像和昵称
     * @param mContext 上下文
     * @param bean 用户信息
     * @param messageInfo 消息实体
     */
    fun bindUserInfo(
        mContext: Context,
        bean: ChatUserInfoBean?,
        messageInfo: MessageInfo
    ) {
        // A null bean leaves the status, nickname, check badge and avatar unchanged.
        if (null == bean) {
            return
        }
        if (MessageDecoder.shouldShowStatus(messageInfo)) {
            statusLayout?.visibility = View.VISIBLE
        } else {
            statusLayout?.visibility = View.GONE
        }
        nicknameText?.text = bean.getChatUserNickName()
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            checkLayout?.visibility = View.VISIBLE
        } else {
            checkLayout?.visibility = View.GONE
        }
        // The default avatar URL is built from the head type and id. A non-empty master URL
        // replaces it.
        var path: String = SdkBootstrap.getHeadImageUrl(bean.getChatUserHeadType(), bean.getChatUserHeadId())
        if (StringUtils2.isNotEmpty(bean.getChatMasterUrl())) {
            path = bean.getChatMasterUrl()
        }
        // Glide.with(mContext) ties the image request to that context's lifecycle.
        avatarView?.let { Glide.with(mContext).load(path).apply(ImageOptions.avatarOptions).into(it) }
    }
}
