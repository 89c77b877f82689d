/*
 * Handles the server's reply to a history recent-contacts request. It parses the reply into
 * Conversation rows, refreshes per-contact flag lists and tags, and replaces the stored history
 * contacts. It then adds each conversation to the shared all-conversations model and posts bus
 * notices. The MTCoreData flag isFetchAbnormalAccount drives a two-phase fetch: when the first
 * phase reports no more, the flag is set and a second request for 100 contacts is sent. During
 * that second phase each recent id also updates the bottom list, and notice 3068 marks its end.
 * Afterwards, person contacts missing from the friend database are queued for a user-info fetch,
 * and the initial friend message pull starts.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.manager.InitialFriendMsgPullManager;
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
import com.zennoza.tm.tminner.sdkstorage.TagStorage;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.HistoryConversation;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RspHistoryRecentContactProcessor extends AbstractProcessor{
    private final Logger2 logger = new Logger2(getClass().getSimpleName());


    /**
     * Copies the current user id plus the recent id, contact type, timestamp and role of each
     * conversation into HistoryConversation rows, then hands the whole batch to the history
     * service in one call; an empty list is still passed on.
     */
    private void convertHistoryConversation(List<Conversation> list) {
        List<HistoryConversation> list2 = new CopyOnWriteArrayList<>();
        for (Conversation conversation : list) {
            HistoryConversation historyConversation = new HistoryConversation();
            historyConversation.setUserId(getUserId());
            historyConversation.setRecentId(conversation.getRecentId());
            historyConversation.setRecentContactType(conversation.getRecentContactType());
            historyConversation.setTimestamp(conversation.getTimestamp());
            historyConversation.setRole(conversation.getRole());
            list2.add(historyConversation);
        }

        DBHelper.getDefault().getHistoryConvserastionService().resetHistoryRecentContract(list2);

    }

    /**
     * hasMore is the server's flag for this page, and together with isFetchAbnormalAccount it
     * decides whether another request or the closing notice follows.
     */
    private void dump2Db(List<Conversation> list, boolean hasMore) {

        CopyOnWriteArrayList<ConversationInfoModel> list2 = new CopyOnWriteArrayList<>();
        for (Conversation conversation : list) {
            ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
            conversationInfoModel.setConversation(conversation);
            list2.add(conversationInfoModel);
            // Each conversation is pushed to the local refresh processor on its own, before the
            // batch is appended to the shared model below.
            MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).getProcessor().doRequest(conversationInfoModel);

            if (MTCoreData.getDefault().isFetchAbnormalAccount) {
                MTDtManager.getDefault().updateBottomList(conversation.getRecentId());
            }
        }
        // The all-conversations model is shared application state held by MTCoreData; this page is
        // appended to it rather than replacing it.
        AllConversationInfoModel all = MTCoreData.getDefault().getAllConversationInfoModel();


        all.addConversationList(list2);
        // The listener is optional, so it is only called when one has been set.
        if (iMidBizNotice != null) {
            iMidBizNotice.onPostAllConversions(all);
        }
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3067)));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));

        // Example: first-phase reply with hasMore false sets the flag and requests again; the
        // reply to that request lands in this branch, updates the bottom list per contact, and
        // posts 3068 if it also has no more.
        if (MTCoreData.getDefault().isFetchAbnormalAccount) {
            if (!hasMore) {
                /**
                 * 没有更多的
                 */
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3068)));
            }
        } else {
            if (!hasMore) {
                /**
                 * 没有更多的
                 */
                MTCoreData.getDefault().isFetchAbnormalAccount = true;
                Map<String, Object> data = new HashMap<>();
                data.put("timestamp", TimeUtil.currentTimestamp());
                data.put("count", 100);
                MTCmd.sendProcessor(MTCmd.REQ_HISTORY_RECENT_CONTACTS).getProcessor().doRequest(data);
            }
        }

    }

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        /**
         * 同步最新对话
         */
        try {
            // Any failure from here on, including a bad body, is caught below and only logged.
            Messages.HistoryRecentContactsRsp response = Messages.HistoryRecentContactsRsp.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);

            // Clears the pending timeout entry for this request so the checker does not treat it
            // as unanswered.
            AsynTimeoutChecker.getDefault().removeContent("HistoryRecentContactsReq");

            List<Conversation> list = new ArrayList<>();
            List<String> stringList = new ArrayList<>();
            boolean hasMore = response.getHasMore();
            Conversation conversation;
            for (Messages.RecentContactRsp contactRsp : response.getRecentContactsList()) {
                conversation = new Conversation();
                Pb2DbBean.toConversation(conversation, contactRsp);
                conversation.setUserId(getUserId());
                // Inserting at index 0 reverses the server's order; a reply listing A, B, C yields
                // C, B, A.
                list.add(0, conversation);
                MTDtManager.getDefault().updateSuspiciousList(contactRsp);
                MTDtManager.getDefault().updateReportFlagList(contactRsp);
                MTDtManager.getDefault().updateAiFlagList(contactRsp);
                TagStorage.onRecentContactSynced(contactRsp);
                // Only PERSON contacts that are not yet stored as friends of this user are
                // collected for the user-info fetch.
                if (contactRsp.getRecentContactType().equals(Messages.RecentContactType.PERSON)) {
                    if (!DBHelper.getDefault().getFriendDb().friendIsExits(getUserId(), contactRsp.getRecentId())) {
                        stringList.add(contactRsp.getRecentId());
                    }
                }
            }
            /**
             * 更新到history
             */
            convertHistoryConversation(list);

            // History rows are written before dump2Db, which may already send the follow-up
            // contacts request.
            dump2Db(list, hasMore);

            // No user-info request is sent when every person contact is already a known friend.
            if (!stringList.isEmpty()) {
                CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_FETCH_USER_LIST_INFO).getProcessor(), stringList);
            }
            // Runs after every successfully parsed reply, whether or not it held any contacts.
            InitialFriendMsgPullManager.getInstance().startFromHistory(getUserId());

        } catch (Exception e) {
            logger.error(e);
        }
    }


}
