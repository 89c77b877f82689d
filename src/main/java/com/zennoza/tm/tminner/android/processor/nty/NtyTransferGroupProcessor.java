/*
 * Applies a group ownership transfer notice to the locally stored members of that group. The
 * former owner's user type is set to 0 and the new owner's to 2, each stored row is saved back,
 * and a MessageModel with code 408 carrying the group id is posted on the bus.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupUser;

import com.prirator.frame.common.util.Logger2;

public class NtyTransferGroupProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public NtyTransferGroupProcessor() {
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.TransferGroupNty nty = Messages.TransferGroupNty.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), nty);
            // Both members are read and changed before either is saved. A member that is not
            // stored locally is skipped. If a lookup throws, the exception is swallowed and
            // neither row is written.
            GroupUser transferUser = groupDb().getGroupUser(MTCoreData.getDefault().getUserid(), nty.getGroupId(), nty.getTransferId());
            if (transferUser != null) transferUser.setUserType(0L);                     //转让者改为普通成员
            GroupUser transfereeUser = groupDb().getGroupUser(MTCoreData.getDefault().getUserid(), nty.getGroupId(), nty.getTransfereeId());
            if (transfereeUser != null) transfereeUser.setUserType(2L);                 //被转让者改为群主
            if (transferUser != null) groupDb().addOrUpdateGroupUser(transferUser);
            if (transfereeUser != null) groupDb().addOrUpdateGroupUser(transfereeUser);
            // Posted even when neither member was found locally, so listeners refresh the member
            // list regardless.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(nty.getGroupId(), 408))); //发送消息改变用户列表
        } catch (Exception e) {
            // The exception is only printed to standard error; the logger field is not used here.
            e.printStackTrace();
        }
    }
}
