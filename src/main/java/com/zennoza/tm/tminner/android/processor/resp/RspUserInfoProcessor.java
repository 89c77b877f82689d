/*
 * Handles a user-info response in one of two ways, chosen by whether it describes the logged-in
 * user. For the own user, it copies the fields into an Account, stores it, then blocks on the lock
 * monitor until infoRspLoginComplted has set the flag. Only then does it publish the account and
 * the login notices. For any other user, friendUserInfo caches and persists a Friend and refreshes
 * the affected conversations. It also starts an asynchronous merge-id update and posts notices,
 * whose set depends on whether the header sequence id matches one stored in preferences. The lock
 * AtomicBoolean is both the flag and the monitor. The shown code never resets it, so once set,
 * later own-user responses pass through without waiting.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.sdkstorage.TagStorage;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.utility.AccountConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Account;
import greendao.gen.Conversation;
import greendao.gen.Friend;
import greendao.gen.GroupUser;
import greendao.gen.UserLoginRecord;
import greendao.gen.UserRelationShip;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import commonutil.StringUtils2;

public class RspUserInfoProcessor extends AbstractProcessor {


    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Serves as both the login-completed flag and the monitor for wait and notify. It starts
     * false, so the first own-user response blocks until infoRspLoginComplted runs.
     */
    private AtomicBoolean lock = new AtomicBoolean(false);


    /**
     * Caches and persists one friend's info and refreshes every conversation that shows that user.
     * When cliSeqId matches the stored request id, it posts only the 3022 notice; otherwise it
     * updates flags and tags and posts the general notices.
     */
    private void friendUserInfo(Messages.UserInfoRsp response, int cliSeqId) {


        try {
            // The update-user-info flag controls the merge notices posted further down.
            boolean isTagUpdate = response.getUpdateUserInfoFlag();

            Friend friend = new Friend();
            Pb2DbBean.toUserInfo(friend, response);
            friend.setUserId(getUserId());
            FriendModel friendModel = new FriendModel(friend);


            // The status list is replaced only when the response lists at least one equipment, so
            // an empty list keeps the model's default.
            if (response.getEquipmentsList() != null && response.getEquipmentsList().size() > 0) {

                friendModel.setStatusList(response.getEquipmentsList());

            }

            // The in-memory friend model is updated before the database write below, so listeners
            // may see the new data first.
            MTDtManager.getDefault().addOrUpdateFriendInfoModel(friend.getFriendUserId(), friendModel);


            // processMergeInfo only schedules work, so its conversation update can finish after
            // this method returns.
            processMergeInfo(response);


            // User statuses 2 and 3 both trigger updateBottomList for this user id.
            if (response.getUserStatus() == 2 || response.getUserStatus() == 3) {

                MTDtManager.getDefault().updateBottomList(response.getUserId());

            }

            // Conversations of contact type 0 and of the friend contact type for this user are
            // both refreshed.
            iMidUpdateConversation.updateConversation(0, friendModel.getFriend().getFriendUserId());

            iMidUpdateConversation.updateConversation(ContactTypes.FRIEND_CONTACT_TYPE, friendModel.getFriend().getFriendUserId());

            // Every group in the shared static groupUsers list that contains this user gets its
            // group conversation (type 1) refreshed.
            for (GroupUser groupUseri : ConversationInfoModel.groupUsers) {

                if (response.getUserId().equals(groupUseri.getUserId())) {
                    iMidUpdateConversation.updateConversation(1, groupUseri.getGroupId());
                }
            }


            // Notice 3072 is posted only when both the update flag is set and a non-empty domain
            // user id is present.
            if (isTagUpdate) {
                String domainUserId = response.getDomainUserId();

                if (StringUtils2.isNotEmpty(domainUserId)) {
                    logger.verbose("此处我要抛信息上去 WHAT_UPDATE_USER_BY_MERGE" + domainUserId);
                    Map<String, Object> map = new HashMap<>();
                    map.put("domainUserId", domainUserId);
                    map.put("friendUserId", response.getUserId());
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(3072, map)));
                }

            }

            friendDb().addOrUpdate(friend);


            // The stored request id is read from preferences and later compared with this
            // response's cliSeqId.
            int requsetId = PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "ReqGetMicUserInfoProcessor");
            logger.verbose("此处我要抛信息上去 requsetId" + requsetId);
            logger.verbose("此处我要抛信息上去 cliSeqId" + cliSeqId);
            // If the merge visitor id equals this user id, 3075 is posted with the merge buyer id;
            // otherwise 3074 is posted. Either way, 1052 follows.
            if (isTagUpdate) {

                String friendUserId = response.getUserId();
                if (friendUserId.equals(response.getMergeVisitorUserId())) {
                    logger.verbose("此处我要抛信息上去 WHAT_UPDATE_CHOOSE_BY_MERGE" + friendUserId);
                    Map<String, Object> map = new HashMap<>();
                    map.put("mergeBuyerUserId", response.getMergeBuyerUserId());
                    map.put("friendUserId", response.getUserId());
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(3075, map)));
                } else {
                    logger.verbose("此处我要抛信息上去 WHAT_UPDATE_UN_CHOOSE_BY_MERGE" + friendUserId);
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(response.getUserId(), 3074)));
                }
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                        new MessageModel(response.getUserId(), 1052)));
            }

            // Example: a stored id of 7 with a cliSeqId of 7 posts only 3022 and resets the stored
            // id to 0, so a later response with id 7 takes the else branch. A cliSeqId of 0 never
            // matches, even when the stored value is 0.
            if (requsetId == cliSeqId && cliSeqId > 0) {

                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getUserId(), 3022)));

                PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "ReqGetMicUserInfoProcessor", 0);

            } else {

                // This branch updates the blocked, suspicious, user-status and report flags and
                // the tag ids before posting notices, so listeners read the new values.
                MTDtManager.getDefault().updateBlockedList(response.getUserId(), response.getBlocked());
                MTDtManager.getDefault().updateSuspicious(response.getSuspiciousUser(), response.getUserId());
                MTDtManager.getDefault().updateUserStatus(response.getUserId(), response.getUserStatus());
                MTDtManager.getDefault().updateReportFlag(response.getReportFlag(), response.getUserId());

                //需要保存userid对应的taglist
                TagStorage.setTagIds(response.getUserId(), response.getTagIdsList());

                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                        new MessageModel(400)));


                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getUserId(), 121)));

                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getUserId(), 603)));

                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3011, friend)));
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(30581, friend)));

                if (isTagUpdate) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(response.getUserId(), 3084)));
                }


                // Notice 3071 carries the user's language code together with the user id in a map.
                String langCode = response.getLangCode();
                String userId = response.getUserId();
                Map<String, Object> map = new HashMap<>();
                map.put("langCode", langCode);
                map.put("userId", userId);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3071, map)));


            }


        } catch (Exception e) {
            // Any exception ends the method with the earlier cache and database updates already
            // applied; it is only printed and logged.
            e.printStackTrace();
            logger.exception(e);
        }

    }


    /**
     * Runs through CmdWorker.runnable and acts only when at least one merge id is non-empty and a
     * type 0 conversation exists for the user.
     */
    private void processMergeInfo(Messages.UserInfoRsp response) {
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {

                if (StringUtils2.isNotEmpty(response.getMergeBuyerUserId()) || StringUtils2.isNotEmpty(response.getMergeVisitorUserId())) {
                    Conversation conversation = conversationDb().isExitChatContact(getUserId(), response.getUserId(), 0);

                    if (conversation != null) {
                        AllConversationInfoModel allConversationInfoModel = MTCoreData.getDefault().getAllConversationInfoModel();
                        ConversationInfoModel conversationInfoModel = allConversationInfoModel.getConversionVmByRecentId(conversation.getRecentId(), 0);
                        if (conversationInfoModel != null && StringUtils2.isNotNull(conversationInfoModel.getConversation())) {
                            // If the in-memory conversation is already merged, this return leaves
                            // the runnable without changing the database or the model.
                            if (MessageDecoder.isMergedConversation(conversationInfoModel.getConversation())) {
                                logger.verbose("processMergeInfo 该会话已经是融合账号了");
                                return;
                            }
                        }

                        // Each merge id is copied only when non-empty, so an empty value in the
                        // response never clears a stored one.
                        if (StringUtils2.isNotEmpty(response.getMergeBuyerUserId())) {
                            conversation.setMergeBuyerUserId(response.getMergeBuyerUserId());
                        }

                        if (StringUtils2.isNotEmpty(response.getMergeVisitorUserId())) {
                            conversation.setMergeVisitorUserId(response.getMergeVisitorUserId());
                        }


                        // The database row is updated before the in-memory model, and listeners
                        // are told only when iMidBizNotice is set.
                        conversationDb().updateByConversion(conversation);
                        allConversationInfoModel.updateConversionModel(conversation);
                        if (iMidBizNotice != null)
                            iMidBizNotice.onPostAllConversions(allConversationInfoModel);
                    }


                }


            }
        });


    }


    /**
     * Sets the flag and wakes one thread waiting on the lock. Because the flag stays true, calling
     * this before onMessage still lets the own-user path continue without waiting.
     */
    public void infoRspLoginComplted() {

        synchronized (lock) {
            try {

                logger.info("infoRspLoginComplted start info to completed");
                lock.set(true);
                lock.notify();
            } catch (Exception e) {

                logger.error("infoRspLoginComplted  " + e);
            }
        }

    }

    @Override
    public void onMessage(TMProtocol response) throws Throwable {
        // The base handler runs before parsing, so it runs even if the body cannot be parsed.
        super.onMessage(response);
        try {

            Messages.UserInfoRsp userInfoRsp = Messages.UserInfoRsp.parseFrom(response.getBody());
            printReceived(response.getHead(), userInfoRsp);
            // The header's cliSeqId is used only on the friend path, for matching against the
            // stored request id.
            int cliSeqId = response.getHead().getCliSeqId();

            // If the own user id is still empty, the thread sleeps once for 500 ms. If it is still
            // empty after that, the comparison below sends the response down the friend path
            // unless the response's user id is also empty.
            if (StringUtils2.isEmpty(getUserId())) {
                logger.verbose("RspUserInfoProcessor getUserId" + getUserId());
                Thread.sleep(500);
            }

            if (userInfoRsp.getUserId().equals(getUserId())) {
                MTCoreData.getDefault().setDomainUserid(userInfoRsp.getDomainUserId());

                MTCoreData.getDefault().setMicKeyDept(userInfoRsp.getMicKeyDept().getNumber());
                logger.verbose("此处我是登陆，我要处理RspUserInfoProcessor");
                // When isCheckConnect is set, the flag is cleared and the method returns early. No
                // account is stored or published for that response.
                if (MTCoreData.getDefault().isCheckConnect) {
                    logger.verbose("此处我是校验网络是否断开，我要处理RspUserInfoProcessor 2");
                    MTCoreData.getDefault().isCheckConnect = false;
                    return;
                }
                Thread.sleep(500);
                Account loginResp = new Account();
                AccountConverter.copyUserInfo(userInfoRsp, loginResp);
                loginResp.setUserHeadType((long) userInfoRsp.getUserHeadType().getNumber());
                // The original user name is kept so that the database copy is lowercase while the
                // published account keeps the server's casing. For example, "Alice" is stored as
                // "alice" but published as "Alice". An empty or null name is stored as "".
                String tempUserName = loginResp.getUserName();

                if (StringUtils2.isNotEmpty(tempUserName)) {
                    loginResp.setUserName(loginResp.getUserName().toLowerCase());
                } else {
                    loginResp.setUserName("");
                }
                TmTrackReporter.registerUserProperties(userInfoRsp.getDeptName(), userInfoRsp.getUserNickName(), userInfoRsp.getUserName(), userInfoRsp.getUserId());
                // The pendant type is stored as the decimal string of its enum number.
                if (userInfoRsp.getUserPendantType() != null) {
                    loginResp.setPendantType(userInfoRsp.getUserPendantType().getNumber() + "");
                }
                if (userInfoRsp.getUserAvatarUrl() != null) {
                    loginResp.setUserAvatarUrl(userInfoRsp.getUserAvatarUrl());
                }

                MTDtManager.getDefault().updateBlockedList(userInfoRsp.getUserId(), userInfoRsp.getBlocked());
                MTDtManager.getDefault().updateSuspicious(userInfoRsp.getSuspiciousUser(), userInfoRsp.getUserId());

                if (userInfoRsp.getUpdateUserInfoFlag()) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3083)));
                }


                // One relationship row is written per entry, each keyed by the own user id.
                if (StringUtils2.isNotNull(userInfoRsp.getUserRelationShipList()) && userInfoRsp.getUserRelationShipList().size() > 0) {
                    for (Messages.UserRelationShip userRelationShip : userInfoRsp.getUserRelationShipList()) {
                        UserRelationShip relationShip = new UserRelationShip();
                        relationShip.setUserId(userInfoRsp.getUserId());
                        relationShip.setDomain(userRelationShip.getDomain());
                        relationShip.setEmail(userRelationShip.getEmail());
                        relationShip.setUserName(userRelationShip.getUserName());
                        DBHelper.getDefault().getUserRelationShipService().addOrUpdate(userInfoRsp.getUserId(), relationShip);
                    }
                }

                // The Account returned by addOrUpdate is the object that is published after the
                // wait.
                Account dbLoginResp = DBHelper.getDefault().getAccountService().addOrUpdate(loginResp);
                dbLoginResp.setUserName(tempUserName);
                // wait until the login response has been handled
                synchronized (lock) {
                    // The loop rechecks the flag after each wakeup. Interruption restores the
                    // interrupt status and returns without publishing the account.
                    while (!lock.get()) {
                        try {
                            logger.verbose("rsplogin not complted ");
                            // wait releases the monitor, which lets infoRspLoginComplted acquire
                            // it and set the flag.
                            lock.wait();
                        } catch (InterruptedException e) {

                            logger.warn("InterruptedException " + e);
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }

                    // The account and the notices below are published only once the
                    // login-completed flag is true.
                    MTCoreData.getDefault().updateUserAccount(dbLoginResp);

                    logger.verbose("此处我要抛信息上去");
                    logger.verbose("Login success");

                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.USER_INFO_UPDATA, MTCoreData.getDefault().getSelfInfo()));


                    if (StringUtils2.isNotEmpty(userInfoRsp.getDomainUserId())) {


                        // The login-record table is emptied before the single new record is
                        // written, so at most that one record remains afterward.
                        DBHelper.getDefault().getUserLoginRecordService().clean();
                        DBHelper.getDefault().getUserLoginRecordService().addOrUpdate(new UserLoginRecord(userInfoRsp.getDomainUserId(), userInfoRsp.getUserId()));

                    }


                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new TMessageEvent(3008, MTCoreData.getDefault().getSelfInfo())));

                    try {
                        // Notice 203 carries true only when the active equipment is PC. It carries
                        // false otherwise, and also when reading the equipment throws.
                        if (userInfoRsp.hasActiveEquipment() && userInfoRsp.getActiveEquipment() == Messages.Equipment.PC) {
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(true, 203)));
                        } else {
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(false, 203)));
                        }
                    } catch (Exception e) {
                        logger.exception(e);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(false, 203)));
                    }

                }

            } else {
                friendUserInfo(userInfoRsp, cliSeqId);
            }

        } catch (Exception e) {
            // Errors from parsing or the own-user path are printed and logged, never rethrown;
            // super.onMessage has already run by then.
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }
}
