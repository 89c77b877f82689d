package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callback.ChatAdapterCallback;
import com.zennoza.tm.tminner.TmInnerConfig;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.assign.AssignRecordManager;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.inteface.BuryPointEvent;
import com.tm.support.mic.tmsupmicsdk.utils.ChatTrackUtils;
import com.tm.support.mic.tmsupmicsdk.utils.FileTypeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;

import stringutil.StringUtils;
import clicktrack.ClickTrackUtils;
import jsonutil.JsonConverter;
import greendao.gen.Friend;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {
    ListView mListView;
    public List<MessageInfo> mMsgList;
    /**
     * Cache of chat user info read during rendering. Assignment record lookups add to it.
     */
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    /**
     * When true, supplier-side history clicks use fromDomainUserId as the member id.
     */
    public boolean isBrowseHistoryMsg = false;
    private String mCurUserId = "";
    private String mChatId = "";
    public String fromDomainUserId = "";
    private final Context mContext;
    private BuryPointEvent buryPointEvent;

    private View getUnChooseTipResult(MessageInfo msgBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tm_unchoose_merge_tip_layout_item, null);
        TextView chatNow = view.findViewById(R.id.chat_now_tv);
        TextView tipTv = view.findViewById(R.id.merge_un_choose_tip_tv);
        Friend friend = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mChatId);
        String mergeBuyerUserId = friend.getMergeBuyerUserId();
        // With no merge buyer id, the inflated layout is returned without tip text or a click
        // listener.
        if (StringUtils.isNotEmpty(mergeBuyerUserId)) {
            Friend buyerFriend = DBHelper.getDefault().getFriendDb().getFriend(mCurUserId, mergeBuyerUserId);
            // The buyer is missing from the local friend table. The gap is tracked and the bare
            // view is returned.
            if (buyerFriend == null) {
                ChatTrackUtils.trackMissingBuyer(mergeBuyerUserId);
                return view;
            }
            FriendModel friendModel = new FriendModel(buyerFriend);
            String displayName = friendModel.displayName();
            tipTv.setText(mContext.getString(R.string.tm_merge_un_choose_tip, displayName));
            // Formatted a second time so the same text can be passed to highlightText, which
            // highlights the buyer's display name inside it.
            String showText = mContext.getString(R.string.tm_merge_un_choose_tip, displayName);
            ArrayList<String> highlightTokens = new ArrayList<>();
            highlightTokens.add(displayName);
            MessageCardUtils.highlightText(mContext, tipTv, showText, highlightTokens, 700);
            chatNow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Every click handler is bracketed by onClickEventEnter and onClickEventExit.
                    // Any early return added between them would skip the exit call.
                    NBSActionInstrumentation.onClickEventEnter(view);
                    MessageCardUtils.openFriendDetail(mContext, buyerFriend.getFriendUserId(), displayName);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return view;
    }

    private View getVisitorRegistedView(int position, MessageInfo msgBean) {
        View viewContent = LayoutInflater.from(mContext).inflate(R.layout.tm_chat_visitor_registed_msg_item, null);
        LinearLayout expandIv = viewContent.findViewById(R.id.expand_iv);
        LinearLayout unExpandIv = viewContent.findViewById(R.id.unexpand_iv);
        LinearLayout addMoreAssignLin = viewContent.findViewById(R.id.add_more_assign_lin);
        LinearLayout assignMoreLin = viewContent.findViewById(R.id.assign_more_lin);
        LinearLayout llMsgPreview = viewContent.findViewById(R.id.ll_msg_preview);
        LinearLayout llMsgPreviewText = viewContent.findViewById(R.id.ll_preview_text);
        TextView assignHistoryTv = viewContent.findViewById(R.id.assign_history_tv);
        TextView textWithoutBuyerTv = viewContent.findViewById(R.id.tv_history);
        TextView registedTitleTv = viewContent.findViewById(R.id.registed_title_tv);
        // Both containers start hidden. Each merge type below decides which one to show.
        assignMoreLin.setVisibility(View.GONE);
        llMsgPreview.setVisibility(View.GONE);
        MTMessageType msgType = msgBean.getMsgType();
        String visitorDomainUserId = ExtKt.getMergeVisitorDomainUserId(msgBean);
        ChatUserInfoBean visitorBean = mChatUserMap.get(visitorDomainUserId);
        String visitorNickName = "";
        if (visitorBean != null) {
            visitorNickName = visitorBean.getChatUserNickName();
        } else {
            // On a cache miss the visitor nickname stays empty for this render, and a lookup is
            // started keyed by the server message id.
            queryStrangerInfo(visitorDomainUserId, msgBean.getSvrMsgId());
        }
        // The buyer entry is looked up by the chat id, not by a user id taken from the message.
        ChatUserInfoBean buyerBean = mChatUserMap.get(mChatId);
        String buyerNickName = "";
        if (buyerBean != null) {
            buyerNickName = buyerBean.getChatUserNickName();
        }
        String registedMsg = MessageDecoder.decodeMergeMessage(msgType.value(), msgBean, visitorNickName, buyerNickName);
        registedTitleTv.setText(registedMsg);
        ArrayList<String> highlightTokens = new ArrayList<>();
        highlightTokens.add(visitorNickName);
        highlightTokens.add(buyerNickName);
        MessageCardUtils.highlightText(mContext, registedTitleTv, registedMsg, highlightTokens, 700);
        // Effectively final copies, so the listeners and lambdas below can capture them.
        String finalBuyerNickName = buyerNickName;
        String finalVisitorNickName = visitorNickName;
        ChatUserInfoBean finalVisitorBean = visitorBean;
        ChatUserInfoBean finalBuyerBean = buyerBean;

        // True only for the two buyer-facing merge types. It is passed on to both the history
        // dialog and the expanded record list.
        boolean showMergeMsg = msgType == MTMessageType.MERGE_MSG_TO_BUYER || msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE;
        // 添加查看历史点击事件
        View.OnClickListener mergeHistoryClickListener = v -> handleRegistedViewClick(msgType, msgBean, finalBuyerBean, finalVisitorBean, showMergeMsg, v);
        assignHistoryTv.setOnClickListener(mergeHistoryClickListener);
        textWithoutBuyerTv.setOnClickListener(mergeHistoryClickListener);

        Activity activity = MessageCardUtils.getActivity(mContext);
        if (activity != null) {
            // The same exposure map is reported for both history text views, since either one can
            // be visible depending on the type.
            Map<String, String> exposureBp = new HashMap<>();
            exposureBp.put("module", "view_history");
            exposureBp.put("ele_fmt", "fusion");
            exposureBp.put("st", "277");
            buryPointEvent.trackPoint(activity.getClass().getName(), activity, textWithoutBuyerTv, exposureBp);
            buryPointEvent.trackPoint(activity.getClass().getName(), activity, assignHistoryTv, exposureBp);
        }

        // Buyer-facing types use the English string when LanguageUtils.isEnglish() is true.
        // Supplier-facing types always use the same string.
        if (msgType == MTMessageType.MERGE_MSG_TO_BUYER) {
            assignHistoryTv.setVisibility(View.VISIBLE);
            llMsgPreview.setVisibility(View.GONE);
            if (LanguageUtils.isEnglish()) {
                textWithoutBuyerTv.setText(R.string.en_view_chat_history);
                assignHistoryTv.setText(R.string.en_view_chat_history);
            } else {
                textWithoutBuyerTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
                assignHistoryTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
            }
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER) {
            assignHistoryTv.setVisibility(View.VISIBLE);
            llMsgPreview.setVisibility(View.GONE);
            textWithoutBuyerTv.setText(R.string.tm_assign_msg_to_new_tip);
            assignHistoryTv.setText(R.string.tm_assign_msg_to_new_tip);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            assignHistoryTv.setVisibility(View.GONE);
            llMsgPreview.setVisibility(View.VISIBLE);
            if (LanguageUtils.isEnglish()) {
                textWithoutBuyerTv.setText(R.string.en_view_chat_history);
                assignHistoryTv.setText(R.string.en_view_chat_history);
            } else {
                textWithoutBuyerTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
                assignHistoryTv.setText(R.string.tm_assign_msg_view_history_tip_without_buyer);
            }
            showUnReadVisitorMsg(llMsgPreviewText, finalBuyerNickName, msgBean);
        } else if (msgType == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            assignHistoryTv.setVisibility(View.GONE);
            llMsgPreview.setVisibility(View.VISIBLE);
            textWithoutBuyerTv.setText(R.string.tm_assign_msg_to_new_tip);
            assignHistoryTv.setText(R.string.tm_assign_msg_to_new_tip);
            showUnReadVisitorMsg(llMsgPreviewText, finalVisitorNickName, msgBean);
        }


        // The expand control is shown and wired only when the message carries history.
        if (ExtKt.hasHistory(msgBean)) {
            assignMoreLin.setVisibility(View.VISIBLE);
            assignMoreLin.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AssignRecordManager instance = AssignRecordManager.INSTANCE;
                    List<AssignRecordItem> assignRecordItems = instance.getAssignRecords(ExtKt.getToMemberId(msgBean));
                    // Records are read from the manager's cache first. On a miss they are fetched,
                    // and the row expands only once the first callback receives a non-empty list;
                    // an empty or null result shows the network toast instead.
                    if (assignRecordItems == null || assignRecordItems.isEmpty()) {
                        instance.queryAssignRecords(ExtKt.getToMemberId(msgBean), visitorDomainUserId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> assignRecordItemsNew) {
                                if (assignRecordItemsNew != null && !assignRecordItemsNew.isEmpty()) {
                                    // These lambdas read mChatUserMap when they are invoked, not
                                    // when they are created, so entries added later by the user
                                    // callback are still seen.
                                    AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(showMergeMsg, mContext, addMoreAssignLin, unExpandIv, expandIv, assignRecordItemsNew, msgType, (fromId) -> mChatUserMap.containsKey(fromId), (fromId) -> mChatUserMap.get(fromId) != null ? mChatUserMap.get(fromId).getChatUserNickName() : null);
                                    // Swaps the expand and collapse icons after the records are
                                    // added, the same way as on the cached path.
                                    expandIv.setVisibility(View.GONE);
                                    unExpandIv.setVisibility(View.VISIBLE);
                                    AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                                } else {
                                    ToastUtils.show(mContext, R.string.tm_network_not_available);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            // Fills mChatUserMap with the users returned alongside the records,
                            // keyed by domain user id, so the nickname lookups passed to
                            // expandMoreAssignMsg can resolve senders.
                            @Override
                            public Unit invoke(List<? extends TmUserBean> tmUserBeans) {
                                if (tmUserBeans != null && !tmUserBeans.isEmpty()) {
                                    for (TmUserBean tmUserBean : tmUserBeans) {
                                        ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(tmUserBean);
                                        mChatUserMap.put(chatUserInfoBean.getChatDomainUserId(), chatUserInfoBean);
                                    }
                                }
                                return null;
                            }
                        });
                    } else {
                        AssignMsgExpandManager.INSTANCE.expandMoreAssignMsg(showMergeMsg, mContext, addMoreAssignLin, unExpandIv, expandIv, assignRecordItems, msgType, (fromId) -> mChatUserMap.containsKey(fromId), (fromId) -> mChatUserMap.get(fromId) != null ? mChatUserMap.get(fromId).getChatUserNickName() : null);
                        expandIv.setVisibility(View.GONE);
                        unExpandIv.setVisibility(View.VISIBLE);

                        AssignMsgExpandManager.INSTANCE.scrollToBottom(mListView, mMsgList, msgBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return viewContent;
    }

    @SensorsDataInstrumented
    private void handleRegistedViewClick(MTMessageType msgType, MessageInfo msgBean, ChatUserInfoBean buyerBean, ChatUserInfoBean finalVisitorBean, boolean isMergeMsg, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        ClickTrackUtils.trackClick(view);
        String visitorId;
        String toMemberId;
        // Supplier-side merge types take the member id from the current user's cached entry, or
        // leave it empty if that entry is absent. Buyer-side types take it from the buyer entry
        // instead.
        if (msgType != MTMessageType.MERGE_MSG_TO_BUYER && msgType != MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE) {
            visitorId = ExtKt.getMergeVisitorDomainUserId(msgBean);
            toMemberId = "";
            if (mChatUserMap.get(mCurUserId) != null) {
                toMemberId = mChatUserMap.get(mCurUserId).getChatDomainUserId();
            }
            if (finalVisitorBean != null) {
                // Supplier side tracks (type, current user, visitor); buyer side tracks (type,
                // visitor, buyer). Tracking is skipped when the visitor entry is not cached.
                ChatTrackUtils.trackMergeHistory(msgType.value(), mCurUserId, finalVisitorBean.getChatUserId());
            }
            // While browsing history, fromDomainUserId replaces the member id taken from the
            // current user's entry.
            if (isBrowseHistoryMsg) {
                toMemberId = fromDomainUserId;
            }
        } else {
            visitorId = ExtKt.getMergeVisitorDomainUserId(msgBean);
            toMemberId = "";
            // If the buyer is not cached, toMemberId stays empty and no tracking is sent, but the
            // dialog still opens.
            if (buyerBean != null) {
                toMemberId = buyerBean.getChatDomainUserId();
                if (finalVisitorBean != null) {
                    ChatTrackUtils.trackMergeHistory(msgType.value(), finalVisitorBean.getChatUserId(), buyerBean.getChatUserId());
                }
            }
        }
        showChatHistoryDialog(visitorId, toMemberId, ExtKt.getToMemberId(msgBean), isMergeMsg, msgBean.getTimestamp());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Dispatches on message type. Most branches render the time row first, then the type-specific
     * content.
     */
    private void initHoldData(int position, ViewHolder holder) {
        MessageInfo msgBean = getItem(position);
        int msgType = msgBean.getMsgType().value();
        // Unsupported types are checked before any type dispatch and rendered as plain text.
        // setMessage overwrites the item's text in the list, so later renders also see the
        // replacement.
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            holder.sysNotice_tv.setVisibility(View.GONE);
            holder.chat_other_view.setVisibility(View.GONE);
            holder.chat_item.setVisibility(View.VISIBLE);
            holder.sendViewSysLin.setVisibility(View.GONE);
            holder.receiveViewSysLin.setVisibility(View.GONE);
            showMsgTime(position, msgBean, holder);
            String msgContent = MessageCardUtils.getMessageText(msgType, mContext);
            msgBean.setMessage(msgContent);
            if (judgeIsTransMsg(msgBean)) {
                showTransTextMsg(position, msgBean, holder);
            } else {
                showTextMsg(position, msgBean, holder);
            }
            return;
        }
        if (msgBean.getMsgType() == MTMessageType.EXTEND_PRODUCT_MESSAGE
                || msgBean.getMsgType() == MTMessageType.EXTEND_ORDER_MESSAGE) {
            showMsgTime(position, msgBean, holder);
            processLinkCardMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.EMAIL_TIP_MESSAGE) {
            // Email tip, product and RTC rows are dispatched without showMsgTime, unlike the other
            // branches.
            processOtherViewMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.PRODUCT_MESSAGE) {
            processOtherViewMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE) {
            showMsgTime(position, msgBean, holder);
            if (TmInnerConfig.isBuyerMode()) {
                processAccessPageViewForBuyer(position, msgBean, holder);
            } else {
                processAccessPageViewMsgData(position, msgBean, holder);
            }
        } else if (msgBean.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY) {
            showMsgTime(position, msgBean, holder);
            // Outside buyer mode, this type shows only the time row.
            if (TmInnerConfig.isBuyerMode()) {
                processAccessPageViewForInquiry(msgBean, holder);
            }
        } else if (msgBean.getMsgType() == MTMessageType.RTC_NO_TIME) {
            processRTcViewMsgData(msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B
                || msgBean.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N
                || msgBean.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O) {
            showMsgTime(position, msgBean, holder);
            processMergeMsgData(position, msgBean, holder, false);
        } else if (msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_B2O
                || msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_B2N
                || msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_O2B
                || msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_N2B) {
            showMsgTime(position, msgBean, holder);
            processAssignMsgData(position, msgBean, holder, false);
        } else if (msgBean.getMsgType() == MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS) {
            showMsgTime(position, msgBean, holder);
            processAiRespFailMsgData(position, msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
            showMsgTime(position, msgBean, holder);
            showExtractionResult(msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_NTY) {
            showMsgTime(position, msgBean, holder);
            showExtractionResultNty(msgBean, holder);
        } else if (msgBean.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
            showMsgTime(position, msgBean, holder);
            showMergeUnChooseUserTip(msgBean, holder, false);
        } else if (msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER
                || msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER
                || msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
                || msgBean.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
            showMsgTime(position, msgBean, holder);
            processVisitorMergeMsgData(position, msgBean, holder, false);
        } else {
            showMsgTime(position, msgBean, holder);
            processMsgData(position, msgBean, holder);
        }
    }

    /**
     * A null context counts as finishing. Contexts that are not an FMFCompatActivity are never
     * reported as finishing.
     */
    private boolean isActivityFinishing() {
        if (mContext == null) return true;
        if (mContext instanceof FMFCompatActivity) {
            return ((FMFCompatActivity) mContext).isFinishing();
        }
        return false;
    }

    /**
     * Returns true only when the first media descriptor's file suffix is not in the supported
     * list. With no custom meta or no media it returns false, and only the first descriptor is
     * checked.
     */
    private boolean judgeUnknownFile(int position, MessageInfo msgBean, ViewHolder vh) {
        MessageMeta messageMeta = JsonConverter.fromJson(msgBean.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null) {
            if (!customMeta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
            }
        }
        if (multiMediaDescriptor != null) {
            String fileSuffix = FileTypeUtils.getFileSuffix(multiMediaDescriptor.getFileName());
            if (!FileTypeUtils.getSupportedSuffixes().contains(fileSuffix)) {
                return true;
            }
        }
        return false;
    }

}
