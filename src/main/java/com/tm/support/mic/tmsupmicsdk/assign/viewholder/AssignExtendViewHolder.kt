/*
 * Shows one extended-type message as a card inside the B1 container, getting the card view from
 * the CardRenderer held by ConfigManager. bind records the message in boundMsg and calls
 * requestCardView. That method asks the renderer for a view only when the message has none cached
 * or is flagged isReload, then at once shows either the cached view or a skeleton loading
 * placeholder. The renderer's callback stores the view and read flag on the MessageInfo itself,
 * and redraws only while this holder is still bound to that same message.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.squareup.moshi.Types
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType
import com.tm.support.mic.tmsupmicsdk.skeleton.SkeletonController
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import json.JsonUtils

/**
 * [AssignExtendViewHolder] 是一个自定义扩展消息类型的 ViewHolder
 * 负责加载单条消息的卡片内容并展示，仅展示
 */
class AssignExtendViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView,adapter) {

    // 用于展示消息内容的布局容器
    private var container: LinearLayout? = null

    // 当前聊天入口类型
    private val entryType: ChatEntryType = ChatEntryType.MergeActivity

    // 当前绑定的消息
    private var boundMsg: MessageInfo? = null

    /**
     * The container is looked up once per holder; if itemView has no B1 child it stays null and
     * every later add is skipped by the safe calls.
     */
    init {
        // 初始化消息布局容器
        container = itemView.findViewById(R.id.B1)
    }

    /**
     * 将传入的自定义 View 添加到指定容器中，设置统一的布局参数
     *
     * @param llview 目标容器（LinearLayout 类型）
     * @param view   要添加的视图（如卡片消息View）
     */
    private fun addFullView(llview: LinearLayout?, view: View) {
        // A cached card view lives on the MessageInfo and may still sit in another holder's
        // container from an earlier bind; Android throws if a view that has a parent is added
        // again, so the old parent is emptied first, which also drops any other children it held.
        if (view.parent != null) {
            val parent = view.parent
            (parent as ViewGroup).removeAllViews()
        }
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Each side gets a 10 dp margin converted to pixels, while the width fills the container
        // and the height follows the card.
        lp.leftMargin = ImageUtils.dpToPx(10f)
        lp.rightMargin = ImageUtils.dpToPx(10f)
        lp.topMargin = ImageUtils.dpToPx(10f)
        lp.bottomMargin = ImageUtils.dpToPx(10f)
        llview?.addView(view, lp)
    }

