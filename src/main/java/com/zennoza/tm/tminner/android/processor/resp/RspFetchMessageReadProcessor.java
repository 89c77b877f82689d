/*
 * Applies a read-receipt fetch response. For each receipt it sets the read status of every listed
 * server message id in both the person message store and the last-person-message store. It also
 * keeps the largest receipt timestamp seen in MTDtManager's fetch-time map under key "10105".
 * After all receipts, a non-zero value from that map is persisted as a LastTimestamp row of type
 * 10105 whose contact and user are both the current user.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.List;
import java.util.Map;

public class RspFetchMessageReadProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.FetchMessageReadRsp rspFetchMessageRead = Messages.FetchMessageReadRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rspFetchMessageRead);

            List<Messages.MessageReadReceipt> messageReadReceipts = rspFetchMessageRead.getReadReceiptList();
            for (Messages.MessageReadReceipt receiptPb : messageReadReceipts) {
                List<String> svrMsgIdList = receiptPb.getSvrMsgIdList();
                Messages.ReadStatus readStatus = receiptPb.getRead();
                long rspTime = receiptPb.getTimestamp();
                for (String svrMsgId : svrMsgIdList) {
                    // Both stores receive the same numeric status, so history and the chat list
                    // show matching read state.
                    personMsgDb().updateMsgReadStatus(getUserId(), svrMsgId, readStatus.getNumber());
                    DBHelper.getDefault().getLastPersonMessageService().updateMsgReadStatus(getUserId(), svrMsgId, readStatus.getNumber());
                }
                // Runs once per receipt even when its id list is empty, so its timestamp still
                // counts toward the maximum.
                saveMsgReadRspTime( rspTime );
            }
            // Reads the map rather than a local maximum, so a larger value saved by an earlier
            // response is what gets persisted; with no receipts and no prior entry it is 0 and
            // nothing is saved.
            long timestamp = getMsgReadRspTime();
            if( timestamp != 0 ){
                onSaveReadTimeStamp( timestamp );
            }
        }catch (Exception e ){
            e.printStackTrace();
            logger.error(e);
        }
    }
    /**
     * Returns 0 when key "10105" is absent, which the caller treats as nothing to store.
     */
    private long getMsgReadRspTime(){
        Map<String, Long> mapFetchRspTime = MTDtManager.getDefault().getMapFetchRspTime();
        if( mapFetchRspTime.containsKey("10105"))
        {
            long timestamp =  mapFetchRspTime.get("10105").longValue();
            logger.debug("插入时间戳  getMsgReadRspTime 1-----"+timestamp);
            return  timestamp;
        }else{
            logger.debug("插入时间戳  getMsgReadRspTime 2----");
            return  0;
        }
    }
    private void saveMsgReadRspTime( long rspTime ){
        logger.debug("插入时间戳  saveMsgReadRspTime 0----"+ rspTime);
        Map<String, Long> mapFetchRspTime = MTDtManager.getDefault().getMapFetchRspTime();
        if( mapFetchRspTime.containsKey("10105"))
        {
            long timestamp =  mapFetchRspTime.get("10105").longValue();
            logger.debug("插入时间戳 saveMsgReadRspTime 1----"+timestamp);
            // Keeps the maximum: with 100 stored, 90 leaves 100 and 120 replaces it.
            if( timestamp < rspTime ){// 只有在大于之前保存的时间戳的时候才更新时间戳
                logger.debug("插入时间戳  saveMsgReadRspTime 3----");
                mapFetchRspTime.put("10105", rspTime);
            }
        }else{
            logger.debug("插入时间戳 saveMsgReadRspTime 4-----"+rspTime);
            mapFetchRspTime.put("10105", rspTime);
        }
        // The map is written back through the manager even when no entry changed.
        MTDtManager.getDefault().setFetchRspTime( mapFetchRspTime );
    }
    /**
     * 存读时间戳
     */
    private void onSaveReadTimeStamp( long timestamp ){
        // Errors from building or writing the timestamp row are reported and swallowed, so the
        // read-status updates already made stay in place.
        try {
            logger.debug("RspFetchMessageReadProcessor 时间戳 2----"+timestamp);
            LastTimestamp lastestTime = new LastTimestamp();
            lastestTime.setContactId(getUserId());
            lastestTime.setTimestamp(timestamp);
            lastestTime.setUserId(getUserId());
            //设置10105类型的 全双工
            lastestTime.setType(10105L);
            lastTimestampDb().addOrUpdate(lastestTime);
        }catch (Throwable e) {
            e.printStackTrace();
            logger.report(e);
        }
    }

}
