/*
 * Handles a room waiting-status notice by parsing the protocol body, copying its expo id, sender
 * id, status, head URL and nickname into a map, and posting that map on the business bus as a
 * MessageModel with code 3028. Nothing is stored. A parse or read failure is printed and logged,
 * and no notice is posted.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class NtyRtcRoomWaitingStatusProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    public NtyRtcRoomWaitingStatusProcessor() {
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.RoomWaitingStatusNty nty = Messages.RoomWaitingStatusNty.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), nty);
            // Each string field goes through the same null-to-empty guard, so subscribers never
            // find a null under the string keys.
            String expoId = nty.getExpoId()==null?"":nty.getExpoId();
            String fromDomainUserId = nty.getFromDomainUserId()==null?"":nty.getFromDomainUserId();
            // The status is stored as the enum's wire number, not as the enum, so readers of the
            // map get an Integer.
            int status = nty.getStatus().getNumber();
            String headUrl = nty.getHeadUrl()==null?"":nty.getHeadUrl();
            String nickname = nty.getNickname()==null?"":nty.getNickname();
            // These key names are what subscribers of code 3028 read back, so renaming a key
            // breaks them.
            Map<String, Object> objectMap=new HashMap<>();
            objectMap.put("expoId", expoId);
            objectMap.put("fromDomainUserId", fromDomainUserId);
            objectMap.put("status", status);
            objectMap.put("headUrl", headUrl);
            objectMap.put("nickname", nickname);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3028, objectMap)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }



}
