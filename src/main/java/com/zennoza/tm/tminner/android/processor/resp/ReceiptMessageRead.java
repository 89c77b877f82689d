/*
 * Handles an incoming read receipt. It parses a MessageReadReceipt and records the receipt's
 * timestamp in the fetch-response-time map held by MTDtManager. It then sets the received read
 * status on every listed server message id, in both the person-message store and the
 * last-person-message store, and posts a notice for each message found. After the loop it reads
 * the map entry back and, if it is non-zero, saves it as a LastTimestamp row. The map entry keyed
 * "10105" is shared state, and this class only moves it forward.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;
import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

import java.util.List;
import java.util.Map;

/**
 * a message on the other side read, this cmd received
 */
public class ReceiptMessageRead extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * message read return time
     */
    private long getMsgReadRspTime() {
        // Returns 0 when the map has no "10105" entry; onMessage treats 0 as nothing to save.
        Map<String, Long> mapFetchRspTime = MTDtManager.getDefault().getMapFetchRspTime();
        long loTimestamp = 0;
        if (mapFetchRspTime.containsKey("10105")) {
            loTimestamp = mapFetchRspTime.get("10105");
            logger.verbose("\u63d2\u5165\u65f6\u95f4\u6233  getMsgReadRspTime 1-----" + loTimestamp);
        } else {
            logger.verbose("\u63d2\u5165\u65f6\u95f4\u6233  getMsgReadRspTime 2----");
        }
        return loTimestamp;
    }

    /**
     * Saves the value as a LastTimestamp row of type 10105 whose contact id and user id are both
     * the current user. Any failure is logged and swallowed, so a failed write does not propagate
     * out of onMessage.
     */
    private void onSaveReadTimeStamp(long timestamp) {
        try {
            logger.verbose("ReceiptMessageRead \u65f6\u95f4\u6233 2----" + timestamp);
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setContactId(getUserId());
            lastTimestamp.setTimestamp(timestamp);
            lastTimestamp.setUserId(getUserId());
            lastTimestamp.setType(10105L);
            lastTimestampDb().addOrUpdate(lastTimestamp);
        } catch (Throwable tr) {
            tr.printStackTrace();
            logger.logThrowable(tr);
        }
    }

    /**
     * set message read return time
     */
    private void saveMsgReadRspTime(long timestamp) {
        logger.verbose("\u63d2\u5165\u65f6\u95f4\u6233  saveMsgReadRspTime 0----"+timestamp);
        Map<String, Long> mapFetchRspTime = MTDtManager.getDefault().getMapFetchRspTime();
        // Keeps the larger value. With a stored 2000, an incoming 1500 leaves 2000 in place, while
        // an incoming 2500 replaces it. A missing entry is simply set.
        if (mapFetchRspTime.containsKey("10105")) {
            long loTimestamp = mapFetchRspTime.get("10105");
            logger.verbose("\u63d2\u5165\u65f6\u95f4\u6233 saveMsgReadRspTime 1----"+loTimestamp);
            if (loTimestamp < timestamp) {
                logger.verbose("\u63d2\u5165\u65f6\u95f4\u6233  saveMsgReadRspTime 3----");
                mapFetchRspTime.put("10105", timestamp);
            }
        } else {
            logger.verbose("\u63d2\u5165\u65f6\u95f4\u6233 saveMsgReadRspTime 4-----"+timestamp);
            mapFetchRspTime.put(String.valueOf("10105"), timestamp);
        }
        // Both branches reach this call, so the map is handed back to the manager even when
        // nothing in it changed.
        MTDtManager.getDefault().setFetchRspTime(mapFetchRspTime);
    }

    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            Messages.MessageReadReceipt read = Messages.MessageReadReceipt.parseFrom(data.getBody());
            printReceived(data.getHead(), read);
            List<String> svrIdList = read.getSvrMsgIdList();
            long timestamp = read.getTimestamp();
            Messages.ReadStatus readStatus = read.getRead();

            // set previous message read return time stamp
            saveMsgReadRspTime(timestamp);

            for (String svrId : svrIdList) {
                // The last-person-message update runs whether or not this call returns a row; only
                // a non-null row leads to a notice.
                PersonMessage person = personMsgDb().updateMsgReadStatus(getUserId(), svrId,
                        readStatus.getNumber());
                DBHelper.getDefault().getLastPersonMessageService().updateMsgReadStatus(getUserId(), svrId,
                        readStatus.getNumber());
                if (person != null) {
                    MessageInfo msg = Pb2DbBean.friendDBToMesssageVM(person);
                    // Each matching message is converted to a view model and posted on its own, so
                    // a receipt listing n ids can post up to n notices.
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(msg, 3054, true)));
                }
            }

            // Saves the value held in the map, not this receipt's timestamp, so a late, older
            // receipt stores the newer value already held.
            long loLastTime = getMsgReadRspTime();
            if (loLastTime != 0) {
                onSaveReadTimeStamp(loLastTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
