/*
 * Declares the hooks the chat screens call on the host app, and DEFAULT, which answers every hook
 * with nothing. The host must implement each abstract method. The default methods at the end
 * already do nothing, so a host overrides only those it needs. Hooks that take a callback object
 * return void, so any answer reaches the chat code only through that callback.
 */
package com.tm.support.mic.tmsupmicsdk.inteface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.bean.MenuOperateType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.zennoza.tm.tminner.android.pojo.sys.NotifyMsgSettingInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.util.List;
import java.util.Map;

/**
 * The host app's side of the chat screens: custom message views, navigation to app pages, cards,
 * orders and summaries. The host app supplies it (SdkDelegateManager.setCustomMessageView). The
 * screen hooks at the end have no counterpart in the host and default to doing nothing.
 */
public interface AccessPageCallback {

    /**
     * Stands in while the host app has set no callback: every hook does nothing, no entry or extra
     * view is made, and classifyMessage puts every message in the plain row type 0.
     */
    AccessPageCallback DEFAULT = new AccessPageCallback() {
        // Like every hook here that takes a callback, DEFAULT never calls it, so code waiting on
        // that answer gets none while no host callback is set.
        @Override public void onMessageBound(String svrMsgId, MessageCallback callback) {}
        @Override public void loadOrderCard(Context context, String orderId, OrderCardCallback callBack) {}
        @Override public void setFriendInfo(String chatId, FriendInfoVM friendInfo) {}
        // Returns null, so callers of createEntryView have to handle a missing view.
        @Override public View createEntryView(Context context, String chatId) { return null; }
        @Override public void onEntryCreated(Context context, String friendDomainUserId) {}
        @Override public void onViewAttached(Context context) {}
        @Override public void onInquiryRead(List<String> inquiryIds, int inquiryNum, String fromDomainUserId) {}
        @Override public void onAttachmentClick(Context context) {}
        @Override public void openAccessPage(Context context, AccessPageInfo accessPageInfo) {}
        @Override public void onTextMessageClick(Context context, String content) {}
        @Override public void openProduct(Context context, String productId) {}
        @Override public void openCatalog(Context context, String catalogUrl) {}
        // The CardCallback is dropped, so a card menu action gets no result without a host.
        @Override public void onCardMenuOperate(Context context, MsgCardType cardType, MenuOperateType operateType, String svrMsgId, String paramsJSON, CardCallback callback) {}
        @Override public void openInquiryDetail(String inquiryId) {}
        @Override public void onProductGuide(Context context, String friendDomainUserId, String lastProductId, boolean isOrderGuide) {}
        @Override public void onChatOpened(String tmUserId) {}
        @Override public void onMessageRead(String svrMsgId) {}
        // createExtraView returns null and hasExtraView returns false, so the two agree that there
        // is no extra view.
        @Override public View createExtraView(Context context, String chatId) { return null; }
        @Override public boolean hasExtraView(String chatId) { return false; }
        @Override public int classifyMessage(MessageInfo messageInfo, int scene) { return 0; }
        @Override public void onNotifySettingChanged(NotifyMsgSettingInfo setting) {}
        @Override public void onStart() {}
        @Override public void onStop() {}
        @Override public void onDestroy() {}
        @Override public void onUserStatusChanged(String targetTmUserId, Context context) {}
        @Override public void onMessageLongClick(MessageInfo message, boolean flag, String text, String extra) {}
        @Override public void onEntryRemoved() {}
        @Override public void openSelfBuiltOrders(Context context, String currentDomainUserId, String fromDomainUserId) {}
        // Neither bind method keeps the SupplierCallback, so it is never called here.
        @Override public void bindSearchCallback(String domainUserId, SupplierCallback callback) {}
        @Override public void bindSupplierCallback(String tmUserId, String domainUserId, SupplierCallback callback) {}
        @Override public void sendProduct(ImageListCallback callback) {}
        @Override public void onUrlClicked(Context context, String url) {}
        // Unlike onUrlClicked, this hook returns a value the caller can check; DEFAULT always
        // answers false.
        @Override public boolean handleUrlClick(Context context, String url) { return false; }
        @Override public void summarizeBusinessOpportunity(String currentDomainUserId, String toDomainUserId, Long lastMsgTimestamp, SummarizeCallback callback) {}
        @Override public void openFriendProfile(Activity activity, String uid, FriendInfoVM friendInfo) {}
        @Override public void openChatWithUser(String fromDomainUserId) {}
        @Override public void onActivityAttached(Activity activity) {}
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
        @Override public void createOrder(Context context, String currentDomainUserId, OrderCardCallback callBack) {}
    };

