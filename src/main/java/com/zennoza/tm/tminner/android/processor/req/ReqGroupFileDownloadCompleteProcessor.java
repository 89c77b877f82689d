/*
 * Tells the server that a group file has finished downloading, using the "recid" and "groupid"
 * entries of the parameter map.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqGroupFileDownloadCompleteProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        // These reads sit outside the try, so a non-string value throws ClassCastException to the
        // caller instead of being logged.
        String recId = (String) param.get("recid");
        String groupId = (String) param.get("groupid");
        try {
            Messages.GroupFileDownloadComplete.Builder builder = Messages.GroupFileDownloadComplete.newBuilder();
            builder.setGroupId(groupId);
            builder.setRecId(recId);
            asynSend(MTCmd.REQ_NOTIFY_GROUP_FILE_DOWNLOAD.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }

        // Reached after both success and a logged failure.
        return super.doRequest(param);
    }
}
