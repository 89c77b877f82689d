/*
 * Reports a location taken from the "lot" and "lat" map entries, but only when the TCP link is
 * connected and a reconnect has succeeded. Otherwise nothing is sent, and the base doRequest runs
 * either way.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqGeoReportLocationProcessor extends AbstractMessageProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> reqPobj) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // Both entries must be String values: the casts throw ClassCastException for other
            // types, and the protobuf setters reject null.
            String lot = (String) reqPobj.get("lot");
            String lat = (String) reqPobj.get("lat");

            Messages.GeoReportReq.Builder builder = Messages.GeoReportReq.newBuilder();
            builder.setLot(lot);
            builder.setLat(lat);

            asynSend(MTCmd.REQ_GEO_LOCATION_REPORT.getValue(), builder.build());

        }
        return super.doRequest(reqPobj);
    }
}
