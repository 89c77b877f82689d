/*
 * Contract a chat screen implements so a presenter can drive it without touching Android views.
 * Through it the screen takes message list changes, input and keyboard control, tips, dialogs,
 * product card results, typing and unread indicators, and loading state. Every member is abstract,
 * with no default bodies, so any signature change has to be made in each implementing class as
 * well.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel;
import com.tm.support.mic.tmsupmicsdk.biz.BaseView;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;

import java.util.List;

public interface ChatView extends BaseView {

    void addMessage(MessageInfo message);
    void updateMessage(MessageInfo message);
    void removeMessage(MessageInfo message);
    MessageInfo findMessage(String sendId);
    void markSendFailed(MessageInfo message);

    void setMessages(List<MessageInfo> messages);
    /**
     * Adds a page of messages, along with the id the page was loaded before and whether more pages
     * remain.
     */
    void appendMessages(List<MessageInfo> messages, String beforeMessageId, boolean hasMore);
    void prependMessages(List<MessageInfo> messages);
    /**
     * Inserts a batch at list index start, and the first timestamp arrives as a String, unlike the
     * long taken by scrollToTime.
     */
    void insertMessages(int start, String firstTimestamp, List<MessageInfo> messages);
    void clearMessages();
    void clearInput();
    void showEmptyView();
    void hideEmptyTip();

    void showQueueTip();
    void setTitleText(String text);

    void showOfflineTip();
    void showBanner();
    void hideBanner();

    void showAlert(String info);
    void showToast(String msg);

    void showTip(String text);
    void showTransfer();
    void showTransferInfo(String name, String info, String number);
    void showKeyboard();
    void hideKeyboard();
    void showGuide();
    void showError(int code, String info, String detail);
    void showRatingPrompt(boolean complete, String rate, String tags);
    void showSatisfaction();
    void hidePanel();
    void showLink(String link);
    void showRetry();
    void dismissMenu();
    void showWarning(String warning);

    void updateOrderTip(OrderTipInfo orderTipInfo);
    void showOrderTip(OrderTipInfo orderTipInfo);
    void showSending();
    void hideSending();
    void scrollToBottom();
    void scrollToTime(long time);
    /**
     * showTyping is overloaded, and this no-argument form and the String form further down are
     * separate methods that an implementer must both provide.
     */
    void showTyping();
    void scrollToTop();
    void setUnreadBadge(int unreadCount);
    void hideMenu();
    void showFileMenu();

    void setSessionId(String sessionId);
    void setVisitorInfo(ChatUserInfoBean visitorInfo);
    void setInputEnabled(boolean b);
    void showWaiting();
    void showDetail(MessageInfo detail);
    void showImage(String imgUrl);
    void showChatEnded();
    void refreshList();
    /**
     * Receives a Bundle, the Android type used for saved instance state.
     */
    void restoreState(Bundle state);
    void setRefreshing(boolean refreshing);

    void showTyping(String typingText);

    void refreshState();

    void showAvatar(String visitorUrl);
    String getInputText();

    void hideLoading();
    void showLoading();

    void updateUserName(String username, String userId);

    /**
     * The listener parameter has the ProductTextListener type that ProductLoadCallback implements.
     */
    void loadProduct(ProductModel model, ProductCardHelper.ProductTextListener listener);
    void updateStatus(String sessionStatusDesc, boolean allowSend);
    void setHint(String hintText);
    void showAudio(String audioUrl);
    void showQuickReply(String quickReplyText, boolean allowSend);
    void hidePlaceholder();
    void showPlaceholder();
    void setEnabled(boolean enable);
    /**
     * Unlike setHint, this takes a SpannableString, so any spans on the hint text reach the view.
     */
    void setHintText(SpannableString statusDescCache);
    void setUserInfo(ChatUserInfoBean userInfo);
    void setHistory(List<MessageInfo> messages);
    void showNetworkError();
    void showUnreadCount(int unreadCount);
    void showSystemTip(String systemTipText);
    void setUnread(String sessionId, int unreadCount);
    /**
     * ProductStatusCallback calls showProductReady after locking the product card and
     * showProductUnavailable when a product's status is not 3, and ProductLoadCallback calls
     * refreshList after clicks.
     */
    void showProductReady();
    void showProductUnavailable();
    void setOnline(boolean isOnline, String tag);
    void setTyping(String text, boolean visible);
    /**
     * The only member that hands an Android View back to the caller.
     */
    View getEmptyView();

    void setPosition(int queueIndex);

    void onMessageReceived(MessageInfo message);

    void onEvent(TMessageEvent messageEvent);

    void dismissDialog();

    void setLoadingVisible(boolean visible);

    void hideProgress();

    void hideLoadMore();

    /**
     * The only boolean query on the view; the other getters return a message, the input text or
     * the empty view.
     */
    boolean isAtBottom();

}
