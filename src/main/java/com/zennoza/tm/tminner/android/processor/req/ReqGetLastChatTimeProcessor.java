/*
 * Asks the server for recent chat times, starting from the stored timestamp of type 10007 for the
 * given user id; it sends without checking the connection first.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqGetLastChatTimeProcessor extends AbstractProcessor<String, Void> {

    /**
     * 2592000000 ms is 30 days (30 × 86,400,000).
     */
    public static final long SEVEN_DATAS_IN_MILLSECONDS = 2592000000L;
    /**
     * Static, so one counter is shared by every instance; the first request carries 0, the next 1,
     * and so on.
     */
    private static int reqId = 0;

    @Override
    public Void doRequest(String param) {
        String toUserId = param;
        long type = 10007L;
        long lastTimestamp = lastTimestampDb().getDataTimestamp(toUserId, type);
        //时间戳为0默认改为30天内
        if (lastTimestamp == 0) {
            // Example: with a current time of 1,700,000,000,000 ms, the value sent becomes
            // 1,697,408,000,000.
            lastTimestamp = TimeUtil.getCurrentTime() - SEVEN_DATAS_IN_MILLSECONDS;
        }
        Messages.GetLastChatTimeReq.Builder builder = Messages.GetLastChatTimeReq.newBuilder()
                .setLastTimestamp(lastTimestamp)
                .setReqId(reqId++);
        asynSend(MTCmd.REQ_GETLASTCHATTIME.getValue(), builder.build(), new AsynContent<>(MTCmd.REQ_GETLASTCHATTIME.getValue(), toUserId));
        return super.doRequest(param);
    }
}
