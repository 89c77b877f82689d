/*
 * Shows product and order cards inside the B1 container of an assign message row. bind dispatches
 * on msgType: product messages load through ProductCacheManager, order messages load through the
 * configured card renderer, and other types get only the common binding from the parent class.
 * Each loaded view is stored in msgBean.view and reused on later binds, while boundMessage lets
 * asynchronous callbacks attach a view only if the holder still shows that message. When a card
 * cannot be shown, the message becomes TEXT with no view, and a BizRxBus notice carrying its
 * svrMsgId and isReload=true is posted.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgLayoutHelper
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType
import com.tm.support.mic.tmsupmicsdk.product.ProductCacheManager
import com.tm.support.mic.tmsupmicsdk.product.ProductCardCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import java.util.HashMap

class AssignProductViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {

    private val container: LinearLayout by lazy { itemView.findViewById(R.id.B1) }

    private var boundMessage: MessageInfo? = null


    override fun bind(message: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(message, position, chatUserInfoBean)
        boundMessage = message
        // The zc background is applied only when the assign visibility is VISIBLE.
        if (AssignMsgLayoutHelper.getAssignVisibility(message) == View.VISIBLE) {
            container.setBackgroundResource(R.drawable.zc)
        }
        when (message.msgType) {
            MTMessageType.EXTEND_PRODUCT_MESSAGE -> loadProductCard(container, message, position)

            MTMessageType.EXTEND_ORDER_MESSAGE -> loadOrderCard(container, message, chatUserInfoBean)
            else -> {

            }
        }
    }

    /**
     * With no cached view, a fresh Z6 layout is inflated and shown but not stored, so every such
     * call inflates a new one.
     */
    private fun processCustomiseMsgData(linear: LinearLayout, msgBean: MessageInfo) {
        if (msgBean.view != null) {
            linear.removeAllViews()
            val view = msgBean.view!!
            attachView(linear, view, msgBean)
        } else {
            val productCardView =
                LayoutInflater.from(context).inflate(R.layout.Z6, null)
            linear.removeAllViews()
            attachView(linear, productCardView, msgBean)
        }
    }


    private fun attachView(llview: LinearLayout, view: View, msgBean: MessageInfo) {
        // Detaches a view that another container still holds, since a view can have only one
        // parent.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeAllViews()
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only product cards get 6 dp margins; an order card spans the container's full width.
        if (msgBean.msgType == MTMessageType.EXTEND_PRODUCT_MESSAGE) {
            val dimen = ImageUtils.dpToPx(6f)
            layoutParams.leftMargin = dimen
            layoutParams.rightMargin = dimen
            layoutParams.topMargin = dimen
            layoutParams.bottomMargin = dimen
        }
        llview.addView(view, layoutParams)
    }


    /**
     * 加载订单卡片
     */
    private fun loadOrderCard(
        linear: LinearLayout,
        msgBean: MessageInfo,
        bean: ChatUserInfoBean?
    ) {
        val cardRenderer = ConfigManager.getInstance().cardRenderer
        if (msgBean.view == null && cardRenderer != null) {
            // chatDomainUserId is passed as null when no user info is given.
            cardRenderer.loadOrderCard(
                context,
                MsgCardType.OrderLink,
                msgBean.svrMsgId,
                msgBean.message,
                bean?.chatDomainUserId,
            ) { type, view, _, _ ->

                if (type == MsgCardType.OrderLink) {
                    // The type is rewritten on the shared MessageInfo, so later binds treat it as
                    // an order message.
                    msgBean.msgType = MTMessageType.EXTEND_ORDER_MESSAGE
                    msgBean.view = view
                    if (boundMessage === msgBean) processCustomiseMsgData(linear, msgBean)
                } else if (type == MsgCardType.CustomTextCard) {
                    // A CustomTextCard result turns the message into plain text with no view;
                    // nothing is attached here, and the notice below is posted instead.
                    msgBean.msgType = MTMessageType.TEXT
                    msgBean.view = null

                    //发送广播通知列表更新
                    val map: MutableMap<String, Any?> = HashMap()
                    map["svrMsgId"] = msgBean.svrMsgId
                    map["isReload"] = true
                    BizRxBus.getDefault().post(
                        BizMtNotice(
                            MTBIZTYPE.UNKNOWN,
                            MessageModel(3044, map)
                        )
                    )
                }
            }
        } else {
            processCustomiseMsgData(linear, msgBean)
        }
    }


    private fun loadProductCard(
        linear: LinearLayout,
        msgBean: MessageInfo,
        pos: Int
    ) {

        // The loading view is cached too, so a rebind during loading shows it without starting a
        // second load; onCardReady later replaces it.
        if (msgBean.view == null) {
            // msgBean.message must be non-null here; the !! throws otherwise.
            ProductCacheManager.loadProductCard(context, msgBean.message!!, object : ProductCardCallback {
                override fun onLoading(loadingView: View) {
                    msgBean.view = loadingView
                    if (boundMessage === msgBean) processCustomiseMsgData(linear, msgBean)
                }

                override fun onCardReady(cardView: View) {
                    // Setting this type makes attachView add the product margins.
                    msgBean.msgType = MTMessageType.EXTEND_PRODUCT_MESSAGE
                    msgBean.view = cardView
                    if (boundMessage === msgBean) processCustomiseMsgData(linear, msgBean)
                }

                override fun onProductUnavailable() {
                    // Unlike the other callbacks, this one does not check boundMessage and does
                    // not change the container.
                    msgBean.msgType = MTMessageType.TEXT
                    msgBean.view = null
                    val map: MutableMap<String, Any?> = java.util.HashMap()
                    map["svrMsgId"] = msgBean.svrMsgId
                    map["isReload"] = true
                    BizRxBus.getDefault().post(
                        BizMtNotice(
                            MTBIZTYPE.UNKNOWN,
                            MessageModel(3044, map)
                        )
                    )
                }
            })
        } else {
            processCustomiseMsgData(linear, msgBean)
        }
    }
}
