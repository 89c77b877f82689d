/*
 * Applies group setting changes from the server to local storage. Each UpdateGroupUserSettingRsp
 * entry becomes a GroupSetting owned by the logged-in user and is upserted through groupDb. The
 * message setting enum is stored as its protobuf number. An empty list writes nothing, and any
 * exception is logged rather than thrown.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupSetting;

import com.prirator.frame.common.util.Logger2;

/**
 * @ClassName: RspGroupUserSettingProcessor
 * @Description:修改群设置处理器
 */
public class RspGroupUserSettingProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.GroupUserSettingRsp rsp = Messages.GroupUserSettingRsp.parseFrom(packet
                    .getBody());
            printReceived(packet.getHead(), rsp);

            for (Messages.UpdateGroupUserSettingRsp setting : rsp.getUpdateGroupUserSettingRspList()) {
                GroupSetting groupSetting = new GroupSetting();
                groupSetting.setUserId(getUserId());
                groupSetting.setGroupId(setting.getGroupId());
                groupSetting.setMessageSetting(setting.getMessageSetting().getNumber());
                groupSetting.setNewSetting(setting.getNewSetting());
                groupDb().addOrUpdateGroupSetting(getUserId(), groupSetting);
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }
}
