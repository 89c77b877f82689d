/*
 * Handles a create-group response. It calls the base onMessage first, then parses the body and
 * stores the header's client sequence id under "creategroupid" in preferences. Nothing here
 * catches exceptions, so a parse failure propagates to the caller and the id is not stored.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class RspCreateGroupProcessed extends AbstractMessageProcessor {

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        super.onMessage(data);
        Messages.CreateGroupRsp rsp = Messages.CreateGroupRsp.parseFrom(data.getBody());
        rsp.getCode();
        Messages.GroupOptionCode code = Messages.GroupOptionCode.SUCCESS;
        // remember the sequence id of the answered create-group request
        PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(),"creategroupid",data.getHead().getCliSeqId());

    }
}
