/*
 * Handles the server's recent-contacts response. onMessage turns each contact into a
 * ConversationInfoModel, refreshes the per-contact flag and tag stores, and requests user, group
 * or official-account info that is not cached yet. The finished list is in reverse of server
 * order, and it goes to dump2Db. dump2Db runs on a new thread: it merges the list into the shared
 * AllConversationInfoModel, adds the verification and stored contact conversations, sorts the
 * model and starts the offline fetches. Group and official-account conversations each start a
 * fetch for their own id, guarded by MessageConverter's fetching marks. The local fetch monitor
 * then gets either the list of started fetches or a direct group-completion call, and last of all
 * the stored recent contacts are reset from the server list.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.ConversationFetchList;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.local.LocalFetchMessageMonitorProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.sdkstorage.TagStorage;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Conversation;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

public class RspRecentContactsProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Requests offline person messages first, then device messages if
     * SdkConfig.fetchDeviceMessages is set, and then hands the local fetch monitor an empty
     * ConversationFetchList. The group ids are added only to the separate list built in dump2Db.
     * TmTrackReporter.sendStartTime is stamped right after the offline request is issued.
     */
    private void FetchPersonAndDeviceMsg() {
        SdkConfig sdkConfig = MTDtManager.getDefault().getSdkConfig();
        // 获取离线消息
        MTCmd.sendProcessor(MTCmd.REQ_FETCHMESSAGES).getProcessor().doRequest("");
        TmTrackReporter.sendStartTime = TimeUtil.now();
        // 获取设备消息
        if (sdkConfig.fetchDeviceMessages) {
            CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_FETCH_DEVICE_MESSAGES).getProcessor(), "");
        }

        ConversationFetchList convesationList = new ConversationFetchList();
        MTCmd.sendProcessor(MTCmd.LOCAL_FETCHMESSAGEMONITOR).getProcessor().doRequest(convesationList);
    }

    /**
     * Work runs on a new, unpooled Thread, so onMessage returns before the shared conversation
     * model and the database are updated. Callers must not rely on either being current when this
     * method returns.
     */
    private void dump2Db(final List<ConversationInfoModel> cvms) {
        new Thread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The NBS inspect field and the preRunMethod/sufRunMethod pair bracket the whole
                // body for instrumentation.
                NBSRunnableInstrumentation.preRunMethod(this);
                MTCoreData.getDefault().isFetchAbnormalAccount = false;
                AllConversationInfoModel allConversationVM = MTCoreData.getDefault().getAllConversationInfoModel();
                // sync2server is given the server list first; the verification and stored contact
                // conversations below are added on top of it.
                allConversationVM.sync2server(cvms);
                logger.verbose("sdk allConversationVm  size:" + MTCoreData.getDefault().getAllConversationInfoModel().getConversationList().size());
                ConversationFetchList convesationList = new ConversationFetchList();
                //add verification message
                Conversation exitVerilicationContact = conversationDb().isExitVerilicationContact(getUserId(), ContactTypes.VERIFICATION_CONTACT);
                if (exitVerilicationContact != null) {
                    ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
                    conversationInfoModel.setConversation(exitVerilicationContact);
                    // The verification conversation is marked unread (1) only when its timestamp
                    // is newer than the stored timestamp for that user and contact type. For
                    // example, stored 100 and conversation 150 gives unread 1; equal values leave
                    // the unread count unset.
                    long dbTimestamp = lastTimestampDb().getDataTimestampByType(exitVerilicationContact.getUserId(), exitVerilicationContact.getRecentContactType());
                    if (dbTimestamp < exitVerilicationContact.getTimestamp()) {
                        conversationInfoModel.setUnread(1);
                    }
                    allConversationVM.addConversationVerilication(conversationInfoModel);
                }

                // Every stored conversation of type ContactTypes.CONTACT for this user is
                // appended; a null or empty result adds nothing.
                List<Conversation> verilicationContacts = conversationDb().getAllByType(getUserId(), ContactTypes.CONTACT);
                if (verilicationContacts != null && verilicationContacts.size() > 0) {
                    for (Conversation conversation : verilicationContacts) {
                        ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
                        conversationInfoModel.setConversation(conversation);
                        allConversationVM.addConversation(conversationInfoModel);
                    }
                }
                // Sorting comes after all additions so the appended entries are ordered too.
                // FetchPersonAndDeviceMsg then runs on this same background thread.
                allConversationVM.sort(null);
                //current fetch person messages and device
                FetchPersonAndDeviceMsg();

                // groupExist turns true once any group or official-account conversation passes its
                // enabled check. This holds even when its fetch was already marked in progress and
                // is not restarted.
                boolean groupExist = false;
                for (ConversationInfoModel conversationInfoModel : cvms) {
                    Conversation conversation = conversationInfoModel.getConversation();
                    //如果是群 && 同步的消息   就同步更多页面的群消息信息
                    if (conversation.getRecentContactType() == 1) {
                        if (!MTDtManager.getDefault().getSdkConfig().fetchGroupMessages)
                            continue;

                        final String groupId = conversation.getRecentId();

                        // The (id, 1) fetching mark stops a group that is already being fetched
                        // from being requested twice. The id is added to convesationList before
                        // the request is sent, and the mark is set after it.
                        if (!MessageConverter.isFetching(groupId, 1)) {
                            convesationList.startGroupFetch(groupId);
                            // This is the same REQ_FETCHMESSAGES processor used for offline person
                            // messages, here given the group id instead of an empty string.
                            CmdWorker.doRequest(MTCmd.REQ_FETCHMESSAGES.getProcessor(), groupId);
                            MessageConverter.markFetching(groupId, 1);
                        }

                    } else if ((conversation.getRecentContactType() == 3)) {
                        if (!MTDtManager.getDefault().getSdkConfig().fetchOfficialAccountMessages)
                            continue;

                        final String focusAccountId = conversation.getRecentId();

                        // Type 3 follows the group pattern with the official-account request and
                        // the fetching key (id, 3). It still goes into convesationList through
                        // startGroupFetch.
                        if (!MessageConverter.isFetching(focusAccountId, 3)) {
                            convesationList.startGroupFetch(focusAccountId);
                            CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT).getProcessor(), focusAccountId);
                            MessageConverter.markFetching(focusAccountId, 3);
                        }

                    } else {
                        // Any other contact type is skipped and leaves groupExist unchanged.
                        continue;
                    }
                    groupExist = true;

                }
                // With no group or official-account fetch, the monitor is told directly that the
                // group fetch ended with no messages. Otherwise it receives the list of started
                // fetches. In both cases nothing happens unless localMonitorEnabled is set.
                if (!groupExist) {
                    if (MTDtManager.getDefault().getSdkConfig().localMonitorEnabled) {
                        ((LocalFetchMessageMonitorProcessor) MTCmd.LOCAL_FETCHMESSAGEMONITOR.getProcessor()).onFetchResp(Messages.RecentContactType.GROUP, null, false);//连接成功后，群组离线没有消息直接发送连接成功事件
                    }
                } else {
                    SdkConfig sdkConfig = MTDtManager.getDefault().getSdkConfig();
                    // The monitor gets the list only when the local monitor is enabled.
                    if (sdkConfig.localMonitorEnabled) {
                        MTCmd.sendProcessor(MTCmd.LOCAL_FETCHMESSAGEMONITOR).getProcessor().doRequest(convesationList);
                    }
                }

                // Runs last, after every fetch has been dispatched, and resets the user's stored
                // recent contacts from cvms.
                conversationDb().resetRecentContractByViemModelList(getUserId(), cvms);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }).start();
    }


    /**
     * Parses RecentContactsRsp and builds one Conversation per contact, owned by the current user.
     * Each model is inserted at index 0, so server order A, B, C becomes C, B, A. Any exception is
     * logged and swallowed; after a parse failure neither dump2Db nor the top-list request is
     * sent.
     */
    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        Messages.RecentContactsRsp rsp;
        try {
            rsp = Messages.RecentContactsRsp.parseFrom(data.getBody());

            printReceived(data.getHead(), rsp);

            List<ConversationInfoModel> cvmList = new ArrayList<ConversationInfoModel>();
            for (Messages.RecentContactRsp it : rsp.getRecentContactsList()) {
                ConversationInfoModel cvm = new ConversationInfoModel();
                Conversation cv = new Conversation();
                Pb2DbBean.toConversation(cv, it);
                cv.setUserId(getUserId());
                cvm.setConversation(cv);
                MTDtManager.getDefault().updateSuspiciousList(it);
                MTDtManager.getDefault().updateReportFlagList(it);
                MTDtManager.getDefault().updateAiFlagList(it);
                TagStorage.onRecentContactSynced(it);
                if (it.getRecentContactType().equals(Messages.RecentContactType.PERSON)) {
                    // A person not yet cached gets a placeholder FriendModel built from its
                    // equipment list, plus a user-info request. Either way the model is stored
                    // under the contact id.
                    FriendModel friendModel = MTDtManager.getDefault().findFriendModelByFriendUid(it.getRecentId());
                    if (friendModel == null) {
                        friendModel = new FriendModel(this.getUserId(), it.getRecentId(), it.getEquipmentsList());
                        MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(it.getRecentId());
                    }
                    MTDtManager.getDefault().addOrUpdateFriendInfoModel(it.getRecentId(), friendModel);
                } else if (it.getRecentContactType().equals(Messages.RecentContactType.GROUP)) {
                    // Group info is requested only when StringUtils2 finds no cached group for
                    // this id; official accounts below follow the same lookup-then-request rule.
                    if (StringUtils2.isNull(MTDtManager.getDefault().findGroupInfoById(it.getRecentId())))
                        MTCmd.sendProcessor(MTCmd.REQ_GroupInfo).getProcessor().doRequest(it.getRecentId());
                } else if (it.getRecentContactType().equals(Messages.RecentContactType.OFFICIAL_ACCOUNT)
                        && StringUtils2.isNull(MTCoreData.getDefault().findOfficialAccount(this.getUserId(), it.getRecentId()))) {
                    MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_SINGLE_ACCOUNT).getProcessor().doRequest(it.getRecentId());
                }
                cvmList.add(0, cvm);
            }
            // dump2Db returns at once, so the top-list request below is sent without waiting for
            // the merge.
            this.dump2Db(cvmList);
            MTCmd.sendProcessor(MTCmd.REQ_TOP_LIST).getProcessor().doRequest(getUserId());
            // An empty recent list falls back to requesting historical recent contacts: up to 100
            // entries, counted from the current timestamp.
            if (cvmList.isEmpty()) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("timestamp", DateUtil.currentTimestamp());
                paramsMap.put("count", 100);
                MTCmd.sendProcessor(MTCmd.REQ_HISTORY_RECENT_CONTACTS).getProcessor().doRequest(paramsMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.exception(e);
        }
    }

}
