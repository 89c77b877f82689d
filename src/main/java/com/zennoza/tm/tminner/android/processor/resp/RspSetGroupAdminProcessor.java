/*
 * Applies a set-group-admin response. Members listed in it become ADMIN when the response is
 * ENABLE and NORMAL otherwise, and the group user table is updated for the current account. Code
 * 208 is always posted. Code 905 is posted only when the current user is among the changed ids,
 * and code 1083 only when the packet's client sequence id matches the one saved in preferences.
 * There is no try/catch, so a decode or database failure propagates to the caller.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.List;

import commonutil.StringUtils2;

/**
 *
 * 描述：设置为群管处理器
 * <p>
 */
public class RspSetGroupAdminProcessor extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        Messages.SetGroupAdminRsp rsp=Messages.SetGroupAdminRsp.parseFrom(packet.getBody());
        printReceived(packet.getHead(), rsp);
        //更新数据库
        List<String> userIdsList = rsp.getUserIdsList();
        // Although named groupAdmin, this holds the logged-in user's id. It scopes the database
        // update and is the id checked against the list for notice 905.
        String groupAdmin=MTCoreData.getDefault().getUserid();
        Messages.UserType userType;
        if(rsp.getEnable()==Messages.Enable.ENABLE){
            userType=Messages.UserType.ADMIN;
        }else{
            userType=Messages.UserType.NORMAL;
        }
        groupDb().updateGroupUserUserType(groupAdmin,rsp.getGroupId(),rsp.getUserIdsList(),userType);
        //通知刷新
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getGroupId(), 208)));
        if (StringUtils2.isNotEmpty(userIdsList)) {
            if (userIdsList.contains(groupAdmin)) {
                //本人在变更列表中时再通知
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getGroupId(), 905)));
            }
        }
        // For example, a saved value of 42 posts 1083 only for a response whose head carries
        // client sequence id 42.
        int cliSeqId = PrefsCompat.getInt(MTSDKCore.getDefault().getAppContext(), "SetGroupAdminReqCliId");
        if (cliSeqId == packet.getHead().getCliSeqId()) {
            //响应对应本端保存的请求序号时通知
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getGroupId(), 1083)));
        }
    }

}
