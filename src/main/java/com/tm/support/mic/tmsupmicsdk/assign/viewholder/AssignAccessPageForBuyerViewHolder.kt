/*
 * Renders the link sentence for an access-page message in the buyer-facing list. bind runs the
 * base binding, then parses the message meta JSON into MessageMeta. For messages where
 * isAccessPage holds, it decides whether linkView is shown. A shown view gets an AccessPageSpan
 * from applyLinkSpan, and clicking it goes through the ConfigManager callback to open either a
 * product or the access page.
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
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils
import commonutil.StringUtils2
import json.JsonUtils

class AssignAccessPageForBuyerViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {
    /**
     * Resolved by findViewById on first access and reused on later binds of this holder.
     */
    private val linkView by lazy { findLinkView(itemView) }

    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean?
    ) {
        super.bind(message, position, chatUserInfoBean)
        bindAccessPage(message)
    }

    private fun findLinkView(itemView: View): TextView {
        return itemView.findViewById(R.id.vv)
    }

    private fun bindAccessPage(msgBean: MessageInfo) {
        val meta: MessageMeta? = JsonUtils.convert(
            msgBean.getMsgMeta(),
            MessageMeta::class.java
        )
        // Meta that fails to parse or is not an access page returns here, leaving linkView exactly
        // as the previous binding set it.
        if (meta == null || !meta.isAccessPage()) return

        val accessPageDescriptor = meta.getCustomMeta().getAccessPageDescriptor()
        val accessPageInfo = AccessPageUtils.toAccessPageInfo(accessPageDescriptor)

        // Both eq branches apply the same rule: hide the view when the descriptor has no
        // access-page data, or when it is type 2 with an empty inquiryId; otherwise show it with
        // the span.
        if (accessPageDescriptor.eq != 4 && accessPageDescriptor.eq != 3) {
            if (AccessPageUtils.hasAccessPageData(accessPageDescriptor)) {
                linkView.visibility = View.VISIBLE
                if (accessPageDescriptor.type == 2 && StringUtils2.isEmpty(accessPageDescriptor.inquiryId)) {
                    linkView.visibility = View.GONE
                } else {
                    applyLinkSpan(linkView, accessPageInfo!!)
                }
            } else {
                linkView.visibility = View.GONE
            }
        } else {
            if (AccessPageUtils.hasAccessPageData(accessPageDescriptor)) {
                linkView.visibility = View.VISIBLE
                if (accessPageDescriptor.type == 2 && StringUtils2.isEmpty(accessPageDescriptor.inquiryId)) {
                    linkView.visibility = View.GONE
                } else {
                    applyLinkSpan(linkView, accessPageInfo!!)
                }
            } else {
                linkView.visibility = View.GONE
            }
        }
    }

    private fun applyLinkSpan(tv: TextView, accessPageInfo: AccessPageInfo) {
        // The sentence is the Bg format filled with the Wi text, and only the first occurrence of
        // the Wi text becomes clickable; for example, a Wi of 4 characters found at index 6 gets a
        // span from 6 to 10.
        val origin = context.getString(R.string.Bg)
        val name = context.getString(R.string.Wi)
        val displayName = String.format(origin, name)
        val msgSp = SpannableString(displayName)
        val realNameIndex = displayName.indexOf(name)
        val realNameLength = name.length
        msgSp.setSpan(AccessPageSpan(accessPageInfo, this), realNameIndex, realNameIndex + realNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes touches to the ClickableSpan, and the transparent highlight
        // stops the pressed link from being painted with a background.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
        tv.text = msgSp
    }

    internal class AccessPageSpan(
        private val info: AccessPageInfo,
        private val holder: AssignAccessPageForBuyerViewHolder
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A non-empty productId wins and opens the product; only otherwise is the full
            // access-page info passed on, and with no registered callback the click does nothing.
            val productId = info.productId
            val callback = ConfigManager.getInstance().getAccessPageCallback()
            if (callback == null) return

            if (!StringUtils2.isNotEmpty(productId)) {
                if (StringUtils2.isNotNull(info)) {
                    callback.openAccessPage(holder.context, info)
                }
            } else {
                callback.openProduct(holder.context, productId)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // The base call applies the default link style first, so the color and underline set
            // after it replace that style.
            super.updateDrawState(ds)
            ds.color = Color.argb(0xFF, 0, 0x8D, 0xF2)
            ds.isUnderlineText = false
        }
    }
}
