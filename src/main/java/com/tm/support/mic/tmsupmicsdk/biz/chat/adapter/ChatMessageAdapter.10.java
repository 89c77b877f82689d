package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.UpdateMsgViewBean;
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import event.ChatEventListener;
import json.JsonUtils;
import logging.Logger;
import text.StringUtils;

/**
 * Renders the chat message list and keeps a nickname cache in userInfoMap. It also implements
 * Observer and ChatEventListener.
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, ChatEventListener {

    private static final String TAG = "o";
    public ImageView imageView;

    private String currentId;
    protected Logger logger = new Logger(ChatMessageAdapter.class.getSimpleName());

    /**
     * assign message
     */
    private  String operatorId="";
    private  String chatUserId="";

    /**
     * assign message
     */
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();

    /**
     * assign message
     */
    public boolean useAssignOperator = false;
    public String assignOperatorId = "";


    private final ConcurrentHashMap<String, SkeletonTask> skeletonTasks = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, CardFetchTask> cardFetchTasks = new ConcurrentHashMap<>();

    private HashMap<Integer, Long> triggerTimes = new HashMap<>();

    /**
     * using to display context
     */
    final Context context;

    private LayoutInflater inflater;

    public List<MessageInfo> messages;

    /**
     * glide object
     */
    protected com.bumptech.glide.o_2 requestManager;

    private MessageComparator comparator;

    /**
     * Inflates a new layout on every call and fills it for the four assign message types (B2N,
     * B2O, O2B, N2B). Any other type gets the bare layout with the remark and history row hidden.
     * Names come only from userInfoMap. Missing users trigger requestUserInfo instead of blocking.
     */
    private View createAssignView(int position, MessageInfo messageInfo) {
        View layout = LayoutInflater.from(context).inflate(R.layout.t4, null);

        LinearLayout ll_access_page_raw = layout.findViewById(R.id.c8);
        LinearLayout ll_access_page_tel = layout.findViewById(R.id.DB);

        LinearLayout ll_access_page_merchant = layout.findViewById(R.id.I0);
        View ll_assign=layout.findViewById(R.id.J1);
        TextView tv_assign_history=layout.findViewById(R.id.G1);
        TextView tv_assign_detail=layout.findViewById(R.id.S1);
        TextView tv_remark=layout.findViewById(R.id.P1);

        // Both rows start GONE. Branches that never touch them, such as O2B and N2B for the
        // remark, leave them hidden.
        tv_remark.setVisibility(View.GONE);

        ll_assign.setVisibility(View.GONE);
        MTMessageType mtMessageType = messageInfo.getMsgType();
        if (mtMessageType == MTMessageType.BOM_ASSIGN_B2N) {

            String assignId = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "assignId");
            String oriFollowerId = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "oriFollower");
            String hasHistory = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "hasHistory");
            String beforeTimestamp = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "beforeTimestamp");
            String remarkText = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "remark");
            String firstAssign = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "firstAssign");

            if (StringUtils.isNotEmpty(remarkText)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注："+remarkText);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            ChatUserInfoBean oriFollowerInfoBean = userInfoMap.get(oriFollowerId);
            ChatUserInfoBean newFollowerInfoBean = userInfoMap.get(chatUserId);
            // Used only when useAssignOperator is false.
            ChatUserInfoBean opObject = userInfoMap.get(operatorId);

            String oriFollowerNickName = "";
            String newFollowerNickName = "";
            String domainUserId = "";
            String opName = "";

            if (oriFollowerInfoBean != null) {
                oriFollowerNickName = oriFollowerInfoBean.getChatUserNickName();
            } else { requestUserInfo(oriFollowerId, messageInfo.getSvrMsgId()); }
            if (newFollowerInfoBean != null) {
                newFollowerNickName = newFollowerInfoBean.getChatUserNickName();
                domainUserId = newFollowerInfoBean.getChatDomainUserId();
            }
            // When useAssignOperator is set, the operator name comes from assignOperatorId, and a
            // missing entry triggers a user info request. Otherwise it comes from operatorId, and
            // a missing entry just leaves the name empty.
            if (useAssignOperator) {
                ChatUserInfoBean OPUserBean = userInfoMap.get(assignOperatorId);
                if (OPUserBean != null) {
                    opName = OPUserBean.getChatUserNickName();
                } else { requestUserInfo(assignOperatorId, messageInfo.getSvrMsgId());}
            } else {
                if (opObject != null) {
                    opName = opObject.getChatUserNickName();
                }
            }

            String details = ChatListUtils.getAssignDetail(context,oriFollowerNickName, opName, newFollowerNickName, mtMessageType,ChatListUtils.isCurrentUser(domainUserId));
            // A firstAssign meta value of exactly "false" replaces the text from getAssignDetail
            // with the R.string.Ec text, formatted with the original follower's nickname. Any
            // other value, including a missing one, keeps the getAssignDetail text.
            if( firstAssign != null && firstAssign.equals("false")){
                details = context.getString(R.string.Ec, oriFollowerNickName);
            }

            tv_assign_detail.setText(details);
            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(oriFollowerNickName);
            keyWords.add(opName);
            keyWords.add(newFollowerNickName);
            // Every name is passed as a keyword even when empty.
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);
            String detailName = context.getString(R.string.Jc);
            if (StringUtils.isNotEmpty(assignId)) {
                tv_assign_history.setVisibility(View.VISIBLE);
                tv_assign_history.setText(detailName);
            } else {
                tv_assign_history.setVisibility(View.GONE);
            }

            // The click listener can only capture an effectively final local. domainUserId is
            // reassigned above, so it is copied here first.
            String finalDomainUserId = domainUserId;
            tv_assign_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // This branch passes the original follower id first and the new follower's
                    // domain user id second. The N2B branch below passes the current user's domain
                    // id first and the original follower id second. Keep each order as it is,
                    // since the dialog receives them positionally.
                    showAssignHistory(oriFollowerId, finalDomainUserId, beforeTimestamp, assignId, "", "");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Shown only for the exact string "true". Otherwise the row stays GONE from the reset
            // at the top of the method.
            if ("true".equals(hasHistory)) {
                ll_assign.setVisibility(View.VISIBLE);
            }
            ll_assign.setOnClickListener(new AssignListClickListener(this,assignId,ll_access_page_merchant,ll_access_page_tel,ll_access_page_raw,mtMessageType,messageInfo));
        } else if (mtMessageType == MTMessageType.BOM_ASSIGN_B2O) {

            String remarkText = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "remark");

            String newFollowerId = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "newFollower");
            if (StringUtils.isNotEmpty(remarkText)) {
                tv_remark.setVisibility(View.VISIBLE);
                tv_remark.setText("备注："+remarkText);
            } else {
                tv_remark.setVisibility(View.GONE);
            }
            ChatUserInfoBean newFollowerInfoBean = userInfoMap.get(newFollowerId);

            // In B2O, the chatUserId user supplies both the operator name and the domain id used
            // for the isCurrentUser check.
            ChatUserInfoBean opObject = userInfoMap.get(chatUserId);

            String newFollowerNickName = "";
            String domainUserId = "";
            String opName = "";
            if (newFollowerInfoBean != null) {
                newFollowerNickName = newFollowerInfoBean.getChatUserNickName();
            } else {
                requestUserInfo(newFollowerId, messageInfo.getSvrMsgId());
            }

            if (opObject != null) {
                opName = opObject.getChatUserNickName();
                domainUserId = opObject.getChatDomainUserId();
            }

            // For B2O, the first name slot is "" and the new follower comes before the operator.
            // The isCurrentUser check uses the chatUserId user's domain id.
            String details = ChatListUtils.getAssignDetail(context,"", newFollowerNickName, opName, mtMessageType,ChatListUtils.isCurrentUser(domainUserId));
            tv_assign_detail.setText(details);
            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(newFollowerNickName);
            keyWords.add(opName);
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);
            tv_assign_history.setVisibility(View.GONE);
        } else if (mtMessageType == MTMessageType.BOM_ASSIGN_O2B) {

            String newFollowerId = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "newFollower");
            ChatUserInfoBean newFollowerInfoBean = userInfoMap.get(newFollowerId);
            String newFollowerNickName = "";
            if (newFollowerInfoBean != null) {
                newFollowerNickName = newFollowerInfoBean.getChatUserNickName();
            } else {
                requestUserInfo(newFollowerId, messageInfo.getSvrMsgId());
            }

            ChatUserInfoBean opObject = userInfoMap.get(chatUserId);

            String opName = "";
            if (opObject != null) {
                opName = opObject.getChatUserNickName();
            }

            // O2B names the chatUserId user first and the new follower second, with the third slot
            // empty.
            String details = ChatListUtils.getAssignText(context, opName, newFollowerNickName, "", mtMessageType);
            tv_assign_detail.setText(details);

            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(newFollowerNickName);
            keyWords.add(opName);
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);

            // The label shows whenever the new follower id is present, even if the nickname has
            // not loaded. In that case the R.string.Hc text is formatted with "".
            if(StringUtils.isNotEmpty(newFollowerId)){
                tv_assign_history.setVisibility(View.VISIBLE);
            }else{
                tv_assign_history.setVisibility(View.GONE);
            }

            tv_assign_history.setText(context.getString(R.string.Hc, newFollowerNickName));

            tv_assign_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    // userInfoMap is read again at click time, so info that arrived after
                    // rendering is used. If it is still missing, the click only requests it again
                    // and no chat is started.
                    ChatUserInfoBean userInfoBean = userInfoMap.get(newFollowerId);
                    if (userInfoBean != null) {
                        ChatListUtils.startChat(context,userInfoBean.getChatUserId(), userInfoBean.getChatUserNickName());
                    } else {
                        requestUserInfo(newFollowerId, messageInfo.getSvrMsgId());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (mtMessageType == MTMessageType.BOM_ASSIGN_N2B) {

            String assignId = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "assignId");
            String oriFollowerId = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "oriFollower");
            String hasHistory = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "hasHistory");
            String beforeTimestamp = ChatListUtils.getMetaValue(messageInfo.getMsgMeta(), "beforeTimestamp");

            ChatUserInfoBean oriFollowerInfoBean = userInfoMap.get(oriFollowerId);
            ChatUserInfoBean opObject = userInfoMap.get(chatUserId);
            String oriFollowerNickName = "";
            if (oriFollowerInfoBean != null) {
                oriFollowerNickName = oriFollowerInfoBean.getChatUserNickName();
            } else { requestUserInfo(oriFollowerId, messageInfo.getSvrMsgId());}
            String opName = "";
            if (opObject != null) {
                opName = opObject.getChatUserNickName();
            }

            // N2B names the original follower first and the chatUserId user second.
            String details = ChatListUtils.getAssignText(context, oriFollowerNickName, opName, "", mtMessageType);
            tv_assign_detail.setText(details);

            ArrayList<String> keyWords = new ArrayList<>();
            keyWords.add(oriFollowerNickName);
            keyWords.add(opName);
            ChatListUtils.highlightKeywords(context, tv_assign_detail, details, keyWords, 700);

            String detailName = context.getString(R.string.Nc);
            // Falls back to the plain R.string.Nc label when the original follower's nickname is
            // empty. The label is shown only when assignId is non-empty.
            if (StringUtils.isNotEmpty(oriFollowerNickName)) {
                detailName = context.getString(R.string.Mc, oriFollowerNickName);
            }
            if (StringUtils.isNotEmpty(assignId)) {
                tv_assign_history.setVisibility(View.VISIBLE);
                tv_assign_history.setText(detailName);
            } else {
                tv_assign_history.setVisibility(View.GONE);
            }

           // Read once at bind time and captured by the listener. A later change in the core data
           // does not affect an already-bound click.
           String domainUserId=MTCoreData.getDefault().getDomainUserid();
            tv_assign_history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    showAssignHistory(domainUserId, oriFollowerId, beforeTimestamp, assignId, "", "");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if ("true".equals(hasHistory)) {
                ll_assign.setVisibility(View.VISIBLE);
            }
            // N2B uses the retry variant of the listener. B2N uses AssignListClickListener with
            // the same arguments.
            ll_assign.setOnClickListener(new AssignListRetryClickListener(this,assignId,ll_access_page_merchant,ll_access_page_tel,ll_access_page_raw,mtMessageType,messageInfo));
        }

        return layout;
    }


    /**
     * bindCustomView3
     * @param messageInfo item
     * @param vh   holders
     */
    private void bindCustomView3(MessageInfo messageInfo, MessageViewHolder vh) {
        vh.receiveLayout.setVisibility(View.GONE);
        vh.sendLayout.setVisibility(View.GONE);
        vh.headerView.setVisibility(View.GONE);
        vh.tipsView.setVisibility(View.GONE);
        vh.customLayout.setVisibility(View.VISIBLE);
        // The built view is cached on the MessageInfo, so the layout and spans are made only once
        // per message. removeAllViews clears whatever the previous message bound to this recycled
        // holder left in customLayout.
        if(messageInfo.getView() != null){
            vh.customLayout.removeAllViews();
            addViewFullWidth(vh.customLayout,messageInfo.getView());
        }else{
            View layout = LayoutInflater.from(context).inflate(R.layout.a3, null);
            TextView tv_word = layout.findViewById(R.id.s);

            // If the meta does not convert, the layout is still cached and shown, just without a
            // link span.
            MessageMeta customMsg = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            if (customMsg != null) {
                if (customMsg.isAccessPageMsgForBuyer()) {
                    MessageMeta.InquiryFrom inquiryFrom = customMsg.getCustomMeta().getInquiryFrom();
                    // A link is set only for buyer access-page messages that carry a non-empty
                    // inquiry product id.
                    if (inquiryFrom != null && StringUtils.isNotEmpty(inquiryFrom.getProductId())) {
                        setLinkSpan(tv_word, customMsg.getCustomMeta().getInquiryFrom().getProductId());
                    }
                }

            }
            messageInfo.setView(layout);
            vh.customLayout.removeAllViews();
            addViewFullWidth(vh.customLayout,messageInfo.getView());
        }
    }

    /**
     * update image message
     *
     * @param position   position
     * @param info   item
     * @param holder       holders
     */
    private void bindImageMessage(int position, MessageInfo info, MessageViewHolder holder) {
        // The holder is reused across message types, so every other send or receive sub-layout is
        // hidden explicitly. Only the image layout stays visible.
        bindUserInfo(info, holder);
        if (isSelfMessage(info)) {
            holder.receiveLayout.setVisibility(View.GONE);
            holder.sendLayout.setVisibility(View.VISIBLE);
            holder.sendTextView.setVisibility(View.GONE);
            holder.sendVoiceLayout.setVisibility(View.GONE);
            holder.sendFileLayout.setVisibility(View.GONE);
            holder.sendVideoLayout.setVisibility(View.GONE);
            holder.sendEmojiView.setVisibility(View.GONE);
            holder.sendLinkLayout.setVisibility(View.GONE);
            holder.sendCardLayout.setVisibility(View.GONE);
            holder.sendProductLayout.setVisibility(View.GONE);
            holder.sendLocationLayout.setVisibility(View.GONE);
            holder.sendRecallView.setVisibility(View.GONE);
            holder.sendQuoteLayout.setVisibility(View.GONE);
            holder.sendRecordLayout.setVisibility(View.GONE);
            holder.sendAudioLayout.setVisibility(View.GONE);
            holder.sendImageLayout.setVisibility(View.VISIBLE);
            Glide.with(context).o().h(R.drawable.ra).i1(holder.sendImageView);
        } else {
            holder.sendLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.VISIBLE);

            holder.receiveTextView.setVisibility(View.GONE);
            holder.receiveVoiceLayout.setVisibility(View.GONE);
            holder.receiveFileLayout.setVisibility(View.GONE);
            holder.receiveVideoLayout.setVisibility(View.GONE);
            holder.receiveEmojiView.setVisibility(View.GONE);
            holder.receiveLinkLayout.setVisibility(View.GONE);
            holder.receiveCardLayout.setVisibility(View.GONE);
            holder.receiveProductLayout.setVisibility(View.GONE);
            holder.receiveLocationLayout.setVisibility(View.GONE);
            holder.receiveRecallView.setVisibility(View.GONE);
            holder.receiveQuoteLayout.setVisibility(View.GONE);
            holder.receiveEmojiView.setVisibility(View.GONE);
            holder.receiveRecordLayout.setVisibility(View.GONE);
            holder.receiveAudioLayout.setVisibility(View.GONE);
            holder.receiveImageLayout.setVisibility(View.VISIBLE);
            Glide.with(context).o().h(R.drawable.ra).i1(holder.receiveImageView);
        }
    }

    /**
     * find message
     * @param svrMsgId svrMsgId
     * @return the matching position and message, or null
     */
    private UpdateMsgViewBean findMessageBySvrId2(String svrMsgId) {
        UpdateMsgViewBean index = null;
        // Returns null for a null or empty list. Entries that are null or have no server id are
        // skipped, and the first match wins. svrMsgId must not be null because equals is called on
        // it.
        if (messages == null || messages.isEmpty()) {
            return index;
        }
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo messageInfo = getItem(i);
            if (messageInfo == null) {
                continue;
            }
            if (StringUtils.isEmpty(messageInfo.getSvrMsgId())) {
                continue;
            }

            if (svrMsgId.equals(messageInfo.getSvrMsgId())) {
               return new UpdateMsgViewBean(i,messageInfo);
            }
        }
        return index;
    }

    /**
     * update access page view
     * @param position position
     * @param messageInfo item
     * @param vh holders
     */
    private void bindAccessPageView(int position, MessageInfo messageInfo, MessageViewHolder vh) {
        vh.receiveLayout.setVisibility(View.GONE);
        vh.sendLayout.setVisibility(View.GONE);
        vh.headerView.setVisibility(View.GONE);
        vh.tipsView.setVisibility(View.GONE);
        vh.customLayout.setVisibility(View.VISIBLE);
        // Same caching as bindCustomView3, but the view is wrapped with addBubbleView instead of
        // being added at full width.
        if(messageInfo.getView() != null){
            vh.customLayout.removeAllViews();
            addBubbleView(vh.customLayout,messageInfo.getView());
        }else {
            View layout = LayoutInflater.from(context).inflate(R.layout.Z2, null);
            TextView tv_title = layout.findViewById(R.id.t);
            TextView tv_word = layout.findViewById(R.id.s);

            MessageMeta customMsg = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            if (customMsg != null) {
                if (customMsg.isAccessPage()) {
                    MessageMeta.ExtraAccessPageDescriptor apd = customMsg.getCustomMeta().getAccessPageDescriptor();
                    AccessPageInfo pageInfo = AccessPageUtils.toAccessPageInfo(apd);
                    // The title depends only on getEq(). Both eq branches below then choose the
                    // same text.
                    tv_title.setText(getClientTypeName(apd.getEq()));
                    if (apd.getEq() == 4 || apd.getEq() == 3) {
                        String detail;
                        if (AccessPageUtils.hasAccessPageData(apd)) {
                            // The detail row is visible only when the descriptor has page data.
                            // Otherwise it is hidden and tv_word is left untouched.
                            layout.findViewById(R.id.u).setVisibility(View.VISIBLE);
                            String displayName = AccessPageUtils.pickDisplayName(apd);
                            if (StringUtils.isNotEmpty(displayName)) {
                                // A type 2 page without an inquiry id shows the plain display name
                                // with no link.
                                if (apd.getType() == 2 && StringUtils.isEmpty(apd.getInquiryId())) {
                                    tv_word.setText(displayName);
                                } else {
                                    detail = "查看详情（" + displayName + "）";
                                    // The span runs from index 0 to 4, which covers exactly the
                                    // four characters 查看详情. For example, with "查看详情（Shoes）" only
                                    // the first four characters are linked and the bracketed name
                                    // stays plain text.
                                    setProductLinkSpan(tv_word, detail, 0, 4, pageInfo);
                                }
                            } else {
                                detail = "查看详情";
                                setProductLinkSpan(tv_word, detail, 0, 4, pageInfo);
                            }
                        } else {
                            layout.findViewById(R.id.u).setVisibility(View.GONE);
                        }
                    } else {
                        if (AccessPageUtils.hasAccessPageData(apd)) {
                            layout.findViewById(R.id.u).setVisibility(View.VISIBLE);
                            String displayName = AccessPageUtils.pickDisplayName(apd);
                            if (StringUtils.isNotEmpty(displayName)) {
                                if ((apd.getType() == 2
                                        && StringUtils.isEmpty(apd.getInquiryId()))) {
                                    tv_word.setText(displayName);
                                } else {
                                    String detail = "查看详情（" + displayName + "）";
                                    setProductLinkSpan(tv_word, detail, 0, 4, pageInfo);
                                }
                            } else {
                                setProductLinkSpan(tv_word, "查看详情", 0, 4, pageInfo);
                            }
                        } else {
                            layout.findViewById(R.id.u).setVisibility(View.GONE);
                        }
                    }
                }
            }
            messageInfo.setView(layout);
            vh.customLayout.removeAllViews();
            addBubbleView(vh.customLayout,messageInfo.getView());
        }
    }

    /**
     * Finds the media (type 7) or record (type 20) message whose first media item matches the id.
     * @param fileId file id or record id
     * @return the matching position and message, or null
     */
    private UpdateMsgViewBean findMediaMessage(String fileId) {
        UpdateMsgViewBean index = null;
        if (messages == null || messages.isEmpty()) {
            return index;
        }
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo messageInfo = getItem(i);
            // The type is read before the server id check, so getItem(i) must not return null
            // here.
            int msgType = messageInfo.getMsgType().value();
            if (StringUtils.isEmpty(messageInfo.getSvrMsgId())) {
                continue;
            }
            if (msgType != 7 && msgType != 20) {
                continue;
            }
            MessageMeta metaMsg = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            // Only the first entry of multiMedias is considered. A message with an empty list is
            // skipped.
            MessageMeta.CustomMeta customMeta = metaMsg.getCustomMeta();
            MessageMeta.MultiMediaDescriptor mmd = null;
            if (customMeta != null && customMeta.getMultiMedias() != null
                    && !customMeta.getMultiMedias().isEmpty()) {
                mmd = customMeta.getMultiMedias().get(0);
            }
            if (mmd == null) {
                continue;
            }
            // Type 7 matches on the first media item's fileId, and type 20 on its recordId.
            // Further media items are never compared, and fileId must not be null.
            if (msgType == 7) {
                if (fileId.equals(mmd.getFileId())) {
                    return new UpdateMsgViewBean(i, messageInfo);
                }
            } else if (msgType == 20) {
                if (fileId.equals(mmd.getRecordId())) {
                    return new UpdateMsgViewBean(i, messageInfo);
                }
            }
        }
        return index;
    }

    /**
     * Hides the standard send, receive, header and tips rows before the FAQ content fills
     * customLayout.
     */
    private void bindOtherView(int position, MessageInfo messageInfo, MessageViewHolder vh) {
        vh.receiveLayout.setVisibility(View.GONE);
        vh.sendLayout.setVisibility(View.GONE);
        vh.headerView.setVisibility(View.GONE);
        vh.tipsView.setVisibility(View.GONE);
        vh.customLayout.setVisibility(View.VISIBLE);
       bindFaqView(messageInfo,vh);
    }

    /**
     * Shows the assign history dialog, ignoring rapid repeated clicks.
     */
    private void showAssignHistory(String domainUserId,String chatUserId, String beforeTimestamp, String assignId, String requestTimestamp, String nextActionId) {
        // Repeated taps inside the rapid-click window return without opening a second dialog.
        if (WindowUtils.isRapidClick()) {
            return;
        }
        // context must be a ChatListActivity, because the cast is needed for its fragment manager.
        // Any other context throws ClassCastException here. The empty request timestamp and next
        // action id passed by both callers start the history without a paging cursor.
        TMShowAssignHistoryDialogFragment
                .FACTORY.newInstance(domainUserId,chatUserId,beforeTimestamp, assignId, requestTimestamp, nextActionId)
                .show(((ChatListActivity) context).getSupportFragmentManager(), "");
    }


}
