/*
 * Handles the server's reply to deleting a friend group. onMessage parses the reply, and
 * dealWithFriendGroupAndMoveallMembers removes the matching group from the cached friend-group
 * model. moveToDefaultFriendGroup deletes the stored group row and moves that group's friends into
 * the type-0 group, in the cache and in storage. Listeners are then given the same mutated model
 * through the mid-business callback and an event-bus post with code 2000. The cached model is
 * changed in place, so every holder of that instance sees the removal.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;
import greendao.gen.FriendRelationship;

import com.prirator.frame.common.util.Logger2;

import java.util.Iterator;

import commonutil.StringUtils2;

/**
 * 
 * 描述：［RspDeleteFriendGroup］
 * 
 */

public class RspDeleteFriendGroupProcessor extends AbstractMessageProcessor {


	private final Logger2 logger= new Logger2(this.getClass().getSimpleName());

	/**
	 * 处理好友分组系统，并将所有联系人移动到默认的分组
	 * @param friendGroupId
	 */
	private void dealWithFriendGroupAndMoveallMembers(String friendGroupId) {

        // This is the live cached instance, not a copy. The removal below and the notifications
        // that follow all act on it.
        AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();

        // With no cached model or an empty list, the method returns before touching storage, so
        // the stored group row is left as it was.
        if (StringUtils2.isEmpty(allFriendGroupsModel)
                || StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
            logger.v("friend group is null or list is null");
            return;
        }

        FriendGroupsModel removeGroupsModel = null;
        FriendGroupsModel defaultfriendGroupsModel = null;

        // An explicit iterator is used so the matched group can be removed while walking the list.
        // The loop exits as soon as both the removed group and a type-0 group are known. For
        // example, with groups [default, A, B] and A deleted, it records the default, removes A,
        // and stops before reaching B.
        for (Iterator<FriendGroupsModel> iterator = allFriendGroupsModel.getFriendGroups().iterator(); iterator.hasNext();) {
            FriendGroupsModel friendGroupsModel = iterator.next();
            if (friendGroupsModel.getFriendGroupId().equals(friendGroupId)) {
                iterator.remove();
                removeGroupsModel = friendGroupsModel;
            } else {
                // Only groups other than the one being deleted can become the target. If several
                // have type 0, the one kept is the last seen before the loop ends.
                if (friendGroupsModel.getFriendGroupType() == 0) {
                    defaultfriendGroupsModel = friendGroupsModel;
                }
            }
            if (StringUtils2.isNotNull(removeGroupsModel)
                    && StringUtils2.isNotNull(defaultfriendGroupsModel)) {
                break;
            }
        }

        // This runs even when no group matched the id. In that case removeGroupsModel is null,
        // nothing is deleted or moved, and the notifications below still fire.
        moveToDefaultFriendGroup(defaultfriendGroupsModel, removeGroupsModel);

        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
        }

        // Code 2000 carries the whole friend-group model. It is the same code the friend-delete
        // handler uses for the same model.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(
                2000, allFriendGroupsModel)));

        // 移除分组后列表可能已为空
        if (StringUtils2.isEmpty(allFriendGroupsModel)
                || StringUtils2.isEmpty(allFriendGroupsModel.getFriendGroups())) {
            // This check only logs; no further action depends on it.
            logger.v("friend group is null or list is null");
        }
    }

    /**
     * 移动到默认的好友分组中
     * @param defaultfriendGroupsModel 默认好友分组
     * @param removeGroupsModel 待移除分组
     */
    private void moveToDefaultFriendGroup(FriendGroupsModel defaultfriendGroupsModel, FriendGroupsModel removeGroupsModel) {
        // The stored group row is deleted only when the removed group has a non-empty id. The
        // friends are moved afterwards, and only when the group has friends.
        if (StringUtils2.isNotNull(removeGroupsModel)
                && StringUtils2.isNotEmpty(removeGroupsModel.getFriendGroupId())) {
            friendGroupDb().delete(removeGroupsModel.getUserId(), removeGroupsModel.getFriendGroupId());
        }
        if (removeGroupsModel == null || StringUtils2.isEmpty(removeGroupsModel.getFriendsList())) {
            return;
        }

        //将removeFriendGroupModel中的好友，全部移动到defaultFriendGroupsModel中
        for (FriendModel friendModel : removeGroupsModel.getFriendsList()) {
            Friend f = friendModel.getFriend();
            // This mutates the friend entity itself, so the new group id is seen by the clone, the
            // relationship built below and the friend row written at the end.
            f.setFriendGroupId(defaultfriendGroupsModel.getFriendGroupId());

            FriendModel friendModelClone = new FriendModel(f);
            // The status list is carried over from the old model, because the new model is built
            // only from the Friend entity.
            friendModelClone.setStatusList(friendModel.getStatusList());

            // The per-friend cache entry is keyed by the friend's user id and replaced with the
            // re-homed model.
            MTDtManager.getDefault().addOrUpdateFriendInfoModel(f.getFriendUserId(), friendModelClone);
            defaultfriendGroupsModel.addNewFriend(friendModelClone);

            // The relationship is rebuilt from the already-updated friend, so the relationship
            // table and the friend table agree on the new group id.
            FriendRelationship r = new FriendRelationship();
            r.setFriendUserId(f.getFriendUserId());
            r.setFriendGroupId(f.getFriendGroupId());
            r.setUserId(f.getUserId());
            friendRelationshipDb().addOrUpdate(r);
            friendDb().addOrUpdate(f);
        }
    }

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            // Parse, log and delete all happen inside this try. Any Exception is logged and
            // swallowed; only non-Exception Throwables reach the caller.
            Messages.DeleteFriendGroupRsp rsp = Messages.DeleteFriendGroupRsp.parseFrom(msg.getBody());

            printReceived(msg.getHead(), rsp);

            String friendGroupId = rsp.getFriendGroupId();
            dealWithFriendGroupAndMoveallMembers(friendGroupId);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

}
