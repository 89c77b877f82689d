/*
 * Handles a page of inquiry messages for the current user. onMessage parses it and, when more
 * remain, requests the next page starting just before the oldest timestamp in this page. It then
 * saves the messages flagged for processing as person messages and last-person rows. Once a final
 * page is saved, it sets the "isFetchInquiry" preference to false.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastPersonMessage;
import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class RspFetchInquiryMsgProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    /**
     * Only messages with processFlag true are saved; others are converted and dropped. An
     * exception is printed and swallowed, which also leaves the preference flag unchanged.
     */
    private void processPersonInquiryMsg(Messages.FetchInquiryRsp pb) {
        List<PersonMessage> msgList = new ArrayList<>();
        MessageInfo info;
        try {
            PersonMessage personMessage;
            for (Messages.Message message : pb.getMessageList()) {
                 personMessage = new PersonMessage();
                Pb2DbBean.toFriendMessage(personMessage, message);
                personMessage.setUserId(getUserId());
                if (message.getProcessFlag()) {
                    msgList.add(personMessage);
                }
            }
            /*lastMessage insert*/
            {
                personMsgDb().insertOrReplaceTX(msgList);
                List<LastPersonMessage> lastMsgList = new ArrayList<>();
                for (PersonMessage message : msgList) {
                    // Each saved server id goes into the person id map with a null value.
                    MTDtManager.getDefault().getPersonMsgIds().put(message.getSvrMsgId(), null);
                    lastMsgList.add(MessageConverter.toLastPersonMessage(message));
                    info = new MessageInfo();
                    info.parseFrom(message);
                }
                lastPersonMessageDb().insertOrReplaceTX(lastMsgList);
            }

            // The flag is cleared only when a final page was saved without an exception.
            if (!pb.getHasMore()) {
                PrefsCompat.putBoolean(MTSDKCore.getDefault().getAppContext(), "isFetchInquiry", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(TMProtocol tmMsg) throws Throwable {
        try {
            Messages.FetchInquiryRsp rsp = Messages.FetchInquiryRsp.parseFrom(tmMsg.getBody());
            printReceived(tmMsg.getHead(), rsp);
            boolean hasMore = rsp.getHasMore();
            if (hasMore) {
                int count = rsp.getMessageCount();
                Messages.Message last = rsp.getMessageList().get(count - 1);
                long oldestTimestamp = last.getTimestamp();
                if (hasMore) {
                    // The request time is one below the last message's timestamp, for example 5000
                    // gives 4999.
                    long ts = oldestTimestamp - 1;
                    MTCmd.sendProcessor(MTCmd.REQ_FetchInquiry).getProcessor().doRequest(ts);
                }
            }
            // The next page is already requested before this page is stored.
            processPersonInquiryMsg(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
