package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callback.MessageListCallback;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.assign.AssignRecordManager;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.UpdateMsgViewBean;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import json.JsonConverter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import util.StringUtils;

@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, MessageListCallback {

    private final Context mContext;
    /**
     * Keyed by domain user id, as the loader callbacks below insert it. Names are looked up here
     * at render or click time, so names fetched later appear on the next render or click.
     */
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    public List<MessageInfo> mMsgList;
    /**
     * Key into mChatUserMap, used only when isBrowseHistoryMsg is true.
     */
    public String fromDomainUserId = "";
    public boolean isBrowseHistoryMsg = false;
    /**
     * Used only to scroll after an assign row expands.
     */
    ListView mListView;
    private String mCurUserId = "";
    private String mChatId = "";

    /**
     * Inflates a new view on every call, with no reuse of a recycled view and no parent, so the
     * root's layout_ attributes are not applied. Only the four assign types fill in text. Any
     * other type gets the bare layout with remark and "more" row hidden.
     */
    private View getAssignView(int position, MessageInfo msgBean) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_assign_msg_item, null);
        LinearLayout ll_expand = inflate.findViewById(R.id.expand_iv);
        LinearLayout ll_unexpand = inflate.findViewById(R.id.unexpand_iv);
        LinearLayout ll_add_more = inflate.findViewById(R.id.add_more_assign_lin);
        LinearLayout ll_more = inflate.findViewById(R.id.assign_more_lin);
        TextView tv_history = inflate.findViewById(R.id.assign_history_tv);
        TextView tv_title = inflate.findViewById(R.id.assign_title_tv);
        TextView tv_remark = inflate.findViewById(R.id.assign_remark_tv);
        // Hidden by default, so any type that never sets these keeps them hidden. That includes
        // message types other than the four handled below.
        tv_remark.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);

        MTMessageType msgType = msgBean.getMsgType();
        if (msgType == MTMessageType.BOM_ASSIGN_B2N) {
            String assignId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "assignId");
            String oriSupplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "oriFollower");
            String hasHistory = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "hasHistory");
            String beforeTimestamp = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "beforeTimestamp");
            String remark = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "remark");
            String firstAssign = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "firstAssign");
            if (StringUtils.isNotEmpty(remark)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注：" + remark);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            String oriSupplierNickName = "";
            String oriSupplierDomainId = "";
            ChatUserInfoBean oriSupplierInfo = mChatUserMap.get(oriSupplierId);
            if (oriSupplierInfo != null) {
                oriSupplierNickName = oriSupplierInfo.getChatUserNickName();
            } else {
                // The nickname stays empty for this render. The query is tied to this message's
                // server id.
                queryStrangerInfo(oriSupplierId, msgBean.getSvrMsgId());
            }

            String fromNickName = "";
            // This local shadows the field of the same name. The history-browse branch below
            // reaches the field through this.fromDomainUserId. The title's user type and the
            // history click both use this local, which is taken from the mChatId entry.
            String fromDomainUserId = "";
            ChatUserInfoBean receiveSupplierInfo = mChatUserMap.get(mChatId);
            ChatUserInfoBean fromSupplierInfo = mChatUserMap.get(mCurUserId);
            if (receiveSupplierInfo != null) {
                fromNickName = receiveSupplierInfo.getChatUserNickName();
                fromDomainUserId = receiveSupplierInfo.getChatDomainUserId();
            }
            // In history browse mode, the second name comes from the entry keyed by the
            // fromDomainUserId field. Otherwise it comes from the current user's entry, which
            // stays empty if unknown, with no query issued.
            if (isBrowseHistoryMsg) {
                ChatUserInfoBean chatUserInfo = mChatUserMap.get(this.fromDomainUserId);
                if (chatUserInfo != null) {
                    // Holds a nickname despite the variable name. It becomes the second name in
                    // the title and in the highlight list.
                    oriSupplierDomainId = chatUserInfo.getChatUserNickName();
                } else {
                    queryStrangerInfo(oriSupplierId, msgBean.getSvrMsgId());
                }
            } else {
                if (fromSupplierInfo != null) {
                    oriSupplierDomainId = fromSupplierInfo.getChatUserNickName();
                }
            }

            String addStr = MessageCardUtils.getAssignTitleByUserType(mContext, oriSupplierNickName, oriSupplierDomainId, fromNickName, msgType, MessageCardUtils.getUserTypeByDomainId(fromDomainUserId));
            // Only the exact string "false" swaps in the repeat-assignment title. Null or any
            // other value keeps the computed title. The highlight list below still holds all three
            // names.
            if (firstAssign != null && firstAssign.equals("false")) {
                addStr = mContext.getString(R.string.tm_assign_msg_to_new_supplier_again, oriSupplierNickName);
            }
            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            // 需要加精确的用户名
            list.add(oriSupplierNickName);
            list.add(oriSupplierDomainId);
            list.add(fromNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);
            String historyText = mContext.getString(R.string.tm_assign_msg_to_new_tip_without_supplier);
            // The click listener is attached either way, but the link is visible only when
            // assignId is non-empty.
            if (StringUtils.isNotEmpty(assignId)) {
                tv_history.setVisibility(View.VISIBLE);
                tv_history.setText(historyText);
            } else {
                tv_history.setVisibility(View.GONE);
            }
            // The local above is reassigned, so the anonymous listener cannot capture it directly
            // and needs this effectively final copy.
            String finalFromDomainUserId = fromDomainUserId;
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    showAssignHistoryDialog(oriSupplierId, finalFromDomainUserId, beforeTimestamp, assignId, "", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Exact, case-sensitive match. Null or any other spelling leaves the row hidden.
            if ("true".equals(hasHistory)) {
                ll_more.setVisibility(View.VISIBLE);
            }

            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    AssignRecordManager manager = AssignRecordManager.INSTANCE;
                    // Cached records expand at once with no load. The load callback below repeats
                    // the same expand, the expand/unexpand icon swap and the scroll.
                    List<AssignRecordItem> cacheList = manager.getCachedRecords(assignId);
                    if (cacheList != null && !cacheList.isEmpty()) {
                        // The second lambda returns null for a missing id and also for an id
                        // mapped to null. The first lambda reports an id mapped to null as known.
                        AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, cacheList, msgType,
                                (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                        ll_expand.setVisibility(View.GONE);
                        ll_unexpand.setVisibility(View.VISIBLE);
                        AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                    } else {
                        // Only reached when the cache is null or empty. A null or empty result
                        // shows the network toast, so "no records" and a failed load look the
                        // same.
                        manager.loadRecords(assignId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> list) {
                                if (list != null && !list.isEmpty()) {
                                    AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, list, msgType,
                                            (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                                    ll_expand.setVisibility(View.GONE);
                                    ll_unexpand.setVisibility(View.VISIBLE);
                                    AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                                } else {
                                    ToastUtils.showToast(mContext, R.string.tm_network_not_available);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> list) {
                                // A null or empty user list leaves the map unchanged. Users with
                                // the same domain id overwrite earlier entries, so the last one
                                // wins.
                                if (list == null || list.isEmpty()) {
                                } else {
                                    for (TmUserBean user : list) {
                                        ChatUserInfoBean userInfo = new ChatUserInfoBean(user);
                                        mChatUserMap.put(userInfo.getChatDomainUserId(), userInfo);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (msgType == MTMessageType.BOM_ASSIGN_B2O) {
            String remark = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "remark");
            String newSupplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "newFollower");

            if (StringUtils.isNotEmpty(remark)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注：" + remark);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            // 指定供应商现在的昵称
            String newSupplierNickName = "";
            ChatUserInfoBean newSupplierInfo = mChatUserMap.get(newSupplierId);
            if (newSupplierInfo != null) {
                newSupplierNickName = newSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(newSupplierId, msgBean.getSvrMsgId());
            }

            String receiveSupplierNickName = "";
            String receiveDomainUserId = "";

            ChatUserInfoBean receiveSupplierInfo = mChatUserMap.get(mChatId);
            if (receiveSupplierInfo != null) {
                receiveSupplierNickName = receiveSupplierInfo.getChatUserNickName();
                receiveDomainUserId = receiveSupplierInfo.getChatDomainUserId();
            }

            // B2O has no original supplier, so the first name slot gets an empty string.
            String addStr = MessageCardUtils.getAssignTitleByUserType(mContext, "", newSupplierNickName, receiveSupplierNickName, msgType, MessageCardUtils.getUserTypeByDomainId(receiveDomainUserId));

            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            list.add(newSupplierNickName);
            list.add(receiveSupplierNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);

            tv_history.setVisibility(View.GONE);
        } else if (msgType == MTMessageType.BOM_ASSIGN_O2B) {
            String newSupplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "newFollower");
            String newSupplierNickName = "";

            ChatUserInfoBean newSupplierInfo = mChatUserMap.get(newSupplierId);
            if (newSupplierInfo != null) {
                newSupplierNickName = newSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(newSupplierId, msgBean.getSvrMsgId());
            }

            String createNickName = "";
            ChatUserInfoBean createSupplierInfo = mChatUserMap.get(mChatId);
            if (createSupplierInfo != null) {
                createNickName = createSupplierInfo.getChatUserNickName();
            }
            // Creator nickname goes first and the new supplier second. The N2B branch passes its
            // two names in the opposite roles.
            String addStr = MessageCardUtils.getAssignTitle(mContext, createNickName, newSupplierNickName, "", msgType);
            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            list.add(newSupplierNickName);
            list.add(createNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);

            // The link shows whenever newSupplierId is present, even while the nickname is still
            // empty. In that case the text below is formatted with an empty name.
            if (StringUtils.isNotEmpty(newSupplierId)) {
                tv_history.setVisibility(View.VISIBLE);
            } else {
                tv_history.setVisibility(View.GONE);
            }

            tv_history.setText(mContext.getString(R.string.tm_assign_msg_to_new_tip_buyer, newSupplierNickName));
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // Looks up at click time, so a name fetched since render is used. If the id is
                    // still unknown, the click only issues another query and opens nothing.
                    ChatUserInfoBean userInfoBean = mChatUserMap.get(newSupplierId);
                    if (userInfoBean != null) {
                        MessageCardUtils.jumpToChat(mContext, userInfoBean.getChatUserId(), userInfoBean.getChatUserNickName());
                    } else {
                        queryStrangerInfo(newSupplierId, msgBean.getSvrMsgId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (msgType == MTMessageType.BOM_ASSIGN_N2B) {
            String assignId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "assignId");
            String supplierId = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "oriFollower");
            String hasHistory = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "hasHistory");
            String beforeTimestamp = MessageCardUtils.getMetaField(msgBean.getMsgMeta(), "beforeTimestamp");

            String supplierNickName = "";
            ChatUserInfoBean newSupplierInfo = mChatUserMap.get(supplierId);
            if (newSupplierInfo != null) {
                supplierNickName = newSupplierInfo.getChatUserNickName();
            } else {
                queryStrangerInfo(supplierId, msgBean.getSvrMsgId());
            }

            String createNickName = "";
            ChatUserInfoBean createSupplierInfo = mChatUserMap.get(mChatId);
            if (createSupplierInfo != null) {
                createNickName = createSupplierInfo.getChatUserNickName();
            }
            String addStr = MessageCardUtils.getAssignTitle(mContext, supplierNickName, createNickName, "", msgType);
            tv_title.setText(addStr);
            ArrayList<String> list = new ArrayList<>();
            list.add(supplierNickName);
            list.add(createNickName);
            MessageCardUtils.highlightNames(mContext, tv_title, addStr, list, 700);

            String historyText = mContext.getString(R.string.tm_assign_msg_view_history_tip_without_buyer);
            // The named variant is used only once the nickname is resolved; otherwise the generic
            // text stays.
            if (StringUtils.isNotEmpty(supplierNickName)) {
                historyText = mContext.getString(R.string.tm_assign_msg_view_history_tip_buyer, supplierNickName);
            }

            if (StringUtils.isNotEmpty(assignId)) {
                tv_history.setVisibility(View.VISIBLE);
                tv_history.setText(historyText);
            } else {
                tv_history.setVisibility(View.GONE);
            }

            // Read once at bind time and captured by the listener, not re-read on click.
            String buyerDomaindUserId = MTCoreData.getDefault().getDomainUserid();
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // Buyer id goes first and supplier second. The B2N dialog passes the original
                    // supplier first.
                    showAssignHistoryDialog(buyerDomaindUserId, supplierId, beforeTimestamp, assignId, "", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if ("true".equals(hasHistory)) {
                ll_more.setVisibility(View.VISIBLE);
            }

            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    AssignRecordManager manager = AssignRecordManager.INSTANCE;
                    List<AssignRecordItem> cacheList = manager.getCachedRecords(assignId);
                    if (cacheList != null && !cacheList.isEmpty()) {
                        AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, cacheList, msgType,
                                (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                        ll_expand.setVisibility(View.GONE);
                        ll_unexpand.setVisibility(View.VISIBLE);
                        AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                    } else {
                        manager.loadRecords(assignId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> list) {
                                if (list != null && !list.isEmpty()) {
                                    AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(mContext, ll_add_more, ll_unexpand, ll_expand, list, msgType,
                                            (userId) -> mChatUserMap.containsKey(userId), (userId) -> mChatUserMap.get(userId) != null ? mChatUserMap.get(userId).getChatUserNickName() : null);
                                    ll_expand.setVisibility(View.GONE);
                                    ll_unexpand.setVisibility(View.VISIBLE);
                                    AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                                } else {
                                    ToastUtils.showToast(mContext, R.string.tm_network_not_available);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> list) {
                                if (list == null || list.isEmpty()) {
                                } else {
                                    for (TmUserBean user : list) {
                                        ChatUserInfoBean userInfo = new ChatUserInfoBean(user);
                                        mChatUserMap.put(userInfo.getChatDomainUserId(), userInfo);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return inflate;
    }

    /**
     * Returns the position and message of the first item whose server id equals svrMsgId. Returns
     * null for a null or empty list or when nothing matches. Null items and items without a server
     * id are skipped.
     */
    private UpdateMsgViewBean getBeanAndIndex(String svrMsgId) {
        if ((mMsgList == null || mMsgList.isEmpty())) return null;
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msgBean = getItem(i);
            if (msgBean == null || StringUtils.isEmpty(msgBean.getSvrMsgId())) continue;
            if (svrMsgId.equals(msgBean.getSvrMsgId())) {
                return new UpdateMsgViewBean(i, msgBean);
            }
        }
        return null;
    }

    /**
     * Only messages whose type value is 7 or 20 are compared, and the first match wins. Returns
     * null for a null or empty list or when nothing matches.
     */
    private UpdateMsgViewBean getBeanAndIndexByFileId(String fileOrRecordId) {
        if ((mMsgList == null || mMsgList.isEmpty())) return null;
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msgBean = getItem(i);
            int type = msgBean.getMsgType().value();
            if (StringUtils.isEmpty(msgBean.getSvrMsgId()))
                continue;
            // type 7 is matched by its file id, type 20 by its record id
            if (type == 7 || type == 20) {
                // Meta JSON is parsed for every candidate item on each call, so cost grows with
                // the list length.
                MessageMeta.CustomMeta v1Meta = JsonConverter.fromJson(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
                // Only the first multimedia descriptor is compared. A message with no descriptors
                // never matches.
                MessageMeta.MultiMediaDescriptor descriptor = (v1Meta != null && v1Meta.getMultiMedias() != null && !v1Meta.getMultiMedias().isEmpty()) ? v1Meta.getMultiMedias().get(0) : null;
                if (descriptor != null) {
                    if (type == 7) { // fileId
                        if (fileOrRecordId.equals(descriptor.getFileId())) {
                            return new UpdateMsgViewBean(i, msgBean);
                        }
                    } else if (type == 20) { // recordId
                        if (fileOrRecordId.equals(descriptor.getRecordId())) {
                            return new UpdateMsgViewBean(i, msgBean);
                        }
                    }
                }
            } else {
                continue;
            }
        }
        return null;
    }

}
