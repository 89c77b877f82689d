/*
 * Records a file added to a group. The protobuf file info is converted to a GroupFileInfo row,
 * tagged with the local user and the group, and given an initial file status. The row is added or
 * updated in the database, and code 701 is then posted. Exceptions are printed only, not logged,
 * and no base onMessage call follows.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupFileInfo;

import com.prirator.frame.common.util.Logger2;

/**
 * <p/>
 * 推送群文件添加
 *
 */
public class NtyGroupFileAddProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @SuppressWarnings("CheckStyle")
    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.GroupFileAddedNty response = Messages.GroupFileAddedNty.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);

            String groupId = response.getGroupId();
            // The local user id both owns the row and decides the initial file status below.
            String uid = getUserId();

            if (response.getGroupFileInfo() != null) {

                GroupFileInfo dbBean = new GroupFileInfo();
                dbBean = Pb2DbBean.toGroupFileDb(response.getGroupFileInfo());
                dbBean.setUserId(uid);
                dbBean.setGroupId(groupId);
                // A file uploaded by the local user starts as UPLOAD_COMPLETE and anyone else's as
                // NOT_DOWNLOAD; the code is stored as text, e.g. a code of 1 becomes "1".
                if (dbBean.getFromUserId().equals(uid)) {
                    dbBean.setFileStatus(FileDowmloadCode.UPLOAD_COMPLETE.getCode() + "");
                } else {
                    dbBean.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
                }
                // 添加群文件到db
                groupFileInfoDb().addOrUpdate(uid, groupId, dbBean);

            }
            // 发布群文件添加事件
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,
                    new MessageModel(701)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
