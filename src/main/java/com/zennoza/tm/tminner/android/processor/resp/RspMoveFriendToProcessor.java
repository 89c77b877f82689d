/*
 * Handles the server's reply to moving a friend into another friend group. onMessage parses the
 * reply and passes the friend id and target group id to dealwithInfo. dealwithInfo rewrites the
 * in-memory group model and the friend cache, takes extra steps when the target is the stranger or
 * blacklist group, and posts notices. onMessage then reloads the friend row and gives it to
 * asyn2Db, which writes on the CmdWorker thread. The two steps share mIsdelete, so dealwithInfo
 * must run first, because it decides whether asyn2Db deletes the relationship or saves the new
 * grouping.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Friend;
import greendao.gen.FriendRelationship;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class RspMoveFriendToProcessor extends AbstractMessageProcessor {


    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Reset to false at the start of each dealwithInfo call, so an early return never leaves a
     * stale true. It becomes true only for a move into the stranger or blacklist group.
     */
    private boolean mIsdelete = false;


    /**
     * With isdelete set, only the relationship between the current user and the friend is removed.
     * Otherwise a FriendRelationship built from the friend's ids is upserted, followed by the
     * friend row itself.
     */
    private void asyn2Db(final Friend friend, final boolean isdelete) {

        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);

                if (isdelete) {
                    friendRelationshipDb().deleteRelationship(MTCoreData.getDefault().getUserid(), friend.getFriendUserId());
                    // This branch returns early, so it has to close the instrumentation call
                    // itself.
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }

                FriendRelationship friendRelationship = new FriendRelationship();
                friendRelationship.setUserId(friend.getUserId());
                friendRelationship.setFriendGroupId(friend.getFriendGroupId());
                friendRelationship.setFriendUserId(friend.getFriendUserId());
                friendRelationshipDb().addOrUpdate(friendRelationship);

                friendDb().addOrUpdate(friend);

                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

    }


    /**
     * 处理移动好友的数据
     *
     * @param friendUserId
     * @param newFriendGroupId
     */
    private void dealwithInfo(String friendUserId, String newFriendGroupId) {

        logger.v("dealwithInfo");

        mIsdelete = false;

        String strangerId = DBHelper.getDefault().getFriendGroupDB().getStrangeGroupid(getUserId());
        String blackId = DBHelper.getDefault().getFriendGroupDB().getBlackListGroupId(getUserId());

        // If either the cached model or the stored row is missing, the in-memory state is left
        // untouched and mIsdelete stays false.
        FriendModel friendModel = MTDtManager.getDefault().findFriendModelByFriendUid(friendUserId);
        if (StringUtils2.isNull(friendModel)) {
            logger.v("friendModel is null");
            return;
        }

        //本地好友数据
        Friend friend = DBHelper.getDefault().getFriendDb().getFriend(getUserId(), friendUserId);
        if (StringUtils2.isNull(friend)) {
            logger.v("friend is null");
            return;
        }

        // The old id must be read before setFriend swaps in the row that carries the new id,
        // because deleteFriend needs it to find the entry to remove.
        String oldFriendGroupId = friendModel.getFriend().getFriendGroupId();

        friend.setFriendGroupId(newFriendGroupId);
        friendModel.setFriend(friend);

        AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();

        //移除旧数据
        allFriendGroupsModel.deleteFriend(friendUserId, oldFriendGroupId);

        //是否是陌生人组
        if (newFriendGroupId.equals(strangerId)) {
            //发送请求
            MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(friendUserId);

            // A move to the stranger group only removes the friend from the model and never adds
            // it anywhere. The flag makes asyn2Db delete the relationship row.
            mIsdelete = true;

            friendDb().updateFriendStatus(getUserId(), friendUserId);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friendUserId, 402)));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(123, friendModel)));

        } else if (newFriendGroupId.equals(blackId)) {

            MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(friendUserId);

            // Unlike the stranger case, the friend is re-added under the blacklist group and its
            // stored group id is set to that group, yet the relationship row is still deleted.
            mIsdelete = true;

            friendDb().updateFriendGroupId(getUserId(), friendUserId, blackId);

            allFriendGroupsModel.addNewFriend(newFriendGroupId, friendModel);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friendUserId, 3016)));

        } else {
            allFriendGroupsModel.addNewFriend(newFriendGroupId, friendModel);
        }

        // Runs in all three branches, so the cache holds the model with the new group id even
        // after a move to the stranger group.
        MTDtManager.getDefault().addOrUpdateFriendInfoModel(friendUserId, friendModel);


        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
        }


        // The whole model goes out under code 2000 whatever the check below finds; that check
        // guards only notice 3018.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));

        if (!StringUtils2.isNull(allFriendGroupsModel) && !StringUtils2.isNull(allFriendGroupsModel.getFriendGroups())) {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(friend.getFriendUserId(), 3018)));
        } else {
            logger.v("friend group is null or list is null");
        }

    }


    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            //数据解析
            Messages.MoveFriendToRsp rsp = Messages.MoveFriendToRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);

            //好友uid
            String friendUserId = rsp.getFriendUserId();
            //新的组id
            String newFriendGroupId = rsp.getNewFriendGourpId();

            // Must precede asyn2Db, since it sets mIsdelete.
            dealwithInfo(friendUserId, newFriendGroupId);

            //本地好友数据
            Friend friend = DBHelper.getDefault().getFriendDb().getFriend(getUserId(), friendUserId);
            if (StringUtils2.isNull(friend)) {
                logger.v("friend is null");
                return;
            }

            // The row is read fresh here, so the new group id has to be set again before it is
            // written.
            friend.setFriendGroupId(newFriendGroupId);

            asyn2Db(friend, mIsdelete);

        } catch (Exception ex) {
            // Parse or processing failures are logged and swallowed, not rethrown.
            ex.printStackTrace();
            logger.error(ex);
        }
    }

}
