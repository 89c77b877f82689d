/*
 * Binds an access-page message card: a title naming the client type and, inside a container, a
 * "查看详情" link that may carry a page title. bind runs the base binding, then bindAccessPage parses
 * the meta JSON and sets the title from eq through describeClientType. It then shows or hides
 * containerLayout depending on whether the descriptor has access-page data. The link text gets an
 * AccessPageSpan over its first four characters, and a click goes through the ConfigManager
 * callback to open a product or the access page.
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
import android.widget.LinearLayout
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils
import commonutil.StringUtils2
import json.JsonUtils

/**
 * 访问页面消息：显示来源客户端及页面链接
 */
class AssignAccessPageViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {
    /**
     * All three views are found by id on first access and then reused for every later bind of this
     * holder.
     */
    private val titleView by lazy { findTitleView(itemView) }
    private val linkView by lazy { findLinkView(itemView) }
    private val containerLayout by lazy { findContainerLayout(itemView) }

    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean?
    ) {
        super.bind(message, position, chatUserInfoBean)
        bindAccessPage(message)
    }

    private fun findLinkView(itemView: View): TextView {
        return itemView.findViewById(R.id.s)
    }

    private fun findContainerLayout(itemView: View): LinearLayout {
        return itemView.findViewById(R.id.u)
    }

    private fun findTitleView(itemView: View): TextView {
        return itemView.findViewById(R.id.t)
    }

    private fun bindAccessPage(msgBean: MessageInfo) {
        val meta: MessageMeta? = JsonUtils.convert(
            msgBean.getMsgMeta(),
            MessageMeta::class.java
        )
        if (meta == null || !meta.isAccessPage()) return

        val descriptor = meta.getCustomMeta().getAccessPageDescriptor()
        val accessPageInfo = AccessPageUtils.toAccessPageInfo(descriptor)

        // The title is set before the data check, so it is updated even when the container is
        // hidden.
        titleView.text = describeClientType(descriptor.eq)
        // Both eq branches run the same steps: an empty display name gives the bare link, and type
        // 2 with an empty inquiryId gives the name as plain text with no span.
        if (descriptor.eq != 4 && descriptor.eq != 3) {
            if (AccessPageUtils.hasAccessPageData(descriptor)) {
                containerLayout.visibility = View.VISIBLE
                val displayTitle: String? = AccessPageUtils.pickDisplayName(descriptor)
                if (StringUtils2.isNotEmpty(displayTitle)) {
                    if (descriptor.type == 2 && StringUtils2.isEmpty(descriptor.inquiryId)) {
                        linkView.text = displayTitle
                    } else {
                        // The span range 0 to 4 covers only the four characters 查看详情; for a title
                        // "Pump" the text is 查看详情（Pump） and the title with its full-width brackets
                        // stays plain.
                        val content = "查看详情（$displayTitle）"
                        applySpan(linkView, content, 0, 4, accessPageInfo!!)
                    }
                } else {
                    applySpan(linkView, "查看详情", 0, 4, accessPageInfo!!)
                }
            } else {
                containerLayout.visibility = View.GONE
            }
        } else {
            if (AccessPageUtils.hasAccessPageData(descriptor)) {
                containerLayout.visibility = View.VISIBLE
                val displayTitle: String? = AccessPageUtils.pickDisplayName(descriptor)
                if (StringUtils2.isNotEmpty(displayTitle)) {
                    if (descriptor.type == 2 && StringUtils2.isEmpty(descriptor.inquiryId)) {
                        linkView.text = displayTitle
                    } else {
                        val content = "查看详情（$displayTitle）"
                        applySpan(linkView, content, 0, 4, accessPageInfo!!)
                    }
                } else {
                    applySpan(linkView, "查看详情", 0, 4, accessPageInfo!!)
                }
            } else {
                containerLayout.visibility = View.GONE
            }
        }
    }

    /**
     * start and end are character offsets into spantext with an exclusive end; LinkMovementMethod
     * lets the span receive clicks and the transparent highlight avoids a pressed background.
     */
    private fun applySpan(tv: TextView, spantext: String, start: Int, end: Int, accessPageInfo: AccessPageInfo) {
        val msgSp = SpannableString(spantext)
        msgSp.setSpan(AccessPageSpan(accessPageInfo, this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
        tv.text = msgSp
    }

    private fun describeClientType(type: Int): String {
        // eq 3, 4 and any unlisted value all map to the same app label, while 1, 2 and 5 each get
        // their own label.
        return when (type) {
            1 -> "PC客户端"
            2 -> "电脑网页"
            3, 4 -> "Made-in-China App"
            5 -> "手机网页"
            else -> "Made-in-China App"
        }
    }

    internal class AccessPageSpan(
        private val info: AccessPageInfo,
        private val holder: AssignAccessPageViewHolder
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val productId = info.productId
            val callback: AccessPageCallback? = ConfigManager.getInstance().getAccessPageCallback()
            if (callback == null) return

            // productId is tried first, and the access-page info is used only when that id is
            // empty; without a registered callback nothing happens.
            if (StringUtils2.isNotEmpty(productId)) {
                callback.openProduct(holder.context, productId)
            } else if (StringUtils2.isNotNull(info)) {
                callback.openAccessPage(holder.context, info)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // The default link style is applied first and then overridden with a fixed opaque
            // color and no underline.
            super.updateDrawState(ds)
            ds.color = Color.argb(0xFF, 0, 0x8D, 0xF2)
            ds.isUnderlineText = false
        }
    }
}
