/*
 * Handles a batch user-info reply. Each entry is copied into a Friend owned by the current user
 * and wrapped in a FriendModel with its equipment statuses. The model is cached in MTDtManager and
 * the Friend is saved to the friend database before the matching conversation is refreshed. A
 * single refresh notice is posted after the loop, only for a non-empty batch.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

public class RspUsersInfoProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol pac) throws Throwable {
        super.onMessage(pac);

        try {
            Messages.UsersInfoRsp rsp = Messages.UsersInfoRsp.parseFrom(pac.getBody());
            printReceived(pac.getHead(), rsp);
            FriendModel model;
            for (Messages.UserInfoRsp uir : rsp.getUserInfoRspList()) {
                Friend friend = new Friend();
                Pb2DbBean.toUserInfo(friend, uir);
                // Set after the copy, so the current user's id is the value that ends up in this
                // field.
                friend.setUserId(getUserId());
                model = new FriendModel(friend);
                // An empty equipment list leaves the model's status list as the constructor made
                // it.
                if (!uir.getEquipmentsList().isEmpty()) {
                    model.setStatusList(uir.getEquipmentsList());
                }
                MTDtManager.getDefault().addOrUpdateFriendInfoModel(friend.getFriendUserId(), model);
                friendDb().addOrUpdate(friend);
                iMidUpdateConversation.updateConversation(0, model.getFriend().getFriendUserId());
            }

            //通知UI 刷新
            if (!rsp.getUserInfoRspList().isEmpty())
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                        new MessageModel(10552)));
        } catch (Exception e) {
            // Only the message is logged. Entries handled before the failure stay cached and
            // stored, and no notice is posted.
            logger.e(e.getMessage());
        }

    }
}
