/*
 * Requests the menus of the official account whose id is passed as the String parameter, sending
 * an OfficialMenusReq with no connection check and adding nothing to the inherited receipt
 * handling.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqOfficialMenusProcessor extends AbstractProcessor<String, Void> {


    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }

    @Override
    public Void doRequest(String parameter) {

        Messages.OfficialMenusReq.Builder builder = Messages.OfficialMenusReq.newBuilder();
        builder.setOfficialId(parameter);
        asynSend(MTCmd.REQ_OFFICIAL_MENUS.getValue(),builder.build());
        return super.doRequest(parameter);
    }
}
