/*
 * Turns server-side fusion message beans, assigned-message items and quoted (reply) messages into
 * the SDK's MessageInfo view objects, then records side data for them. buildMessageInfos drives
 * the conversion. Each bean goes through fusionBeanToMessageInfo. Its quoted message is cached
 * through attachReferMsg and its inquiry abstract through cacheInquiryAbstract, both into maps
 * held by the MessageDataWatcher singleton and keyed by server message id. getFusionMessages and
 * getFusionMessagesAsync then write offline-file rows to the database: the first on the calling
 * thread, the second on an RxJava io thread with the result handed back on the main thread. The
 * other public methods decode, filter or convert message lists on their own.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AssignedMsgItem;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionMsgBean;
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionReferMsg;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import commonutil.StringUtils2;
import com.prirator.frame.common.util.Logger2;
import json.JsonUtils;

import greendao.gen.FileInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 融合消息的处理
 */
public class FusionMsgHelper {
    /**
     * Logger tagged with the class's simple name; only the async persist failure path writes to
     * it.
     */
    private static final Logger2 LOG = new Logger2(FusionMsgHelper.class.getSimpleName());

    /**
     * 将融合消息对象转换成MTCoreSdk 统一的 MessageInfo结构
     *
     * @param fusionMessages 融合消息
     * @return 返回MessageInfo list
     */
    @MainThread
    private static List<MessageInfo> buildMessageInfos(List<FusionMsgBean> fusionMessages, boolean shouldHandleRevoke) {
        // Always returns a new list, empty when the input is null or empty, so callers can iterate
        // it without a null check.
        List<MessageInfo> messageInfos = new ArrayList<>();
        if (fusionMessages != null && fusionMessages.size() > 0) {
            for (int i = 0; i < fusionMessages.size(); i++) {
                try {
                    FusionMsgBean fusionMsgBean = fusionMessages.get(i);
                    // Conversion catches its own exceptions and returns null for a bean it cannot
                    // map, which the next check drops.
                    MessageInfo message = fusionBeanToMessageInfo(fusionMsgBean, shouldHandleRevoke);
                    if (message == null)
                        continue;
                    // Messages of type AI_RESP_FAIL_SVR_MSG_IDS are dropped here, before their
                    // quoted message or abstract is handled, so neither shared map gets an entry
                    // for them.
                    if (message.getMsgType() != MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS) {
                        // The message joins the result before the quote and abstract steps, so an
                        // exception thrown in those steps still leaves it in the returned list.
                        messageInfos.add(message);
                    } else {
                        //跳过 AI_RESP_FAIL_SVR_MSG_IDS 类型的消息
                        continue;
                    }

                    //ReferMsg 引用(回复)消息相关逻辑处理
                    FusionReferMsg fusionReferMsg = fusionMsgBean.getReferMsg();
                    if (fusionReferMsg != null) {
                        // Caches both the quoted message and this message by server id;
                        // attachReferMsg skips both when the quote cannot be converted.
                        attachReferMsg(message, fusionReferMsg);
                    }

                    //存储摘要
                    if (StringUtils2.isNotEmpty(fusionMsgBean.getInquiryAbstract())) {
                        // The abstract is stored under the converted message's server id, the same
                        // key removeInquiryAbstract later deletes.
                        cacheInquiryAbstract(message.getSvrMsgId(), fusionMsgBean.getInquiryAbstract());
                    }
                } catch (Exception e) {
                    // A failure on one bean is printed and the loop moves on, so one bad item
                    // drops only itself.
                    e.printStackTrace();
                }
            }
        }
        return messageInfos;
    }

