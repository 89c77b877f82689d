/*
 * Handles an incoming device message: the frame body is parsed, messages of unaccepted types are
 * dropped, and the rest is handled on a CmdWorker background task. That task converts the message
 * into a database bean and a view model and tries to record it as the latest message. Only when
 * that succeeds does it update the conversation, register any offline file, post notices, save the
 * message and move a stored timestamp forward. It relies on inherited helpers for the current user
 * id, the conversation update and the database accessors.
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
import com.zennoza.tm.tminner.android.processor.req.ReqSendDeviceMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import commonutil.StringUtils2;

import greendao.gen.DeviceMessage;
import greendao.gen.FileInfo;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

public class RspDeviceMessageProcessor extends ReqSendDeviceMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Registers the first file of an offline-file message as a not-yet-downloaded FileInfo row for
     * the current user. It returns early when a row already exists for this user, file id and
     * server message id, so a message delivered again does not write over a row that is already
     * there.
     */
    private void processOfflineFile(String svrMsgId,
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor) {
        boolean isExist = fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(),
                multiMediaDescriptor.getFileId(),
                svrMsgId);
        if (isExist) {
            return;
        }
        FileInfo db = new FileInfo();
        db.setFileExt("");
        db.setFileId(multiMediaDescriptor.getFileId());
        db.setUserId(getUserId());
        db.setFileName(multiMediaDescriptor.getFileName());
        // The descriptor size is read as an int and then widened to long for the database field.
        db.setFileSize((long) multiMediaDescriptor.getSize().intValue());
        // The status is stored as the decimal string of the NOT_DOWNLOAD code, not as a number.
        db.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
        db.setIndex(svrMsgId);
        fileInfoDb().addOrUpdate(getUserId(), multiMediaDescriptor.getFileId(), db);
    }

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.DeviceMessage deviceMessage = null;
            deviceMessage = Messages.DeviceMessage.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), deviceMessage);
            processDeviceMessage(deviceMessage, true);
        } catch (final Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

    /**
     * Public entry point that callers can also use for messages that did not arrive through
     * onMessage. The SDK config flag chooses the accepted set. When it is on, SCHEDULE_MESSAGE,
     * TEXT, MULTI_MEDIA and OFFLINE_FILE are accepted. When it is off, only TEXT and MULTI_MEDIA
     * are. For example, an OFFLINE_FILE message with the flag off returns at the second check, and
     * nothing is stored.
     */
    public void processDeviceMessage(final Messages.DeviceMessage msg, final boolean isPrint) {
        // The SDK config decides which device message types are accepted
        if(MTDtManager.getDefault().getSdkConfig().allowExtendedDeviceMessages){
            if (msg.getMsgType() != Messages.MessageType.SCHEDULE_MESSAGE
                    && msg.getMsgType() != Messages.MessageType.TEXT
                    && msg.getMsgType() != Messages.MessageType.MULTI_MEDIA
                    && msg.getMsgType() != Messages.MessageType.OFFLINE_FILE) {
                return;
            }
        }else{
            if (msg.getMsgType() != Messages.MessageType.TEXT
                    && msg.getMsgType() != Messages.MessageType.MULTI_MEDIA) {
                return;
            }
        }
        // Everything after filtering runs later on the CmdWorker thread, so this method returns
        // before any database write or notice happens.
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The instrumentation pre and post calls bracket the task. The post call comes
                // after the try/catch, so it still runs when a step inside fails.
                NBSRunnableInstrumentation.preRunMethod(this);
                DeviceMessage db = new DeviceMessage();
                try {
                    Pb2DbBean.toDeviceMsg(db, msg);
                    db.setUserId(getUserId());
                    // The view model is built from the database bean after the user id is set, so
                    // it carries the current user.
                    MessageInfo model = Pb2DbBean.deviceDBToMesssageVM(db);
                    final boolean isSetLastMsgSuccess =
                            MTDtManager.getDefault().setLastMsg(getUserId(), model, 4);
                    if (isSetLastMsgSuccess) {
                        // The returned conversation is kept for the open-window check further
                        // down. It may be null, which is why that check tests for null first.
                        ConversationInfoModel conversation = updateConversation(model, false);

                        // The protobuf enum number is compared with the model's message type
                        // value, because the model does not hold the protobuf enum.
                        if (Messages.MessageType.OFFLINE_FILE.getNumber() == model.getMsgType().value()) {
                            // The message meta JSON is decoded and only the first multimedia
                            // descriptor is used. A null custom meta or an empty list skips file
                            // registration. If decoding throws, the catch below ends the task, and
                            // the notice, the save and the timestamp update are all skipped.
                            MessageMeta msgMetaUtil = JsonUtils.convert(model.getMsgMeta(), MessageMeta.class);
                            MessageMeta.CustomMeta customMeta = msgMetaUtil.getCustomMeta();
                            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
                            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                                multiMediaDescriptor = customMeta.getMultiMedias().get(0);
                            }
                            if (multiMediaDescriptor != null) {
                                processOfflineFile(model.getSvrMsgId(), multiMediaDescriptor);
                            }
                        }

                        // The new view model is stored in MTCoreData first. The post then reads it
                        // back from there rather than using the local variable.
                        MessageModel messageViewModel = new MessageModel(model, 103, true);
                        MTCoreData.getDefault().setMessageModel(messageViewModel);
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));

                        // The device message row is written after listeners have been notified, so
                        // a listener that queries the database at once may not find it yet.
                        DBHelper.getDefault().getDeviceMessageService().addOrUpdate(db);

                        // The login flag is read once here and used only to decide on the
                        // timestamp update below.
                        boolean islogining = MTDtManager.getDefault().isInLogining();
                        logger.logStatus("isInLogining :" + islogining);
                        // An extra notice with code 302 is posted only when a conversation was
                        // returned, its window is not open, and the login status is greater than
                        // zero.
                        if (StringUtils2.isNotNull(conversation)
                                && !conversation.isWindowOpend()
                                && MTDtManager.getDefault().getLoginStatus() > 0) {
                            MessageModel messageIMViewModel = new MessageModel(302);
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageIMViewModel));
                        }
                        // While a login is in progress, the type 10105 timestamp is not moved.
                        // Otherwise it is set to this message's timestamp, with the current user
                        // id as both the user and the contact key.
                        if (!islogining) {
                            lastTimestampDb().addOrUpdate(getUserId(), getUserId(),
                                    10105L, model.getTimestamp());
                        }
                    }
                } catch (final Exception e) {
                    logger.logFailure(e.getMessage());
                    e.printStackTrace();
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
}
