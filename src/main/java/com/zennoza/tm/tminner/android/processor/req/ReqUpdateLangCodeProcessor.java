/*
 * Sends the chosen language code with the equipment fixed to MOBILE_ANDROID, with no connection
 * check and no timeout entry. onTimeout only defers to the superclass.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqUpdateLangCodeProcessor extends AbstractProcessor<Map<String,Object>, Void> {


    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    @Override
    public Void doRequest(Map<String,Object> map) {
        // This read sits outside the try, so a null map or a non-String value throws to the caller
        // instead of being logged.
        String langCode = (String)map.get("langCode");
        try {
            Messages.UpdateLangCodeReq.Builder builder = Messages.UpdateLangCodeReq.newBuilder();
            builder.setLangCode(langCode);
            builder.setEquipment(Messages.Equipment.MOBILE_ANDROID);
            asynSend(MTCmd.REQ_UPDATE_LANGCODE.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }

        return super.doRequest(map);
    }

    @Override
    public void onTimeout(Map<String, Object> stringObjectMap) {
        super.onTimeout(stringObjectMap);
    }

}
