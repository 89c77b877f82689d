/*
 * Handles the server-info reply. After the base handling, the body is parsed as a protobuf
 * ServerInfo, its intranet IP list replaces the process-wide ContactTypes.intranetIps, and the
 * message is logged.
 */
package com.zennoza.tm.tminner.android.processor.info;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 获取服务器信息，目前关键信息为服务器内网地址
 */
public class ServerInfo extends AbstractProcessor{
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        super.onMessage(protocol);
        Messages.ServerInfo serverInfo = Messages.ServerInfo.parseFrom(protocol.getBody());
        if(serverInfo.getIntranetIpsList() != null){
            // A later reply overwrites the list, so the most recent one wins.
            ContactTypes.intranetIps = serverInfo.getIntranetIpsList();
        }
        logger.info(serverInfo.toString());
    }

    
}
