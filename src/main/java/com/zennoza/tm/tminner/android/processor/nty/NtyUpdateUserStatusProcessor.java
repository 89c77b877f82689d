/*
 * Updates one friend's per-equipment online status in the SDK friend cache. The status entry for
 * the notice's equipment is replaced, and the friend is written back to the cache and into the
 * grouped friend model. The middle-layer listener, when one is set, is then notified, and codes
 * 2000 and 126 are posted on the bus. Notices about the current user are ignored, and unlike the
 * other processors the notice is not printed.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.AllFriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.DataModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import commonutil.StringUtils2;

public class NtyUpdateUserStatusProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public NtyUpdateUserStatusProcessor() {
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.UpdateUserStatusNty nty = Messages.UpdateUserStatusNty.parseFrom(protocol.getBody());
            String userid = nty.getUserId();
            // A status change for the logged-in user is dropped before any lookup.
            if (userid.equals(getUserId())) {
                return;
            }
            dealwithProcessor(userid, nty);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    private void dealwithProcessor(String userid, Messages.UpdateUserStatusNty nty) {
        // Only friends already in the SDK cache are updated; any other user id is ignored without
        // a notice.
        FriendModel friendModel = MTDtManager.getDefault().findFriendModelByFriendUid(userid);
        if (StringUtils2.isEmpty(friendModel)) {
            return;
        }

        /**
         *  更新好友，及通知
         */
        List<Messages.EquipmentStatus> statusList = friendModel.getStatusList();
        // Removes at most one entry, the first with the same equipment. The break is needed
        // because removing inside a for-each and then continuing would throw
        // ConcurrentModificationException.
        for (Messages.EquipmentStatus se : statusList) {
            if (se.getEquipment() == (nty.getStatus().getEquipment())) {
                statusList.remove(se);
                break;
            }
        }
        //更新SDK缓存好友状态statusList里面的值
        statusList.add(nty.getStatus());
        friendModel.setStatusList(statusList);
        MTDtManager.getDefault().addOrUpdateFriendInfoModel(userid, friendModel);

        AllFriendGroupsModel allFriendGroupsModel = MTCoreData.getDefault().getAllFriendGroupsModel();
        Friend friend = friendModel.getFriend();
        // The friend's group id locates the entry inside the grouped model, so the cached Friend
        // must already carry it.
        allFriendGroupsModel.updateFriend(
                friend.getFriendUserId(), friend.getFriendGroupId(), friendModel);
        // The middle-layer listener is optional and skipped when not set.
        IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
        if (midBizNotice != null) {
            midBizNotice.onPostAllFriendDivide(allFriendGroupsModel);
        }
        // Two notices follow: 2000 carries the whole grouped friend model and 126 carries only the
        // changed friend.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allFriendGroupsModel)));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(126, friendModel)));
    }

}
