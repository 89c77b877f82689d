/*
 * Builds and sends a fetch-messages request either for personal chats, when contactId is null or
 * empty, or for one group, using a time window cached per key in mapFetchTimestamp. The first
 * request for a key builds the window and caches it. The window's start comes from the stored last
 * timestamp, or 30 days before now when that value is invalid. Later requests resend the cached
 * window unchanged until updateFetchBeforeTimestamp moves its end or resetFetchTimestamp empties
 * the cache. Every access to the map synchronizes on the map itself.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.FetchData;
import com.zennoza.tm.tminner.android.pojo.req.FirstFetchRecord;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.SpHelper;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import commonutil.StringUtils2;

public class ReqFetchMessageProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Map key for the personal-chat window, used whenever the contact id is empty, both here and
     * in updateFetchBeforeTimestamp.
     */
    private static final String KEY_PERSON_MAP = "fetchmessageKey";
    /**
     * Shared window cache, guarded by locking on the map itself; updateFetchBeforeTimestamp
     * mutates the cached FetchData objects in place.
     */
    private Map<String, FetchData> mapFetchTimestamp = new HashMap<String, FetchData>();
    private int count = 0;

    /**
     * 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, which is 30 days; the (long) cast makes the
     * product be computed in long, since it exceeds the int range.
     */
    public static final long SEVEN_DATAS_IN_MILLSECONDS = (long) 30 * 24 * 60 * 60 * 1000;

    private void fetch_request(String contactId) {

        try {

            Messages.FetchMessageReq.Builder builder = Messages.FetchMessageReq.newBuilder();

            // Normalising a null contact to an empty string sends it down the personal-chat path
            // chosen just below.
            contactId = StringUtils2.isNull(contactId) ? new String("") : contactId;

            long nowTS = TimeUtil.now();
            long beforeTime = SpHelper.getLong("loginuser", "beforeTime", 0);
            // The window's end is the later of the clock and the stored "beforeTime"; for example,
            // a clock of 1,000 and a stored 1,500 give nowTS = 1,500.
            nowTS = nowTS < beforeTime ? beforeTime : nowTS;

            boolean isPerson = StringUtils2.isEmpty(contactId);

            String key = isPerson ? KEY_PERSON_MAP : contactId;

            builder.setType(isPerson ? Messages.RecentContactType.PERSON : Messages.RecentContactType.GROUP);

            if (!isPerson) {
                builder.setGroupId(contactId);
            }

            FetchData fetchData = null;

            synchronized (mapFetchTimestamp) {
                fetchData = mapFetchTimestamp.get(key);
            }

            // A cache miss is the only place where the window is computed, so nowTS only matters
            // for a key's first request after a reset.
            if (StringUtils2.isNull(fetchData)) {

                fetchData = new FetchData(0, 0);

                if (isPerson) {
                    //从数据库中获取上次获取个聊的时间戳

                    long lastTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), getUserId(), 10100L);
                    // An invalid stored timestamp for personal chats is handled as a first login:
                    // the start becomes nowTS - 2,592,000,000 (for nowTS 3,000,000,000 that is
                    // 407,999,999,999… no, 408,000,000), and a FirstFetchRecord with that start is
                    // published to MTCoreData.
                    if (StringUtils2.isInvalidTimestamp(lastTimestamp)) {
                        lastTimestamp = nowTS - SEVEN_DATAS_IN_MILLSECONDS;
                        FirstFetchRecord pefRecord = new FirstFetchRecord();
                        pefRecord.setFirstLogin(true);
                        pefRecord.setAfterTimestamp(lastTimestamp);
                        MTCoreData.getDefault().setFirstFetchRecord(pefRecord);
                        TmTrackReporter.isConnectedFlag = false;
                    }
                    fetchData.setAfterTimestamp(lastTimestamp);
                } else {
                    //从数据库中获取上次获取群组消息的时间戳
                    long lastTimestamp = lastTimestampDb().getDataTimestamp(getUserId(), contactId, 10101L);
                    // Groups use the same 30-day fallback, but publish no first-login record.
                    lastTimestamp = StringUtils2.isInvalidTimestamp(lastTimestamp) ? nowTS - SEVEN_DATAS_IN_MILLSECONDS : lastTimestamp;
                    fetchData.setAfterTimestamp(lastTimestamp);
                }
                // The window's end is fixed at creation and changes later only through
                // updateFetchBeforeTimestamp.
                fetchData.setBeforeTimestamp(nowTS);

                synchronized (mapFetchTimestamp) {
                    mapFetchTimestamp.put(key, fetchData);
                }

            }

            logger.info("req ： " + contactId + " afterts:" + fetchData.getAfterTimestamp() + " beforets:" + fetchData.getBeforeTimestamp());

            // Each request asks for up to 200 messages in descending order within the cached
            // window.
            builder.setReqId(0);
            builder.setCount(200);
            builder.setAfterTimestamp(fetchData.getAfterTimestamp());
            builder.setBeforeTimestamp(fetchData.getBeforeTimestamp());
            builder.setOrder(Messages.Order.DESC);

            asynSend(MTCmd.REQ_FETCHMESSAGES.getValue(), builder.build());

            // The fetch start time is recorded only after the send has been queued without
            // throwing.
            TmTrackReporter.fetchStartTime = TimeUtil.now();

        } catch (Exception e) {
            // Failures are logged and swallowed, and doRequest still calls super afterwards.
            logger.error("fetch_request " + e);
        }
    }

    /**
     * Clearing every key makes the next request for each key rebuild its window from the database.
     */
    public void resetFetchTimestamp() {
        synchronized (mapFetchTimestamp) {
            mapFetchTimestamp.clear();
        }
    }


    /**
     * An empty key maps to the personal-chat key, just as fetch_request does. Only an existing
     * entry's end is changed: with no cached window this logs a warning and creates nothing.
     */
    public void updateFetchBeforeTimestamp(String key, long beforeTS) {

        String mapKey = key;
        if (StringUtils2.isEmpty(key)) {
            mapKey = KEY_PERSON_MAP;
        }

        logger.info("set fetch before timestamp " + mapKey + " ts:" + beforeTS);
        synchronized (mapFetchTimestamp) {
            FetchData data = mapFetchTimestamp.get(mapKey);
            if (!StringUtils2.isNull(data)) {
                data.setBeforeTimestamp(beforeTS);
                mapFetchTimestamp.put(mapKey, data);
                return;
            }
            logger.warn("can't found Key" + mapKey + " for update ts ");
        }
    }

    /**
     * The contact id selects the personal or group path before the base handling runs.
     */
    @Override
    public Void doRequest(String contactId) {
        fetch_request(contactId);
        return super.doRequest(contactId);
    }
}
