/*
 * Wraps the chat core, reached through MTSDKCore.getDefault(), in static entry points that UI code
 * can call without handling errors. Most methods forward their arguments to one core request
 * inside a try block that logs or prints any exception and swallows it, so callers never see a
 * failure. A few methods do local work instead: opening the chat list screen, splitting strings
 * into chunks, measuring a file, clearing per-account caches at logout, and building analytics
 * events for official-account messages. Those events use sensor properties from
 * OfficialAccountMsgHelper and are sent through TmTrackReporter. No state is shared between calls
 * beyond a logger and a log prefix, and every method returns void except the two string splitters
 * and getFileSize.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zennoza.tm.tminner.android.pojo.TMSensorEventContent;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadSearchMessage;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgTypeEnum;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageBySearchProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageContextProcessor;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver;
import com.tm.support.mic.tmsupmicsdk.bean.official.SensorProperties;
import com.tm.support.mic.tmsupmicsdk.officialAccount.TmOfficialAccountActivity;
import com.tm.support.mic.tmsupmicsdk.utils.message.DomainUserIdCache;
import com.tm.support.mic.tmsupmicsdk.utils.message.FriendInfoFiller;
import com.tm.support.mic.tmsupmicsdk.utils.message.OfficialAccountMsgHelper;

import greendao.gen.OfficialAccountMsg;

import json.JsonUtils;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * All members are static and no instance state exists, so the class is used only through its
 * static methods.
 */
public class ChatSdkFacade {
    /**
     * Prefix prepended to log messages with no separator, so an entry reads like
     * "jdeleteRecentContact type: ...". The two image-failure reporters declare a local logTag
     * that shadows this one.
     */
    private final static String logTag = "j";
    private static Logger2 logger = new Logger2(ChatSdkFacade.class);

    /**
     * Builds the extras under "chat_type_key", "chat_id_key" and "chat_default_name", so the
     * receiving screen must read exactly these keys. sourceId is stored as an int and the other
     * two values as strings, which may be null.
     */
    public static void startChatActivity(Context context, int sourceId, String sourceUserId, String initialChatName) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_type_key", sourceId);
        bundle.putString("chat_id_key", sourceUserId);
        bundle.putString("chat_default_name", initialChatName);

