/*
 * Shows a card message by asking the configured card renderer for a view and placing that view in
 * the B1 container with 6 dp margins. The view is cached on the MessageInfo, so later binds of the
 * same message reuse it without another renderer call. Because the renderer answers through a
 * callback, boundMessage records which message the holder shows now, and the callback attaches the
 * view only if that message is still bound.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils

class AssignOrderViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {

    private val container: LinearLayout by lazy { itemView.findViewById(R.id.B1) }

    private var boundMessage: MessageInfo? = null


    /**
     * Every renderer request from this holder passes MergeActivity.
     */
    private val entryType: ChatEntryType = ChatEntryType.MergeActivity

    override fun bind(message: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(message, position, chatUserInfoBean)
        // Set before renderCard so that a callback arriving immediately already sees this message
        // as bound.
        boundMessage = message
        renderCard(container, message)
    }

    private fun renderCard(
        linear: LinearLayout,
        msgBean: MessageInfo
    ) {
        val cardRenderer = ConfigManager.getInstance().cardRenderer
        val cardType = ChatListUtils.getCardType(msgBean)
        // Cleared first so a reused holder does not keep showing the previous card; with no cached
        // view and no renderer, the container stays empty.
        linear.removeAllViews()
        if (msgBean.view == null && cardRenderer != null) {
            val jsonData = ChatListUtils.getCardJson(cardType, msgBean)
            cardRenderer.loadCardView(
                context,
                cardType,
                msgBean.svrMsgId,
                jsonData,
                entryType
            ) { _, view, _, _ ->
                msgBean.view = view
                // If the holder was rebound before the callback fired, the view stays cached on
                // msgBean for its next bind but is not added here.
                if (boundMessage === msgBean) processCustomiseMsgData(linear, msgBean)
            }
        } else {
            processCustomiseMsgData(linear, msgBean)
        }
    }



    private fun processCustomiseMsgData(linear: LinearLayout, msgBean: MessageInfo) {
        if (msgBean.view != null) {
            linear.removeAllViews()
            val view = msgBean.view!!
            addFullView(linear, view)

        }
    }


    private fun addFullView(linView: LinearLayout, view: View) {
        // A view can have only one parent, and a cached view may still sit in another holder's
        // container; removeAllViews empties that whole old parent.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeAllViews()
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val dimen = ImageUtils.dpToPx(6f)
        layoutParams.leftMargin = dimen
        layoutParams.rightMargin = dimen
        layoutParams.topMargin = dimen
        layoutParams.bottomMargin = dimen
        linView.addView(view, layoutParams)
    }
}
