/*
 * Asks for the last chat times of official accounts, starting from the stored type-3 timestamp of
 * the given id; no connection check is made.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqGetOfficialChatTimeProcessor extends AbstractProcessor<String, Void> {

    /**
     * Shared by every instance of this class and starting at 0, separate from the counter of any
     * other class.
     */
    private static int reqId = 0;

    @Override
    public Void doRequest(String param) {
        String workId = param;
        // Existence is checked and the value is read for type 3. With no type-3
        // entry, 0 is sent instead of a 30-day fallback.
        boolean isExit = lastTimestampDb().getDataTimestampExit(workId, 3L);
        long lastTimestamp;
        if (isExit) {
            lastTimestamp = lastTimestampDb().getDataTimestamp(workId, 3L);
        } else {
            lastTimestamp = 0;
        }
        Messages.GetLastChatTimeReq.Builder builder = Messages.GetLastChatTimeReq.newBuilder()
                .setLastTimestamp(lastTimestamp)
                .setReqId(reqId++)
                .setRecentContactType(Messages.RecentContactType.OFFICIAL_ACCOUNT);
        asynSend(MTCmd.REQ_GET_OFFICIAL_LASTCHATTIME.getValue(), builder.build(), new AsynContent<>(MTCmd.REQ_GET_OFFICIAL_LASTCHATTIME.getValue(), workId));
        return super.doRequest(param);
    }
}
