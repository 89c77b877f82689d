/*
 * Builds and sends a fetch request for one official account's messages, caching a time window per
 * account id. On the first request for an account, the window starts at the stored timestamp of
 * type 10102, or at 0 when that value is invalid, and ends at the clamped current time. Later
 * requests reuse the cached window until updateOfficialFetchBeforeTimestamp moves its end or
 * resetOfficialFetchTimestamp clears all accounts.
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

public class ReqFetchOfficialMessageProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    private Map<String, FetchData> mapFetchTimestamp = new HashMap<String, FetchData>();
    /**
     * 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, computed in long because of the cast.
     */
    public static final long SEVEN_DATAS_IN_MILLSECONDS = (long) 30 * 24 * 60 * 60 * 1000;

    private void fetch_request(String accountId) {

        try {

            Messages.FetchOfficialAccountMessageReq.Builder builder =
                    Messages.FetchOfficialAccountMessageReq.newBuilder();

            long nowTS = TimeUtil.now();
            long beforeTime = SpHelper.getLong("loginuser", "beforeTime", 0);
            // The window's end is the later of the clock and the stored "beforeTime".
            nowTS = nowTS < beforeTime ? beforeTime : nowTS;
            FetchData fetchData = null;

            // The account id is used directly as the map key, with no substitution for an empty
            // id.
            synchronized (mapFetchTimestamp) {
                fetchData = mapFetchTimestamp.get(accountId);
            }

            if (StringUtils2.isNull(fetchData)) {
                fetchData = new FetchData(0, 0);
                //从数据库中获取上次获取公众号消息的时间戳
                long lastTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), accountId, 10102L);
                // An invalid stored value starts the window at 0 rather than at a fixed look-back,
                // so the first request covers everything up to nowTS.
                lastTimestamp = StringUtils2.isInvalidTimestamp(lastTimestamp) ? 0 : lastTimestamp;
                fetchData.setAfterTimestamp(lastTimestamp);
                fetchData.setBeforeTimestamp(nowTS);

                synchronized (mapFetchTimestamp) {
                    mapFetchTimestamp.put(accountId, fetchData);
                }
            }

            logger.info("req ： " + accountId + " afterts:" + fetchData.getAfterTimestamp() + " beforets:" + fetchData.getBeforeTimestamp());
            // The request has no reqId; it asks for up to 200 messages in descending order.
            builder.setOfficialAccountId(accountId);
            builder.setCount(200);
            builder.setAfterTimestamp(fetchData.getAfterTimestamp());
            builder.setBeforeTimestamp(fetchData.getBeforeTimestamp());
            builder.setOrder(Messages.Order.DESC);

            asynSend(MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT.getValue(), builder.build());
        } catch (Exception e) {
            logger.error("fetch_request " + e);
        }
    }

    public void resetOfficialFetchTimestamp() {
        synchronized (mapFetchTimestamp) {
            mapFetchTimestamp.clear();
        }
    }


    /**
     * The key must be the same account id that was passed to doRequest, otherwise only a warning
     * is logged.
     */
    public void updateOfficialFetchBeforeTimestamp(String key, long beforeTS) {

        logger.info("set fetch before timestamp " + key + " ts:" + beforeTS);
        synchronized (mapFetchTimestamp) {
            FetchData data = mapFetchTimestamp.get(key);
            if (!StringUtils2.isNull(data)) {
                data.setBeforeTimestamp(beforeTS);
                mapFetchTimestamp.put(key, data);
                return;
            }
            logger.warn("can't found Key" + key + " for update ts ");
        }
    }

    @Override
    public Void doRequest(String contactId) {
        // The contact id given to doRequest is used as the official account id.
        fetch_request(contactId);
        return super.doRequest(contactId);
    }
}
