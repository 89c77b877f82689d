/*
 * Handles the server's top-list response. Each item becomes a TopList row for the current user,
 * and person items also get their suspicious, report and AI flags applied, while every item's tag
 * ids are stored. The rows then replace the stored and cached top list. The same rows are walked
 * again to backfill missing data: person targets absent from the friend table are gathered for one
 * batched user-info request, and targets with no current conversation get a placeholder
 * conversation through updateDraftConversation. Backfill errors are logged and swallowed, so
 * super.onMessage still runs once the list is saved.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.sdkstorage.TagStorage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.HistoryConversation;
import greendao.gen.TopList;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * Description : 处理最近联系人列表
 */

public class RspTopListProcessor extends AbstractProcessor {

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        // parseFrom throws on a malformed body, and that exception leaves onMessage before
        // super.onMessage is reached.
        Messages.TopListRsp msg = Messages.TopListRsp.parseFrom(message.getBody());
        this.printReceived(message.getHead(), msg);
        // Protobuf repeated getters give an empty list when there are no items, so an empty
        // response still runs the save and reset steps with an empty tempList.
        if (msg != null && msg.getTopListList() != null) {
            List<TopList> tempList = new ArrayList<>();
            for (Messages.TopItem item : msg.getTopListList()) {
                TopList topList = new TopList();
                topList.setUserId(this.getUserId());
                topList.setTargetId(item.getTargetId());
                // Enums are stored as their wire numbers, so later checks compare getNumber()
                // values, as the PERSON test below does.
                topList.setRecentType(item.getRecentType().getNumber());
                topList.setStatus(item.getStatus().getNumber());
                topList.setTimestamp(item.getTimestamp());
                tempList.add(topList);
                if (topList.getRecentType() == Messages.RecentContactType.PERSON.getNumber()) {
                    // Each flag is pushed only when it is ENABLE; for any other value this handler
                    // calls nothing, so whatever MTDtManager already holds for that target is left
                    // as it is.
                    if (item.getSuspiciousUser() == Messages.Enable.ENABLE) {
                        MTDtManager.getDefault().updateSuspicious(item.getSuspiciousUser(), item.getTargetId());
                    }
                    if (item.getReportFlag() == Messages.Enable.ENABLE) {
                        MTDtManager.getDefault().updateReportFlag(item.getReportFlag(), item.getTargetId());
                    }
                    if (item.getAiResponse() == Messages.Enable.ENABLE) {
                        MTDtManager.getDefault().updateAiFlag(item.getAiResponse(), item.getTargetId());
                    }
                }
                // Tag ids are set for every item of any type, even when the item carries an empty
                // list.
                TagStorage.setTagIds(item.getTargetId(), item.getTagIdsList());
            }
            // The database is written first and the in-memory list is reset second, and both
            // receive the same tempList objects.
            DBHelper.getDefault().getTopListService().updateAllTopList(this.getUserId(), tempList);
            MTDtManager.getDefault().resetTopList(tempList);

            // 将不存在的会话数据填充使用草稿会话数据填充
            List<String> userIdsToFetch = new ArrayList<>(); //存放好友中不存在的userId列表
            // An exception here is caught and logged, so it cannot skip super.onMessage.
            // Placeholders already added stay in place, and the user-info request is not sent if
            // the loop fails before reaching it.
            try {
                for (TopList topList : tempList) {
                    // 处理好友列表中不存在的联系人
                    if (topList.getRecentType() == Messages.RecentContactType.PERSON.getNumber() &&
                            !DBHelper.getDefault().getFriendDb().friendIsExits(this.getUserId(), topList.getTargetId())) {
                        // Ids are gathered here and sent in one request after the loop, not one
                        // request per contact.
                        userIdsToFetch.add(topList.getTargetId());
                    }
                    // 填充全部会话中不存在的会话数据
                    if (StringUtils2.isEmpty(DBHelper.getDefault().getConversationService().isExitChatContact(this.getUserId(), topList.getTargetId(), topList.getRecentType()))) {// 数据库不存在相应的数据
                        // 查看历史会话中是否存在，如果存在使用历史会话中的时间戳，否则为0
                        long timestamp = 0L;
                        // The placeholder timestamp comes from any history conversation. Example:
                        // a history row with timestamp 500 gives the placeholder 500, and no
                        // history row leaves it at 0.
                        HistoryConversation historyConversation = DBHelper.getDefault().getHistoryConvserastionService().isExitHisChatContact(getUserId(), topList.getTargetId(), topList.getRecentType());
                        if (historyConversation != null) {
                            timestamp = historyConversation.getTimestamp();
                        }
                        Conversation conversation = new Conversation();
                        conversation.setUserId(this.getUserId());
                        conversation.setRole(1);
                        conversation.setRecentId(topList.getTargetId());
                        conversation.setRecentContactType(topList.getRecentType());
                        conversation.setTimestamp(timestamp);
                        ConversationInfoModel tempCis = new ConversationInfoModel();
                        tempCis.setConversation(conversation);
                        // The conversation is wrapped in a ConversationInfoModel because
                        // updateDraftConversation and the conversation model work on that type.
                        this.updateDraftConversation(tempCis);
                    }
                }
                // 好友中不存在的联系人则请求其用户信息
                if (!userIdsToFetch.isEmpty()) {
                    // Looks up the processor registered for REQ_FETCH_USER_LIST_INFO and runs it
                    // through CmdWorker with all the collected ids.
                    CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_FETCH_USER_LIST_INFO).getProcessor(), userIdsToFetch);
                }
            } catch (Exception e) {
                Log.e("RspTopListProcessor", "top list backfill failed", e);
            }
        }
        super.onMessage(message);
    }

    /**
     * Runs the LOCAL_REFRESHCONVERSATION processor on the conversation, adds it to the shared
     * AllConversationInfoModel, and then posts the whole model to iMidBizNotice when one is set.
     * It is called once for each missing conversation, so the listener can be notified several
     * times for a single response.
     */
    protected void updateDraftConversation(final ConversationInfoModel conversation) {
        final AllConversationInfoModel allConversationInfoModel = MTCoreData.getDefault().getAllConversationInfoModel();
        MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).getProcessor().doRequest(conversation);
        allConversationInfoModel.addConversation(conversation);
        // The field is read into a local once, so the null check and the call use the same
        // reference.
        IMidBizNotice iMidBizNotice = this.iMidBizNotice;
        if (iMidBizNotice != null) {
            iMidBizNotice.onPostAllConversions(allConversationInfoModel);
        }
    }

}
