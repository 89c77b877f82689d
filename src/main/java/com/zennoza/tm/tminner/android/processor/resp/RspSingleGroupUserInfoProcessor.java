/*
 * Stores one group member's details from a group-user-info response. It then posts code 307 with
 * the response's user id so that views can refresh. Decode or database errors are printed and
 * logged, and never rethrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupUser;

import com.prirator.frame.common.util.Logger2;

/**
 *
 * 描述：单个群成员信息处理器
 * <p>
 */
public class RspSingleGroupUserInfoProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.GroupUserInfoRsp rsp = Messages.GroupUserInfoRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), rsp);
            //更新数据库
            GroupUser groupUserDB = new GroupUser();
            Pb2DbBean.toGroupUser(groupUserDB, rsp);
            // Set after conversion, so the logged-in account id overrides whatever Pb2DbBean put
            // in this field.
            groupUserDB.setUserId(getUserId());
            groupDb().addOrUpdateGroupUser(groupUserDB);
            //通知刷新
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getUserId(), 307)));
        } catch (Exception e) {
           e.printStackTrace();
           logger.error(e);
        }
    }

}
