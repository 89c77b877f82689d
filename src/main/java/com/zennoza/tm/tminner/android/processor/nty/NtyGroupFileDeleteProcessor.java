/*
 * Handles a group-file-deleted notification. It parses the protobuf body and deletes each listed
 * record id from the local group file table for the current user and group. It then posts notice
 * 701 on the app bus so listeners can refresh. Parse and storage failures are caught and logged,
 * so the notice is skipped when anything before it throws.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

/**
 * GroupFileDeletedNty
 */
public class NtyGroupFileDeleteProcessor extends AbstractMessageProcessor {

    private final Logger2 logger  = new Logger2(this.getClass().getSimpleName());
    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            final Messages.GroupFileDeletedNty msg = Messages.GroupFileDeletedNty.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), msg);

            final String groupId = msg.getGroupId();
            final String userId = getUserId();
            final List<String> recIds = msg.getRecIdList();
            // An empty id list deletes nothing, but notice 701 is still posted.
            if (recIds != null && recIds.size() > 0) {
                for (String recId : recIds) {
                    groupFileInfoDb().deleteOne(userId, groupId, recId);
                }
            }
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(701)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }
}
