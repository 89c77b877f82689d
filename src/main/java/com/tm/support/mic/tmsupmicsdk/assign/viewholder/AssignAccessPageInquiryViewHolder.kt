/*
 * Shows the link sentence for a buyer access-page message whose custom meta carries an inquiry
 * source. bind runs the base binding, then bindInquiry parses the meta JSON. For matching
 * messages, it either attaches an InquirySpan to the sentence built from the Bg and Wi strings or
 * sets the same sentence as plain text. Clicking the span asks the callback from ConfigManager to
 * open the product by id.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import commonutil.StringUtils2
import json.JsonUtils

class AssignAccessPageInquiryViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {
    /**
     * Looked up once on first use and cached for later binds.
     */
    private val linkView by lazy { findLinkView(itemView) }

    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean?
    ) {
        super.bind(message, position, chatUserInfoBean)
        bindInquiry(message)
    }

    private fun findLinkView(itemView: View): TextView {
        return itemView.findViewById(R.id.vv)
    }

    private fun bindInquiry(msgBean: MessageInfo) {
        val meta: MessageMeta? = JsonUtils.convert(
            msgBean.getMsgMeta(),
            MessageMeta::class.java
        )
        // Only messages marked as access-page-for-buyer continue; anything else, including meta
        // that fails to parse, leaves linkView as it was.
        if (meta == null || !meta.isAccessPageMsgForBuyer()) return

        val inquiry = meta.getCustomMeta().getInquiryFrom()
        // Without an inquiry, or with an empty product id, no span is applied and the view shows
        // the sentence as plain text.
        if (inquiry != null && StringUtils2.isNotEmpty(inquiry.getProductId())) {
            applyLinkSpan(linkView, inquiry.getProductId())
        } else {
            // This plain sentence matches the spanned one character for character, so the text is
            // the same with or without a link.
            linkView.text = String.format(context.getString(R.string.Bg), context.getString(R.string.Wi))
        }
    }

    private fun applyLinkSpan(tv: TextView, productId: String) {
        val origin = context.getString(R.string.Bg)
        val name = context.getString(R.string.Wi)
        val displayName = String.format(origin, name)
        val msgSp = SpannableString(displayName)
        // The clickable range is the first place the Wi text appears in the formatted sentence.
        val realNameIndex = displayName.indexOf(name)
        val realNameLength = name.length
        msgSp.setSpan(InquirySpan(productId, this), realNameIndex, realNameIndex + realNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Needed for the span to receive clicks; the transparent highlight keeps the pressed text
        // from getting a background.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
        tv.text = msgSp
    }

    internal class InquirySpan(
        private val productId: String,
        private val holder: AssignAccessPageInquiryViewHolder
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val callback: AccessPageCallback? = ConfigManager.getInstance().getAccessPageCallback()
            if (callback == null) return

            // An empty id does nothing, as does a missing callback.
            if (StringUtils2.isNotEmpty(productId)) {
                callback.openProduct(holder.context, productId)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Color and underline are set after the default link style so they replace it.
            super.updateDrawState(ds)
            ds.color = Color.argb(0xFF, 0, 0x8D, 0xF2)
            ds.isUnderlineText = false
        }
    }
}
