/*
 * Renders one assignment record row in a RecyclerView. bindHolder stores the context, the shared
 * user map and the two domain user ids, tags the container with the message, writes the time and
 * calls processAssignMsg. processAssignMsg clears the container and inserts a fresh view from
 * getAssignView, which branches on four assign message types, reads fields from the message meta
 * and looks up nicknames in the shared map. Each id missing from the map starts queryStrangerInfo,
 * which caches the fetched user and rebuilds the row only while the container's tag still points
 * at the same message. Expand taps read assign history from a cache or from a server call, and
 * that call can also add users to the shared map.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.TMMessageRecordActivity;
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager;
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.AssignHistoryHelper;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.UserInfoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import commonutil.StringUtils2;

/**
 * The holder is reused across rows, so every field below is overwritten by each bindHolder call.
 * Listeners and async callbacks read the fields, not copies, unless a value was captured into a
 * final local.
 */
public class TmRecordMsgMergeViewHolder extends RecyclerView.ViewHolder {
    private TextView time_tv;
    public LinearLayout record_extend_ll;
    /**
     * Set in bindHolder. showAssignHistoryDialog casts it to TMMessageRecordActivity to reach a
     * fragment manager, so the holder must be bound with that activity's context for the history
     * link to work.
     */
    public Context context;
    /**
     * Shared with the caller and written here. Fetched users are put under both their domain user
     * id and their tm user id, so one bean can sit under two keys.
     */
    private Map<String, RecordUserInfoBean> msgUserBeanMap;
    /**
     * Target id of the current bind. It is read again whenever the row is rebuilt after a user
     * query.
     */
    private String targetDomainUserId;
    private String srcDomainUserId;


    public TmRecordMsgMergeViewHolder(View view) {
        super(view);
        // Views are looked up once per holder and kept for every later bind.
        record_extend_ll = view.findViewById(R.id.fo);
        time_tv = view.findViewById(R.id.kv);
    }

