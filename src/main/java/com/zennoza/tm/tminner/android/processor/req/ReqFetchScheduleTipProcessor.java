/*
 * Builds and sends a fetch request for schedule-tip messages from one time window cached under the
 * key "scheduleTip". The first request takes the window's start from the stored timestamp of type
 * 10104, looked up with "scheduleTip" as the contact id, or 7 days before now when that value is
 * invalid; the end is the clamped current time. Later requests resend the cached window until
 * updateScheduleFetchBeforeTimestamp moves its end or resetScheduleFetchTimestamp clears it.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.FetchData;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import commonutil.StringUtils2;

public class ReqFetchScheduleTipProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    private Map<String, FetchData> mapFetchTimestamp = new HashMap<String, FetchData>();
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, computed in long.
     */
    public static final long SEVEN_DATAS_IN_MILLSECONDS = (long) 7 * 24 * 60 * 60 * 1000;

    private void fetch_request() {

        try {

            Messages.FetchScheduleTipMessageReq.Builder builder = Messages.FetchScheduleTipMessageReq.newBuilder();

            long nowTS = TimeUtil.now();
            long beforeTime = SpHelper.getLong("loginuser", "beforeTime", 0);
            // The window's end is the later of the clock and the stored "beforeTime".
            nowTS = nowTS < beforeTime ? beforeTime : nowTS;

            FetchData fetchData = null;

            // The lookup and the later put are separate locked sections on the map.
            synchronized (mapFetchTimestamp) {
                fetchData = mapFetchTimestamp.get("scheduleTip");
            }

            if (StringUtils2.isNull(fetchData)) {
                fetchData = new FetchData(0, 0);
                //从数据库中获取上次获取日程提醒消息的时间戳
                long lastTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), "scheduleTip", 10104L);
                // For example, nowTS = 1,000,000,000 with an invalid stored value gives a start of
                // 395,200,000.
                lastTimestamp = StringUtils2.isInvalidTimestamp(lastTimestamp) ? nowTS - SEVEN_DATAS_IN_MILLSECONDS : lastTimestamp;
                fetchData.setAfterTimestamp(lastTimestamp);
                fetchData.setBeforeTimestamp(nowTS);

                synchronized (mapFetchTimestamp) {
                    mapFetchTimestamp.put("scheduleTip", fetchData);
                }

            }

            logger.info("req ：scheduleTip  afterts:" + fetchData.getAfterTimestamp() + " beforets:" + fetchData.getBeforeTimestamp());

            // The request sets no reqId or type: only a count of 200, the window and descending
            // order.
            builder.setCount(200);
            builder.setAfterTimestamp(fetchData.getAfterTimestamp());
            builder.setBeforeTimestamp(fetchData.getBeforeTimestamp());
            builder.setOrder(Messages.Order.DESC);

            asynSend(MTCmd.REQ_FETCH_MESSAGE_SCHEDULE_TIP.getValue(), builder.build());

        } catch (Exception e) {
            logger.error("fetch_request " + e);
        }
    }

    /**
     * Clearing the cache makes the next request re-read the stored timestamp.
     */
    public void resetScheduleFetchTimestamp() {
        synchronized (mapFetchTimestamp) {
            mapFetchTimestamp.clear();
        }
    }


    /**
     * Only a cached window's end is changed; with no entry this logs a warning and creates
     * nothing.
     */
    public void updateScheduleFetchBeforeTimestamp(long beforeTS) {

        logger.info("set fetch before timestamp scheduleTip ts:" + beforeTS);
        synchronized (mapFetchTimestamp) {
            FetchData data = mapFetchTimestamp.get("scheduleTip");
            if (!StringUtils2.isNull(data)) {
                data.setBeforeTimestamp(beforeTS);
                mapFetchTimestamp.put("scheduleTip", data);
                return;
            }
            logger.warn("can't found Key  scheduleTip for update ts ");
        }
    }

    @Override
    public Void doRequest(String contactId) {
        // The contact id is ignored by the fetch and only reaches the base class.
        fetch_request();
        return super.doRequest(contactId);
    }
}
