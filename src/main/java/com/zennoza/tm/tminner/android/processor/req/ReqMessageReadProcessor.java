/*
 * Tells the server that specific person-chat messages were read, and marks them read locally when
 * the server answers. doRequest takes svrMsgIds and targetId from the parameter map, sends a
 * MessageReadReq with contact type PERSON, and registers an AsynContent that carries the same map.
 * onReceipt looks that AsynContent up by the reply's client sequence id. It then sets read status
 * 1 for each listed server message id in two stores.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.List;
import java.util.Map;

/**
 * 请求消息已读 消息已读状态默认是1
 */
public class ReqMessageReadProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Falls through to the inherited receipt handling even when the local update throws, because
     * the catch only logs.
     */
    @Override
    public boolean onReceipt(TMProtocol protocol) {
        try {
            logger.v("onReceipt  getCliSeqId:" + IdGenerator.toSeqKey(protocol.getHead().getCliSeqId()));

            AsynContent content = AsynTimeoutChecker.getDefault().findContent(IdGenerator.toSeqKey(protocol.getHead().getCliSeqId()));

            if(content == null){
                logger.v("content == null");
            }
            // The map registered with the AsynContent in doRequest; its svrMsgIds list drives the
            // updates below.
            Map<String,Object> conversation = (Map<String,Object>) content.parameter;
            if (conversation == null) {
                logger.log("message1 == null");
            }

            List<String> x = (List<String>) conversation.get("svrMsgIds");
            for(String s:x){
                // Each id is updated in the person message table and in the last-person-message
                // service, both with status 1.
                personMsgDb().updateMsgReadStatus(getUserId(),s,1);
                DBHelper.getDefault().getLastPersonMessageService().updateMsgReadStatus(getUserId(),s,1);
            }

        }catch (Exception e){
            logger.logException(e);

        }
        return super.onReceipt(protocol);
    }

    @Override
    public Void doRequest(Map<String, Object> parameter) {

        //获取数据
        int contactType = (int) parameter.get("contactType");
        // These reads sit outside the try: a missing contactType entry fails the int unboxing, and
        // a wrongly typed entry throws ClassCastException, both to the caller.
        List<String> svrMsgId = (List<String>) parameter.get("svrMsgIds");
        String targetId= (String) parameter.get("targetId");

        try {
            Messages.MessageReadReq.Builder builder = Messages.MessageReadReq.newBuilder();
            builder.addAllSvrMsgId(svrMsgId);
            builder.setUserId(getUserId());
            builder.setContactType(Messages.RecentContactType.PERSON);
            builder.setTargetId(targetId);
            String value = MTCmd.REQ_MESSAGE_READ.getValue();
            // The AsynContent carries the whole parameter map, so onReceipt can read svrMsgIds
            // back from the reply.
            asynSend(value, builder.build(), new AsynContent(value,30, 30, 1, parameter));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(parameter);
    }

    @Override
    public void onTimeout(Map<String, Object> parameter) {
        super.onTimeout(parameter);
    }
}
