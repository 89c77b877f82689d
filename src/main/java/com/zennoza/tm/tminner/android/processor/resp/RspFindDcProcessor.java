/*
 * Reads the data-center string from a find-DC response. When it contains "site", it is parsed as
 * JSON and the value under "site" is stored in MTCoreData.serverDcName. Any exception is only
 * logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import com.prirator.frame.common.util.Logger2;

import org.json.JSONObject;

public class RspFindDcProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {

            Messages.FindDcRsp findDcRsp = Messages.FindDcRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), findDcRsp);
            String dc = findDcRsp.getDc();
            if (StringUtils2.isNotEmpty(dc)) {
                // This is a substring test, so a non-JSON string that contains "site" reaches the
                // JSONObject constructor, throws there, and is logged.
                if(dc.contains("site")){
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(dc);
                    if(StringUtils2.isNotNullOrEmpty(jsonObject)){
                        // optString returns an empty string when the key is missing, so
                        // serverDcName can be set to "".
                        String dcName = jsonObject.optString("site");
                        MTCoreData.getDefault().serverDcName = dcName;
                    }
                }
            }
        }catch (Exception e){
            logger.logMessage(e.getMessage());
        }
    }

}
