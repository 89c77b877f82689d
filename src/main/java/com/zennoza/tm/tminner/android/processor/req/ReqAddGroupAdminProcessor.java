/*
 * Sends a ResetGroupAdminReq with the group id and user ids from AddGroupAdminData and saves the
 * client id under SetGroupAdminReqCliId, or posts code 1082 when offline.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.AddGroupAdminData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 设置群管理员，本协议可设置多个新管理员。
 */
public class ReqAddGroupAdminProcessor extends AbstractProcessor<AddGroupAdminData,Void>{

    @Override
    public Void doRequest(AddGroupAdminData arg) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            Messages.ResetGroupAdminReq.Builder builder = Messages.ResetGroupAdminReq.newBuilder();
            builder.setGroupId(arg.getGroupId());
            // Every id in the list is added; an empty list sends a request naming no new admin.
            builder.addAllNewAdminUserIds(arg.getUserIds());
            // No try surrounds the send, so an exception here leaves doRequest instead of posting
            // 1082.
            int cliId = asynSend(MTCmd.REQ_ADD_GROUP_ADMIN.getValue(), builder.build());
            // One key serves every such request, so only the latest client id is kept.
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "SetGroupAdminReqCliId", cliId);
        } else {
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1082));
            BizRxBus.getDefault().post(notice);
        }
        return super.doRequest(arg);
    }
}
