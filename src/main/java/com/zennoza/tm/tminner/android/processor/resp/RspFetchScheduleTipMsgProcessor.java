/*
 * Handles a schedule-tip fetch response, storing each tip in MTDtManager and paging through
 * results. When the response has messages and its hasMore flag is set, the timestamp of its last
 * message is handed to the request processor and another fetch request is issued. This page's tips
 * are stored after that request. The bus notice with MessageModel code 1020 is posted only when
 * hasMore is false, which marks the final page. That includes an empty final page. Exceptions are
 * logged and swallowed.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.schedule.ScheduleTipMsg;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchScheduleTipProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

public class RspFetchScheduleTipMsgProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.FetchScheduleTipMessageRsp fetchScheduleTipMsgRsp = Messages.FetchScheduleTipMessageRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), fetchScheduleTipMsgRsp);

            // clearAll holds the same hasMore value that is tested again below, so both the
            // timestamp update and the follow-up request depend on one flag.
            boolean clearAll = fetchScheduleTipMsgRsp.getHasMore();
            if (fetchScheduleTipMsgRsp.getMessageCount() > 0) {

                // Takes the last message in the page, for example index 2 of a three-message page.
                long timestamp = fetchScheduleTipMsgRsp.getMessage(fetchScheduleTipMsgRsp.getMessageCount() - 1).getTimestamp();
                // The timestamp is handed over before the follow-up request below is issued.
                if (clearAll) {
                    ((ReqFetchScheduleTipProcessor) MTCmd.REQ_FETCH_MESSAGE_SCHEDULE_TIP.getProcessor()).updateScheduleFetchBeforeTimestamp(timestamp);
                }

                if (fetchScheduleTipMsgRsp.getHasMore()) {
                    // The next page is requested before this page's tips are stored, with an empty
                    // string as the argument.
                    CmdWorker.doRequest(MTCmd.sendProcessor(MTCmd.REQ_FETCH_MESSAGE_SCHEDULE_TIP).getProcessor(), "");
                }
                List<Messages.ScheduleTipMessage> sdkRspFromHostList = fetchScheduleTipMsgRsp.getMessageList();
                for (Messages.ScheduleTipMessage scheduleTipMessage : sdkRspFromHostList) {
                    ScheduleTipMsg scheduleTipMsg = new ScheduleTipMsg();
                    Pb2DbBean.toOfficialAccountMsg(scheduleTipMsg, scheduleTipMessage);
                    MTDtManager.getDefault().putScheduleTipInfos(scheduleTipMsg);
                }

            }

            // Runs even when the page had no messages, so an empty final page still notifies
            // listeners.
            if (!clearAll) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1020)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

    /**
     * Saves a LastTimestamp row with the fixed contact id "scheduleTip" and type 10104 for the
     * current user. Any Throwable from the write is logged and not rethrown.
     */
    private void updateFetchScheduleTipTimestamp(long timestamp) {
        try {
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setContactId("scheduleTip");
            lastTimestamp.setTimestamp(timestamp);
            lastTimestamp.setUserId(getUserId());
            lastTimestamp.setType(10104L);
            lastTimestampDb().addOrUpdate(lastTimestamp);
        } catch (Throwable e) {
            e.printStackTrace();
            logger.logThrowable(e);
        }
    }
}