    /**
     * 处理离线文件 主要是存储文件信息
     */
    private static void processOfflineFile(MessageInfo messageInfo) {
        // Any exception while saving is ignored, so one message cannot stop the loop in
        // processOfflineFiles.
        try {
            // Matches when the protobuf OFFLINE_FILE enum number equals the numeric value of the
            // message's MTMessageType; all other types are left untouched.
            if (Messages.MessageType.OFFLINE_FILE.getNumber() == messageInfo.getMsgType().value()) {
                saveOfflineFileInfo(messageInfo);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 解码消息
     */
    public static List<MessageInfo> decodeAllMessages(List<MessageInfo> messages) {
        List<MessageInfo> decodedMessages = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                try {
                    // One input message can decode into several MessageInfo entries, so all of
                    // them are appended in the decoder's order.
                    List<MessageInfo> infoList = MessageDecoder.decode(messages.get(i), true);
                    decodedMessages.addAll(infoList);
                } catch (Exception e) {
                    // A message that fails to decode is left out of the result rather than
                    // aborting the batch.
                    e.printStackTrace();
                }
            }
        }
        return decodedMessages;
    }

    /**
     * 过滤 AssignedMsgItem 转化成 MessageInfo
     *
     * @param assignedMsgItems 留言(分配消息)
     * @return MessageInfo list
     */
    public static List<MessageInfo> convertAssignedMessages(List<AssignedMsgItem> assignedMsgItems) {
        List<MessageInfo> leaveMessages = new ArrayList<>();
        if (assignedMsgItems != null && assignedMsgItems.size() > 0) {
            for (int i = 0; i < assignedMsgItems.size(); i++) {
                try {
                    // Null results, which assignedItemToMessageInfo returns when mapping throws,
                    // are skipped.
                    MessageInfo leaveMessage = assignedItemToMessageInfo(assignedMsgItems.get(i));
                    if (leaveMessage != null) {
                        leaveMessages.add(leaveMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return leaveMessages;
    }

    /**
     * 同步构造 并处理 instantMessages
     */
    @WorkerThread
    public static List<MessageInfo> getFusionMessages(List<FusionMsgBean> fusionMessages, boolean shouldHandleRevoke) {
        //构造 MessageInfo
        List<MessageInfo> messageInfoList = buildMessageInfos(fusionMessages, shouldHandleRevoke);
        //保存数据库
        processOfflineFiles(messageInfoList);
        // Both the conversion and the offline-file database writes have run on the calling thread
        // by the time the list is returned.
        return messageInfoList;
    }

    /**
     * 异步构造 并处理 instantMessages
     */
    @MainThread
    public static Disposable getFusionMessagesAsync(List<FusionMsgBean> fusionMessages,
                                                    boolean shouldHandleRevoke,
                                                    Consumer<List<MessageInfo>> observer) {
        // Conversion and map caching run synchronously on the calling thread; only the database
        // writes in persistMessages move to the io scheduler.
        List<MessageInfo> messageInfoList = buildMessageInfos(fusionMessages, shouldHandleRevoke);
        // The observer is called on the main thread; disposing the returned Disposable before
        // completion stops that call.
        return Single.fromCallable(() -> persistMessages(messageInfoList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer, throwable -> onPersistError(observer, messageInfoList, throwable));
    }

    /**
     * 持久化消息
     */
    private static List<MessageInfo> persistMessages(List<MessageInfo> messageInfoList) throws Exception {
        // Wrapped for Single.fromCallable; it returns the same list it was given after its
        // offline-file rows are saved.
        processOfflineFiles(messageInfoList);
        return messageInfoList;
    }

    /**
     * 持久化消息的异常处理
     */
    private static void onPersistError(Consumer observer, List<MessageInfo> messageInfoList,
                                       Throwable throwable) throws Exception {
        // The error is logged, not passed on: the observer receives the same list as on success,
        // and only the database rows are missing.
        LOG.error("getFusionDataMsgAsync persist failed", throwable);
        try {
            // Exceptions thrown by the observer itself are ignored here.
            observer.accept(messageInfoList);
        } catch (Exception ignored) {
        }
    }

    /**
     * 处理引用消息
     */
    public static void attachReferMsg(MessageInfo messageInfo, FusionReferMsg fusionReferMsg) {
        try {
            // Quoted messages always get revoke handling, so a revoked quote is cached as
            // SELF_REVOKE_MESSAGE or REVOKE_MESSAGE instead of its own type.
            MessageInfo referMessage = referMsgToMessageInfo(fusionReferMsg, true);
            // When the quote cannot be converted, neither it nor the replying message is cached.
            if (referMessage != null) {
                cacheMessageInfo(referMessage);
                cacheMessageInfo(messageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理离线文件
     */
    @WorkerThread
    private static void processOfflineFiles(List<MessageInfo> messageInfos) {
        // Needs a non-null list; both callers pass the list from buildMessageInfos, which is never
        // null.
        for (int i = 0; i < messageInfos.size(); i++) {
            processOfflineFile(messageInfos.get(i));
        }
    }

    /**
     * 存储离线文件
     */
    private static void saveOfflineFileInfo(MessageInfo messageInfo) {
        MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        // Only the first multimedia descriptor is recorded; a message with no custom meta or an
        // empty descriptor list writes nothing.
        MessageMeta.MultiMediaDescriptor multiMedia = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty())
            multiMedia = customMeta.getMultiMedias().get(0);
        if (multiMedia != null) {
            // File rows are scoped to the current user id taken from MessageDataWatcher.
            String userId = MessageDataWatcher.getInstance().getCurrentUserId();
            //有相同消息id的离线文件并且 文件id 相同 那么不做处理
            if (DBHelper.getDefault().getFilesService().isExitFileInfoWithSvrMsgId(userId,
                    multiMedia.getFileId(), messageInfo.getSvrMsgId())) {
                // A row for the same user, file id and server message id already exists, so
                // nothing is written and its stored download status is kept.
                return;
            }
            // A new row starts as not downloaded, with an empty extension and the server message
            // id as its index, which is what the duplicate check above matches on.
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileExt("");
            fileInfo.setFileId(multiMedia.getFileId());
            fileInfo.setUserId(userId);
            fileInfo.setFileName(multiMedia.getFileName());
            fileInfo.setFileSize((long) multiMedia.getSize().intValue());
            fileInfo.setIndex(messageInfo.getSvrMsgId());
            // The status column holds the string form of the code, not a number.
            fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
            DBHelper.getDefault().getFilesService().addOrUpdate(userId, multiMedia.getFileId(), fileInfo);
        }
    }

    /**
     * 移除询前导读富文本摘要
     */
    public static void removeInquiryAbstract(String svrMsgId) {
        // The abstract map is shared through MessageDataWatcher with cacheInquiryAbstract; an id
        // that is not present is a no-op.
        Map<String, String> stringMap = MessageDataWatcher.getInstance().getStringMap();
        if (stringMap.containsKey(svrMsgId))
            stringMap.remove(svrMsgId);
    }

    /**
     * 过滤掉 ACCESS_PAGE_MESSAGE 类型的消息
     */
    public static List<MessageInfo> filterOutAccessPageMessages(List<MessageInfo> messages) {
        // Builds a new list, so the caller's list is not modified; null or empty input gives an
        // empty list.
        List<MessageInfo> filterMessages = new ArrayList<>();
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                try {
                    MessageInfo messageInfo = messages.get(i);
                    // Only ACCESS_PAGE_MESSAGE items are dropped; a null element throws, is
                    // printed and is skipped.
                    if (messageInfo.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE)
                        continue;
                    filterMessages.add(messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return filterMessages;
    }

    /**
     * 把留言 对象转换成MTCoreSdk 统一的 MessageInfo结构
     */
    public static MessageInfo assignedItemToMessageInfo(AssignedMsgItem assignedMsgItem) throws Exception {
        // Same mapping as fusionBeanToMessageInfo, minus revoke handling, read status and extra;
        // any exception inside makes it return null instead of throwing.
        MessageInfo messageInfo;
        try {
            messageInfo = new MessageInfo();

            // 消息内容
            messageInfo.setMessage(assignedMsgItem.getMsg() == null ? "" : assignedMsgItem.getMsg());

            // 消息所属的联系人类型
            messageInfo.setContactType(0);

            messageInfo.setFromDomainUserId(assignedMsgItem.getFromDomainUserId());

            messageInfo.setToDomainUserId(assignedMsgItem.getToDomainUserId());

            // consume MsgMeta json contains in MessageInfo
            messageInfo.setMsgMeta(JsonUtils.fromJson(assignedMsgItem.getMsgMeta(), MessageMeta.class));

            // While the global BOM switch in MTCoreData is off, types listed in
            // ContactTypes.bomMessageTypes() are shown as UN_SUPPORT_MESSAGE; otherwise the parsed
            // type is kept.
            MTMessageType messageType = MTMessageType.parse(Integer.valueOf(assignedMsgItem.getMsgType()));
            if (ContactTypes.bomMessageTypes().contains(messageType.value()) && !MTCoreData
                    .getDefault().isBomGlobalSwitch()) {
                messageInfo.setMsgType(MTMessageType.UN_SUPPORT_MESSAGE);
            } else {
                // consume MessageType
                messageInfo.setMsgType(MTMessageType.parse(Integer.valueOf(assignedMsgItem.getMsgType())));
            }

            //send status
            messageInfo.setSendStatus(1);

            // time stamp
            messageInfo.setTimestamp(assignedMsgItem.getTimestamp());

            // svr Id
            messageInfo.setSvrMsgId(assignedMsgItem.getSvrMsgId());

            // The sender is identified only by its domain user id; the plain user id is left
            // empty.
            messageInfo.setFromUserId("");
            // voirus status
            messageInfo.setVirusStatus(assignedMsgItem.getVirusStatus());
            return messageInfo;

        } catch (Exception e) {
            messageInfo = null;
        }
        return messageInfo;
    }

    /**
     * 把融合消息对象转换成MTCoreSdk 统一的 MessageInfo结构
     *
     * @param fusionMsgBean      消息对象
     * @param shouldHandleRevoke 是否处理消息撤回
     */
    public static MessageInfo fusionBeanToMessageInfo(FusionMsgBean fusionMsgBean,
                                                      boolean shouldHandleRevoke) throws Exception {
        // Any exception during mapping is caught and becomes a null return, which
        // buildMessageInfos skips.
        MessageInfo messageInfo;
        try {
            messageInfo = new MessageInfo();

            // 消息内容
            messageInfo.setMessage(fusionMsgBean.getMsg() == null ? "" : fusionMsgBean.getMsg());

            // 消息所属的联系人类型
            messageInfo.setContactType(0);

            messageInfo.setFromDomainUserId(fusionMsgBean.getFromDomainUserId());

            messageInfo.setToDomainUserId(fusionMsgBean.getToDomainUserId());

            // consume MsgMeta json contains in MessageInfo
            messageInfo.setMsgMeta(JsonUtils.fromJson(fusionMsgBean.getMsgMeta(), MessageMeta.class));

            //撤回状态
            if (fusionMsgBean.isRevoke() && shouldHandleRevoke) {
                // The revoke type replaces the bean's own type only when shouldHandleRevoke is
                // true. If the sender's domain user id equals the current one from MTCoreData, the
                // type is SELF_REVOKE_MESSAGE; otherwise it is REVOKE_MESSAGE. With the flag
                // false, a revoked bean keeps its parsed type.
                if (fusionMsgBean
                        .getFromDomainUserId()
                        .equals(MTCoreData.getDefault()
                                .getDomainUserid()))
                    messageInfo.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE);
                else
                    messageInfo.setMsgType(MTMessageType.REVOKE_MESSAGE);
            } else {
                // Non-revoked path: the same BOM switch rule as assignedItemToMessageInfo maps BOM
                // types to UN_SUPPORT_MESSAGE while the switch is off.
                MTMessageType messageType = MTMessageType.parse(Integer.valueOf(fusionMsgBean.getMsgType()));
                if (ContactTypes.bomMessageTypes().contains(messageType.value()) && !MTCoreData
                        .getDefault().isBomGlobalSwitch()) {
                    messageInfo.setMsgType(MTMessageType.UN_SUPPORT_MESSAGE);
                } else {
                    // consume MessageType
                    messageInfo.setMsgType(MTMessageType.parse(Integer.valueOf(fusionMsgBean.getMsgType())));
                }
            }

            //send status
            messageInfo.setSendStatus(1);

            // time stamp
            messageInfo.setTimestamp(fusionMsgBean.getTimestamp());

            // svr Id
            messageInfo.setSvrMsgId(fusionMsgBean.getSvrMsgId());

            messageInfo.setFromUserId("");

            //read status
            messageInfo.setReadStatus(fusionMsgBean.getRead());
            // voirus status
            messageInfo.setVirusStatus(fusionMsgBean.getVirusStatus());

            //tmMsgStatus 存入 extra
            messageInfo.setExtra(fusionMsgBean.getTmMsgStatus());

        } catch (Exception e) {
            messageInfo = null;
        }
        return messageInfo;
    }


    /**
     * 引用(回复)消息对象转化成MessageInfo结构
     */
    public static MessageInfo referMsgToMessageInfo(FusionReferMsg fusionReferMsg,
                                                    boolean shouldHandleRevoke) throws Exception {
        // Mirrors fusionBeanToMessageInfo field for field, with the same revoke and BOM rules;
        // attachReferMsg always calls it with shouldHandleRevoke true.
        MessageInfo messageInfo;
        try {
            messageInfo = new MessageInfo();

            // 消息内容
            messageInfo.setMessage(fusionReferMsg.getMsg() == null ? "" : fusionReferMsg.getMsg());

            // 消息所属的联系人类型
            messageInfo.setContactType(0);

            messageInfo.setFromDomainUserId(fusionReferMsg.getFromDomainUserId());

            messageInfo.setToDomainUserId(fusionReferMsg.getToDomainUserId());

            // consume MsgMeta json contains in MessageInfo
            messageInfo.setMsgMeta(JsonUtils.fromJson(fusionReferMsg.getMsgMeta(), MessageMeta.class));

            //撤回状态
            if (fusionReferMsg.isRevoke() && shouldHandleRevoke) {
                if (fusionReferMsg
                        .getFromDomainUserId()
                        .equals(MTCoreData.getDefault()
                                .getDomainUserid()))
                    messageInfo.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE);
                else
                    messageInfo.setMsgType(MTMessageType.REVOKE_MESSAGE);
            } else {
                MTMessageType messageType = MTMessageType.parse(Integer.valueOf(fusionReferMsg.getMsgType()));
                if (ContactTypes.bomMessageTypes().contains(messageType.value()) && !MTCoreData
                        .getDefault().isBomGlobalSwitch()) {
                    messageInfo.setMsgType(MTMessageType.UN_SUPPORT_MESSAGE);
                } else {
                    // consume MessageType
                    messageInfo.setMsgType(MTMessageType.parse(Integer.valueOf(fusionReferMsg.getMsgType())));
                }
            }

            // time stamp
            messageInfo.setTimestamp(fusionReferMsg.getTimestamp());

            // svr Id
            messageInfo.setSvrMsgId(fusionReferMsg.getSvrMsgId());

            //send status
            messageInfo.setSendStatus(1);

            messageInfo.setFromUserId("");

            //read status
            messageInfo.setReadStatus(fusionReferMsg.getRead());
            // voirus status
            messageInfo.setVirusStatus(fusionReferMsg.getVirusStatus());

            //tmMsgStatus 存入 extra
            messageInfo.setExtra(fusionReferMsg.getTmMsgStatus());

        } catch (Exception e) {
            messageInfo = null;
        }
        return messageInfo;
    }

    /**
     * 缓存messageinfo
     */
    public static void cacheMessageInfo(MessageInfo info) {
        // Shared view-message cache keyed by server message id; a later message with the same id
        // replaces the earlier entry.
        Map<String, MessageInfo> messageMap = MessageDataWatcher.getInstance().getMessageInfoMap();
        if (messageMap.containsKey(info.getSvrMsgId())) {
            messageMap.remove(info.getSvrMsgId());
            messageMap.put(info.getSvrMsgId(), info);
        }
        messageMap.put(info.getSvrMsgId(), info);
    }

    /**
     * 存储询前引导摘要
     */
    public static void cacheInquiryAbstract(String svrMsgId, String inquiryAbstract) {
        // Same replace-on-same-id rule as cacheMessageInfo, applied to the inquiry abstract text
        // map that removeInquiryAbstract clears per id.
        Map<String, String> stringMap = MessageDataWatcher.getInstance().getStringMap();

        if (stringMap.containsKey(svrMsgId)) {
            stringMap.remove(svrMsgId);
            stringMap.put(svrMsgId, inquiryAbstract);
        }
        stringMap.put(svrMsgId, inquiryAbstract);
    }

}
