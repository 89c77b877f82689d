/*
 * Takes a DeviceMessageSync frame, unwraps the device message it carries and keeps only the
 * message types the SDK config allows. The accepted message is converted on the CmdWorker into a
 * DeviceMessage database bean and a MessageInfo view model. The follow-up work runs only when
 * MTDtManager.setLastMsg accepts that view model. That work updates the conversation, records an
 * offline file, posts bus notices, saves the message and may store a last timestamp. Errors in
 * parsing are logged, while errors in the worker are only printed.
 */
package com.zennoza.tm.tminner.android.processor.msg;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.DeviceMessage;
import greendao.gen.FileInfo;

import com.prirator.frame.common.util.Logger2;

import json.JsonUtils;

public class DeviceMessageSyncProcessor extends AbstractMessageProcessor<Void,Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol message) throws Throwable {
        try {

            // A body that fails to parse throws into the catch below, so the frame is logged and
            // dropped instead of reaching the caller.
            Messages.DeviceMessageSync deviceMessageSync = Messages.DeviceMessageSync.parseFrom(message.getBody());

            printReceived(message.getHead(), deviceMessageSync);
            processDeviceMessage(deviceMessageSync.getSource(),false);
        }catch (Exception e){
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * 处理设备类消息
     *
     * @param message
     */
    public void processDeviceMessage(final Messages.DeviceMessage message,boolean appStart) {
        //判断当前版本是否支持多媒体等消息
        if (MTDtManager.getDefault().getSdkConfig().fullFeatures) {
            // With full features on, only schedule, text, multimedia and offline-file messages
            // continue; any other type returns before any work is queued.
            if (message.getMsgType() != Messages.MessageType.SCHEDULE_MESSAGE && message.getMsgType() != Messages.MessageType.TEXT && message.getMsgType() != Messages.MessageType.MULTI_MEDIA && message.getMsgType() != Messages.MessageType.OFFLINE_FILE) {
                return;
            }
        } else {
            // Without full features, only text and multimedia messages pass.
            if (message.getMsgType() != Messages.MessageType.TEXT && message.getMsgType() != Messages.MessageType.MULTI_MEDIA) {
                return;
            }
        }

        // The type filter above runs on the caller's thread, and everything below runs later
        // through CmdWorker. An exception inside the worker is printed and ends that message's
        // processing.
        CmdWorker.runnable(() -> {
            final DeviceMessage msg = new DeviceMessage();
            try {
                Pb2DbBean.toDeviceMsg(msg, message);
                // The owner id is set before the view model is built from the bean, so the view
                // model carries it.
                msg.setUserId(getUserId());
                MessageInfo last = Pb2DbBean.deviceDBToMesssageVM(msg);
                // When setLastMsg returns false, the message is neither announced, saved nor used
                // for the timestamp.
                if (MTDtManager.getDefault().setLastMsg(getUserId(), last,Integer.valueOf(4))) {


                    ConversationInfoModel conversationInfoModel = updateConversation(last, false);

                    // The protobuf enum number is compared with the view model's type value, so
                    // both sides must use the same numbering.
                    if (Messages.MessageType.OFFLINE_FILE.getNumber() == last.getMsgType().value() ) {
                        MessageMeta msgMeta = JsonUtils.convert(last.getMsgMeta(), MessageMeta.class);
                        MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();
                        // Only the first multimedia descriptor is used. A missing custom meta or
                        // an empty list yields null, and then no file record is written.
                        final MessageMeta.MultiMediaDescriptor descriptor = customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty() ? customMeta.getMultiMedias().get(0) : null;

                        if (descriptor != null) {
                            processOfflineFile(last.getSvrMsgId(), descriptor);
                        }
                    }

                    // The model is stored in MTCoreData first, and the notice then posts that same
                    // stored model.
                    MTCoreData.getDefault().setMessageModel(new MessageModel(last, 103, true));
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,MTCoreData.getDefault().getMessageModel()));


                    // The message is written to the database only after the notice above has been
                    // posted.
                    DBHelper.getDefault().getDeviceMessageService().addOrUpdate(msg);

                    // Login state is read here, after the conversation update, and it only decides
                    // whether the last timestamp below is written.
                    boolean isupdateLastReadFlag = MTDtManager.getDefault().isInLogining();

                    logger.info("isInLogining :"+isupdateLastReadFlag);


                    // The 302 notice is posted only when a conversation model came back, its
                    // window is not open and the login status is above zero.
                    if(StringUtils2.isNotNull(conversationInfoModel) && !conversationInfoModel.isWindowOpend() && MTDtManager.getDefault().getLoginStatus() > 0){

                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                    }
                    //若原来登陆未完成，不更新最后一条

                    if(!isupdateLastReadFlag) {
                        // The user id is passed as both the first and second argument, together
                        // with the key 10105 and the message timestamp.
                        lastTimestampDb().addOrUpdate(getUserId(), getUserId(), Long.valueOf(10105), last.getTimestamp());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Writes nothing when a file record already exists for this user, file id and server message
     * id, so a repeated sync keeps the existing record and its status. Otherwise it stores a new
     * record marked NOT_DOWNLOAD, with the server message id as its index.
     */
    private void processOfflineFile(String serverId, MessageMeta.MultiMediaDescriptor data) {
        boolean exitFileInfoWithSvrMsgId = this.fileInfoDb().isExitFileInfoWithSvrMsgId(getUserId(), data.getFileId(), serverId);
        if (exitFileInfoWithSvrMsgId) {
            return;
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileExt("");
        fileInfo.setFileId(data.getFileId());
        fileInfo.setUserId(getUserId());
        fileInfo.setFileName(data.getFileName());
        // The meta holds the size as an Integer; longValue only widens it.
        fileInfo.setFileSize(Long.valueOf(data.getSize().longValue()));
        // The status is stored as the decimal string of the code.
        fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
        fileInfo.setIndex(serverId);
        this.fileInfoDb().addOrUpdate(getUserId(), data.getFileId(), fileInfo);
    }
}