    /**
     * Returns nothing, so any answer for this message id can only come back through callback.
     */
    void onMessageBound(String svrMsgId, MessageCallback callback);

    void loadOrderCard(Context context, String orderId, OrderCardCallback callBack);

    void setFriendInfo(String chatId, FriendInfoVM friendInfo);

    /**
     * A null result is allowed, as DEFAULT shows.
     */
    View createEntryView(Context context, String chatId);

    void onEntryCreated(Context context, String friendDomainUserId);

    void onViewAttached(Context context);

    void onInquiryRead(List<String> inquiryIds, int inquiryNum, String fromDomainUserId);

    void onAttachmentClick(Context context);

    /**
     * The default openAccessPage(Context, String, String, boolean) below overloads this one. Java
     * picks between them by argument types, so overriding this one leaves that one empty.
     */
    void openAccessPage(Context context, AccessPageInfo accessPageInfo);

    void onTextMessageClick(Context context, String content);

    void openProduct(Context context, String productId);

    void openCatalog(Context context, String catalogUrl);

    void onCardMenuOperate(Context context, MsgCardType cardType, MenuOperateType operateType,
                           String svrMsgId, String paramsJSON, CardCallback callback);

    void openInquiryDetail(String inquiryId);

    void onProductGuide(Context context, String friendDomainUserId, String lastProductId,
                        boolean isOrderGuide);

    void onChatOpened(String tmUserId);

    void onMessageRead(String svrMsgId);

    View createExtraView(Context context, String chatId);

    boolean hasExtraView(String chatId);

    int classifyMessage(MessageInfo messageInfo, int scene);

    void onNotifySettingChanged(NotifyMsgSettingInfo setting);

    void onStart();

    void onStop();

    void onDestroy();

    void onUserStatusChanged(String targetTmUserId, Context context);

    void onMessageLongClick(MessageInfo message, boolean flag, String text, String extra);

    void onEntryRemoved();

    void openSelfBuiltOrders(Context context, String currentDomainUserId, String fromDomainUserId);

    void bindSearchCallback(String domainUserId, SupplierCallback callback);

    void bindSupplierCallback(String tmUserId, String domainUserId, SupplierCallback callback);

    void sendProduct(ImageListCallback callback);

    void onUrlClicked(Context context, String url);

    boolean handleUrlClick(Context context, String url);

    /**
     * lastMsgTimestamp is a boxed Long and may be null; the summary can only come back through
     * callback.
     */
    void summarizeBusinessOpportunity(String currentDomainUserId, String toDomainUserId,
                                      Long lastMsgTimestamp, SummarizeCallback callback);

    void openFriendProfile(Activity activity, String uid, FriendInfoVM friendInfo);

    void openChatWithUser(String fromDomainUserId);

    void onActivityAttached(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void createOrder(Context context, String currentDomainUserId, OrderCardCallback callBack);

    /**
     * Each default method from here on has an empty body, so calling one on DEFAULT, or on a host
     * that does not override it, does nothing.
     */
    default void accessPage(Context context, String skillId) {
    }

    /**
     * The empty default does not store the listener, so it is never called unless a host overrides
     * this.
     */
    default void addListener(OnChatTransferListener listener) {
    }

    default void forwardMessages(List<String> svrMsgIds, int mode, String friendId) {
    }

    default void onMessagesLoaded(List<String> ids, String hint, String userId) {
    }

    default void onPageLoaded(Activity activity) {
    }

    default void openAccessLink(String userId, Context context) {
    }

    /**
     * Overload of openAccessPage(Context, AccessPageInfo): a host that overrides only that
     * abstract method still does nothing on this call.
     */
    default void openAccessPage(Context context, String nickName, String chatId, boolean fromList) {
    }

    default void openInquiry(Context context, String inquiryId) {
    }

    default void openProfile(Context context, String domainUserId, Object extra) {
    }

    default void openWebPage(Context context, String url) {
    }

    default void onAvatarClick(Context context, String domainUserId, Map<String, String> params,
                               boolean fromChat) {
    }

    default void onAccessPageReset() {
    }

    default void onAccessPageParam(Object param) {
    }
}
