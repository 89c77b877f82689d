package com.tm.support.mic.tmsupmicsdk.inteface;

import android.content.Context;

import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo;

import java.util.List;
import java.util.Map;

/**
 * Builds the views of card messages (inquiry, product, order and custom cards) for the chat
 * screens. The host app supplies it through the SDK's configuration.
 */
public interface CardRenderer {
    /** Builds the card of a message from its card JSON and hands the view to the callback. */
    void loadCardView(Context context, MsgCardType cardType, String svrMsgId, String cardJson,
                      ChatEntryType entryType, CardCallback callback);

    /** Builds an order-link card for the order the message names, seen by the given buyer. */
    void loadOrderCard(Context context, MsgCardType cardType, String svrMsgId, String message,
                       String domainUserId, CardCallback callback);

    /** Builds a product card from the message text. */
    void loadMsgCard(Context context, MsgCardType cardType, String svrMsgId, String message,
                     CardCallback callback);

    /** Loads the product card of a FAQ answer. */
    void loadCardInfo(Context context, String svrMsgId, String productId, CardInfoCallback callback);

    /** Opens the detail page of an inquiry card. */
    void showCardDetail(Context context, String inquiryId);

    /** Sets the host the next card is loaded from. */
    void setHost(String host);

    /** Forgets the cached card of a message, so it is built again. */
    void resetCard(String svrMsgId);

    /** Rebuilds the cards with these ids, grouped by type, for the chat with domainUserId. */
    void refreshCards(Map<MsgCardType, List<String>> cardIds, String domainUserId);

    /** Rebuilds the cards with these ids. */
    void refreshCardIds(List<String> cardIds);

    /** Reports which inquiry cards were shown in a chat screen. */
    void updateInquiryStatus(Context context, List<InquiryStatusInfo> inquiryStatusList);

    /** Drops a chat screen that is going away. */
    void removeTransferListener(OnChatTransferListener listener);
}
