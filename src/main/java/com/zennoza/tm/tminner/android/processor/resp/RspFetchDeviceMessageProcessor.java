/*
 * Handles a server page of device messages for the current user, from parsing through local
 * storage. onMessage parses the response, asks for the next page when the server reports more, and
 * converts each shown message into a DeviceMessage row. While converting, it moves the cached last
 * message forward, which may refresh the conversation and post a notice. The collected rows then
 * go to dump2Db, which queues one CmdWorker task to insert them, record offline files through
 * processOfflineFile and, on the final page, queue the fetch timestamp write.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMyDeviceMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.DeviceMessage;
import greendao.gen.FileInfo;
import greendao.gen.LastTimestamp;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：获取设备消息
 */
public class RspFetchDeviceMessageProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    /**
     * Creates a file record keyed by user id, file id and server message id; an existing record
     * makes this return early, so its stored status is never overwritten by a later page or a
     * duplicate message.
     */
    private void processOfflineFile(String index, MessageMeta.MultiMediaDescriptor m, boolean autoDdown) {
        if (fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), m.getFileId(), index)) {
            return;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(m.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(m.getFileName());
        fileInfo.setFileSize((long) m.getSize().intValue());
        fileInfo.setIndex(index);
        if (autoDdown) {
            // The status is stored as the decimal string of the enum code, for example "" + code.
            fileInfo.setFileStatus("" + FileDowmloadCode.SEND_COMPLETE.getCode());
        } else {
            fileInfo.setFileStatus("" + FileDowmloadCode.NOT_DOWNLOAD.getCode());
        }
        fileInfoDb().addOrUpdate(getUserId(), m.getFileId(), fileInfo);
    }

    /**
     * Queues a separate CmdWorker task that stores ts as a type 10105 LastTimestamp row whose
     * contact id and user id are both the current user; any Throwable is logged and swallowed so
     * the instrumentation exit call still runs.
     */
    private void updateFetchFriendTimestamp(final long ts) {
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                try {
                    LastTimestamp fetchLastMsg = new LastTimestamp();
                    fetchLastMsg.setContactId(getUserId());
                    fetchLastMsg.setTimestamp(ts);
                    fetchLastMsg.setUserId(getUserId());
                    fetchLastMsg.setType(10105L);
                    lastTimestampDb().addOrUpdate(fetchLastMsg);
                } catch (Throwable e) {
                    e.printStackTrace();
                    logger.logThrowable(e);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * All work runs inside one queued CmdWorker task, so callers return before any row is written;
     * messages are handled in list order.
     */
    protected void dump2Db(final List<DeviceMessage> list, final boolean isHasMore) {
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                for (DeviceMessage message : list) {
                    // A false result is only logged as a duplicate, and the offline-file step
                    // below still runs for that message.
                    if (!DBHelper.getDefault().getDeviceMessageService().add(message)) {
                        logger.info("消息重复了");
                    }

                    // The offline-file step runs only when the SDK config enables offline files
                    // and the message type is OFFLINE_FILE.
                    if (MTDtManager.getDefault().getSdkConfig().offlineFileEnabled) {
                        MessageInfo messageInfo = new MessageInfo();
                        messageInfo.parseFrom(message);
                        if (Messages.MessageType.OFFLINE_FILE.getNumber() == messageInfo.getMsgType().value()) {
                            MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
                            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
                            // Only the first multimedia descriptor is used; any others in the list
                            // are ignored.
                            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
                            }
                            if (multiMediaDescriptor == null) {
                                // A file message with no descriptor gets no file record, but the
                                // loop continues with the next message.
                                continue;
                            }
                            // fromEquipment equal to 1 stores the file as NOT_DOWNLOAD; any other
                            // value stores it as SEND_COMPLETE.
                            if (messageInfo.getFromEquipment() == 1) {
                                processOfflineFile(messageInfo.getSvrMsgId(), multiMediaDescriptor, false);
                            } else {
                                processOfflineFile(messageInfo.getSvrMsgId(), multiMediaDescriptor, true);
                            }
                        }
                    }
                }

                if (!isHasMore) {
                    // Only a final page stores a mark, taken 3000 below the current time, for
                    // example now 50,000 gives 47,000.
                    updateFetchFriendTimestamp(TimeUtil.now() - 3000);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }


    /**
     * Handles one page of device messages. The finally block always passes whatever was converted
     * to dump2Db, even if parsing or the conversation update throws. A page that fails is passed
     * as having more, so the fetch timestamp stays and the next fetch asks for it again.
     */
    @Override
    public void onMessage(TMProtocol tmMsg) throws Throwable {
        // Created outside the try so the finally block can still save rows converted before a
        // failure.
        List<DeviceMessage> list = new ArrayList<>();
        Boolean isHasMore = false;
        try {
            Messages.FetchDeviceMessageRsp rsp = Messages.FetchDeviceMessageRsp.parseFrom(tmMsg.getBody());
            printReceived(tmMsg.getHead(), rsp);
            isHasMore = rsp.getHasMore();
            if (rsp.getCount() > 0) {
                // The last item of the page supplies the before-timestamp for the next request.
                Messages.DeviceMessage last = rsp.getDeviceMessageList().get(rsp.getCount() - 1);
                long ts = last.getTimestamp();
                if (isHasMore) {
                    ReqFetchMyDeviceMessageProcessor fetchMyDeviceMessageProcessor = (ReqFetchMyDeviceMessageProcessor) MTCmd.REQ_FETCH_DEVICE_MESSAGES.getProcessor();
                    fetchMyDeviceMessageProcessor.updateFetchBeforeTimestamp(ts);
                    // The next page is requested before this page is converted or saved, so the
                    // two pages can be processed concurrently.
                    CmdWorker.doRequest(fetchMyDeviceMessageProcessor, "");
                }
                boolean isNeedUpdateConversation = false;
                for (Messages.DeviceMessage pb : rsp.getDeviceMessageList()) {
                    DeviceMessage deviceMessage = new DeviceMessage();
                    Pb2DbBean.toDeviceMsg(deviceMessage, pb);
                    deviceMessage.setUserId(getUserId());

                    // Filtered message types are neither saved nor allowed to touch the
                    // conversation.
                    if (!isMessageNeedShow(Messages.RecentContactType.MY_DEVICE, deviceMessage.getMsgType())) {
                        continue;
                    }
                    // The row is kept for saving even if the checks below skip the last-message
                    // update.
                    list.add(deviceMessage);

                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.parseFrom(deviceMessage);
                    String userId = getUserId();
                    MessageInfo lastestInfo = MTDtManager.getDefault().lastestMessage(userId, 4);
                    // A message strictly older than the cached latest one is skipped; an equal
                    // timestamp still goes on to setLastMsg.
                    if (lastestInfo != null && lastestInfo.getTimestamp() > messageInfo.getTimestamp()) {
                        continue;
                    }
                    // The flag is overwritten on each pass, so only the result from the last
                    // message that reaches setLastMsg counts: true then false ends as false.
                    isNeedUpdateConversation = MTDtManager.getDefault().setLastMsg(userId, messageInfo, 4);
                }
                // Conversation refresh is skipped while a login is in progress.
                if (isNeedUpdateConversation && !MTDtManager.getDefault().isInLogining()) {
                    MessageInfo messageInfo = MTDtManager.getDefault().lastestMessage(getUserId(), 4);
                    ConversationInfoModel single = updateConversation(messageInfo, true);
                    // The 302 notice is posted only when a conversation came back and its window
                    // is not open.
                    if (StringUtils2.isNotNull(single) && !single.isWindowOpend()) {
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
            // Forces the page to count as not final, so dump2Db does not store a fetch timestamp.
            isHasMore = true;
        } finally {
            dump2Db(list, isHasMore);
        }
    }
}
