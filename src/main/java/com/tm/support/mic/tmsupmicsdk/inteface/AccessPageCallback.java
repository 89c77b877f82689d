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
    void onMessageBound(String svrMsgId, MessageCallback callback);

    void loadOrderCard(Context context, String orderId, OrderCardCallback callBack);

    void setFriendInfo(String chatId, FriendInfoVM friendInfo);

    View createEntryView(Context context, String chatId);

    void onEntryCreated(Context context, String friendDomainUserId);

    void onViewAttached(Context context);

    void onInquiryRead(List<String> inquiryIds, int inquiryNum, String fromDomainUserId);

    void onAttachmentClick(Context context);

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

    void summarizeBusinessOpportunity(String currentDomainUserId, String toDomainUserId,
                                      Long lastMsgTimestamp, SummarizeCallback callback);

    void openFriendProfile(Activity activity, String uid, FriendInfoVM friendInfo);

    void openChatWithUser(String fromDomainUserId);

    void onActivityAttached(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void createOrder(Context context, String currentDomainUserId, OrderCardCallback callBack);

    default void accessPage(Context context, String skillId) {
    }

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
