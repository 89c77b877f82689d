/*
 * Renders a chat message that replies to another message: after the shared binding in
 * AssignCommonMsgViewHolder, it reads a reply id from the message's JSON meta and uses it to show
 * a preview of the replied-to message. Tapping the preview opens TMShowViewReplyActivity. The
 * message body itself is rendered as HTML, and link taps in it are passed to the link callback
 * held by ConfigManager, if one is set. The constructor must look up both text views before bind
 * runs, and onRecycle only defers to the base class.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.TMShowViewReplyActivity
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import commonutil.StringUtils2
import json.JsonUtils

@NBSInstrumented
class AssignQuoteTextViewHolder : AssignCommonMsgViewHolder {
    /**
     * Holds the preview of the replied-to message and is public, unlike quoteView, which holds
     * this message's own rendered text.
     */
    var replyView: TextView? = null
    private var quoteView: TextView? = null

    constructor(context: Context, itemView: View, adapter: AssignMsgListAdapter) : super(
        context,
        itemView,
        adapter
    ) {
        quoteView = itemView.findViewById(R.id.Xm)
        replyView = itemView.findViewById(R.id.Ym)
    }

    override fun bind(info: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(info, position, chatUserInfoBean)
        // msgMeta is a JSON string converted into MessageMeta, and the next line dereferences the
        // result with !!, so bind assumes the conversion returns a value.
        val messageMeta: MessageMeta? = JsonUtils.convert(info.msgMeta, MessageMeta::class.java)
        val customMeta: MessageMeta.CustomMeta? = messageMeta!!.customMeta
        // reid stays empty when there is no custom meta or no reid in it, and an empty reid skips
        // the whole reply-preview branch.
        var reid = ""
        if (customMeta != null) {
            if (customMeta.reid != null) {
                reid = messageMeta.customMeta.reid
            }
        }
        if (StringUtils2.isNotEmpty(reid)) {
            // buildPreviewText is called here only to test for an empty preview, and again below
            // to set the text. An empty preview hides replyView instead.
            if (StringUtils2.isNotEmpty(ChatListUtils.buildPreviewText(context, 0, reid, adapter.msgUserBeanMap))) {
                // Opens the replied-to message in the reply viewer
                replyView?.setOnClickListener(View.OnClickListener { v: View? ->
                    val msgIds: ArrayList<String> = ArrayList<String>()
                    // The activity receives a one-item id list with this message's server id, the
                    // reply id as currentMsgId, and isLocalHistory set to true.
                    msgIds.add(info.svrMsgId)
                    val intent = Intent(context, TMShowViewReplyActivity::class.java)
                    val bundle = Bundle()
                    bundle.putStringArrayList("msgIds", msgIds)
                    val currentMsgId: String = reid
                    bundle.putString("currentMsgId", currentMsgId)
                    bundle.putBoolean("isLocalHistory", true)
                    intent.putExtras(bundle)
                    context!!.startActivity(intent)
                })
                replyView?.setVisibility(View.VISIBLE)
                replyView?.setText(ChatListUtils.buildPreviewText(context, 0, reid, adapter.msgUserBeanMap))
            } else {
                replyView?.setVisibility(View.GONE)
            }
        }
        // The callback forwards the url only when type is 1 and ConfigManager has a link callback.
        // Any other tap is ignored.
        HtmlTextRenderer.getInstance().setTextWithCallback(quoteView, MessageDecoder.getDisplayText(info)) { type, url ->
            if (type == 1) {
                val chatLinkCallback = ConfigManager.getInstance().linkCallback
                if (chatLinkCallback != null) {
                    chatLinkCallback.onLinkClick(url)
                }
            }
        }
    }

    override fun onRecycle() {
        super.onRecycle()
    }
}
