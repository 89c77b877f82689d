/*
 * Handles the server's reply to a top-status update request. It first clears the pending timeout
 * for that request, then parses the body. If the reply carries a top item, that item is stored as
 * a TopList row in the database and in the in-memory store. For a pinned item with no conversation
 * yet, it asks for user info on unknown person contacts and creates a conversation. The new
 * conversation is refreshed through a local processor, then added to the shared conversation model
 * on the main thread. The base handler runs last, even when that backfill fails.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import android.os.Handler;
import android.os.Looper;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.HistoryConversation;
import greendao.gen.TopList;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only state is the logger; each response is handled entirely within onMessage and the helper
 * it calls.
 */
public class RspUpdateTopStatusProcessor extends AbstractProcessor {

    private Logger logger = LoggerFactory.getLogger(RspUpdateTopStatusProcessor.class);

    @Override
    public void onMessage(TMProtocol response) throws Throwable {

        // The timeout entry is removed before parsing, so the request is treated as answered even
        // if parseFrom then throws.
        AsynTimeoutChecker.getDefault().removeContent(MTCmd.REQ_UPDATE_TOP_STATUS.getValue());
        Messages.UpdateTopStatusRsp topStatusRsp = Messages.UpdateTopStatusRsp.parseFrom(response.getBody());
        printReceived(response.getHead(), topStatusRsp);


        // This list holds at most one item, because a response has at most one top item; the loop
        // below walks it the same way either way.
        List<TopList> topLists = new ArrayList<>();

        if (topStatusRsp.hasTopItem()) {

            Messages.TopItem topItem = topStatusRsp.getTopItem();

            //把置顶变化同步到数据库和内存

            TopList topList = new TopList();
            topList.setUserId(getUserId());
            topList.setTargetId(topItem.getTargetId());
            topList.setRecentType(topItem.getRecentType().getNumber());
            topList.setStatus(topItem.getStatus().getNumber());
            topList.setTimestamp(topItem.getTimestamp());
            topLists.add(topList);


            // Only person contacts update these flags, and only an ENABLE value is pushed. A
            // response with the flag disabled therefore leaves any stored flag untouched here.
            if (topList.getRecentType().intValue() == Messages.RecentContactType.PERSON.getNumber()) {
                if (topItem.getSuspiciousUser() == Messages.Enable.ENABLE) {
                    MTDtManager.getDefault().updateSuspicious(topItem.getSuspiciousUser(), topItem.getTargetId());
                }

                if (topItem.getReportFlag() == Messages.Enable.ENABLE) {
                    MTDtManager.getDefault().updateReportFlag(topItem.getReportFlag(), topItem.getTargetId());
                }
            }


            // The row goes to the database first and then to the in-memory store, so both hold the
            // same TopList.
            DBHelper.getDefault().getTopListService()
                    .updateTopList(getUserId(), topList);
            MTDtManager.getDefault().updateTopList(topList);


            // Message code 3070 is posted once the top change is stored, before any conversation
            // backfill.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                    new MessageModel(3070)));

        }

        // Person targets missing from the friend database are gathered here and fetched in one
        // batch request after the loop.
        List<String> userIdList = new ArrayList<>();
        try {
            for (TopList topList : topLists) {


                // Items with status 0 skip all backfill. For example, a top item with status 0
                // triggers no friend lookup and creates no conversation.
                if (topList.getStatus().intValue() == 0) {

                    continue;
                }


                logger.info("createFragment:" + "WHAT_UPDATE_TOP_LIST_SUCCESS");

                if (topList.getRecentType().intValue() == Messages.RecentContactType.PERSON.getNumber()) {
                    boolean exist = DBHelper.getDefault().getFriendDb().friendIsExits(
                            getUserId(), topList.getTargetId());
                    if (!exist) userIdList.add(topList.getTargetId());
                }


                // no conversation yet for this top item: create one
                if (StringUtils2.isNull(DBHelper.getDefault().getConversationService()
                        .isExitChatContact(getUserId(), topList.getTargetId(), topList.getRecentType()))) {


                    // The new conversation takes the timestamp of a matching history conversation,
                    // or 0 when none exists.
                    HistoryConversation rc = DBHelper.getDefault().getHistoryConvserastionService()
                            .isExitHisChatContact(getUserId(), topList.getTargetId(), topList.getRecentType());
                    long timestamp = 0;
                    if (rc != null) {
                        timestamp = rc.getTimestamp();
                    }
                    Conversation conversation = new Conversation();
                    conversation.setUserId(getUserId());
                    conversation.setRole(1);
                    conversation.setRecentId(topList.getTargetId());
                    conversation.setRecentContactType(topList.getRecentType());
                     conversation.setTimestamp(timestamp);
                    ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
                    conversationInfoModel.setConversation(conversation);
                    // The conversation is built in memory only and handed to
                    // updateTodoConversation to be persisted and shown.
                    updateTodoConversation(conversationInfoModel);

                }
            }

            // The user-info request is sent only when at least one unknown person target was
            // found.
            if (!userIdList.isEmpty()) {
                CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_FETCH_USER_LIST_INFO).getProcessor(),
                        userIdList);
            }

        } catch (Exception e) {
            // Backfill failures are logged and swallowed, so super.onMessage below still runs.
            logger.error("top status backfill failed", e);
        }


        super.onMessage(response);
    }

    /**
     * Runs the local refresh processor on the calling thread, then posts the in-memory update to
     * the main looper.
     */
    protected void updateTodoConversation(final ConversationInfoModel conversationInfoModel) {


        MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).getProcessor().doRequest(conversationInfoModel);


        // Posting to the main looper keeps the addition to the shared AllConversationInfoModel on
        // the main thread, after the refresh request has been issued.
        Handler mhandler = new Handler(Looper.getMainLooper());
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                AllConversationInfoModel all = MTCoreData.getDefault().getAllConversationInfoModel();


                all.addConversation(conversationInfoModel);
                // When iMidBizNotice is null, the conversation is still added but neither
                // onPostAllConversions nor the 3070 notice is sent from here.
                if (iMidBizNotice != null)

                {
                    iMidBizNotice.onPostAllConversions(all);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(3070)));

                }


                // Only conversations with recent contact type 0 also get a 1052 notice carrying
                // their recent id.
                if (conversationInfoModel.getConversation().getRecentContactType().intValue() == 0) {

                    logger.info("addConversation:" + "发一个通知给前台");
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(conversationInfoModel.getConversation().getRecentId(), 1052)));
                }


            }
        });

    }
}
