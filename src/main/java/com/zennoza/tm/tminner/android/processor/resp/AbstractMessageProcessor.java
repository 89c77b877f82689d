/*
 * Gives message processors shared helpers for the in-memory conversation list held in MTCoreData
 * and its database copy. updateConversation derives the conversation target from a MessageInfo and
 * updates the matching entry. If that entry is the one at index 0 it posts BizRxBus code 1059;
 * otherwise it pushes the whole list to the optional iMidBizNotice listener. When nothing matches
 * it falls back to addConversation, which creates, saves and announces a new entry.
 * isMessageNeedShow filters by contact and message type, and the other two helpers change the
 * shared list directly.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

/**
 * 消息专用处理类，已抽取个人消息回话相关逻辑
 */
public abstract class AbstractMessageProcessor<INPUT, RETURN> extends AbstractProcessor<INPUT, RETURN> {
    /**
     * Both loggers take the concrete subclass's simple name as tag; the private one serves the
     * helpers here, while subclasses can use the protected secondaryLogger.
     */
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    protected Logger2 secondaryLogger = new Logger2(getClass().getSimpleName());

    /**
     * 添加新回话， 并应发出相关通知
     *
     * @param userId
     * @param recentId
     * @param recentContactType
     * @param timestamp
     */
    protected void addConversation(String userId, String recentId, int recentContactType, long timestamp, MessageInfo messageInfo) {
        //生成与接收消息人的会话
        Conversation conversation = new Conversation();
        // The stored timestamp comes from messageInfo, not from the timestamp argument, which is
        // only applied to the in-memory model further down; role is always 1.
        conversation.setUserId(userId);
        conversation.setRole(1);
        conversation.setRecentId(recentId);
        conversation.setRecentContactType(recentContactType);
        conversation.setTimestamp(messageInfo.getTimestamp());
        // Saved before any lookup or notice runs.
        conversationDb().addOrUpdate(conversation);
        ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
        conversationInfoModel.setConversation(conversation);

        // Assumes MTCoreData already holds a non-null AllConversationInfoModel; it is used without
        // a check, here and in updateConversation.
        AllConversationInfoModel allConversationInfoModel =
                MTCoreData.getDefault().getAllConversationInfoModel();

        //更新会话的显示内容
        if (recentContactType == 0) {
            // For contact type 0 a user-info request is queued when no friend model is stored for
            // recentId, or whenever recentId differs from the current user's id, so any peer other
            // than the user themself triggers one.
            if (StringUtils2.isEmpty(MTDtManager.getDefault().findFriendModelByFriendUid(recentId))
                    || !recentId.equals(getUserId())) {
                //好友信息为空，同步信息
                CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor(), recentId);
            }
        } else if (recentContactType == 1) {
        } else if (recentContactType == 3) {
            // Type 3 looks up an official-account record for this user and recentId and requests
            // that account's info when none is stored; type 1 and any other type fetch nothing.
            if (StringUtils2.isEmpty(MTDtManager.getDefault().findOfficialInfoVmById(userId, recentId))) {
                //公众号信息为空，同步信息
                CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_SINGLE_ACCOUNT)
                        .getProcessor(), recentId);
            }
        }

        // The local refresh processor runs synchronously on the bare model, before
        // updateConversation applies messageInfo and the timestamp to it.
        MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION)
                .getProcessor().doRequest(conversationInfoModel);

        conversationInfoModel.updateConversation(messageInfo, timestamp, false);
        logger.verbose("last issue 4:" + conversationInfoModel.getConversationMessage());
        // The entry joins the shared list only after it carries the message, so the list pushed to
        // the listener below already holds it filled in.
        allConversationInfoModel.addConversation(conversationInfoModel);
        //更新通知上拉下拉刷新会话列表
        logger.verbose("last issue 5:" + conversationInfoModel.getConversationMessage());
        //发送最近通知刷新会话模块
        IMidBizNotice iMidBizNotice = this.iMidBizNotice;
        // The listener is optional and read once into a local, so the null check and the call use
        // the same reference.
        if (iMidBizNotice != null) {
            iMidBizNotice.onPostAllConversions(allConversationInfoModel);
        }

        //主页显示查找刷新
        if (recentContactType == 0) {
            logger.verbose("addConversation:发一个通知给前台");
            // Only person conversations, type 0, also post code 1052 with recentId on BizRxBus.
            MessageModel messageModel = new MessageModel(recentId, 1052);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
        }

        logger.verbose("新增了会话条目");

        // Saved again so the row matches the Conversation object's state after all the steps
        // above.
        conversationDb().addOrUpdate(conversation);
    }


    /**
     * 判断收到的会话是否需要展示
     *
     * @param recentContactType
     * @param type
     * @return
     */
    public boolean isMessageNeedShow(Messages.RecentContactType recentContactType, Integer type) {
        // The SDK config flag selects one of two rule sets. In each, GROUP uses a deny list while
        // PERSON and MY_DEVICE use allow lists, and any other contact type falls through to true.
        // A null contact type or message type throws NullPointerException.
        if (MTDtManager.getDefault().getSdkConfig().messageFilterEnabled) {
            //默认要过滤
            if (recentContactType.equals(Messages.RecentContactType.GROUP)) {
                // Example with filtering on: a GROUP SHAKE message returns false and a GROUP TEXT
                // message returns true.
                if (type.equals(MTMessageType.AUTO_REPLY.value())
                        || type.equals(MTMessageType.FRIEND_ADD.value())
                        || type.equals(MTMessageType.OFFLINE_FILE.value())
                        || type.equals(MTMessageType.SHAKE.value())) {
                    return false;
                } else {
                    return true;
                }
            } else if (recentContactType.equals(Messages.RecentContactType.PERSON)) {
                // With filtering on, PERSON also allows schedule messages and online files or
                // folders, which the unfiltered set rejects.
                if (type.equals(MTMessageType.REVOKE_MESSAGE.value())//撤销
                        || type.equals(MTMessageType.SELF_REVOKE_MESSAGE.value())//撤销
                        || type.equals(MTMessageType.SCHEDULE_MESSAGE.value())//日程
                        || type.equals(MTMessageType.ONLINE_FOLDER.value())
                        || type.equals(MTMessageType.ONLINE_FILE.value())
                        || type.equals(MTMessageType.TEXT.value())//文本
                        || type.equals(MTMessageType.MULTI_MEDIA.value())
                        || type.equals(MTMessageType.OFFLINE_FILE.value())
                        ) {
                    return true;
                } else {
                    return false;
                }
            }
            // Reached only for contact types other than GROUP and PERSON, since both branches
            // above return.
            if (recentContactType.equals(Messages.RecentContactType.MY_DEVICE)) {
                if (type.equals(MTMessageType.ONLINE_FOLDER.value())
                        || type.equals(MTMessageType.ONLINE_FILE.value())
                        || type.equals(MTMessageType.TEXT.value())
                        || type.equals(MTMessageType.MULTI_MEDIA.value())
                        || type.equals(MTMessageType.OFFLINE_FILE.value())

                        ) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            //默认不要过滤
            if (recentContactType.equals(Messages.RecentContactType.GROUP)) {
                // The unfiltered GROUP rules are the filtered ones plus GROUP_FILE, which is
                // hidden here but shown when filtering is on.
                if (type.equals(MTMessageType.AUTO_REPLY.value())
                        || type.equals(MTMessageType.FRIEND_ADD.value())
                        || type.equals(MTMessageType.GROUP_FILE.value())
                        || type.equals(MTMessageType.OFFLINE_FILE.value())
                        || type.equals(MTMessageType.SHAKE.value())) {
                    return false;
                } else {
                    return true;
                }
            } else if (recentContactType.equals(Messages.RecentContactType.PERSON)) {
                // The unfiltered PERSON list drops schedule and online file types and adds
                // SOCIAL_RISK and OFFLINE_FILE_RECV_SUCCESS.
                if (type.equals(MTMessageType.SOCIAL_RISK.value())
                        || type.equals(MTMessageType.OFFLINE_FILE_RECV_SUCCESS.value())
                        || type.equals(MTMessageType.REVOKE_MESSAGE.value())
                        || type.equals(MTMessageType.SELF_REVOKE_MESSAGE.value())
                        || type.equals(MTMessageType.TEXT.value())
                        || type.equals(MTMessageType.MULTI_MEDIA.value())
                        || type.equals(MTMessageType.OFFLINE_FILE.value())
                        ) {
                    return true;
                } else {
                    return false;
                }
            }
            // Unfiltered MY_DEVICE shows only TEXT and MULTI_MEDIA, a narrower list than the
            // filtered one.
            if (recentContactType.equals(Messages.RecentContactType.MY_DEVICE)) {
                if (type.equals(MTMessageType.TEXT.value())
                        || type.equals(MTMessageType.MULTI_MEDIA.value())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // Default for contact types that have no rule here: the message is shown.
        return true;
    }

    /**
     * 设置未读数 为0
     *
     * @param conversation
     */
    public void setUnread2Zero(Conversation conversation, boolean postNewMessage) {

        // Only the in-memory unread count changes; nothing is written to the database and no
        // notice is posted.
        AllConversationInfoModel allConversationInfoModel =
                MTCoreData.getDefault().getAllConversationInfoModel();
        // A missing model or an empty list leaves nothing to reset, so the call returns quietly.
        if (StringUtils2.isEmpty(allConversationInfoModel)) {
            return;
        }
        List<ConversationInfoModel> conversationList = allConversationInfoModel.getConversationList();
        if (StringUtils2.isEmpty(conversationList)) {
            return;
        }
        for (int i = 0; i < conversationList.size(); i++) {
            ConversationInfoModel conversationInfoModel = conversationList.get(i);
            Conversation conversationModel = conversationInfoModel.getConversation();
            // An entry matches when both its contact type and recentId equal the given
            // conversation's; only the first match is reset, then the loop stops.
            if (conversationModel.getRecentContactType().equals(conversation.getRecentContactType()) &&
                    conversationModel.getRecentId().equals(conversation.getRecentId())) {
                conversationInfoModel.setUnread(0);
                break;
            }
        }
    }

    /**
     * 更新会话内容
     *
     * @param messageInfo
     */
    protected ConversationInfoModel updateConversation(MessageInfo messageInfo, boolean ignoreUnread) {
        // Defaults for an empty list. Otherwise they take the id and type of the conversation at
        // index 0, which decide below which notice is sent.
        String recentId = "";
        Integer recentContactType = -1;
        AllConversationInfoModel allConversationInfoModel =
                MTCoreData.getDefault().getAllConversationInfoModel();
        if (StringUtils2.isNotEmpty(allConversationInfoModel.getConversationList()) &&
                allConversationInfoModel.getConversationList().size() > 0) {
            ConversationInfoModel conversationInfoModel =
                    allConversationInfoModel.getConversationList().get(0);
            recentId = conversationInfoModel.getConversation().getRecentId();
            recentContactType = conversationInfoModel.getConversation().getRecentContactType();
        }
        String targetId = "";
        Integer contactType = messageInfo.getContactType();
        // Target rules: type 0 takes the peer, meaning the recipient when this user sent the
        // message and the sender otherwise; 3 takes the official account id, 4 the user's own id
        // and 1 the group id. Example: type 0 from this user to u2 gives u2. Any other type leaves
        // the target empty.
        if (contactType.equals(0)) {
            if (messageInfo.getFromUserId().equals(getUserId())) {
                targetId = messageInfo.getToUserId();
            } else {
                targetId = messageInfo.getFromUserId();
            }
        } else if (contactType.equals(3)) {
            targetId = messageInfo.getOfficialAccountId();
        } else if (contactType.equals(4)) {
            targetId = getUserId();
        } else if (contactType.equals(1)) {
            targetId = messageInfo.getToGroupId();
        }
        //一定是要先更新时间戳，再更新会话的
        long timestamp = lastTimestampDb().getDataTimestamp(getUserId(), targetId, contactType.intValue());

        // Looks up and updates the entry for this type and target; an empty result sends control
        // to the create-new branch below.
        ConversationInfoModel conversationInfoModel = allConversationInfoModel.updateConversation(contactType, targetId, messageInfo, timestamp, ignoreUnread);
        if (StringUtils2.isNotEmpty(conversationInfoModel)) {
            if (!ignoreUnread) {
                // When the updated entry is the one at index 0, a 1059 notice carries the model,
                // the message and the timestamp read above; otherwise the whole list goes to the
                // iMidBizNotice listener instead.
                if (recentId.equals(targetId) && recentContactType == contactType) {
                    logger.verbose("内部版获取个人未读消息开始 6:----" + conversationInfoModel.getUnread());
                    MessageModel messageModel = new MessageModel(1059, conversationInfoModel);
                    //更新消息面板
                    messageModel.setMessage(messageInfo);
                    messageModel.setLastUnreadTimeStamp(timestamp);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
                } else {
                    //更新通知上拉下拉刷新会话列表
                    //发送最近通知刷新会话模块
                    IMidBizNotice iMidBizNotice = this.iMidBizNotice;
                    if (iMidBizNotice != null) {
                        iMidBizNotice.onPostAllConversions(allConversationInfoModel);
                    }
                    logger.info("post all Conversation");
                }
            }
        } else {
            //如果信息为空，则去新建一个会话
            if (!ignoreUnread && StringUtils2.isNotEmpty(messageInfo)) {
                // A new conversation is created only when unread handling is not ignored and a
                // message is present; otherwise nothing is added and the empty lookup result is
                // returned.
                addConversation(getUserId(), targetId, contactType, timestamp, messageInfo);
            }
        }
        return conversationInfoModel;
    }


    /**
     * Adds the given model to the verification part of the shared list and notifies the
     * iMidBizNotice listener, but only when contactType equals ContactTypes.VERIFICATION_TYPE; any
     * other type changes nothing.
     */
    protected void updateVerilicationConversation(ConversationInfoModel conversationInfoModel, int contactType) {
        AllConversationInfoModel allConversationInfoModel =
                MTCoreData.getDefault().getAllConversationInfoModel();
        if (contactType == ContactTypes.VERIFICATION_TYPE) {
            allConversationInfoModel.addConversationVerilication(conversationInfoModel);
            IMidBizNotice iMidBizNotice = this.iMidBizNotice;
            if (iMidBizNotice != null) {
                iMidBizNotice.onPostAllConversions(allConversationInfoModel);
            }
        }
    }
}
