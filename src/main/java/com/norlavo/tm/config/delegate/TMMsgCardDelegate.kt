/*
 * Every load method reports through CardCallback.onAddOrUpdateCardView with a card type, a view or
 * null, the message id and a state JSON string or null. loadCardView records each request by
 * message id, parses the card JSON and asks the inquiry, order or extraction manager, whose
 * callbacks build the view with cardLayout and addText. loadOrderCard and loadMsgCard fetch by URL
 * instead, the product card through a shared cache. refreshCardIds replays stored requests whose
 * ids match, while resetCard and removeTransferListener drop them, so the requests map ties these
 * calls together.
 */
package com.norlavo.tm.config.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.action.ChatActions
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.norlavo.resources.R
import com.norlavo.resources.TMessageCustomView
import com.norlavo.tm.manager.BusinessOpportunityExtractionInfoManager
import com.norlavo.tm.manager.InquiryCardInfoManager
import com.norlavo.tm.manager.OrderCardInfoManager
import com.norlavo.tm.manager.ProductCardManager
import com.norlavo.tm.module.InquiryCardInfo
import com.norlavo.tm.module.OrderCardInfo
import com.norlavo.tm.module.ProductInfoForChatting
import com.norlavo.tm.module.SummarizeResultContent
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.google.gson.Gson
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo
import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback
import com.tm.support.mic.tmsupmicsdk.inteface.CardInfoCallback
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer
import com.tm.support.mic.tmsupmicsdk.inteface.OnChatTransferListener
import org.json.JSONObject
import request2.ChatRequestApi

/**
 * The chat SDK's card renderer: builds the inquiry, order, order-link, product and extraction
 * result cards from the card managers' data. The fourth callback argument is the card's state
 * JSON that the chat lists read (inquiryStatus, assignStatus, contactReadFlag, operationStatus,
 * extractionResultCode). A card that can't be shown as one is handed back as a CustomTextCard
 * without a view, and the lists show the message as text.
 */
class TMMsgCardDelegate : CardRenderer {

    /**
     * The arguments of one loadCardView call, kept so that refreshCardIds can repeat it with the
     * same context and callback.
     */
    private class CardRequest(
        val context: Context,
        val cardType: MsgCardType,
        val svrMsgId: String?,
        val cardJson: String?,
        val entryType: ChatEntryType,
        val callback: CardCallback
    )

    /** Cards asked for, by message id, so they can be built again. */
    private val requests = LinkedHashMap<String, CardRequest>()

