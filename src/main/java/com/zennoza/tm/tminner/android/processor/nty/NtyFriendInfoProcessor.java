/*
 * Adds a new friend from a pushed friend-info notice. onMessage parses the body and drops notices
 * with no friend or for a user already in a friendship. It converts the protobuf into a Friend row
 * owned by the local user and passes it, with the equipment status list and the client sequence
 * id, to dealwithProcess. That method, run through CmdWorker, saves the row unless skipDbUpdate is
 * set, then refreshes the friend cache and group model and notifies listeners. It also saves the
 * relationship and answers a pending add-friend request when the sequence id matches. Errors are
 * logged, and no base onMessage call follows.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Friend;
import greendao.gen.FriendRelationship;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

/**
 * <p/>
 * 推送好友信息
 *
 */
public class NtyFriendInfoProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Only the blacklist removal, the friend save and the read-back sit behind skipDbUpdate; the
     * cache, model, relationship row and notices after that block run in both cases.
     */
    private void dealwithProcess(final Friend dbbean, final List<Messages.EquipmentStatus> list,
                                 final int generatorCliId) {
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @SuppressWarnings("CheckStyle")
            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                //好友盒子
                AllFriendGroupsModel model = MTCoreData.getDefault().getAllFriendGroupsModel();

                if (!MTDtManager.getDefault().getSdkConfig().skipDbUpdate) {
                    //从黑名单分组中移除
                    String blackId = DBHelper.getDefault().getFriendGroupDB().getBlackListGroupId(getUserId());
                    // Removing the friend from the blacklist group before it is added to its new
                    // group keeps it from being listed in both.
                    model.deleteFriend(dbbean.getFriendUserId(), blackId);

                    //DB插入friend DB
                    friendDb().addOrUpdate(dbbean);

                    // The row is read back after the save and its company and full names are
                    // copied onto dbbean, so the FriendModel built below carries the stored
                    // values.
                    Friend cliFriend = friendDb().getFriend(getUserId(), dbbean.getFriendUserId());
                    if (cliFriend != null) {
                        dbbean.setCompanyName(cliFriend.getCompanyName());
                        dbbean.setFullName(cliFriend.getFullName());
                    }
                }
                //更新好友缓存
                FriendModel wrapper = new FriendModel(dbbean);
                //添加好友状态
                wrapper.setStatusList(list);

                // The cache and the group model get the same wrapper, which already holds the
                // equipment status list.
                MTDtManager.getDefault().addOrUpdateFriendInfoModel(dbbean.getFriendUserId(), wrapper);

                //盒子添加新的好友
                model.addNewFriend(dbbean.getFriendGroupId(), wrapper);

                //通知外部
                IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
                if (midBizNotice != null) {
                    midBizNotice.onPostAllFriendDivide(model);
                }

                //发布好友
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, model)));

                // The relationship row links the local user, the friend and the friend's group id.
                FriendRelationship friendRelationship = new FriendRelationship();
                friendRelationship.setFriendGroupId(dbbean.getFriendGroupId());
                friendRelationship.setUserId(dbbean.getUserId());
                friendRelationship.setFriendUserId(dbbean.getFriendUserId());

                friendRelationshipDb().addOrUpdate(friendRelationship);
                //发布2个消息
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(201)));
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(dbbean.getFriendUserId(), 3018)));

                // When the id stored under "ReqAddFriendAnswerProcessor" equals the notice's
                // client sequence id, the "AddFriendReq" timeout entry is cleared and 4002 is
                // posted; otherwise only the notices above go out.
                int tempId = PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "ReqAddFriendAnswerProcessor");
                if (tempId == generatorCliId) {
                    AsynTimeoutChecker.getDefault().removeContent("AddFriendReq");
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(dbbean.getFriendUserId(), 4002)));
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @SuppressWarnings({"checkstyle:magicnumber", "CheckStyle"})
    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.FriendInfoNty response = Messages.FriendInfoNty.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);
            int generatorCliId = msg.getHead().getCliSeqId();
            // A missing friend is logged as a warning and ends handling without any change.
            if (StringUtils2.isNull(response.getFriend())) {
                logger.warn("friend is null!!!!");
                return;
            }
            //如果好友已经存在，不做任何操作
            if (MTDtManager.getDefault().isFriendShip(getUserId(), response.getFriend().getUserId())) {
                return;
            }

            Friend dbbean = new Friend();
            Pb2DbBean.toFriendInfo(dbbean, response);
            // Set after conversion, so the row is owned by the local user whatever Pb2DbBean
            // filled in.
            dbbean.setUserId(getUserId());

            //把好友添加到指定的group中
            List<Messages.EquipmentStatus> list = response.getFriend().getEquipmentsList();
            dealwithProcess(dbbean, list, generatorCliId);

        } catch (Exception e2) {
            e2.printStackTrace();
            logger.error(e2);
        }
    }
}
