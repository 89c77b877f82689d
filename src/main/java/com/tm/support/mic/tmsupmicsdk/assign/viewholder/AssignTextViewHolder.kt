/*
 * Renders a text message in the assign list using one of three layouts: a notice for unsupported
 * types, a plain HTML-rendered body, or a translation layout. The translation layout shows the
 * original and translated text, with separate view ids for sent and received messages. Every bind
 * first resets visibility, long-click listeners and tip rows, because holders are reused across
 * messages. Translation state comes from TranslateManager. A message with a source language is
 * sent for translation through the adapter when showing the original is enabled, and has its
 * translated text cleared when it is not. updateExtraLabel separately adds tip rows based on the
 * message's extra code, direction and app type.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.ContactTypes
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.PopupHelper

@NBSInstrumented
class AssignTextViewHolder : AssignCommonMsgViewHolder {
    var textView: TextView? = null
    var itemContainer: View? = null
    /**
     * actionView holds the translation layout and itemContainer holds the plain one. Every path
     * through bind leaves exactly one of them visible.
     */
    var actionView: View? = null
    private var extraButton: ImageButton? = null
    private var extraLayout: LinearLayout? = null

    constructor(context: Context, itemView: View, adapter: AssignMsgListAdapter) : super(
        context,
        itemView,
        adapter
    ) {
        textView = itemView.findViewById(R.id.Ci)
        itemContainer = itemView.findViewById(R.id.zi)
        actionView = itemView.findViewById(R.id.cy)
        extraButton = itemView.findViewById(R.id.Cr)
        extraLayout = itemView.findViewById(R.id.Qr)
    }

    override fun bind(info: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(info, position, chatUserInfoBean)
        actionView?.setVisibility(View.GONE)
        itemContainer?.setVisibility(View.VISIBLE)
        // Types missing from ContactTypes' supported list, and types that MTCoreData reports as
        // unsupported, get a fixed notice. They return before listeners and tips are added, so
        // those rows keep the cleared state set above.
        val supportedTypes: List<Int?> = ContactTypes.getSupportedTypes()
        val type: Int = info.msgType!!.value()
        itemContainer?.setOnLongClickListener(null)
        actionView?.setOnLongClickListener(null)
        extraLayout?.let { PopupHelper.hideTipRows(it, it) }
        extraButton?.visibility = View.GONE
        if (!supportedTypes.contains(type)) {
            textView?.setText(ChatListUtils.getUnsupportedMsgText(type, context))
            return
        }
        if (MTCoreData.getDefault().isExitUnSupportMsgType(type)) {
            textView?.setText(ChatListUtils.getUnsupportedMsgText(type, context))
            return
        }
        updateExtraLabel(info)
        // The factory builds a listener for this message. Both containers get one so that a long
        // press works in whichever layout is visible.
        itemContainer?.setOnLongClickListener(adapter.longClickListenerFactory.invoke(info))
        actionView?.setOnLongClickListener(adapter.longClickListenerFactory.invoke(info))

        // This callback is shared by the plain render and the received-translation render. Only
        // link type 1 is forwarded, and only when ConfigManager has a link callback.
        val callback = ChatScrollCallback { type, url ->
            if (type == 1) {
                val chatLinkCallback = ConfigManager.getInstance().linkCallback
                if (chatLinkCallback != null) {
                    chatLinkCallback.onLinkClick(url)
                }
            }
        }
        // Example: for a message with a source language and show-original enabled, an untranslated
        // message triggers adapter.translateMessage. With show-original disabled, a translated
        // message has translatedMsg cleared to an empty string.
        if (TranslateManager.hasSourceLanguage(info)) {
            if (TranslateManager.isShowOriginalEnabled()) {
                if (!TranslateManager.isTranslatedOrTranslating(info)) {
                    adapter.translateMessage(info)
                }
            } else {
                if (TranslateManager.isTranslatedOrTranslating(info)) {
                    info.translatedMsg = ""
                }
            }
        }
        // The translation state is checked again here because the block above may have just
        // started a translation or cleared translatedMsg.
        if (TranslateManager.isTranslatedOrTranslating(info)) {
            actionView?.visibility = View.VISIBLE
            itemContainer?.visibility = View.GONE
            // Long presses on the inner text views are redirected to actionView, so they fire the
            // listener set on it above.
            val longClickListener = View.OnLongClickListener {
                actionView?.performLongClick()
                true
            }
            // The sent side renders info.message with no link callback. The received side renders
            // getDisplayText and passes the link callback.
            if (ChatListUtils.isSentByMe(info)) {
                val originalText = itemView.findViewById<TextView>(R.id.Gr)
                val translatedText = itemView.findViewById<TextView>(R.id.zr)
                HtmlTextRenderer.getInstance().setText(originalText, info.message)
                HtmlTextRenderer.getInstance().setText(translatedText, info.translatedMsg)
                translatedText.setOnLongClickListener { longClickListener.onLongClick(it) }
                originalText.setOnLongClickListener { longClickListener.onLongClick(it) }
                // Tapping this row opens the translation settings dialog.
                itemView.findViewById<LinearLayout>(R.id.Dr).setOnClickListener {
                    TranslateSettings.showSettingsDialog(context)
                }
            } else {
                val translatedText = itemView.findViewById<TextView>(R.id.Pn)
                val originalText = itemView.findViewById<TextView>(R.id.Un)
                HtmlTextRenderer.getInstance().setText(translatedText, info.translatedMsg)
                HtmlTextRenderer.getInstance().setTextWithCallback(
                    originalText,
                    MessageDecoder.getDisplayText(info),
                    callback
                )
                originalText.setOnLongClickListener { longClickListener.onLongClick(it) }
                translatedText.setOnLongClickListener { longClickListener.onLongClick(it) }
                itemView.findViewById<LinearLayout>(R.id.Rn).setOnClickListener {
                    TranslateSettings.showSettingsDialog(context)
                }
            }
        } else {
            // The plain layout body gets the link callback, the same as received translations.
            actionView?.setVisibility(View.GONE)
            itemContainer?.setVisibility(View.VISIBLE)
            HtmlTextRenderer.getInstance()
                .setTextWithCallback(textView, MessageDecoder.getDisplayText(info), callback)
        }
    }

    override fun onRecycle() {
        super.onRecycle()
    }

    /**
     * Shows at most one tip, only for text and extended product messages that ChatListUtils
     * reports as recent extra messages and that carry an extra code. It clears earlier tips and
     * the extra button first, so an early return leaves nothing shown. The extra button is shown
     * on its own for sent messages whose code PopupHelper treats as restricted, independent of
     * which tip is chosen below.
     */
    private fun updateExtraLabel(msgBean: MessageInfo) {
        extraLayout?.let { PopupHelper.hideTipRows(it, it) }
        extraButton?.visibility = View.GONE
        val msgType = msgBean.msgType
        if (msgType != MTMessageType.TEXT && msgType != MTMessageType.EXTEND_PRODUCT_MESSAGE) return
        if (!ChatListUtils.isRecentExtraMsg(msgBean)) return
        val container = extraLayout ?: return
        val extraVal = msgBean.extra ?: return
        val isSent = ChatListUtils.isSentByMe(msgBean)

        if (isSent && PopupHelper.isRestrictedExtra(extraVal)) {
            extraButton?.visibility = View.VISIBLE
        }

        when {
            // The first matching case wins. A code with no case, or with a direction or app type
            // that matches no case, shows no tip. Code 23 has three variants; a received message
            // in a supplier app shows nothing.
            extraVal == 5 && isSent ->
                PopupHelper.showPlainTip(container, R.string.zn)
            extraVal == 12 && !isSent ->
                PopupHelper.showPlainTip(container, R.string.lh)
            extraVal == 18 && isSent ->
                PopupHelper.showPlainTip(container, R.string.co)
            extraVal == 19 && isSent ->
                PopupHelper.showPlainTip(container, R.string.eo)
            extraVal == 17 && isSent ->
                PopupHelper.showPlainTip(container, R.string.Lf)
            extraVal == 20 && isSent ->
                PopupHelper.showPlainTip(container, R.string.Mf)
            extraVal == 22 && isSent && AppTypeChecker.isSupplier() ->
                PopupHelper.showPlainTip(container, R.string.ko)
            extraVal == 23 && isSent && AppTypeChecker.isSupplier() ->
                PopupHelper.showStringTip(container, R.string.Gf, true)
            extraVal == 23 && !isSent && AppTypeChecker.isNotSupplier() ->
                PopupHelper.showIconTip(container, R.string.Ff, R.string.Ef, true, PopupHelper.TipAction.REPORT)
            extraVal == 23 && isSent && AppTypeChecker.isNotSupplier() ->
                PopupHelper.showTwoRowTips(
                    container,
                    R.string.Cf, R.string.Bf, PopupHelper.TipAction.LEARN_MORE,
                    R.string.Df, R.string.Af, PopupHelper.TipAction.BIND_ACCOUNT
                )
            // Code 24 ignores direction. A supplier sees this text only when the server meta has a
            // non-empty regWord, which is formatted into the string.
            extraVal == 24 && AppTypeChecker.isSupplier() -> {
                val keyWord = msgBean.msgMeta?.serverMeta?.regWord
                if (!keyWord.isNullOrEmpty()) {
                    PopupHelper.showPlainText(container, context.getString(R.string.nj, keyWord))
                }
            }
        }
    }
}
