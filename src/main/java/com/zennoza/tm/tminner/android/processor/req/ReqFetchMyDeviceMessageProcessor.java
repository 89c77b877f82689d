/*
 * Builds and sends a fetch request for MY_DEVICE messages from one time window cached under
 * KEY_DEVICE_MAP. The first call takes the window's start from the stored timestamp of type 10105,
 * or 7 days before now when that value is invalid, and takes its end from the clamped current
 * time. Later calls reuse the window until updateFetchBeforeTimestamp moves its end or
 * resetFetchTimestamp clears it. Lookup, creation and copying the bounds into the request all
 * happen inside one lock on the map.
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

public class ReqFetchMyDeviceMessageProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    private static final String KEY_DEVICE_MAP = "fetchdevicemessageKey";
    private Map<String, FetchData> mapFetchTimestamp = new HashMap<>();
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; the long cast keeps the multiplication in long.
     */
    public static final long SEVEN_DATAS_IN_MILLSECONDS = (long) 7 * 24 * 60 * 60 * 1000;

    private void fetch_request() {

        try {

            Messages.FetchMessageReq.Builder builder = Messages.FetchMessageReq.newBuilder();
            long nowTS = TimeUtil.now();
            long beforeTime = SpHelper.getLong("loginuser", "beforeTime", 0);
            // The window's end is the later of the clock and the stored "beforeTime".
            nowTS = nowTS < beforeTime ? beforeTime : nowTS;
            logger.error("fetch_request1" + nowTS);
            // Holding one lock across get, put and reading the bounds means concurrent callers
            // share one entry and copy a consistent pair of bounds.
            synchronized (mapFetchTimestamp) {
            FetchData fetchData = mapFetchTimestamp.get(KEY_DEVICE_MAP);

            if (StringUtils2.isNull(fetchData)) {

                fetchData = new FetchData(0, 0);
                //从数据库中获取上次获取我的设备消息的时间戳
                long lastTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), getUserId(), 10105L);
                logger.error("fetch_request2" + lastTimestamp);
                // For example, nowTS = 1,000,000,000 with an invalid stored value gives a start of
                // 395,200,000.
                lastTimestamp = StringUtils2.isInvalidTimestamp(lastTimestamp) ? nowTS - SEVEN_DATAS_IN_MILLSECONDS : lastTimestamp;
                fetchData.setAfterTimestamp(lastTimestamp);
                fetchData.setBeforeTimestamp(nowTS);

                mapFetchTimestamp.put(KEY_DEVICE_MAP, fetchData);
            } else {
                logger.error("fetch_request3" + fetchData.getBeforeTimestamp() + "---" + fetchData.getAfterTimestamp());
            }

            builder.setReqId(0);
            builder.setCount(200);
            builder.setType(Messages.RecentContactType.MY_DEVICE);
            builder.setAfterTimestamp(fetchData.getAfterTimestamp());
            builder.setBeforeTimestamp(fetchData.getBeforeTimestamp());
            }
            // Order is set outside the lock because it does not depend on the cached window.
            builder.setOrder(Messages.Order.DESC);

            asynSend(MTCmd.REQ_FETCH_DEVICE_MESSAGES.getValue(), builder.build());
        } catch (Exception e) {
            // Errors are logged and swallowed; doRequest still calls super.
            logger.error("fetch_request " + e);
        }
    }

    public void resetFetchTimestamp() {
        synchronized (mapFetchTimestamp) {
            mapFetchTimestamp.clear();
        }
    }


    /**
     * Only a cached window's end is changed; with no entry this logs a warning and creates
     * nothing.
     */
    public void updateFetchBeforeTimestamp(long beforeTS) {

        logger.info("set fetch before timestamp " + KEY_DEVICE_MAP + " ts:" + beforeTS);
        synchronized (mapFetchTimestamp) {
            FetchData data = mapFetchTimestamp.get(KEY_DEVICE_MAP);
            if (!StringUtils2.isNull(data)) {
                data.setBeforeTimestamp(beforeTS);
                mapFetchTimestamp.put(KEY_DEVICE_MAP, data);
                return;
            }
            logger.warn("can't found Key" + KEY_DEVICE_MAP + " for update ts ");
        }
    }

    @Override
    public Void doRequest(String contactId) {
        // The contact id is not used for the device fetch and only reaches the base class.
        fetch_request();
        return super.doRequest(contactId);
    }
}
