/*
 * Takes a GroupMessageSync frame and drops friend-add, shake, auto-reply and offline-file
 * messages. It keeps text and multimedia, plus group files when full features are on. On the
 * CmdWorker, processGroMessage builds a GroupMessageDB bean and its view model, and marks revoked
 * ones. When setLastMsg accepts the message for its group, it updates the conversation, posts
 * notices, saves the message and last message, records the id and may store a per-group timestamp.
 */
package com.zennoza.tm.tminner.android.processor.msg;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupMessageDB;

import com.prirator.frame.common.util.Logger2;

public class GroupMessageSyncProcessor extends AbstractMessageProcessor<Void, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        try {

            Messages.GroupMessageSync messageSync = Messages.GroupMessageSync.parseFrom(message.getBody());
            Messages.GroupMessage source = messageSync.getSource();
            printReceived(message.getHead(), messageSync);

            // The four listed types break out without processing, and the default branch applies
            // the config-based type filter.
            switch (source.getMsgType()) {
                case FRIEND_ADD:
                    break;
                case SHAKE:
                    break;
                case AUTO_REPLY:
                    break;
                case OFFLINE_FILE:
                    break;
                default:
                    if (MTDtManager.getDefault().getSdkConfig().fullFeatures) {
                        // Full features add GROUP_FILE to text and multimedia; other types in
                        // default are ignored.
                        if (source.getMsgType() == Messages.MessageType.TEXT || source.getMsgType() == Messages.MessageType.MULTI_MEDIA || source.getMsgType() == Messages.MessageType.GROUP_FILE) {
                            processGroMessage(source, true);
                        }
                    } else {
                        if (source.getMsgType() == Messages.MessageType.TEXT || source.getMsgType() == Messages.MessageType.MULTI_MEDIA) {
                            processGroMessage(source, true);
                        }
                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }


    protected void processGroMessage(Messages.GroupMessage message, boolean appStart) {

        // Filtering runs on the caller's thread, and conversion and storage run later on the
        // CmdWorker.
        CmdWorker.runnable(() -> {
            final GroupMessageDB msg = new GroupMessageDB();
            try {

                Pb2DbBean.toGroupMessage(msg, message);
                msg.setUserId(getUserId());
                msg.setSync(Boolean.valueOf(true));
                // A revoked message is stored with the SELF_REVOKE_MESSAGE type before the view
                // model is built from it.
                if( message.getRevoke()){
                    msg.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE.value());
                }
                // Login state is captured before setLastMsg and only decides whether the group
                // timestamp is written.
                final boolean isupdateLastReadFlag = MTDtManager.getDefault().isInLogining();
                final MessageInfo last = Pb2DbBean.groupDBToMesssageVM(msg);
                // The last message is keyed by the group id with type 1; a false result skips
                // every step below.
                if (MTDtManager.getDefault().setLastMsg(msg.getGroupId(), last,Integer.valueOf(1))) {

                    // Unlike the person and device processors, the returned conversation model is
                    // not used, so no 302 notice is posted.
                    updateConversation(last, false);

                    // A revoke posts 1028 with the server id and sets code 104, and any other
                    // message sets code 103.
                    if(message.getRevoke()){
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(last.getSvrMsgId(),1028)));
                        MTCoreData.getDefault().setMessageModel(new MessageModel(last, 104,true));
                    } else {
                        MTCoreData.getDefault().setMessageModel(new MessageModel(last, 103,true));
                    }
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,MTCoreData.getDefault().getMessageModel()));

                    // The message and last message are written only after the notice is posted.
                    groupMsgDb().addOrUpdate(msg);

                    lastGroupMessageDb().addOrUpdate(MessageConverter.toLastGroupMessage(msg));
                    MTDtManager.getDefault().getGroupMsgIds().put(msg.getSvrMsgId(),null);


                    if(!isupdateLastReadFlag) {
                        // The timestamp is stored per group under key 10101, and only when login
                        // was not in progress.
                        lastTimestampDb().addOrUpdate(getUserId(), msg.getGroupId(), Long.valueOf(10101), last.getTimestamp());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e);
            }
        });


    }
}
