/*
 * Requests a page of recent contacts from the server, but only while the TCP service is connected
 * and the reconnect has succeeded. It builds HistoryRecentContactsReq from the "count" and
 * "timestamp" entries of the parameter map, sends it asynchronously and registers a pending entry
 * with AsynTimeoutChecker. Otherwise, or on any exception, it posts a notice carrying code 3066 on
 * BizRxBus. On timeout it posts the same notice and may also report an analytics error covering
 * the time from the stored start to now.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.TmEvent;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.moshi.Types;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import com.prirator.frame.common.util.NetworkUtils2;

import app.analytics.AnalyticsSdk;

public class ReqHistoryRecentContactProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Set in doRequest just before sending and read in onTimeout as the reported begin time. If
     * several requests overlap, it holds only the start of the most recent one.
     */
    private long startTime;

    @Override
    public Void doRequest(Map<String, Object> parameter) {
        try {
            if(tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                startTime = TimeUtil.now();
                // The casts unbox map values. A missing key throws NullPointerException, and a
                // value of another boxed type (for example an Integer under "timestamp") throws
                // ClassCastException. Both land in the catch below and post the 3066 notice.
                int count = (int) parameter.get("count");
                long timestamp = (long) parameter.get("timestamp");

                Messages.HistoryRecentContactsReq.Builder req = Messages.HistoryRecentContactsReq.newBuilder();
                req.setCount(count);
                req.setTimestamp(timestamp);

                // Frozen contacts are requested only when the shared MTCoreData flag
                // isFetchAbnormalAccount is set.
                if( MTCoreData.getDefault().isFetchAbnormalAccount ) {
                    req.setIsReturningFrozen(true);
                } else {
                    req.setIsReturningFrozen(false);
                }

                String cmd = MTCmd.REQ_HISTORY_RECENT_CONTACTS.getValue();
                asynSend(cmd, req.build());
                // Registered after the send under the fixed key HistoryRecentContactsReq, with the
                // original parameter map as its payload.
                AsynContent content = new AsynContent(cmd, 10, 10, 1, parameter);
                AsynTimeoutChecker.getDefault().addAsynContent("HistoryRecentContactsReq", content);
            } else {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3066)));
            }
        } catch (Exception e) {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3066)));
        }
        // The base result is returned on every path, including the not-connected and exception
        // paths.
        return super.doRequest(parameter);
    }

    @Override
    public void onTimeout(Map<String, Object> parameter) {
        super.onTimeout(parameter);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3066)));
        // The notice above is always posted, but analytics is reported only when the app is in the
        // foreground, the network is connected and the stored login status equals 2.
        if(!MTCoreService.getService().getTcpService().isAppRunInBackground) {
            if(NetworkUtils2.isNetworkConnected(MTSDKCore.getDefault().getAppContext())) {
                int loginStatus = MTDtManager.getDefault().getLoginStatus();
                if( loginStatus == 2) {
                    Map<String,String> temp = new HashMap<>();
                    temp.put("challenId",  MTCoreService.getService().getTcpService().getChannel());
                    // beginTime comes from the startTime field, so it is 0 if no request in this
                    // instance ever reached the send.
                    temp.put("beginTime",  startTime + "");
                    temp.put("endTime",  TimeUtil.now() + "");
                    // The string map is serialised with Moshi as HashMap<String, String>. It is
                    // reported under the load-more-conversation timeout event name, with an empty
                    // third argument.
                    AnalyticsSdk.reportError(TmEvent.TM_LOAD_MORE_CONVERSATION_TIMEOUT.getEventName(),
                            JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), temp), "");
                }
            }
        }
    }
}
