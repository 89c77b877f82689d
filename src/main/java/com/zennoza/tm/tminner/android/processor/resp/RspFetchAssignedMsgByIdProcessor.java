/*
 * Handles the reply to a fetch of messages by assigned server message ids. It converts each
 * returned message item and each user info into SDK objects, keeping the server's order. It then
 * posts one notice with code 3055, whose map holds the two lists. Unlike the group and device
 * processors, everything runs on the receiving thread.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AssignedMsgItem;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TmUserInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RspFetchAssignedMsgByIdProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Builds the two lists in the response's order, one object per item. Empty lists are still
     * posted. If a conversion throws, the exception is only printed and no notice is sent, so
     * listeners waiting for 3055 receive nothing.
     */
    private void processPersonMsg(Messages.FetchByAssignSvrMsgIdRsp rsp){
        try {

            List<AssignedMsgItem> assignedMsgs = new ArrayList<AssignedMsgItem>();
            for (Messages.AssignMessageItem msgItem : rsp.getMessagesList()) {
                AssignedMsgItem msg = new AssignedMsgItem();
                Pb2DbBean.toPbMessageForMerge(msg, msgItem);
                assignedMsgs.add(msg);
            }

            List<TmUserInfo> tmUserInfos = new ArrayList<TmUserInfo>();
            for (Messages.TmUserInfo userInfo : rsp.getTmUserInfosList()) {
                TmUserInfo tmUserInfo = new TmUserInfo();
                Pb2DbBean.toPbUserForMerge(tmUserInfo, userInfo);
                tmUserInfos.add(tmUserInfo);
            }


            // Listeners read the messages under "FetchAssignedMsgs" and the users under
            // "TmUserInfos".
            Map<String, Object> assignedMessageMap = new HashMap<String, Object>();
            assignedMessageMap.put("FetchAssignedMsgs",assignedMsgs);
            assignedMessageMap.put("TmUserInfos" , tmUserInfos);

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(3055, assignedMessageMap)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from parsing or printing are logged here. Exceptions raised while building the
     * lists are handled inside processPersonMsg.
     */
    @Override
    public void onMessage(final TMProtocol message) throws Throwable {

        try {
            final Messages.FetchByAssignSvrMsgIdRsp rsp = Messages.FetchByAssignSvrMsgIdRsp.parseFrom(message.getBody());
            printReceived(message.getHead(), rsp);
            processPersonMsg(rsp);
        } catch (final Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
