/*
 * Asks the server for read-state data using the timestamp stored under type 10105. When the stored
 * value is 0, it instead saves the current time under that type for the current user and sends
 * nothing.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

public class ReqFetchMessageReadProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Writes a LastTimestamp row with the current user as both contact and user, under type 10105.
     * Errors are printed and logged, not rethrown.
     */
    private void onSaveReadTimeStamp(long timeStamp) {
        try {
            logger.verbose("ReqFetchMessageReadProcessor 时间戳----" + timeStamp);
            LastTimestamp lasttimestamp = new LastTimestamp();
            lasttimestamp.setContactId(getUserId());
            lasttimestamp.setTimestamp(timeStamp);
            lasttimestamp.setUserId(getUserId());
            lasttimestamp.setType(10105L);
            lastTimestampDb().addOrUpdate(lasttimestamp);
        } catch (Throwable e) {
            e.printStackTrace();
            logger.error(e);
        }
    }


    @Override
    public Void doRequest(String contactId) {
        long timestamp = lastTimestampDb().getDataTimestamp(contactId, 10105L);
        // A zero result means nothing is stored yet. The current time is saved so a later call has
        // a value, and null is returned without calling super.
        if (timestamp == 0) {
            onSaveReadTimeStamp(TimeUtil.now());
            return null;
        }
        // The request carries the stored timestamp and the current user id.
        Messages.FetchMessageReadReq.Builder builder = Messages.FetchMessageReadReq.newBuilder()
                .setTimestamp(timestamp)
                .setUserId(getUserId());
        asynSend(MTCmd.REQ_FETCH_MESSAGE_READ.getValue(), builder.build());
        return super.doRequest(contactId);
    }
}