        Intent intent = new Intent(context, ChatListActivity.class);
        // NEW_TASK is required when context is not an Activity, such as an Application or Service
        // context. CLEAR_TOP reuses a ChatListActivity already in the task and finishes any
        // activities stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openChatNoOp(Context context, int sourceId, String sourceUserId, String initialChatName) {
    }

    public static void launchNoOp(Context context, String typeKey) {
    }


    /**
     * Passes the paging cursor, page size and direction straight to the core. There is no try
     * block here, so any exception from the core reaches the caller, unlike most methods in this
     * class.
     */
    public static void listContactsByTagPaged(String tag, long pagingTag, int pageSize, boolean forward) {
        MTSDKCore.getDefault().listContactsByTag(tag, pagingTag, pageSize, forward);
    }

    /**
     * Unpaged variant of the tag listing; it is also unguarded, so exceptions propagate.
     */
    public static void listContactsByTag(String tag) {
        MTSDKCore.getDefault().listContactsByTag(tag);
    }

    /**
     * isStick is forwarded unchanged as an int. This call is unguarded.
     */
    public static void changeTopList(Integer sourceId, String sourceUserId, int isStick) {
        MTSDKCore.getDefault().asynChangeTopList(sourceId, sourceUserId, isStick);
    }

    /**
     * The log text puts both values after "contactId:" joined by ";", so type 1 and id "u9" log as
     * "1;u9". A failure is logged at info level and swallowed.
     */
    public static void deleteRecentContact(Integer contactType, String contactId) {
        try {
            logger.info(logTag + "deleteRecentContact type: contactId:" + contactType + ";" + contactId);
            MTSDKCore.getDefault().asynDeleteConversation(contactType, contactId);
        } catch (Exception e) {
            logger.info(logTag + "deleteRecentContact fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * An empty or null msgIds list is forwarded without checking. crmUserId travels with the
     * source user id in the same request.
     */
    public static void assignMessageRead(List<String> msgIds, String sourceUserId, String crmUserId) {
        try {
            MTSDKCore.getDefault().asyncAssignMessageReadReq(msgIds, sourceUserId, crmUserId);
        } catch (Exception e) {
            logger.error(logTag + "asyncAssignMessageReadReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void fetchAssignedMsgById(String msgId) {
        try {
            MTSDKCore.getDefault().asyncFetchAssignedMsgByIdReq(msgId);
        } catch (Exception e) {
            logger.error(logTag + "asyncFetchAssignedMsgByIdReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Sends the prebuilt protobuf request as it is, with no guard, so exceptions reach the caller.
     */
    public static void updateUserSetting(Messages.UpdateUserSettingReq req) {
        MTSDKCore.getDefault().asynUpdateUserSetting(req);
    }

    /**
     * Failures here are only printed with printStackTrace and never reach the logger. The FAQ,
     * RTC-acceptable, group, trade-guide, AI and official-status wrappers below handle failures
     * the same way.
     */
    public static void joinRtcRoom(String conversationId ){
        try {
            MTSDKCore.getDefault().asyncJoinRtcRoomReq(  conversationId ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void canShowFaqEntry(String targetTmUserId ){
        try {
            MTSDKCore.getDefault().canShowFaqEntryReq(  targetTmUserId ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ifGcm and senceType are forwarded unchanged, with no validation.
     */
    public static void showFaqList(String targetTmUserId,boolean ifGcm,String senceType ){
        try {
            MTSDKCore.getDefault().showFaqListReq(targetTmUserId,ifGcm,senceType ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to requestRtcToken with an empty string as the existing token, so both paths share
     * one core call and one error log.
     */
    public static void requestNewRtcToken(String conversationId) {
        requestRtcToken(conversationId, "");
    }

    public static void requestRtcToken(String conversationId ,String rtcToken){
        try {
            MTSDKCore.getDefault().asynGetRtcToken(conversationId,rtcToken) ;
        } catch (Exception e) {
            logger.error(logTag + "asynGetRtcToken fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Makes the same core call as requestRtcRoomWithId, with an empty string as the conversation
     * id. Both variants log failures under the asynGetRtcToken label.
     */
    public static void requestRtcRoom(String targetTmUserId,String rtcToken,int pushType){
        try {
            MTSDKCore.getDefault().asynRtcReqWithRoomId(targetTmUserId, rtcToken, pushType,""  ) ;
        } catch (Exception e) {
            logger.error(logTag + "asynGetRtcToken fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void requestRtcRoomWithId(String targetTmUserId,String rtcToken,int pushType, String conversationId){
        try {
            MTSDKCore.getDefault().asynRtcReqWithRoomId(targetTmUserId, rtcToken, pushType,conversationId  ) ;
        } catch (Exception e) {
            logger.error(logTag + "asynGetRtcToken fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * msgInfo must not be null. If the core throws, the catch block calls msgInfo.getMessage(),
     * and on a null message that throws a NullPointerException that escapes this method. The same
     * holds for every send wrapper that logs getMessage().
     */
    public static void sendDeviceMessage(MessageInfo msgInfo) {
        try {
            MTSDKCore.getDefault().asyncSendDeviceMessage(msgInfo);
        } catch (Exception e) {
            logger.info(logTag + "sendDeviceMessage fail: msgContent " + msgInfo.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Unguarded, so a core exception reaches the caller; the list itself arrives later through the
     * core, not as a return value.
     */
    public static void fetchPendingReplyUserList() {
        MTSDKCore.getDefault().getPendReplyUserList();
    }

    /**
     * Unguarded removal by id.
     */
    public static void removePendingReplyUser(String pendReplyUserId) {
        MTSDKCore.getDefault().deletePendReplyUser(pendReplyUserId);
    }

    /**
     * timestamp and size are forwarded as the paging window; failures are only printed.
     */
    public static void lazyLoadConversation(long timestamp, int size) {
        try {
            MTSDKCore.getDefault().getLazyLoadConversation(timestamp, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void transferToQuery(long queryId, String appid, String userId, String csUserId) {
        try {
            MTSDKCore.getDefault().asynTransferToQueryReq(queryId, appid, userId, csUserId);
        } catch (Exception e) {
            logger.info(logTag + "asynTransferToQueryReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Requests details for a single friend id; a failure is logged at info level and dropped.
     */
    public static void getStrangeFriendDetail(String friendId) {
        try {
            MTSDKCore.getDefault().asyncGetFriendInfo(friendId);
        } catch (Exception e) {
            logger.info(logTag + "getStrangeFriendDetail fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Serialises the request object to JSON with JsonUtils and hands the string to the core. A
     * serialisation error is caught like a core error and logged under the loadEarlyMessage label.
     */
    public static void loadSearchMessage(LoadSearchMessage loadSearchMessage) {
        try {
            MTSDKCore.getDefault().asyncLoadSearchMessage(JsonUtils.toJson(LoadSearchMessage.class, loadSearchMessage));
        } catch (Exception e) {
            logger.info(logTag + "loadEarlyMessage fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Serialises LoadMessage to JSON for the core's early-message load. loadEarlyMessageFromServer
     * below uses the same serialisation but calls the core's server-side variant.
     */
    public static void loadEarlyMessage(LoadMessage loadMessage) {
        try {
            MTSDKCore.getDefault().asyncloadEarlyMessage(JsonUtils.toJson(LoadMessage.class, loadMessage));
        } catch (Exception e) {
            logger.info(logTag + "loadEarlyMessage fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void loadEarlyMessageFromServer(LoadMessage loadMessage) {
        try {
            MTSDKCore.getDefault().asyncloadEarlyMsgFromSever(JsonUtils.toJson(LoadMessage.class, loadMessage));
        } catch (Exception e) {
            logger.info(logTag + "loadEarlyMessage fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * openChatWindow and closeChatWindow make the same core call. The isOpen argument, not the
     * method name, decides the state passed on; the two methods differ only in what they log.
     */
    public static void openChatWindow(int sourceId, String sourceUserId, boolean isOpen) {
        try {
            logger.info(logTag + "openChatWindow , chatId: " + sourceUserId);
            MTSDKCore.getDefault().conversationOpenOrClosed(sourceId, sourceUserId, isOpen);
        } catch (Exception e) {
            logger.info(logTag + "openChatWindow fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void closeChatWindow(int sourceId, String sourceUserId, boolean isOpen) {
        try {
            logger.info(logTag + "closeChatWindow , closeWindow : " + isOpen);
            MTSDKCore.getDefault().conversationOpenOrClosed(sourceId, sourceUserId, isOpen);
        } catch (Exception e) {
            logger.info(logTag + "closeChatWindow fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Only the two merge-message types trigger a request. Any other sourceId, for example an
     * ordinary chat type, returns without a call or a log.
     */
    public static void markMergeMsgRead(int sourceId, String sourceUserId, String supUserId) {
        try {
            if (sourceId == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE.value() ||
                sourceId == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE.value()) {
                MTSDKCore.getDefault().asyncMergeMsgReadReq(sourceUserId, supUserId);
            }
        } catch (Exception e) {
            logger.error(logTag + "asyncMergeMsgReadReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * sendOfficialMessage and dispatchOfficialMessage run identical code, so either can be used.
     * imMessage must be non-null for the failure log to run.
     */
    public static void sendOfficialMessage(MessageInfo imMessage) {
        try {
            MTSDKCore.getDefault().asyncSendOfficialMessage(imMessage);
        } catch (Exception e) {
            logger.info(logTag + "send msg fail: msgContent " + imMessage.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void dispatchOfficialMessage(MessageInfo imMessage) {
        try {
            MTSDKCore.getDefault().asyncSendOfficialMessage(imMessage);
        } catch (Exception e) {
            logger.info(logTag + "send msg fail: msgContent " + imMessage.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * sourceId, the id list and the user id are forwarded as given; an empty list is not filtered.
     */
    public static void markMessageRead(int sourceId, List<String> msgIds, String sourceUserId) {
        try {
            MTSDKCore.getDefault().asyncMessageReadReq(sourceId, msgIds, sourceUserId);
        } catch (Exception e) {
            logger.error(logTag + "asyncMessageReadReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void addFriend(String friendId, String remark) {
        try {
            MTSDKCore.getDefault().asyncAddFriend(friendId, remark);
        } catch (Exception e) {
            logger.info(logTag + "asyncAddFriend fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The acceptable flag and both user ids go to the core in one request; failures are only
     * printed.
     */
    public static void updateRtcAcceptable(boolean acceptable, String targetTmUserId,String tmUserId){
        try {
            MTSDKCore.getDefault().asynUpdateRtcAcceptableReq(acceptable,targetTmUserId,tmUserId ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches by a list of ids for the given source type; an empty list is forwarded.
     */
    public static void fetchMsgById(int sourceId, List<String> msgId) {
        try {
            MTSDKCore.getDefault().asyncFetchMsgByIdReq(sourceId, msgId);
        } catch (Exception e) {
            logger.error(logTag + "asyncFetchMsgByIdReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 发送消息带下状态更新
     */
    public static void sendMessageAndMark(MessageInfo messageInfo) {
        try {
            // The send is queued first. If asyncSendMessage throws, the id is not recorded and no
            // notice is posted, because both steps come later in the same try block.
            MTSDKCore.getDefault().asyncSendMessage(messageInfo);
            // Records the message's server id as a key with a null value in MTDtManager's
            // person-message-id map. The map is reached through getPersonMsgIds() and shared with
            // other code that reads it.
            MTDtManager.getDefault().getPersonMsgIds().put(messageInfo.getSvrMsgId() , null);
            // The notice carries MTBIZTYPE.UNKNOWN and a MessageModel built from 3046. It is
            // posted only after the send is queued and the id is recorded, so subscribers see it
            // after both steps.
            BizMtNotice msg
                = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3046));
            BizRxBus.getDefault().post(msg);
        } catch (Exception e) {
            logger.info(logTag + "send msg fail: msgContent " + messageInfo.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Uses the same core send as sendMessageAndMark but records no id and posts no notice.
     */
    public static void resendMessage(MessageInfo imMessage) {
        try {
            MTSDKCore.getDefault().asyncSendMessage(imMessage);
        } catch (Exception e) {
            logger.info(logTag + "reSend msg fail: msgContent " + imMessage.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void updateLocalLanguage(String localLanguage) {
        try {
            MTSDKCore.getDefault().updateLocalLanguageReq(localLanguage);
            // Each call creates its own Timer, and the task fires once after 1000 ms. It cancels
            // the timer first so the timer's non-daemon background thread ends, then asks
            // RxBusManager to refetch unsupported languages. The delay does not wait for the
            // language request to complete. If updateLocalLanguageReq throws, no timer is
            // scheduled.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    RxBusManager.getInstance().fetchUnsupportedLanguages();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateFriendNoDisturb(String friendId, boolean isTrue) {
        try {
            MTSDKCore.getDefault().asyncUpdateFriendNoDisturbReq(friendId, isTrue);
        } catch (Exception e) {
            logger.info(logTag + "asyncUpdateFriendNoDisturbReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * All five values, including remainLifetime, are forwarded in one core call; failures are
     * logged at info level.
     */
    public static void syncOfflineFileComplete(String fileId,String securityCode,String sourceUserId,String targetUserId,long remainLifetime) {
        try {
            MTSDKCore.getDefault().syncGetOfflineFileCompleteReq(fileId,securityCode,sourceUserId,targetUserId,remainLifetime);
        } catch (Exception e) {
            logger.info(logTag + "syncGetOfflineFileCompleteReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void moveFriendToBlackList(String friendId, String sourceUserId) {
        try {
            MTSDKCore.getDefault().asyncMoveFriendToBlackListReq(friendId, sourceUserId);
        } catch (Exception e) {
            logger.info(logTag + "asyncMoveFriendToBlackListReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * userName, domain and suffix go to the core as separate values, not as one joined address.
     */
    public static void requestUserInfoByDomainInfo(String userName, String domain, String suffix) {
        try {
            MTSDKCore.getDefault().asyncReqUserInfoByDomainInfo(userName, domain, suffix);
        } catch (Exception e) {
            logger.info(logTag + "asyncUserInfoByDomainInfo fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void getEmployeeIdForQrCode(String qrCode) {
        try {
            MTSDKCore.getDefault().asynGetEmployeeIdForQrCode(qrCode);
        } catch (Exception e) {
            logger.error(logTag + "asynGetEmployeeIdForQrcode fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The map is forwarded as it is. A failure is logged under the asyncUserInfoByDomainInfo
     * label.
     */
    public static void updateContactCompanyName(Map<String, String> companyNameMap) {
        try {
            MTSDKCore.getDefault().asyncUpdateContactCompanyName(companyNameMap);
        } catch (Exception e) {
            logger.info(logTag + "asyncUserInfoByDomainInfo fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fills the map by parameter position under fixed keys. fileName goes under "fileName",
     * fileSize under "logId", filePath under "userName" and params under "domain". authorization
     * goes under "version", domainHost under "equipment" and userToken under "dest". Null
     * arguments are stored as null values, which HashMap allows. This method is unguarded.
     */
    public static void uploadLog(String fileName, String fileSize, String filePath, String params, String authorization, String domainHost, String userToken) {
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("logId", fileSize);
        map.put("userName", filePath);
        map.put("domain", params);
        map.put("version", authorization);
        map.put("equipment", domainHost);
        map.put("dest", userToken);
        MTSDKCore.getDefault().asyncUpLoadLog(map);
    }

    public static void syncQueryLocalTime(String msgId) {
        try {
            MTSDKCore.getDefault().syncQueryLocalTime(msgId);
        } catch (Exception e) {
            logger.info(logTag + "syncQueryLocalTime fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The draft string, empty or not, is forwarded under the conversation type and user id.
     */
    public static void saveChatDraft(int conversationId, String conversationUserId, String draft) {
        try {
            MTSDKCore.getDefault().syncSaveChatDraftMsgReq(conversationId, conversationUserId, draft);
        } catch (Exception e) {
            logger.info(logTag + "syncSaveChatDraftMsg fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Identifies the message by its server id, source type and timestamp.
     */
    public static void revokeMsg(String svrMsgId, int sourceId, long timestamp) {
        try {
            MTSDKCore.getDefault().asyncRevokeMsgReq(svrMsgId, sourceId, timestamp);
        } catch (Exception e) {
            logger.error(logTag + "asyncRevokeMsg fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void disableGroup(String sourceUserId) {
        try {
            MTSDKCore.getDefault().asynDisableGroupReq(sourceUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static List<String> splitStringByLength(String input, int length) {
        // A null input is treated as empty, so the result is never null.
        if (input == null) {
            input = "";
        }

        // 如果length不大于0或字符串为空，直接返回包含该字符串的列表
        if (length <= 0 || input.isEmpty()) {
            // singletonList is immutable, so callers cannot add to this result, while the list
            // built below is a mutable ArrayList. Examples: ("abc", 0) returns ["abc"], and (null,
            // 5) returns [""].
            return Collections.singletonList(input);
        }

        List<String> result = new ArrayList<>();
        int index = 0;

        // Each slice starts at index and ends at index+length or the end of the string, whichever
        // comes first, so only the last slice can be shorter. For example, "abcdefg" with length 3
        // gives "abc", "def" and "g".
        while (index < input.length()) {
            int end = Math.min(index + length, input.length());
            String part = input.substring(index, end);
            result.add(part);
            index += length;
        }

        return result;
    }

    /**
     * Leaves the group identified by sourceUserId, passing the timestamp on unchanged.
     */
    public static void exitGroup(String sourceUserId, long timestamp) {
        try {
            MTSDKCore.getDefault().asynExitGroupReq(sourceUserId, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadSearchMsgContext(String sourceUserId, String msgId, long referenceTimestamp) {
        // Sends nothing unless both ids are non-empty and referenceTimestamp is positive. A
        // rejected call produces no log and no signal to the caller.
        if (!StringUtils2.isEmpty(sourceUserId) && !StringUtils2.isEmpty(msgId) && referenceTimestamp > 0) {
            try {
                MTSDKCore.getDefault().asyncLoadSearchMsgContext(ReqFetchMessageContextProcessor
                        .buildParams(sourceUserId, msgId, referenceTimestamp));
            } catch (Exception e) {
                logger.info(logTag + "loadSearchMsgContextFromServer fail: exception:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    public static void loadSearchMsgFromServer(String queryString, long timeBegin, long timeEnd, boolean descending) {
        // An empty or null query returns early with no request. The time bounds and sort order go
        // to buildParams unchecked.
        if (StringUtils2.isEmpty(queryString)) {
            return;
        }

        try {
            MTSDKCore.getDefault()
                    .asyncLoadSearchMsgFromServer(ReqFetchMessageBySearchProcessor
                            .buildParams(queryString, timeBegin, timeEnd, descending));
        } catch (Exception e) {
            logger.info(logTag + "loadSearchMsgFromServer fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the message through the core's RTC-room path; failures log the message text.
     */
    public static void sendRtcRoomMessage(MessageInfo imMessage) {
        try {
            MTSDKCore.getDefault().asyncSendRtcRoomMessage(imMessage);
        } catch (Exception e) {
            logger.info(logTag + "asyncSendRtcRoomMessage: msgContent " + imMessage.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * sendUpdateFileFailMsg and sendUpdateFileMsg differ only in which core method they call; both
     * log under the sendUpdateFileMsg label.
     */
    public static void sendUpdateFileFailMsg(MessageInfo imMessage) {
        try {
            MTSDKCore.getDefault().asyncsendUpdateFileFailMsg(imMessage);
        } catch (Exception e) {
            logger.info(logTag + "sendUpdateFileMsg fail: msgContent " + imMessage.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void sendUpdateFileMsg(MessageInfo imMessage) {
        try {
            MTSDKCore.getDefault().asyncsendUpdateFileMsg(imMessage);
        } catch (Exception e) {
            logger.info(logTag + "sendUpdateFileMsg fail: msgContent " + imMessage.getMessage() + ", exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void requestRtcAcceptable(String targetTmUserId){
        try {
            MTSDKCore.getDefault().asynRtcAcceptableReq(targetTmUserId) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void queryTradeGuideEntry(String tmUserId){
        try {
            Map<String,String> extendParam =  new HashMap<>();
            // A null id is sent as an empty string under "targetTmUserId", so the map never holds
            // a null value.
            extendParam.put("targetTmUserId", tmUserId==null?"":tmUserId);
            MTSDKCore.getDefault().queryTradeGuideEntryReq(extendParam) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The msgId, userId and integer status are forwarded as given.
     */
    public static void reportOfficialMsgStatus(String msgId ,String userId,int status){
        try {
            MTSDKCore.getDefault().officialMsgStatusReportReq(msgId , userId, status) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryLatestProductCard(String targetUserId){
        try {
            MTSDKCore.getDefault().queryLatestProductCardReq(targetUserId ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAIWelcomeMessage(String sourceUserId) {
        try {
            MTSDKCore.getDefault().getAIWelcomeMessageReq(sourceUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the question, product ids, stream flag and product card content unchanged in a
     * single core request.
     */
    public static void getAIAnswer(String sourceUserId, String question, List<String> productIdList,
                                   boolean isStream, String productCardContent) {
        try {
            MTSDKCore.getDefault().getAIAnswerReq(sourceUserId, question, productIdList, isStream, productCardContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void queryAiSetting(String targetUserId){
        try {
            MTSDKCore.getDefault().queryAiSettingReq(targetUserId ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setAiSettingFlag(String targetUserId,boolean flag){
        try {
            MTSDKCore.getDefault().setAiSettingFlagReq(targetUserId,flag ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void queryAiFlagMsg(String targetUserId,String messageId){
        try {
            MTSDKCore.getDefault().queryAiFlagMsgReq(targetUserId,messageId ) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportOfficialMessageClick(OfficialAccountMsg accountMsg) {
        try {
            // Properties are read from the stored message. When they are null, nothing is reported
            // and the first-click state is left untouched, so a later call can still report
            // firstRead = 1.
            SensorProperties serviceProperties =
                    OfficialAccountMsgHelper.getSensorPropertiesFromDb(accountMsg);
            int firstRead = 0;
            boolean isFirstClick = OfficialAccountMsgHelper.isFirstClick(accountMsg);
            // firstRead is sent as 1 on the first click and 0 on later ones. For example, the
            // first call reports 1, and after the mark below, the second call reports 0.
            if (isFirstClick) {
                firstRead = 1;
            }

            if( serviceProperties !=null ){
                TmTrackReporter.reportServiceMessageClick(serviceProperties.getServiceMessageId(),
                    serviceProperties.getServiceMessage_send_time(),
                    serviceProperties.getIs_sf_ServiceMessage(),
                    serviceProperties.getSf_plan_id(), firstRead);

                // The message is marked only after reportServiceMessageClick returns, so an
                // exception from it leaves the message eligible as a first click next time.
                if (isFirstClick) {
                    OfficialAccountMsgHelper.markFirstClickDone(accountMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportUnreadServiceMessages(String sourceUserId, int sourceId) {
        try {
            // The current user id comes from MessageDataWatcher and scopes both database lookups
            // below.
            String userId = MessageDataWatcher.getInstance().getCurrentUserId();
            // 读出本地存着的已阅读报表时间戳
            long latestReportTime = DBHelper.getDefault().getLastTimestampService()
                    .getDataTimestamp(userId, sourceUserId, sourceId);

            // Loads the official messages that unreadAccountMsg returns for this user, source and
            // stored timestamp. Each message with sensor properties gets one read report, and
            // messages without properties are skipped. The stored timestamp is not written here.
            // An exception on any message stops the remaining reports.
            List<OfficialAccountMsg> msgList = DBHelper.getDefault().getOfficialAccountMsgService()
                    .unreadAccountMsg(userId, sourceUserId, latestReportTime);
            SensorProperties serviceProperties;
            for (OfficialAccountMsg accountMsg : msgList) {
                serviceProperties = OfficialAccountMsgHelper.getSensorPropertiesFromDb(accountMsg);
                if( serviceProperties !=null ){
                    TmTrackReporter.reportServiceMessageRead(serviceProperties.getServiceMessageId(),
                            serviceProperties.getServiceMessage_send_time(),
                            serviceProperties.getIs_sf_ServiceMessage(),
                            serviceProperties.getSf_plan_id());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportImageUploadFailure(String errorContent, String fileUrl, String reachErrorReason, String uploadErrorReason) {
        String logTag = "sendImageUploadFailEvent ";
        // Logs under its own local prefix. The values logged as url, errorCode and errorMsg are
        // errorContent, reachErrorReason and uploadErrorReason.
        logger.info(logTag + "url:-----" + errorContent + "\nerrorCode:------" + reachErrorReason + "\nerrorMsg:------" + uploadErrorReason);
        try {
            // The event JSON carries the four arguments under the keys set below. Any exception
            // while building or sending it is dropped without a log.
            JSONObject object = new JSONObject();
            object.put("url", errorContent);
            object.put("userId", fileUrl);
            object.put("errorCode", reachErrorReason);
            object.put("errorMsg", uploadErrorReason);
            TmTrackReporter.trackEvent(ReportEventType.ImageUploadFail.eventName, object);
        } catch (Exception e) {
        }
        // Sits outside the try block, so the alarm report still runs when the tracking event
        // fails, and an exception from it reaches the caller.
        AlarmReporter.getInstance().reportImageUploadFailure(errorContent, fileUrl, reachErrorReason, uploadErrorReason);
    }

    public static void reportImageDownloadFailure(String errorContent, String fileUrl, String reachErrorReason, String downloadErrorReason) {
        String logTag = "sendImageDownLoadFailEvent ";
        // Mirrors the upload reporter, differing only in the ImageDownLoadFail event name and the
        // alarm method called.
        logger.info(logTag + "url:-----" + errorContent + "\nerrorCode:------" + reachErrorReason + "\nerrorMsg:------" + downloadErrorReason);
        try {
            JSONObject object = new JSONObject();
            object.put("url", errorContent);
            object.put("userId", fileUrl);
            object.put("errorCode", reachErrorReason);
            object.put("errorMsg", downloadErrorReason);
            TmTrackReporter.trackEvent(ReportEventType.ImageDownLoadFail.eventName, object);
        } catch (Exception e) {
        }
        AlarmReporter.getInstance().reportImageDownloadFailure(errorContent, fileUrl, reachErrorReason, downloadErrorReason);
    }

    /**
     * isNeedResponse is forwarded as an int, together with the authentication text.
     */
    public static void notifyFriendAdded(String userId, int isNeedResponse, String authenticationContent) {
        try {
            MTSDKCore.getDefault().asyncAddedFriend(userId, isNeedResponse, authenticationContent);
        } catch (Exception e) {
            logger.info(logTag + "asyncAddedFriend fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only the SDK call in sendAppForegroundStatus is guarded.
     */
    public static void reportCurrentForegroundStatus() {
        // isForeground is read outside any try block.
        boolean foreground = ApplicationLifecycleObserver.Companion.isForeground();
        sendAppForegroundStatus(foreground);
    }

    /**
     * Private helper, so callers always go through reportCurrentForegroundStatus and report the
     * value just read from the lifecycle observer.
     */
    private static void sendAppForegroundStatus(boolean foreground) {
        try {
            logger.info(logTag + "sendAppForegroundStatus type: foreground:" + foreground);
            MTSDKCore.getDefault().sendAppForegroundStatus(foreground);
        } catch (Exception e) {
            logger.info(logTag + "sendAppForegroundStatus fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void trackOfficialMsgClick(int index, MessageInfo imMessage) {
        // 禁用时不上报
        if (AppConfig2.isReportDisabled()) {
            return;
        }
        try {
            // A null imMessage or null official type throws here. Like any failure in this block,
            // it is dropped with no log and no event.
            int messageType = imMessage.getOfficialMsgType().value();
            SensorProperties serviceProperties =
                    OfficialAccountMsgHelper.getSensorProperties(imMessage);
            TMSensorEventContent eventContent = new TMSensorEventContent();
            eventContent.setTrackId(ThemeUtils.getTrackId());
            // The list position becomes the rank string, so index 0 is sent as "0".
            eventContent.setRankNumber(index + "");
            eventContent.setModule("service number list");
            eventContent.setScreen(TmOfficialAccountActivity.class.getName());
            // Media and media-link messages get st "8"; other types leave st unset.
            if (messageType == OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA.value() ||
                    messageType ==
                            OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA_LINK.value()) {
                eventContent.setSt("8");
            }
            // Without properties, the plan id, sf flag and service message id stay unset, but the
            // event is still sent.
            if( serviceProperties !=null ){
                eventContent.setSfPlanId(serviceProperties.getSf_plan_id());
                eventContent.setIs_sf_message(serviceProperties.getIs_sf_ServiceMessage() + "");
                eventContent.setServiceMessageId(serviceProperties.getServiceMessageId());
            }
            if (StringUtils2.isNotEmpty(imMessage.getTitle())) {
                eventContent.setElementContent(imMessage.getTitle());
            }
            // This method sends through trackContentExpose. trackOfficialMsgExposure below builds
            // the same fields and sends through trackContentClick.
            TmTrackReporter.trackContentExpose(eventContent);
        } catch (Exception e) {
        }
    }

    public static void trackOfficialMsgExposure(int index, MessageInfo imMessage,OfficialAccountMsg officialAccountMsg) {
        // 禁用时不上报
        if (AppConfig2.isReportDisabled()) {
            return;
        }
        try {
            int messageType = imMessage.getOfficialMsgType().value();
            SensorProperties serviceProperties =
                    OfficialAccountMsgHelper.getSensorProperties(imMessage);
            // First-read state comes from officialAccountMsg, a separate object from imMessage.
            // Both must refer to the same message for the flag to be meaningful.
            boolean isFirstRead = OfficialAccountMsgHelper.isFirstClick(officialAccountMsg);
            TMSensorEventContent eventContent = new TMSensorEventContent();
            eventContent.setTrackId(ThemeUtils.getTrackId());
            eventContent.setRankNumber(index + "");
            eventContent.setModule("service number list");
            eventContent.setScreen(TmOfficialAccountActivity.class.getName());
            if (messageType == OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA.value() ||
                    messageType ==
                            OfficialMsgTypeEnum.OFFICIAL_MSG_MEDIA_LINK.value()) {
                eventContent.setSt("8");
            }
            if( serviceProperties !=null ){
                eventContent.setSfPlanId(serviceProperties.getSf_plan_id());
                eventContent.setIs_sf_message(serviceProperties.getIs_sf_ServiceMessage() + "");
                eventContent.setServiceMessageId(serviceProperties.getServiceMessageId());
            }
            if (StringUtils2.isNotEmpty(imMessage.getTitle())) {
                eventContent.setElementContent(imMessage.getTitle());
            }
            // The mark is written before trackContentClick, so if that call throws, the message is
            // already marked and later events send "0". Unlike reportOfficialMessageClick, the
            // mark here does not depend on sensor properties being present.
            if (isFirstRead) {
                eventContent.setFirstRead("1");
                OfficialAccountMsgHelper.markFirstClickDone(officialAccountMsg);
            } else {
                eventContent.setFirstRead("0");
            }
            TmTrackReporter.trackContentClick(eventContent);
        } catch (Exception e) {
        }
    }

    /**
     * isPlayedBack is forwarded as an int, with no range check.
     */
    public static void setVoiceMessagePlayed(String msgId, int isPlayedBack) {
        try {
            MTSDKCore.getDefault().setVoiceMessagePlay(msgId, isPlayedBack);
        } catch (Exception e) {
            logger.info(logTag + "setAudioPlayed fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    // 按每段1000个字符切分
    public static List<String> splitIntoChunks(String input) {
        // A null input throws a NullPointerException, since nothing here is guarded. An empty
        // string gives zero chunks and an empty list, unlike splitStringByLength, which returns
        // [""].
        int length = input.length();
        // Ceiling division by 1000: 2500 characters give 3 chunks, 2000 give 2, and 1 gives 1.
        int chunkCount = length % 1000 == 0 ? length / 1000 : length / 1000 + 1;
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < chunkCount; i++) {
            // The last chunk runs to the end of the string, so only it can be shorter. For
            // example, 2500 characters give the ranges [0,1000), [1000,2000) and [2000,2500).
            if (i == chunkCount - 1) {
                chunks.add(input.substring(1000 * i, length));
            } else {
                chunks.add(input.substring(1000 * i, 1000 * (i + 1)));
            }
        }
        return chunks;
    }

    public static long getFileSize(String targetUserId) {
        // Treats its argument as a file path. A missing file returns 0, so 0 cannot tell a missing
        // file from an empty one.
        File f = new File(targetUserId);
        if (f.exists()) {
            return f.length();
        } else {
            return 0;
        }
    }

    /**
     * hangupReason and sloc are forwarded unchanged together with the call id and both user ids.
     */
    public static void endRtcCall(String sourceUserId, String targetUserId, String callId, String hangupReason, int sloc) {
        try {
            MTSDKCore.getDefault().asynRtcOverReq(sourceUserId, targetUserId, callId, hangupReason, sloc);
        } catch (Exception e) {
            logger.error(logTag + "asynRtcOverReq fail: exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A new login session starts (1088): the names and domain ids cached for the account that was
     * logged in before are forgotten.
     */
    public static void onLogout() {
        // The two clears are unguarded, so an exception from the first skips the second and
        // reaches the caller.
        FriendInfoFiller.getInstance().clearAll();
        DomainUserIdCache.getInstance().clear();
    }
}
