/*
 * Fills the Rf container of an FAQ message with its text and any related materials. The text area
 * shows either the original and translated HTML together, or a single linkable text whose clicks
 * go through dispatchFaqClick. The materials area then shows nothing, a single card or a media
 * list, chosen by the count and type of the filtered materials. bind delegates all of this, and
 * visibilities are set explicitly on each bind so a recycled holder does not keep the previous
 * message's layout.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper

/**
 * FAQ多素材消息视图持有者
 * 继承自 AssignCommonMsgViewHolder，用于处理 FAQ 消息中相关素材（卡片或列表）的展示，
 * 以及翻译内容的展示与点击事件的分发处理。
 */
class AssignFaqMutilMsgViewHolder(context: Context, itemView: View,adapter: AssignMsgListAdapter) : AssignCommonMsgViewHolder(context, itemView,adapter) {
    private var container: LinearLayout? = null

    init {
        container = itemView.findViewById(R.id.Rf)
    }

    /**
     * 绑定 FAQ 素材内容，包括文本（可能为翻译）、相关素材（卡片或列表）
     * @param msgBean 当前消息对象
     * @param customMsgLin 包含 FAQ 内容的容器布局
     */
    @SuppressLint("CutPasteId")
    private fun bindFaqMaterials(msgBean: MessageInfo, customMsgLin: LinearLayout) {
        // When translation is needed, t8 gets the original and x8 the translation while the plain
        // u8 text is hidden; the link click listener is wired only in the untranslated case.
        val isTranslate = ChatListUtils.needsTranslation(msgBean)
        val llTranslate = customMsgLin.findViewById<LinearLayout>(R.id.y8)
        val txtMsg = customMsgLin.findViewById<TextView>(R.id.u8)

        // 翻译模式下展示翻译内容，否则展示原始消息内容
        if (isTranslate) {
            txtMsg.visibility = View.GONE
            llTranslate.visibility = View.VISIBLE
            val originalTxt = llTranslate.findViewById<View>(R.id.t8) as TextView
            HtmlTextRenderer.getInstance().setHtmlText(originalTxt, msgBean.message)
            val translatedTxt = llTranslate.findViewById<View>(R.id.x8) as TextView
            HtmlTextRenderer.getInstance().setHtmlText(translatedTxt, msgBean.translatedMsg)
        } else {
            val clickListener = ChatScrollCallback { flag, url -> dispatchFaqClick(flag, url) }
            txtMsg.visibility = View.VISIBLE
            llTranslate.visibility = View.GONE
            HtmlTextRenderer.getInstance().setLinkableText(txtMsg, MessageDecoder.getContentText(msgBean), clickListener)
        }

        // 处理相关素材（卡片或列表）
        val materials: List<MessageMeta.RelativeMaterial>? = FaqMessageHelper.filterRelativeMaterials(msgBean)
        // A null or empty list hides the header p8, the list q8 and the card n8 together.
        if (materials.isNullOrEmpty()) {
            customMsgLin.findViewById<View>(R.id.p8).visibility = View.GONE
            customMsgLin.findViewById<View>(R.id.q8).visibility = View.GONE
            customMsgLin.findViewById<View>(R.id.n8).visibility = View.GONE
            return
        }

        customMsgLin.findViewById<View>(R.id.p8).visibility = View.VISIBLE
        // With two or more materials the list is always used whatever their types, e.g. three
        // materials that are all cards still go to the q8 list and n8 stays hidden.
        if (materials.size > 1) {
            // 多个素材，使用列表展示
            customMsgLin.findViewById<View>(R.id.q8).visibility = View.VISIBLE
            customMsgLin.findViewById<View>(R.id.n8).visibility = View.GONE
            val mediaList = customMsgLin.findViewById<RecyclerView>(R.id.q8)
            FaqMessageHelper.setupMediaList(context,mediaList, materials)
            return
        }

        // 单个素材，根据类型展示卡片或列表
        val rel = materials[0]
        customMsgLin.findViewById<View>(R.id.q8).visibility = View.GONE
        // A single material with relType 1 is shown as a card in n8; any other relType falls back
        // to the list with that one entry.
        if (rel.relType == 1) {
            val cardLayout = customMsgLin.findViewById<RelativeLayout>(R.id.n8)
            cardLayout.visibility = View.VISIBLE
            val card = rel.card
            FaqMessageHelper.showFaqCard(context, cardLayout, card, msgBean.svrMsgId)
        } else {
            val mediaList = customMsgLin.findViewById<RecyclerView>(R.id.q8)
            customMsgLin.findViewById<View>(R.id.q8).visibility = View.VISIBLE
            customMsgLin.findViewById<View>(R.id.n8).visibility = View.GONE
            FaqMessageHelper.setupMediaList(context,mediaList, materials)
        }
    }

    /**
     * 处理 FAQ 消息中点击事件的分发逻辑
     * @param flag 点击类型标识
     * @param url 点击事件中的 URL 或标识符
     */
    private fun dispatchFaqClick(flag: Int, url: String) {
        // Only flag 1 is handled, passing the url to the link callback from ConfigManager; other
        // flags and a missing callback do nothing.
        if (flag == 1) {
            val callback = ConfigManager.getInstance().getLinkCallback()
            callback?.onLinkClick(url)
        }
    }

    /**
     * 绑定消息数据到 ViewHolder
     * @param message 消息实体对象
     * @param position 当前消息在列表中的位置
     * @param chatUserInfoBean 聊天用户信息对象
     */
    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        super.bind(message, position, chatUserInfoBean)
        // If Rf was not found, the holder shows only what super.bind sets.
        container?.let { bindFaqMaterials(message, it) }
    }

    /**
     * 回收 ViewHolder
     */
    override fun onRecycle() {
        super.onRecycle()
    }
}
