/*
 * Requests the recent contacts list and reports its timeout to analytics. sendRequest records the
 * start time, then builds a RecentContactsReq with timestamp 0 and a contact type bit mask taken
 * from SdkConfig. It sends the request with an AsynContent that carries the caller's from string.
 * onTimeout reads startTime back, so its report uses the time of the latest request made by this
 * instance.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.TmEvent;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.moshi.Types;

import app.analytics.AnalyticsSdk;

import json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import com.prirator.frame.common.util.NetworkUtils2;

public class ReqRecentContactsProcessor extends AbstractProcessor<String, Void> {


    /**
     * 记录会话请求连接 起始时间
     */
    private long startTime;

    private void sendRequest(String from) {
        startTime = TimeUtil.now();
        Messages.RecentContactsReq.Builder builder = Messages.RecentContactsReq.newBuilder();
        builder.setTimestamp(0);

        SdkConfig sdkConfig=MTDtManager.getDefault().getSdkConfig();
        // 按配置拼接请求的会话类型位
        int type;
        if(sdkConfig.contactType2Enabled){
            type=3;
        }else{
            type=1;
        }

        if(sdkConfig.contactType4Enabled){
            type=type|4;
        }

        // Example: contactType2Enabled gives 3 (bits 1 and 2), contactType4Enabled then makes it
        // 7, and contactType8Enabled makes it 15; with all three flags off the mask is 1.
        builder.setContactTypes(sdkConfig.contactType8Enabled ? type|8 : type);
        String value = MTCmd.REQ_RecentContacts.getValue();
        // The from string passed to doRequest is stored with the pending request.
        asynSend(value,builder.build(),new AsynContent(value,from));
    }

    @Override
    public Void doRequest(String parameter) {
        sendRequest(parameter);

        return null;
    }

    @Override
    public void onTimeout(String parameter) {
        super.onTimeout(parameter);
        // Reports only while the app is not in the background and the network is available;
        // otherwise only the inherited timeout handling runs.
        if (!MTCoreService.getService().getTcpService().isAppRunInBackground && NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().getAppContext())) {
            // 仅在登录状态为2时上报超时
            if(MTDtManager.getDefault().getLoginStatus()==2){
                Map<String, Object> map = new HashMap<>();
                map.put("challenId",MTCoreService.getService().getTcpService().getChannel());
                map.put("beginTime",""+startTime);
                map.put("endTime",""+TimeUtil.now());

                // The map is serialized as a String-to-String JSON object, which is why the start
                // and end times are concatenated into strings above.
                AnalyticsSdk.reportError(TmEvent.TM_FETCH_CONVERSATION_TIMEOUT.getEventName(),JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class),map),"");
            }
        }
    }
}
