/*
 * Applies a server notice that a user's signature changed. onMessage decodes the notice and writes
 * the new signature into the matching local friend record. It refreshes that friend inside the
 * cached friend groups and tells the group listener and the bus, and saves the signature to the
 * account table when the user is the signed-in account. It then posts the signature on the bus
 * with code 201. onTimeout posts code 207 after the base timeout handling.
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

import commonutil.StringUtils2;

public class NtyUserSignatureProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {

        try {
            // A body that is not a valid UserSignatureNty throws here; the catch at the end logs
            // it and nothing is stored or posted.
            Messages.UserSignatureNty nty = Messages.UserSignatureNty.parseFrom(msg.getBody());

            printReceived(msg.getHead(), nty);
            // Only a user already in the local friend table gets the signature written into a
            // record; otherwise f stays null, and the group refresh and the final friend write are
            // skipped.
            Friend f = MTDtManager.getDefault().findFriendByFriendUserId(nty.getUserId());
            if (StringUtils2.isValid(f)) {
                f.setUserSignature(nty.getUserSignature());
                // The returned FriendModel is what the cached group model receives for this
                // friend.
                FriendModel friendModel = MTDtManager.getDefault().addOrUpdateFriendDetail(f);

                AllFriendGroupsModel allGroupModels = MTCoreData.getDefault().getAllFriendGroupsModel();
                // 出错
                if (!StringUtils2.isEmpty(allGroupModels) && !StringUtils2.isEmpty(allGroupModels.getFriendGroups())) {
                    // Without loaded groups only the group update is skipped. The own-signature save,
                    // the 201 notice and the friend table write below still run.

                String friendGroupId = f.getFriendGroupId();
                // The friend's own group id tells the cached model which group holds the entry to
                // replace.
                allGroupModels.updateFriend(f.getFriendUserId(),friendGroupId, friendModel);

                IMidBizNotice midBizNotice = MTDtManager.getDefault().getMidBizNotice();
                if (midBizNotice != null) {
                    midBizNotice.onPostAllFriendDivide(allGroupModels);
                }


                // Code 2000 carries the whole refreshed group model to bus subscribers.
                BizMtNotice notice1 = new BizMtNotice(MTBIZTYPE.UNKNOWN, new DataModel(2000, allGroupModels));
                BizRxBus.getDefault().post(notice1);
                }
            }

            // 如果是自己的签名发生了改变，则更新签名到数据库
            if (nty.getUserId().equals(MTCoreData.getDefault().getSelfInfo().getAccount().getUserId())) {
                accountDb().updateSignature(nty.getUserId(), nty.getUserSignature());
            }

            // 刷新好友详细列表
            MessageModel model = new MessageModel(nty.getUserSignature(), 201);
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, model);
            BizRxBus.getDefault().post(notice);

            // 更新好友签名数据
            if (f != null) {
                friendDb().addOrUpdate(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }


    @Override
    public void onTimeout(Object request) {
        super.onTimeout(request);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(207));
        BizRxBus.getDefault().post(notice);
    }
}