    companion object {
        /** A blank card with one text line (R.id.WL), shown while a card is pending or failed. */
        @JvmStatic
        fun createEmptyCardView(context: Context): View? {
            val card = cardLayout(context)
            card.addView(TextView(context).apply {
                // The fixed id lets failedCard and the extraction loading card put their own text
                // into this line.
                id = R.id.WL
                setTextColor(Color.DKGRAY)
                textSize = 13f
            })
            return card
        }

        /** Builds the inquiry card once its info has loaded (MsgCardInvoker calls it). */
        @JvmStatic
        fun buildInquiryCardEntry(
            context: Context, entryType: ChatEntryType, delegate: TMMsgCardDelegate,
            action: String?, svrMsgId: String?, inquiryContent: String?, cardJson: String?,
            inquiryId: String?, toTmUserId: String?, callback: CardCallback, cardType: MsgCardType,
            info: InquiryCardInfo?
        ): Any? {
            val state = JSONObject()
            // With no info the card is reported as failed with inquiryStatus -1, and nothing is
            // returned.
            if (info == null) {
                state.put("inquiryStatus", "-1")
                callback.onAddOrUpdateCardView(cardType, failedCard(context), svrMsgId, state.toString())
                return null
            }
            state.put("inquiryStatus", info.inquiryStatus ?: "")
            // assignStatus is 1 when either the assignment flag or the system assignment flag is
            // set, and 0 otherwise.
            state.put("assignStatus", if (info.inquiryAssignment() || info.inquirySystemAssignment()) "1" else "0")
            state.put("contactReadFlag", info.getInquiryReadStatus(false))
            val card = cardLayout(context)
            card.addText(info.subject, true)
            // Joins the non-blank names with a middle dot: ("A", "B") gives "A · B", a single name
            // stands alone, and no names give an empty string that addText skips.
            card.addText(listOfNotNull(info.senderCompanyName, info.senderFullName).filter { it.isNotBlank() }.joinToString(" · "))
            // The text carried by the card wins; the mail content is the fallback when that text
            // is null or blank.
            card.addText(if (inquiryContent.isNullOrBlank()) info.mailContent else inquiryContent, maxLines = 3)
            card.addText(info.date)
            card.setOnClickListener {
                // Without a ChatActions listener the tap does nothing; the mail id falls back to
                // the inquiry id and then to an empty string.
                delegate.chatAction()?.replyToMail(
                    context, info.mailId ?: inquiryId ?: "", info.isCurrentMail(action), action,
                    inquiryContent ?: "", toTmUserId ?: "", svrMsgId ?: ""
                )
            }
            callback.onAddOrUpdateCardView(cardType, card, svrMsgId, state.toString())
            return card
        }

        private fun cardLayout(context: Context): LinearLayout {
            // 12dp of padding in pixels, truncated: at density 3 it is 36px, and the corners use
            // half of it, 18px.
            val pad = (12 * context.resources.displayMetrics.density).toInt()
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad)
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = pad / 2f
                }
            }
        }

        private fun LinearLayout.addText(text: CharSequence?, bold: Boolean = false, maxLines: Int = 2) {
            // A null or blank field adds no row at all, so each card shrinks to the data present;
            // longer text is cut with an ellipsis after maxLines.
            if (text.isNullOrBlank()) return
            addView(TextView(context).apply {
                this.text = text
                this.maxLines = maxLines
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(if (bold) Color.BLACK else Color.DKGRAY)
                textSize = if (bold) 15f else 13f
                if (bold) setTypeface(typeface, Typeface.BOLD)
            })
        }

        private fun failedCard(context: Context): View? = createEmptyCardView(context)?.apply {
            // Shows the error string in the empty card's R.id.WL line.
            findViewById<TextView>(R.id.WL).setText(R.string.status_error)
        }

        private fun params(cardJson: String?): JSONObject =
            try {
                // A null card JSON parses as an empty object, and a malformed one is replaced by
                // an empty object, so optString later returns an empty string for every key
                // instead of throwing.
                JSONObject(cardJson ?: "{}")
            } catch (e: Exception) {
                JSONObject()
            }

        private fun orderBusinessId(cardJson: String?): String? =
            try {
                // Reads customData.orderBusinessId through Gson; JSON that does not parse, or that
                // lacks that path, gives null.
                Gson().fromJson(cardJson, MessageMeta.CustomCardDescriptor::class.java)?.customData?.orderBusinessId
            } catch (e: Exception) {
                null
            }
    }

    private fun chatAction(): ChatActions? =
        try {
            // A NullPointerException from the lookup is treated as no listener, so callers use the
            // result with ?. and skip the action.
            ExpandListenerManager.getListener(ChatActions::class.java)
        } catch (e: NullPointerException) {
            null
        }

    override fun loadCardView(
        context: Context, cardType: MsgCardType, svrMsgId: String?, cardJson: String?,
        entryType: ChatEntryType, callback: CardCallback
    ) {
        if (svrMsgId != null) {
            // A later load for the same message id replaces the stored request; loads without an
            // id are not kept and cannot be rebuilt.
            requests[svrMsgId] = CardRequest(context, cardType, svrMsgId, cardJson, entryType, callback)
        }
        val params = params(cardJson)
        when (cardType) {
            MsgCardType.InquiryCard -> {
                val inquiryId = params.optString("inquiryId")
                // The invoker serves as the callback that receives the loaded InquiryCardInfo, or
                // null.
                @Suppress("UNCHECKED_CAST")
                val build = MsgCardInvoker(
                    context, entryType, this, params.optString("isSendMsg"), svrMsgId,
                    params.optString("inquiryContent"), cardJson, inquiryId, params.optString("toTmUserId"),
                    callback, cardType
                ) as (InquiryCardInfo?) -> Unit
                // An empty inquiryId skips the manager and hands null to the invoker at once.
                if (inquiryId.isEmpty()) build(null)
                else InquiryCardInfoManager.getInquiryCardInfo(entryType, inquiryId, params.optString("fromDomainUserId"), build)
            }

            MsgCardType.OrderCard -> {
                val orderBusinessId = orderBusinessId(cardJson)
                // Without an order business id no lookup is made, and the card fails with
                // operationStatus 0.
                if (orderBusinessId.isNullOrEmpty()) {
                    callback.onAddOrUpdateCardView(cardType, failedCard(context), svrMsgId, JSONObject().put("operationStatus", "0").toString())
                } else {
                    // operationStatus is 1 when the order info loaded and 0 when it did not;
                    // orderView gets no URL here, so the card has no tap action.
                    OrderCardInfoManager.getOrderCardInfo(entryType, orderBusinessId) { info ->
                        val state = JSONObject().put("operationStatus", if (info != null) "1" else "0").toString()
                        callback.onAddOrUpdateCardView(cardType, info?.let { orderView(context, it, null) } ?: failedCard(context), svrMsgId, state)
                    }
                }
            }

            MsgCardType.ExtractionResult -> loadExtraction(context, cardType, svrMsgId, params, callback)

            else -> callback.onAddOrUpdateCardView(MsgCardType.CustomTextCard, null, svrMsgId, null)
        }
    }

    private fun loadExtraction(context: Context, cardType: MsgCardType, svrMsgId: String?, params: JSONObject, callback: CardCallback) {
        // The card's own code: the manager receives whether it is "6", and a network error keeps
        // this code.
        val code = params.optString("extractionResultCode")
        fun deliver(view: View?, resultCode: String) =
            callback.onAddOrUpdateCardView(cardType, view, svrMsgId, JSONObject().put("extractionResultCode", resultCode).toString())
        // Loading shows a Loading card with code 6 or 4 depending on the analysing flag. Success
        // shows the result card with 0, a network error shows the failed card with the card's own
        // code, and any other failure shows the failed card with the manager's status.
        BusinessOpportunityExtractionInfoManager.getBusinessOpportunityExtractionInfo(
            params.optString("extractionResultId"), code == "6",
            loading = { analysing ->
                deliver(createEmptyCardView(context)?.apply { findViewById<TextView>(R.id.WL).setText(R.string.Loading) }, if (analysing) "6" else "4")
            },
            success = { content -> deliver(extractionView(context, content), "0") },
            netError = { deliver(failedCard(context), code) },
            fail = { status -> deliver(failedCard(context), status) }
        )
    }

    /**
     * Time comes first in bold, the key summary takes up to four lines and each other field up to
     * two; blank fields are left out.
     */
    private fun extractionView(context: Context, content: SummarizeResultContent): View {
        val card = cardLayout(context)
        card.addText(content.time, true)
        card.addText(content.keySummary, maxLines = 4)
        card.addText(content.productInquires)
        card.addText(content.productRequirement)
        card.addText(content.stage)
        card.addText(content.relatedFiles)
        return card
    }

    private fun orderView(context: Context, info: OrderCardInfo, url: String?): View {
        val card = cardLayout(context)
        card.addText(info.orderStateMsg, true)
        // Only the first product is shown, as a 48dp square image beside its name and count; at
        // density 2 the image is 96px and the text column is padded by 24px.
        info.products?.firstOrNull()?.let { product ->
            val size = (48 * context.resources.displayMetrics.density).toInt()
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            row.addView(image, LinearLayout.LayoutParams(size, size))
            ImageLoader2.loadImageWithOptions(context, product.picUrl, image)
            val text = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(size / 4, 0, 0, 0)
            }
            text.addText(product.prodName)
            text.addText(product.countDesc)
            row.addView(text)
            card.addView(row)
        }
        card.addText(info.totalAmount(context))
        card.addText(info.orderTime)
        // Only a card built with a URL, as loadOrderCard builds it, opens that URL on tap.
        if (!url.isNullOrEmpty()) {
            card.setOnClickListener { chatAction()?.openUrl(context, url) }
        }
        return card
    }

    override fun loadOrderCard(
        context: Context, cardType: MsgCardType, svrMsgId: String?, message: String?,
        domainUserId: String?, callback: CardCallback
    ) {
        // The message text is taken as the order URL; null becomes an empty string.
        OrderCardInfoManager.getOrderCardInfoByUrl(message ?: "", domainUserId ?: "") { info ->
            if (info == null) {
                callback.onAddOrUpdateCardView(MsgCardType.CustomTextCard, null, svrMsgId, null)
            } else {
                val state = JSONObject().put("operationStatus", "1").toString()
                callback.onAddOrUpdateCardView(cardType, orderView(context, info, message), svrMsgId, state)
            }
        }
    }

    override fun loadMsgCard(context: Context, cardType: MsgCardType, svrMsgId: String?, message: String?, callback: CardCallback) {
        val url = message ?: ""
        fun deliver(info: ProductInfoForChatting) {
            val view = TMessageCustomView.createProductView(context, info)
            if (view == null) callback.onAddOrUpdateCardView(MsgCardType.CustomTextCard, null, svrMsgId, null)
            else callback.onAddOrUpdateCardView(cardType, view, svrMsgId, null)
        }
        val cached = TMessageCustomView.productCache[url]
        // A cached entry is used only when its isGetInfo flag is set; otherwise the info is
        // fetched again and replaces the cache entry, whatever its flag.
        if (cached != null && cached.isGetInfo) {
            deliver(cached)
            return
        }
        // Without a ChatActions listener nothing is fetched and the callback is not called.
        chatAction()?.fetchProductInfo(url, svrMsgId) { info ->
            TMessageCustomView.productCache.put(url, info)
            deliver(info)
        }
    }

    override fun loadCardInfo(context: Context, svrMsgId: String?, productId: String?, callback: CardInfoCallback) {
        // Null ids are sent as empty strings, but the callback receives productId as given, null
        // included.
        ProductCardManager.instance.fetchProductCard(svrMsgId ?: "", productId ?: "") { callback.onCardInfo(productId, it) }
    }

    /** Loads the inquiry's card info into the cache, unless it is there already. */
    override fun showCardDetail(context: Context, inquiryId: String?) {
        if (inquiryId.isNullOrEmpty()) return
        InquiryCardInfoManager.getInquiryCardListInfo(ChatEntryType.ChatListActivity, listOf(inquiryId))
    }

    /** Cards load through ChatRequestApi's own base URL; a per-card host has no use here. */
    override fun setHost(host: String?) {
    }

    override fun resetCard(svrMsgId: String?) {
        if (svrMsgId.isNullOrEmpty()) return
        // Drops the stored request so refreshCardIds no longer rebuilds this card, and passes the
        // same id to both managers' removal calls.
        requests.remove(svrMsgId)
        InquiryCardInfoManager.removeByEmailId(svrMsgId)
        OrderCardInfoManager.removeOrderCard(svrMsgId)
    }

    override fun refreshCards(cardIds: Map<MsgCardType, List<String>>, domainUserId: String?) {
        // Inquiry entries are inquiry ids and go to the manager unchanged; order entries are card
        // JSON strings, reduced to their order business ids, with unparsable ones dropped.
        cardIds[MsgCardType.InquiryCard]?.let {
            InquiryCardInfoManager.getInquiryCardListInfo(ChatEntryType.ChatListActivity, it, domainUserId ?: "")
        }
        cardIds[MsgCardType.OrderCard]?.let { cards ->
            OrderCardInfoManager.getOrderCardListInfo(ChatEntryType.ChatListActivity, cards.mapNotNull { orderBusinessId(it) })
        }
    }

    /** Builds again the cards whose message id or card data names one of these ids. */
    override fun refreshCardIds(cardIds: List<String>) {
        val again = requests.values.filter { request ->
            val params = params(request.cardJson)
            // An id matches a request by its message id or by any top-level value of its card JSON
            // read as a string: card JSON {"inquiryId":"42"} is rebuilt for cardIds ["42"].
            cardIds.any { id -> id == request.svrMsgId || params.keys().asSequence().any { params.optString(it) == id } }
        }
        // Matches are collected first, since each reload writes its request back into requests.
        again.forEach { loadCardView(it.context, it.cardType, it.svrMsgId, it.cardJson, it.entryType, it.callback) }
    }

    override fun updateInquiryStatus(context: Context, inquiryStatusList: List<InquiryStatusInfo>) {
        // An empty list sends no request; the response of markInquiriesRead is not used.
        if (inquiryStatusList.isEmpty()) return
        ChatRequestApi.markInquiriesRead(ArrayList(inquiryStatusList), object : ResponseCallback<BaseResponse>() {
            override fun onMicSuccess(rspObj: BaseResponse) {
            }
        })
    }

    /** Drops the cards asked for by a chat screen that is going away. */
    override fun removeTransferListener(listener: OnChatTransferListener) {
        // Compares by identity, so only requests whose context or callback is this very listener
        // object are removed.
        requests.values.removeAll { it.context === listener || it.callback === listener }
    }
}