    /**
     * 请求消息卡片视图，并将其添加到指定布局中
     *
     * @param linear   显示容器
     * @param msgBean  消息数据实体
     * @param position 当前消息所在位置
     */
    private fun requestCardView(linear: LinearLayout?, msgBean: MessageInfo, position: Int) {
        // The renderer is global configuration; when none is registered no load starts, and only
        // the placeholder or cached view is shown by the final call below.
        val renderer: CardRenderer? = ConfigManager.getInstance().getCardRenderer()
        val cardType = ChatListUtils.getCardType(msgBean)
        // A first load happens only when the message has no cached view; a message that already
        // has one is loaded again only if isReload is set, otherwise the cached view is reused as
        // is.
        if (msgBean.view == null && renderer != null) {
            var cardContent = ChatListUtils.getCardJson(cardType, msgBean)
            if (entryType == ChatEntryType.ExchangeConversation) {
                val hashMap = JsonUtils.fromJsonType<HashMap<String, Any>>(
                    cardContent, Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java)
                )
                hashMap!!["position"] = position
                cardContent = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java), hashMap)
            }
            if (ChatListUtils.isAdminDomainUser()) {
                val hashMap = JsonUtils.fromJsonType<HashMap<String, Any>>(
                    cardContent, Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java)
                )
                hashMap!!["toDomainUserId"] = if (ChatListUtils.isAdminDomainUserId(msgBean.toDomainUserId))
                    msgBean.fromDomainUserId else msgBean.toDomainUserId
                cardContent = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java), hashMap)
            }
            // The callback may arrive after this holder has been rebound, which onCardReady checks
            // before touching the container.
            renderer.loadCardView(
                context, cardType, msgBean.svrMsgId, cardContent, entryType
            ) { cardType, cardView, errorCode, errorMsg ->
                onCardReady(msgBean, this@AssignExtendViewHolder, linear, cardType, cardView, errorCode, errorMsg)
            }
        } else if (msgBean.isReload && renderer != null) {
            var cardContent = ChatListUtils.getCardJson(cardType, msgBean)
            if (entryType == ChatEntryType.ExchangeConversation) {
                val hashMap = JsonUtils.fromJsonType<HashMap<String, Any>>(
                    cardContent, Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java)
                )
                hashMap!!["position"] = position
                cardContent = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java), hashMap)
            }
            if (ChatListUtils.isAdminDomainUser()) {
                val hashMap = JsonUtils.fromJsonType<HashMap<String, Any>>(
                    cardContent, Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java)
                )
                hashMap!!["toDomainUserId"] = if (ChatListUtils.isAdminDomainUserId(msgBean.toDomainUserId))
                    msgBean.fromDomainUserId else msgBean.toDomainUserId
                cardContent = JsonUtils.toJsonByType(Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java), hashMap)
            }
            renderer.loadCardView(
                context, cardType, msgBean.svrMsgId, cardContent, entryType
            ) { cardType, cardView, errorCode, errorMsg ->
                onCardReloaded(msgBean, this@AssignExtendViewHolder, linear, cardType, cardView, errorCode, errorMsg)
            }
        }
        // Runs on every bind, whether the load has finished or not, so the container never keeps
        // the previous message's content: it shows the cached view or a loading placeholder.
        processCustomiseMsgData(linear, msgBean)
    }

    /**
     * 卡片加载中的默认视图
     *
     * @param msgCardType 卡片类型
     * @param isSend      是否为发送方消息
     * @return 加载中视图
     */
    private fun msgCardLoadingView(msgCardType: MsgCardType, isSend: Boolean): View {
        // Inflated without a parent so addFullView can supply its own layout params;
        // SkeletonController is attached to the Pw group inside it.
        val default = LayoutInflater.from(context).inflate(R.layout.p4, null)
        val tvMsg = default.findViewById<TextView>(R.id.Ew)
        var needTxt = context.resources.getString(R.string.Fg)
        if (msgCardType == MsgCardType.InquiryCard) {
            needTxt = context.resources.getString(R.string.Fg)
        }
        tvMsg.text = needTxt

        val llDefault = default.findViewById<ViewGroup>(R.id.Pw)
        SkeletonController.create(llDefault, context)
        return default
    }

    /**
     * 卡片准备好的回调处理
     *
     * @param msgBean   消息数据实体
     * @param instance  当前ViewHolder实例
     * @param msgLinear 消息容器
     * @param cardType  卡片类型
     * @param view      卡片视图
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    private fun onCardReady(
        msgBean: MessageInfo,
        instance: AssignExtendViewHolder,
        msgLinear: LinearLayout?,
        cardType: MsgCardType,
        view: View?,
        errorCode: String,
        errorMsg: String
    ) {
        // View and read flag are saved on the message even if this holder has moved on, so the
        // next bind of that message skips the load. The identity check (!==) drops late results:
        // holder bound to A, rebound to B, then A's card arrives; A keeps its view, B's container
        // is untouched.
        msgBean.readStatus = ChatListUtils.getContactReadFlag(errorMsg)
        msgBean.view = view
        if (instance.boundMsg !== msgBean) return
        instance.processCustomiseMsgData(msgLinear, msgBean)
        instance.updateReadStatus(msgBean)
    }

    /**
     * 卡片重新加载时的回调处理
     *
     * @param msgBean   消息数据实体
     * @param instance  当前ViewHolder实例
     * @param msgLinear 消息容器
     * @param cardType  卡片类型
     * @param view      卡片视图
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    private fun onCardReloaded(
        msgBean: MessageInfo,
        instance: AssignExtendViewHolder,
        msgLinear: LinearLayout?,
        cardType: MsgCardType,
        view: View?,
        errorCode: String,
        errorMsg: String
    ) {
        // Same handling as onCardReady for a reload: the new view replaces the cached one on the
        // message and is shown only if the holder still holds this exact message.
        msgBean.readStatus = ChatListUtils.getContactReadFlag(errorMsg)
        msgBean.view = view
        if (instance.boundMsg !== msgBean) return
        instance.processCustomiseMsgData(msgLinear, msgBean)
        instance.updateReadStatus(msgBean)
    }

    /**
     * 根据消息是否已有 View，选择直接展示或展示加载中视图
     *
     * @param linear   消息容器
     * @param msgBean  消息数据实体
     */
    private fun processCustomiseMsgData(linear: LinearLayout?, msgBean: MessageInfo) {
        if (msgBean.view != null) {
            linear?.removeAllViews()
            val temView = msgBean.view
            addFullView(linear, temView)
        } else {
            // Reached when no view is cached yet; the !! below throws if the card type cannot be
            // determined.
            val cardType = ChatListUtils.getCardType(msgBean)
            val defaultView: View =
                msgCardLoadingView(cardType!!, ChatListUtils.isSentByMe(msgBean))
            linear?.removeAllViews()
            addFullView(linear, defaultView)
        }
    }

    /**
     * 消息绑定逻辑主方法，触发卡片请求渲染
     *
     * @param message           消息实体
     * @param position          当前位置索引
     * @param chatUserInfoBean  聊天用户信息实体
     */
    override fun bind(message: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(message, position, chatUserInfoBean)
        // boundMsg is set before the request so a renderer that answers synchronously passes the
        // identity check in the callback.
        boundMsg = message
        requestCardView(container, message, position)
    }
}