    /**
     * When v already has a parent, every child of that parent is removed, which detaches v so it
     * can be added here. The view gets a fixed width of 280 dp converted to pixels and a
     * wrap_content height.
     */
    private void addFullView(LinearLayout linearLayout, View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        linearLayout.addView(v, new LinearLayout.LayoutParams(ImageUtils.dpToPx(280.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates a new layout on every call with no parent, so its layout params come from
     * addFullView. Only the four assign types fill in text and listeners. Any other type gets the
     * view with the remark and expand rows hidden and the rest as inflated.
     */
    private View getAssignView(final Context context, MessageInfo msgBean) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.t4, null);
        final LinearLayout expandIv = convertView.findViewById(R.id.c8);
        final LinearLayout unExpandIv = convertView.findViewById(R.id.DB);
        final LinearLayout addMoreAssignLin = convertView.findViewById(R.id.I0);
        LinearLayout assignExpand = convertView.findViewById(R.id.J1);
        TextView history = convertView.findViewById(R.id.G1);
        TextView msgSource = convertView.findViewById(R.id.S1);
        final TextView assignRemark = convertView.findViewById(R.id.P1);

        // Both rows start hidden, and each branch shows them again only when its meta data calls
        // for it.
        assignRemark.setVisibility(View.GONE);
        assignExpand.setVisibility(View.GONE);
        // Held final so the click listeners and server callbacks below can pass it to the history
        // helper.
        final MTMessageType msgType = msgBean.getMsgType();
        if (msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_B2N) {
            // Every field is read from the message meta by name. The checks below (isNotEmpty,
            // "true".equals, the null check on firstAssign) all accept a null result.
            String assignId = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "assignId");
            String oriFollower = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "oriFollower");
            String hasHistory = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "hasHistory");
            final String beforeTimestamp = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "beforeTimestamp");
            String remark = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "remark");
            String firstAssign = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "firstAssign");
            // A non-empty remark is shown after a fixed label. Otherwise the row stays hidden.
            if (StringUtils2.isNotEmpty(remark)) {
                assignRemark.setVisibility(View.VISIBLE);
                assignRemark.setText("备注：" + remark);
            } else {
                assignRemark.setVisibility(View.GONE);
            }
            // The original follower comes from the meta, while the target and source ids come from
            // bindHolder. Each name starts as "" and stays "" in this build when its id is not
            // cached.
            RecordUserInfoBean oldRecordUserInfoBean = msgUserBeanMap.get(oriFollower);
            RecordUserInfoBean toRecordUserInfoBean = msgUserBeanMap.get(targetDomainUserId);
            RecordUserInfoBean adminRecordUserInfoBean = msgUserBeanMap.get(srcDomainUserId);
            String oldFollowerName = "";
            String adminName = "";
            String toAdminName = "";
            // Captured at build time. Until the target user is cached, the known target id is
            // passed as is.
            final String finalToDomainUserId;
            // Example: when oriFollower is not in the map, oldFollowerName stays "" and the text
            // is built with an empty name. After the query succeeds, the rebuilt view finds the
            // cached nickname.
            if (oldRecordUserInfoBean != null) {
                oldFollowerName = oldRecordUserInfoBean.getUserNickname();
            } else {
                queryStrangerInfo(oriFollower, msgBean);
            }
            // When the target is cached, the dialog gets the bean's own domain user id rather than
            // the bound id.
            if (toRecordUserInfoBean != null) {
                toAdminName = toRecordUserInfoBean.getUserNickname();
                finalToDomainUserId = toRecordUserInfoBean.getDomainUserId();
            } else {
                queryStrangerInfo(targetDomainUserId, msgBean);
                finalToDomainUserId = targetDomainUserId;
            }
            if (adminRecordUserInfoBean != null) {
                adminName = adminRecordUserInfoBean.getUserNickname();
            } else {
                queryStrangerInfo(srcDomainUserId, msgBean);
            }
            // Whether the target id is an admin id is passed to the text builder and picks which
            // assign wording it returns.
            boolean localityFlag = ChatListUtils.isAdminDomainUserId(targetDomainUserId);
            String chatMsgText = ChatListUtils.buildAssignTextWithFlag(context, oldFollowerName, adminName, toAdminName, msgType, localityFlag);
            // firstAssign equal to "false" replaces the built text with a one-name string that
            // holds only the original follower. A missing or any other value keeps the text built
            // above.
            if (firstAssign != null && firstAssign.equals("false")) {
                chatMsgText = context.getString(R.string.Ec, oldFollowerName);
            }
            msgSource.setText(chatMsgText);

            // Names go into the list even while they are still "" because their user is not
            // resolved yet.
            ArrayList<String> needHighlightTextList = new ArrayList<>();
            needHighlightTextList.add(oldFollowerName);
            needHighlightTextList.add(adminName);
            needHighlightTextList.add(toAdminName);
            // 700: font weight for the highlighted names
            ChatListUtils.highlightKeywords(context, msgSource, chatMsgText, needHighlightTextList, 700);

            // The history link is shown only for a non-empty assignId. Its listener is set either
            // way, but a GONE view takes no clicks.
            String assignHistoryText = context.getString(R.string.Jc);
            if (StringUtils2.isNotEmpty(assignId)) {
                history.setVisibility(View.VISIBLE);
                history.setText(assignHistoryText);
            } else {
                history.setVisibility(View.GONE);
            }
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Opens history for the original follower and the resolved target, limited by
                    // beforeTimestamp, with an empty visitor key.
                    showAssignHistoryDialog(oriFollower, finalToDomainUserId, beforeTimestamp, assignId, "");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Only the exact string "true" shows the expand row. Any other value leaves it hidden
            // as set above.
            if ("true".equals(hasHistory)) {
                assignExpand.setVisibility(View.VISIBLE);
            }
            assignExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Each tap first tries the history already cached for assignId. A null or
                    // empty list falls back to a server fetch.
                    AssignMsgManager assignMsgManager = AssignMsgManager.INSTANCE;
                    List<AssignRecordItem> assignList = assignMsgManager.getAssignHistory(assignId);
                    if (assignList != null && !assignList.isEmpty()) {
                        // The helper gets the shared map through these two functions, so it sees
                        // the map as it is when it renders. lookNickname returns null for an id
                        // with no cached bean.
                        Function1<String, Boolean> lookup = new Function1<String, Boolean>() {
                            @Override
                            public Boolean invoke(String domainUserId) {
                                return msgUserBeanMap.containsKey(domainUserId);
                            }
                        };
                        Function1<String, String> lookNickname = new Function1<String, String>() {
                            @Override
                            public String invoke(String domainUserId) {
                                return msgUserBeanMap.get(domainUserId) != null ? msgUserBeanMap.get(domainUserId).getUserNickname() : null;
                            }
                        };
                        // Once the records are shown, expandIv is hidden and unExpandIv is shown.
                        AssignHistoryHelper.INSTANCE.showAssignRecords(context, addMoreAssignLin, unExpandIv, expandIv, assignList, msgType, lookup, lookNickname);
                        expandIv.setVisibility(View.GONE);
                        unExpandIv.setVisibility(View.VISIBLE);
                    } else {
                        // The first callback receives the history records and the second receives
                        // users. The map entries the second one adds are seen by any later lookup
                        // through the functions above.
                        assignMsgManager.onAssignListDataFromServer(assignId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> assignList) {
                                if (assignList != null && !assignList.isEmpty()) {
                                    Function1<String, Boolean> lookup = new Function1<String, Boolean>() {
                                        @Override
                                        public Boolean invoke(String domainUserId) {
                                            return msgUserBeanMap.containsKey(domainUserId);
                                        }
                                    };
                                    Function1<String, String> lookNickname = new Function1<String, String>() {
                                        @Override
                                        public String invoke(String domainUserId) {
                                            return msgUserBeanMap.get(domainUserId) != null ? msgUserBeanMap.get(domainUserId).getUserNickname() : null;
                                        }
                                    };
                                    AssignHistoryHelper.INSTANCE.showAssignRecords(context, addMoreAssignLin, unExpandIv, expandIv, assignList, msgType, lookup, lookNickname);
                                    expandIv.setVisibility(View.GONE);
                                    unExpandIv.setVisibility(View.VISIBLE);
                                } else {
                                    // A null or empty server result shows a toast and leaves the
                                    // indicators unchanged.
                                    ToastUtils.showStringRes(context, R.string.Qh);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> tmUserBeans) {
                                // Each user is stored under its domain user id and its tm user id,
                                // each only when non-empty. A user with both ids empty is skipped.
                                if (tmUserBeans != null && !tmUserBeans.isEmpty()) {
                                    for (TmUserBean tmUserBean : tmUserBeans) {
                                        RecordUserInfoBean recordUserInfoBean = new RecordUserInfoBean();
                                        recordUserInfoBean.setUserNickname(tmUserBean.getUserNickName());
                                        recordUserInfoBean.setDomainUserId(tmUserBean.getDomainUserId());
                                        recordUserInfoBean.setTmUserId(tmUserBean.getTmUserId());
                                        recordUserInfoBean.setUserAvatarUrl(tmUserBean.getUserAvatarUrl());
                                        if (StringUtils2.isNotEmpty(recordUserInfoBean.getDomainUserId())) {
                                            msgUserBeanMap.put(recordUserInfoBean.getDomainUserId(), recordUserInfoBean);
                                        }
                                        if (StringUtils2.isNotEmpty(recordUserInfoBean.getTmUserId())) {
                                            msgUserBeanMap.put(recordUserInfoBean.getTmUserId(), recordUserInfoBean);
                                        }
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if (msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_B2O) {
            String remark = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "remark");
            String newFollower = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "newFollower");
            if (StringUtils2.isNotEmpty(remark)) {
                assignRemark.setVisibility(View.VISIBLE);
                assignRemark.setText("备注：" + remark);
            } else {
                assignRemark.setVisibility(View.GONE);
            }

            RecordUserInfoBean newFollowerBean = msgUserBeanMap.get(newFollower);
            String newFollowerName = "";
            if (newFollowerBean != null) {
                newFollowerName = newFollowerBean.getUserNickname();
            } else {
                queryStrangerInfo(newFollower, msgBean);
            }
            RecordUserInfoBean adminRecordUserInfoBean = msgUserBeanMap.get(targetDomainUserId);
            String adminName = "";
            if (adminRecordUserInfoBean != null) {
                adminName = adminRecordUserInfoBean.getUserNickname();
            } else {
                queryStrangerInfo(targetDomainUserId, msgBean);
            }

            // The first name slot is passed as "". The new follower and the admin fill the next
            // two slots, with the admin flag taken from the target id.
            String chatMsgText = ChatListUtils.buildAssignTextWithFlag(context, "", newFollowerName, adminName, msgType, ChatListUtils.isAdminDomainUserId(targetDomainUserId));
            msgSource.setText(chatMsgText);
            // This type never shows a history link.
            history.setVisibility(View.GONE);

            ArrayList<String> needHighlightTextList = new ArrayList<>();
            needHighlightTextList.add(newFollowerName);
            needHighlightTextList.add(adminName);
            ChatListUtils.highlightKeywords(context, msgSource, chatMsgText, needHighlightTextList, 700);

        } else if (msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) {
            final String newFollower = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "newFollower");
            RecordUserInfoBean newAdminBean = msgUserBeanMap.get(newFollower);
            String newAdminName = "";
            if (newAdminBean != null) {
                newAdminName = newAdminBean.getUserNickname();
            } else {
                queryStrangerInfo(newFollower, msgBean);
            }
            RecordUserInfoBean toRecordUserInfoBean = msgUserBeanMap.get(targetDomainUserId);
            String toAdminName = "";
            if (toRecordUserInfoBean != null) {
                toAdminName = toRecordUserInfoBean.getUserNickname();
            } else {
                queryStrangerInfo(targetDomainUserId, msgBean);
            }
            // The target's name goes first and the new follower second, with an empty third slot.
            String chatMsgText = ChatListUtils.buildAssignTextNoFlag(context, toAdminName, newAdminName, "", msgType);

            msgSource.setText(chatMsgText);
            ArrayList<String> needHighlightTextList = new ArrayList<>();
            needHighlightTextList.add(newAdminName);
            needHighlightTextList.add(toAdminName);
            ChatListUtils.highlightKeywords(context, msgSource, chatMsgText, needHighlightTextList, 700);

            // The link shows whenever the meta has a new follower, even while the name is still
            // unresolved. In that case the text below is formatted with "".
            if (StringUtils2.isNotEmpty(newFollower)) {
                history.setVisibility(View.VISIBLE);
            } else {
                history.setVisibility(View.GONE);
            }
            history.setText(context.getString(R.string.Hc, newAdminName));
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // The map is checked again at tap time, so a user cached after this view was
                    // built opens a chat with their tm user id. Otherwise another query starts,
                    // which rebuilds the row on success, and the user must tap again.
                    RecordUserInfoBean recordUserInfoBean = msgUserBeanMap.get(newFollower);
                    if (recordUserInfoBean != null) {
                        ChatListUtils.startChatActivity(context, recordUserInfoBean.getTmUserId(), recordUserInfoBean.getUserNickname());
                    } else {
                        queryStrangerInfo(newFollower, msgBean);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (msgBean.getMsgType() == MTMessageType.BOM_ASSIGN_N2B) {
            String assignId = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "assignId");
            String oriFollower = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "oriFollower");
            String hasHistory = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "hasHistory");
            final String beforeTimestamp = ChatListUtils.getMergeMsgField(msgBean.getMsgMeta(), "beforeTimestamp");
            RecordUserInfoBean oldRecordUserInfoBean = msgUserBeanMap.get(oriFollower);
            String oriFollowerName = "";
            String targetNewFollowerName = "";
            if (oldRecordUserInfoBean != null) {
                oriFollowerName = oldRecordUserInfoBean.getUserNickname();
            } else {
                queryStrangerInfo(oriFollower, msgBean);
            }
            RecordUserInfoBean toRecordUserInfoBean = msgUserBeanMap.get(targetDomainUserId);
            if (toRecordUserInfoBean != null) {
                targetNewFollowerName = toRecordUserInfoBean.getUserNickname();
            } else {
                queryStrangerInfo(targetDomainUserId, msgBean);
            }
            // The original follower comes first and the new follower second, with an empty third
            // slot.
            String chatMsgText = ChatListUtils.buildAssignTextNoFlag(context, oriFollowerName, targetNewFollowerName, "", msgType);

            msgSource.setText(chatMsgText);
            ArrayList<String> needHighlightTextList = new ArrayList<>();
            needHighlightTextList.add(oriFollowerName);
            needHighlightTextList.add( targetNewFollowerName);
            ChatListUtils.highlightKeywords(context, msgSource, chatMsgText, needHighlightTextList, 700);

            // Example: with oriFollower not yet cached, the link shows the generic text. After the
            // query rebuilds the row, it shows the text formatted with the follower's nickname.
            String assignHistoryText = context.getString(R.string.Nc);
            if (StringUtils2.isNotEmpty(oriFollowerName)) {
                assignHistoryText = context.getString(R.string.Mc, oriFollowerName);
            }

            if (StringUtils2.isNotEmpty(assignId)) {
                history.setVisibility(View.VISIBLE);
                history.setText(assignHistoryText);
            } else {
                history.setVisibility(View.GONE);
            }
            // Here the dialog's target is the bound source id, whereas the B2N branch passes the
            // resolved target id.
            final String finalToDomainUserId = srcDomainUserId;
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    showAssignHistoryDialog(oriFollower, finalToDomainUserId, beforeTimestamp, assignId, "");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // As in B2N, the expand row appears only for hasHistory "true".
            if ("true".equals(hasHistory)) {
                assignExpand.setVisibility(View.VISIBLE);
            }
            // Same flow as the B2N expand tap: the cached history for assignId is used first, and
            // a server fetch runs when it is empty.
            assignExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    AssignMsgManager assignMsgManager = AssignMsgManager.INSTANCE;
                    List<AssignRecordItem> assignList = assignMsgManager.getAssignHistory(assignId);
                    if (assignList != null && !assignList.isEmpty()) {
                        Function1<String, Boolean> lookup = new Function1<String, Boolean>() {
                            @Override
                            public Boolean invoke(String domainUserId) {
                                return msgUserBeanMap.containsKey(domainUserId);
                            }
                        };
                        Function1<String, String> lookNickname = new Function1<String, String>() {
                            @Override
                            public String invoke(String domainUserId) {
                                return msgUserBeanMap.get(domainUserId) !=null ? msgUserBeanMap.get(domainUserId).getUserNickname() :null;
                            }
                        };
                        AssignHistoryHelper.INSTANCE.showAssignRecords(context, addMoreAssignLin,unExpandIv,expandIv,assignList,msgType, lookup, lookNickname);
                        expandIv.setVisibility(View.GONE);
                        unExpandIv.setVisibility(View.VISIBLE);
                    } else {
                        assignMsgManager.onAssignListDataFromServer(assignId, new Function1<List<AssignRecordItem>, Unit>() {
                            @Override
                            public Unit invoke(List<AssignRecordItem> assignList) {
                                if (assignList != null && !assignList.isEmpty()) {
                                    Function1<String, Boolean> lookup = new Function1<String, Boolean>() {
                                        @Override
                                        public Boolean invoke(String domainUserId) {
                                            return msgUserBeanMap.containsKey(domainUserId);
                                        }
                                    };
                                    Function1<String, String> lookNickname = new Function1<String, String>() {
                                        @Override
                                        public String invoke(String domainUserId) {
                                            return msgUserBeanMap.get(domainUserId) !=null ? msgUserBeanMap.get(domainUserId).getUserNickname() :null;
                                        }
                                    };
                                    AssignHistoryHelper.INSTANCE.showAssignRecords(context, addMoreAssignLin,unExpandIv,expandIv,assignList,msgType, lookup, lookNickname);
                                    expandIv.setVisibility(View.GONE);
                                    unExpandIv.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty or null server history shows a toast and changes no
                                    // view.
                                    ToastUtils.showStringRes(context, R.string.Qh);
                                }
                                return null;
                            }
                        }, new Function1<List<? extends TmUserBean>, Unit>() {
                            @Override
                            public Unit invoke(List<? extends TmUserBean> tmUserBeans) {
                                // Users from the history fetch are cached under both ids so that
                                // lookNickname can name them later.
                                if(tmUserBeans != null && ! tmUserBeans.isEmpty()) {
                                    for(TmUserBean tmUserBean: tmUserBeans) {
                                        RecordUserInfoBean recordUserInfoBean = new RecordUserInfoBean();
                                        recordUserInfoBean.setUserNickname(tmUserBean.getUserNickName());
                                        recordUserInfoBean.setDomainUserId(tmUserBean.getDomainUserId());
                                        recordUserInfoBean.setTmUserId(tmUserBean.getTmUserId());
                                        recordUserInfoBean.setUserAvatarUrl(tmUserBean.getUserAvatarUrl());
                                        if(StringUtils2.isNotEmpty(recordUserInfoBean.getDomainUserId())) {
                                            msgUserBeanMap.put(recordUserInfoBean.getDomainUserId(), recordUserInfoBean);
                                        }
                                        if(StringUtils2.isNotEmpty(recordUserInfoBean.getTmUserId())) {
                                            msgUserBeanMap.put(recordUserInfoBean.getTmUserId(), recordUserInfoBean);
                                        }
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    /**
     * Clearing first means a rebound holder never shows two views. The built view is stored on the
     * message with setView and then attached. Called from bindHolder and after every successful
     * user query.
     */
    private void processAssignMsg(final LinearLayout record_extend_ll, final MessageInfo messageInfo) {
        record_extend_ll.removeAllViews();
        messageInfo.setView(getAssignView(context, messageInfo));
        addFullView(record_extend_ll, messageInfo.getView());
    }

    /**
     * Empty ids are skipped. On success the user is cached under both ids and the whole row is
     * rebuilt if this row still shows the same message. The rebuilt view finds this user in the map, so the same id is not queried again
     * from that view. Each missing user starts its own query and rebuild. On failure nothing
     * changes and the name stays "".
     */
    private void queryStrangerInfo(final String domainUserId, final MessageInfo messageInfo) {
        // An empty or null id returns at once. No callback is made, so that name stays "" in this
        // row.
        if (StringUtils2.isEmpty(domainUserId)) {
            return;
        }
        ChatListUtils.queryTmUserInfo(domainUserId, new UserInfoCallback() {
            @Override
            public void onSuccess(List<TmUserBean> tmUserBeans) {
                // cache the fetched user and rebuild the assign view with the new name
                TmUserBean tmUserBean = tmUserBeans.get(0);
                RecordUserInfoBean recordUserInfoBean = new RecordUserInfoBean();
                recordUserInfoBean.setUserNickname(tmUserBean.getUserNickName());
                recordUserInfoBean.setDomainUserId(tmUserBean.getDomainUserId());
                recordUserInfoBean.setTmUserId(tmUserBean.getTmUserId());
                recordUserInfoBean.setUserAvatarUrl(tmUserBean.getUserAvatarUrl());
                // Both keys are written when present. If both ids are empty, the map is unchanged,
                // but the row is still rebuilt below.
                if (StringUtils2.isNotEmpty(tmUserBean.getTmUserId())) {
                    msgUserBeanMap.put(tmUserBean.getTmUserId(), recordUserInfoBean);
                }
                if (StringUtils2.isNotEmpty(tmUserBean.getDomainUserId())) {
                    msgUserBeanMap.put(tmUserBean.getDomainUserId(), recordUserInfoBean);
                }
                // Reference comparison against the tag set in bindHolder. A holder already rebound
                // to another message keeps its new content.
                if (record_extend_ll.getTag(R.id.Dw) == messageInfo) {
                    // The rebuild runs getAssignView again, so every id still missing is queried
                    // again. Example: with A and B both missing, A's success rebuilds the row and
                    // starts a second query for B, and each B success rebuilds once more.
                    processAssignMsg(record_extend_ll, messageInfo);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    private void showAssignHistoryDialog(String currentDomainUserId, String targetDomainUserId, String beforeTimestamp, String assignId, String visitorKey) {
        // Returns without opening a dialog when WindowUtils reports a rapid repeat click.
        if (WindowUtils.isRapidClick()) {
            return;
        }
        // The visitor key is passed through as given (callers here pass ""), and the last argument
        // is always empty.
        final TMShowAssignHistoryDialogFragment assignDialog = TMShowAssignHistoryDialogFragment.Companion.newHistoryInstance(currentDomainUserId, targetDomainUserId, beforeTimestamp, assignId, visitorKey, "");
        // Shown through the activity's support fragment manager with an empty tag.
        assignDialog.show(((TMMessageRecordActivity)context).getSupportFragmentManager(), "");
    }

    private void showUserInfo(Context context, RecordUserInfoBean userBean) {
    }

    /**
     * Order matters: the fields and the tag must be set before processAssignMsg, because the build
     * reads the fields and any query it starts compares against the tag.
     */
    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean recordUserInfoBean, View.OnClickListener clickListener, Map<String, RecordUserInfoBean> msgUserBeanMap, String targetDomainUserId, String srcDomainUserId) {
        this.context = context;
        this.msgUserBeanMap = msgUserBeanMap;
        this.targetDomainUserId = targetDomainUserId;
        this.srcDomainUserId = srcDomainUserId;
        // This tag is the only link between the holder and the message it shows. Async rebuilds
        // check it before they touch the container.
        record_extend_ll.setTag(R.id.Dw, messageInfo);
        showUserInfo(context, recordUserInfoBean);
        // The timestamp is formatted with DateUtil's chineseDateTimeFormat pattern.
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        processAssignMsg(record_extend_ll, messageInfo);
    }
}
