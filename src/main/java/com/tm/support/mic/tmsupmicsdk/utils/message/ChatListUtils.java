/*
 * Static helpers for the chat list screens. They inspect messages (card type, direction, virus and
 * translation state, extraction and inquiry status), build card JSON and display text for the host
 * app, and write locally created messages to the database before announcing them on BizRxBus. They
 * also start the chat and merge activities, create and resume file uploads, and post refresh
 * notices. Most helpers read shared singletons for the current user, company domain id and user
 * config: MessageDataWatcher, MTCoreData and ConfigManager. Many also share MessageDataWatcher's
 * two maps, a MessageInfo cache and a string map, both keyed by server message id.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.QuoteInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TmUserInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.DomainUserIdResult;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity;
import com.tm.support.mic.tmsupmicsdk.activity.TMShowMergeActivity;
import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.assign.BuyerFollowerInfo;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserRespInfo;
import com.tm.support.mic.tmsupmicsdk.event.MessageEvent;
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.UserInfoCallback;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.uploadFile.UploadCallback;
import com.tm.support.mic.tmsupmicsdk.uploadFile.UploadManager;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarConstants;

import commonutil.StringUtils2;
import chat.MessageSendCallback;
import json.JsonUtils;
import upload.UploadParam;
import upload.UploadTask;
import converter.ConversationConverter;

import greendao.gen.Friend;
import greendao.gen.PersonMessage;
import greendao.gen.Settings;
import greendao.gen.UploadFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListUtils {

    /**
     * Result of buildCardPayload. It holds the card JSON and the ids whose lookups were still
     * pending while the JSON was built, so a caller can fetch them and rebuild the card later.
     */
    public static final class CardPayload {
        @NonNull
        private final String cardJson;
        @NonNull
        private final List<String> pendingUserIds;
        @NonNull
        private final List<String> pendingDomainUserIds;

        /**
         * Null lists become empty lists, so the getters never return null. The non-null lists are
         * wrapped as read-only views, not copied. buildCardPayload passes lists that nothing else
         * keeps, so the payload's contents cannot change afterwards.
         */
        private CardPayload(@NonNull String cardJson, @Nullable List<String> pendingUserIds,
                            @Nullable List<String> pendingDomainUserIds) {
            this.cardJson = cardJson;
            this.pendingUserIds = pendingUserIds == null
                    ? Collections.emptyList()
                    : Collections.unmodifiableList(pendingUserIds);
            this.pendingDomainUserIds = pendingDomainUserIds == null
                    ? Collections.emptyList()
                    : Collections.unmodifiableList(pendingDomainUserIds);
        }

        @NonNull
        public String getCardJson() {
            return cardJson;
        }

        @NonNull
        public List<String> getPendingDomainUserIds() {
            return pendingDomainUserIds;
        }

        @NonNull
        public List<String> getPendingUserIds() {
            return pendingUserIds;
        }

        /**
         * Checks only the friend user ids collected while resolving domain user ids. Pending
         * domain user ids are not counted, so a payload can report false here and still have
         * entries in getPendingDomainUserIds.
         */
        public boolean hasPendingUserIds() {
            return !pendingUserIds.isEmpty();
        }
    }

    /**
     * Looks the message up in the local person-message table for the current user. Only when it is
     * absent does it ask the server for that one id, on channel 0. A message already stored
     * triggers no request.
     */
    public static void fetchMsgIfMissing(String svrMsgId) {
        PersonMessage friendDb =
                MTCoreData.getDefault().findPersonMsgByMsgId(MessageDataWatcher.getInstance().getCurrentUserId(), svrMsgId);
        if (friendDb == null) {
            List<String> svrMsgIds = new ArrayList<>();
            svrMsgIds.add(svrMsgId);
            ChatSdkFacade.fetchMsgById(0, svrMsgIds);
        }
    }

    /**
     * True only for extraction-result cards whose extraction result code is 1, 3 or 5. A missing
     * card descriptor or custom data gives false, and so does any other card type. Example: an
     * extraction-result card with code 3 gives true, and one with code 2 gives false.
     */
    public static boolean isExtractionFailed(MessageInfo message) {
        MessageMeta messageMeta = message.getMsgMeta();
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.CustomCardDescriptor descriptor = customMeta.getCardDescriptor();

        if (descriptor == null) {
            return false;
        }

        MessageMeta.CustomData customData = descriptor.getCustomData();
        if (customData == null) {
            return false;
        }
        int cardType = descriptor.getType();
        if (MsgCardType.ExtractionResult.value() == cardType) {
            int code = customData.getExtractionResultCode();
            return code == 5 ||
                    code == 1 ||
                    code == 3;
        }

        return false;
    }

    /**
     * Maps the card descriptor's type number to MsgCardType through MsgCardType.parse. Without
     * custom meta or a card descriptor the result is UnKnownCard, and callers such as
     * isInquiryCard and isOrderCard then return false.
     */
    public static MsgCardType getCardType(MessageInfo messageInfo) {
        MessageMeta.CustomMeta customMeta = messageInfo.getMsgMeta().getCustomMeta();
        if (customMeta != null && customMeta.getCardDescriptor() != null) {
            MessageMeta.CustomCardDescriptor descriptor = customMeta.getCardDescriptor();
            return MsgCardType.parse(descriptor == null ? MsgCardType.UnKnownCard.value().intValue()
                    : descriptor.getType());
        }
        return MsgCardType.UnKnownCard;
    }

    /**
     * Gives the raw descriptor type as an int, or 0 when there is no custom meta or card
     * descriptor. buildQuoteInfo stores this number as the quote type of CUSTOMISE messages.
     */
    public static int getCardTypeValue(MessageInfo message) {
        MessageMeta.CustomCardDescriptor descriptor2 = null;
        MessageMeta messageMeta = message.getMsgMeta();
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        if (customMeta != null) {
            descriptor2 = customMeta.getCardDescriptor();
        }

        return descriptor2 != null ? descriptor2.getType() : 0;
    }

    /**
     * Reads the shared MessageInfo cache that is keyed by server message id. It returns null when
     * the map is null, empty or lacks the id, so callers must handle a miss, as findMessagesByIds
     * does by skipping it.
     */
    public static MessageInfo findMessageInCache(String svrMsgId) {
        Map<String, MessageInfo> cachedMessages = MessageDataWatcher.getInstance().getMessageInfoMap();
        if (cachedMessages != null && cachedMessages.size() > 0) {
            if (cachedMessages.containsKey(svrMsgId)) {
                for (Map.Entry<String, MessageInfo> item : cachedMessages.entrySet()) {
                    if (item.getKey().equals(svrMsgId)) {
                        return item.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tests only whether the id is a key of the shared string map. buildCardJson uses a hit to
     * attach the cached value as the card's "data" field.
     */
    public static boolean containsPendingMsgId(String svrMsgId) {
        Map<String, String> pendingMsgIds = MessageDataWatcher.getInstance().getStringMap();
        if (pendingMsgIds != null && pendingMsgIds.size() > 0) {
            if (pendingMsgIds.containsKey(svrMsgId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any text, FAQ answer text or FAQ question message is neither translated nor
     * being translated. Text messages that are blank after isBlankTextMsg's cleanup are skipped,
     * so a list holding only blank texts gives false. An empty list also gives false.
     */
    public static boolean hasUntranslatedMsg(List<MessageInfo> messages) {
        for (MessageInfo message : messages) {
            if (message.getMsgType() == MTMessageType.TEXT && !needsTranslation(message)) {
                if (isBlankTextMsg(message)) {
                    continue;
                }
                return true;
            }

            if (message.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT && !needsTranslation(message)) {
                return true;
            }

            if (message.getMsgType() == MTMessageType.FAQ_QUESTION && !needsTranslation(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a fresh upload record for the current user. The temp file id serves as both temp id
     * and file id, and the uploaded size starts at 0. Any exception, for example from reading the
     * file, is printed and swallowed, so the caller is not told that no record was written.
     */
    public static void saveUploadFileRecord(String tempFileId, String fileProgress, String filePath) {
        try {
            UploadFile addUploadTask = new UploadFile();
            String fileName = FileTypeUtil.getFileName(filePath);
            addUploadTask.setFileName(fileName);
            addUploadTask.setTempFileId(tempFileId);
            addUploadTask.setHasUploadSize(0L);
            int fileSize = (int) FileTypeUtil.getFileSize(filePath);
            addUploadTask.setFileSize((long) fileSize);
            addUploadTask.setFileId(tempFileId);
            addUploadTask.setFileStatus(fileProgress);
            addUploadTask.setUserId(MessageDataWatcher.getInstance().getCurrentUserId());
            MTCoreData.getDefault().addOrUpdateForUploadFile(addUploadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the fetch result with a lookup kind of "id" when a message id was given, and "time"
     * otherwise.
     */
    public static void reportMsgMetric(String msgId, boolean isFetchSucc, String action) {
        if (StringUtils2.isNotEmpty(msgId)) {
            TmTrackReporter.reportFetchMergeResult(isFetchSucc, action, "id");
        } else {
            TmTrackReporter.reportFetchMergeResult(isFetchSucc, action, "time");
        }
    }

    /**
     * Outside overseas mode this is always true. In overseas mode it holds only when
     * isEnglishLocale matches the configured locale.
     */
    public static boolean isEnglishSupported() {
        if (AppConfig2.isOverseasMode()) {
            return (isEnglishLocale()) ? true : false;
        }
        return true;
    }

    /**
     * Looks only at the first multimedia descriptor. Its file name's extension must pass
     * FileTypeUtil.isDocumentType, or the file counts as unsupported. A message without custom
     * meta or media gives false, so addVirusTipMsgs still treats it as a supported file.
     */
    public static boolean isUnsupportedFile(MessageInfo messageInfo) {
        MessageMeta messageMeta = JsonUtils.fromJson(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();

        MessageMeta.MultiMediaDescriptor multiMediaDescriptor =
                customMeta != null && customMeta.getMultiMedias() != null
                        &&
                        !customMeta.getMultiMedias().isEmpty()
                        ? customMeta.getMultiMedias().get(0) : null;


        if (multiMediaDescriptor != null) {
            final String fileName = multiMediaDescriptor.getFileName();
            final String fileExtension = FileTypeUtil.getFileExtension(fileName);
            boolean supported = FileTypeUtil.isDocumentType(fileExtension);
            if (!supported) {return true;}
        }
        return false;
    }

    /**
     * The ext string must be a JSON object whose "operationStatus" is exactly "1". An empty
     * string, a missing key, any other value or invalid JSON all give false. Parse errors are only
     * printed.
     */
    public static boolean isOperationSucceeded(String exten) {
        if (StringUtils2.isEmpty(exten)) return false;
        try {
            JSONObject object = new JSONObject(exten);
            if (object.has("operationStatus")) {
                final String endStatus = object.optString("operationStatus");
                if ("1".equals(endStatus)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows message, meta, custom meta, card descriptor and custom data. The first missing link
     * leaves the "" default. getOrderMsgIds compares this value with a business name.
     */
    public static String getOrderBusinessId(MessageInfo info) {
        String localOrderNo = "";
        if (info != null) {
            final MessageMeta msgMeta = info.getMsgMeta();
            if (msgMeta != null) {
                final MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();
                if (customMeta != null && customMeta.getCardDescriptor() != null &&
                        customMeta.getCardDescriptor().getCustomData() != null) {
                    localOrderNo = customMeta.getCardDescriptor().getCustomData().getOrderBusinessId();
                }
            }
        }

        return localOrderNo;
    }

    /**
     * Inquiry cards contribute their side-dependent inquiry id from getInquiryId. Order cards
     * contribute their full card descriptor JSON from getCardJson, not an id. A type with no
     * entries gets no key, so a list with neither kind yields an empty map. Example: two inquiry
     * cards and one text message give one InquiryCard entry with two ids.
     */
    public static Map<MsgCardType, List<String>> groupCardIdsByType(List<MessageInfo> notifyMessages) {
        Map<MsgCardType, List<String>> groupedIds = new HashMap<>();
        List<String> inquiryIds = new ArrayList<>();
        List<String> orderIds = new ArrayList<>();
        for (MessageInfo item : notifyMessages) {
            if (isInquiryCard(item)) {
                inquiryIds.add(getInquiryId(MsgCardType.InquiryCard, item));
            }
            if (isOrderCard(item)) {
                orderIds.add(getCardJson(MsgCardType.OrderCard, item));
            }
        }

        if (inquiryIds.size() > 0) {
            groupedIds.put(MsgCardType.InquiryCard, inquiryIds);
        }

        if (orderIds.size() > 0) {
            groupedIds.put(MsgCardType.OrderCard, orderIds);
        }
        return groupedIds;
    }

    /**
     * The trade info held in server meta is parsed as JSON and its "productId" is read. optString
     * returns "" when the key is absent. Invalid JSON is caught and also gives "".
     */
    public static String getProductId(MessageInfo messageInfo) {
        try {
            if (messageInfo != null && messageInfo.getMsgMeta() != null
                    && messageInfo.getMsgMeta().getServerMeta() != null
                    && messageInfo.getMsgMeta().getServerMeta().getTradeInfo() != null) {
                return new JSONObject(messageInfo.getMsgMeta().getServerMeta().getTradeInfo()).optString("productId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Creates the extraction-result message locally instead of sending it through the SDK. The
     * guard skips the work when there is no current user, no target, or the target is the user.
     * The code string is parsed with Integer.valueOf before the database check, so a non-numeric
     * code throws NumberFormatException.
     */
    public static void sendExtractionResultMsg(String svrMsgId, String clientMsgId, String targetUserId,
                                               Long timestamp, String extractionResultCode, View view) {
        String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        if (StringUtils2.isEmpty(currentUserId)
                || StringUtils2.isEmpty(targetUserId)
                || targetUserId.equals(currentUserId)) {
            return;
        }

        MessageInfo msg = new MessageInfo();
        msg.setMsgType(MTMessageType.INQUIRY_EXTRACTION_RESULT);
        msg.setMessage("");
        msg.setSendStatus(1);
        // The svrMsgId argument goes into the media part as the message the result refers to. The
        // new message's own server id is clientMsgId.
        msg.resetMediaAsExtractionResult(svrMsgId, Integer.valueOf(extractionResultCode));
        msg.setSvrMsgId(clientMsgId);
        msg.setToUserId(targetUserId);
        msg.setFromUserId(MessageDataWatcher.getInstance().getCurrentUserId());
        msg.setResend(false);
        msg.setTimestamp(timestamp);
        msg.setContactType(0);
        msg.setView(view);

        // This existence check on clientMsgId runs before any write. Calling again with the same
        // id therefore stores and announces nothing the second time.
        boolean isExist = DBHelper.getDefault().getPersonMessagService().isExist(clientMsgId);
        if (isExist) {return;}
        PersonMessage personMessage = Pb2DbBean.messageToPersonDb(msg);
        personMessage.setSendStatus(true);
        // The order of writes is the stored message, then the last-message row, then the in-memory
        // last message, then the id set. Then the 103 model is set and posted, so listeners see
        // data that is already saved.
        DBHelper.getDefault().getPersonMessagService().addOrUpdateSend(personMessage);
        DBHelper.getDefault().getLastPersonMessageService().addOrUpdate(MessageConverter.fromPersonMessage(personMessage));
        MTDtManager.getDefault().updateLastMsg(msg.getToUserId(), msg, 0);
        MTDtManager.getDefault().getPersonMsgIds().put(personMessage.getSvrMsgId(), null);

        MTCoreData.getDefault().setMessageModel(new MessageModel(msg, 103, true));
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel());
        BizRxBus.getDefault().post(notice);
    }

    /**
     * Delegates entirely to TranslateManager.isTranslatedOrTranslating. hasUntranslatedMsg and
     * isUntranslatedText treat a false result as a message still waiting for translation.
     */
    public static boolean needsTranslation(MessageInfo messageInfo) {
        return TranslateManager.INSTANCE.isTranslatedOrTranslating(messageInfo);
    }

    /**
     * Translates with an empty target argument and no forced retranslation, then relays each
     * outcome to the caller's callback. The id handed on is the server id of the returned message,
     * not the id TranslateManager gives.
     */
    public static void translateMessage(Context context, MessageInfo msg, boolean isLongPress, MessageCallback callback) {
        TranslateManager.INSTANCE.translateMessage(context, msg, "", false, isLongPress, new MessageCallback() {
            @Override
            public void onSuccess(String msgId, MessageInfo msgInfo) {
                if (msgInfo != null) {
                    callback.onSuccess(msgInfo.getSvrMsgId(), msgInfo);
                } else {
                    // Only the success path falls back to TranslateManager's own msgId, when no
                    // message object comes back.
                    callback.onSuccess(msgId, msgInfo);
                }
            }

            @Override
            public void onError(String msgId, MessageInfo msgInfo) {
                callback.onError(msgInfo.getSvrMsgId(), msgInfo);
            }

            @Override
            public void onProgress(String msgId, MessageInfo msgInfo) {
                callback.onProgress(msgInfo.getSvrMsgId(), msgInfo);
            }
        });
    }

    /** The chat user of this session is a supplier. */
    public static boolean isSupplierUser() {
        ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
        return config != null && config.isSupplier();
    }

    /**
     * Tests whether the logged-in company domain id ends with "_001", the same suffix test that
     * isAdminDomainUserId and isSentByMe apply to other ids.
     */
    public static boolean isAdminDomainUser() {
        final String domainUserid = MTCoreData.getDefault().getDomainUserid();
        return domainUserid.endsWith("_001");
    }

    public static boolean isQuoteMessage(MessageInfo messageInfo) {
        final MessageMeta msgMeta = messageInfo.getMsgMeta();
        if (msgMeta != null) {return msgMeta.isQuoteMsg();}
        return false;
    }

    /**
     * Has two modes. With a null list it uses MTCoreData's normal lookup. With a list it uses the
     * pure lookup, and when that result is still pending it records the friend id so the caller
     * can retry. buildCardJson passes its pendingUserIds list here, so that list collects friend
     * user ids, not domain ids.
     */
    private static String resolveDomainUserId(String currentUserId, String friendId, @Nullable List<String> pendingDomainUserIds) {
        if (pendingDomainUserIds == null) {
            return MTCoreData.getDefault().getFriendDomainUserId(currentUserId, friendId);
        }

        DomainUserIdResult result = MTCoreData.getDefault().getFriendDomainUserIdPure(currentUserId, friendId);
        if (result.isPending() && StringUtils2.isNotEmpty(friendId)) {
            pendingDomainUserIds.add(friendId);
        }
        return result.getValue();
    }

    /**
     * The DomainUserIdCache is tried first. With a null list, a miss falls back to the friend
     * table by domain id. With a list, the database is never queried: the domain id is only
     * recorded as pending and null is returned, so buildCardJson then leaves out "toTmUserId".
     */
    @Nullable
    private static String resolveTmUserId(String currentUserId, String domainUserId, @Nullable List<String> pendingDomainUserIds) {
        String cachedTmUserId = DomainUserIdCache.getInstance().get(domainUserId);
        if (StringUtils2.isNotEmpty(cachedTmUserId)) {
            return cachedTmUserId;
        }

        if (pendingDomainUserIds == null) {
            Friend friendDb = DBHelper.getDefault().getFriendDb().getFriendByDomainUserId(currentUserId, domainUserId);
            return friendDb != null ? friendDb.getFriendUserId() : null;
        }

        if (StringUtils2.isNotEmpty(domainUserId)) {
            pendingDomainUserIds.add(domainUserId);
        }
        return null;
    }

    /**
     * Tries the caller's map first, then the friend table, and stores a database hit into the
     * caller's map for the next call. When no friend row exists, an async user-info request is
     * started and "" is returned at once, so the name shows only on a later call after that
     * request has filled the database.
     */
    private static String resolveChatUserName(String domainUserId, Map<String, ChatUserInfoBean> chatUserMap) {
        ChatUserInfoBean chatUserInfoBean = chatUserMap.get(domainUserId);
        if (StringUtils2.isNotNull(chatUserInfoBean) && StringUtils2.isNotEmpty(chatUserInfoBean.getChatUserName())) {
            return chatUserInfoBean.getChatUserName();
        }

        String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        Friend friendDb = DBHelper.getDefault().getFriendDb().getFriendByDomainUserId(currentUserId, domainUserId);
        if (friendDb != null) {
            FriendInfoVM friendInfo = new FriendInfoVM(friendDb);
            ChatUserInfoBean queryChatUserInfo = new ChatUserInfoBean(friendInfo);
            chatUserMap.put(domainUserId, queryChatUserInfo);
            if (StringUtils2.isNotEmpty(queryChatUserInfo.getChatUserName())) {
                return queryChatUserInfo.getChatUserName();
            }
        } else {
            MTSDKCore.getDefault().asyncReqUserInfoByDomainInfo(ContactTypes.getContactType(), domainUserId, "");
        }
        return "";
    }

    public static String getChatUserName(Context context, MessageInfo messageInfo, ChatUserInfoBean chatUserInfoBean,
                                         Map<String, ChatUserInfoBean> chatUserMap) {
        return getChatUserName(context, messageInfo, chatUserInfoBean, chatUserMap, true);
    }

    /**
     * The reply account text is added only in the supplier app when the message meta names a reply
     * account and a map is supplied. R.string.qh is formatted with the reply name and placed after
     * the chat name when nameFirst is true, before it otherwise. Example: chat name "A" and reply
     * text "R" give "AR" by default, or "RA" with nameFirst false. A null bean gives "".
     */
    public static String getChatUserName(Context context, MessageInfo messageInfo, ChatUserInfoBean chatUserInfoBean,
                                         Map<String, ChatUserInfoBean> chatUserMap, boolean nameFirst) {
        if (chatUserInfoBean == null) {
            return "";
        }
        String chatUserName = chatUserInfoBean.getChatUserName();
        if (AppTypeChecker.INSTANCE.isSupplier() && hasReplyAccount(messageInfo) && chatUserMap != null) {
            String replyAccountId = getReplyAccountId(messageInfo);
            if (StringUtils2.isEmpty(replyAccountId)) {
                return chatUserName;
            }
            String replyName = resolveChatUserName(replyAccountId, chatUserMap);
            // When the reply account's name cannot be resolved yet, the plain chat name is
            // returned unchanged.
            if (StringUtils2.isNotEmpty(replyName)) {
                String replyText = context.getString(R.string.qh, replyName);
                StringBuilder builder;
                if (nameFirst) {
                    builder = new StringBuilder();
                    builder.append(chatUserName);
                    builder.append(replyText);
                } else {
                    builder = new StringBuilder();
                    builder.append(replyText);
                    builder.append(chatUserName);
                }
                return builder.toString();
            }
        }
        return chatUserName;
    }

    /**
     * Parses the message meta through JsonUtils and returns the custom meta's reply account id. A
     * missing message, meta or custom meta, or an empty id, gives "". hasReplyAccount applies the
     * same test and returns a boolean.
     */
    public static String getReplyAccountId(MessageInfo messageInfo) {
        if (messageInfo != null && !StringUtils2.isNullOrEmpty(messageInfo.getMsgMeta())) {
            MessageMeta messageMeta = JsonUtils.fromJson(messageInfo.getMsgMeta(), MessageMeta.class);
            if (messageMeta != null) {
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                if (customMeta != null) {
                    String replyAccountId = customMeta.getReplyAccountId();
                    if (StringUtils2.isNotEmpty(replyAccountId)) {
                        return replyAccountId;
                    }
                }
            }
        }
        return "";
    }

    public static boolean hasReplyAccount(MessageInfo messageInfo) {
        if (messageInfo != null && !StringUtils2.isNullOrEmpty(messageInfo.getMsgMeta())) {
            MessageMeta messageMeta = JsonUtils.fromJson(messageInfo.getMsgMeta(), MessageMeta.class);
            if (messageMeta != null) {
                MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
                if (customMeta != null && StringUtils2.isNotEmpty(customMeta.getReplyAccountId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the ext JSON value "1" gives 1. "0", any other value, a missing key, an empty string or
     * invalid JSON all give 0.
     */
    public static int getContactReadFlag(String exten) {
        if (StringUtils2.isEmpty(exten)) return 0;
        try {
            JSONObject object = new JSONObject(exten);
            if (object.has("contactReadFlag")) {
                final String contactReadFlag = object.optString("contactReadFlag");
                if (contactReadFlag.equals("1")) return 1; else if (contactReadFlag.equals("0")) return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The app must be in the foreground. A receive time of 0 counts as inside the window.
     * Otherwise the message must have arrived at or after the last resume. Example: last resume at
     * 1000 and receive time 999 gives false, while 1000 gives true.
     */
    public static boolean isWithinForegroundTime(MessageModel model) {
        boolean isForeground = ApplicationLifecycleObserver.Companion.isForeground();
        if (isForeground) {
            long receiveTime = model.getReceiveTime();
            if (receiveTime == 0L) {
                return true;
            } else {
                return receiveTime >= ApplicationLifecycleObserver.Companion.getLastResumeTime();
            }
        }

        return false;
    }

    /**
     * Each name ends with the "、" separator so that formatBuyerFollowers can join names by
     * concatenation. State "-1" adds the deleted marker and state "6" adds the frozen marker. A
     * follower without a user name yields "" and so adds nothing.
     */
    public static String formatBuyerName(BuyerFollowerInfo vo) {
        String end;
        String status = vo.getState();
        String userName = vo.getUserName();
        if (StringUtils2.isEmpty(userName)) {return "";}
        if (StringUtils2.isNotEmpty(status) && status.equals("-1")) {
            end = userName + "（已删除）、";
        } else if (StringUtils2.isNotEmpty(status) && status.equals("6")) {
            end = userName + "（已冻结）、";
        } else {
            end = userName + "、";
        }
        return end;
    }

    /**
     * Concatenates the formatted names, removes the last separator and puts the result in the
     * "followed up in the last 3 months" sentence. Example: followers A with state -1 and B give
     * "A（已删除）、B" inside the sentence. A null list, an empty list or followers without names give
     * "".
     */
    public static String formatBuyerFollowers(List<BuyerFollowerInfo> followers) {
        StringBuilder builder = new StringBuilder();
        if (followers != null && !followers.isEmpty()) {
            builder = new StringBuilder("");
            for (BuyerFollowerInfo follower : followers) {
                builder.append(formatBuyerName(follower));
            }
        }
        if (StringUtils2.isEmpty(builder.toString())) {
            return "";
        }
        // drop the trailing separator
        return String.format("近3个月%s跟进过", builder.substring(0, builder.length() - 1));
    }

    /**
     * Returns the ext JSON's "extractionResultCode" as a string. An empty input, a missing key or
     * invalid JSON gives "". updateExtractionCode and sendExtractionResultMsg parse such strings
     * with Integer.valueOf.
     */
    public static String getExtractionResultCode(String exten) {
        if (StringUtils2.isEmpty(exten)) return "";
        try {
            JSONObject object = new JSONObject(exten);
            if (object.has("extractionResultCode")) {
                return object.optString("extractionResultCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * True only for virus status 4 or 6. addVirusTipMsgs uses this test to decide whether a
     * received file gets a warning tip.
     */
    public static boolean hasVirusDetected(MessageInfo message) {
        return message.getVirusStatus() == 4 || message.getVirusStatus() == 6;
    }

    /**
     * Returns the extraction result code of an extraction-result card. A missing descriptor,
     * missing custom data or any other card type gives -1.
     */
    public static int getExtractionCode(MessageInfo message) {
        MessageMeta messageMeta = message.getMsgMeta();
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.CustomCardDescriptor descriptor = customMeta.getCardDescriptor();
        if (descriptor == null) {return -1;}
        MessageMeta.CustomData customData = descriptor.getCustomData();
        if (customData == null) {return -1;}
        if (MsgCardType.ExtractionResult.value() == descriptor.getType()) {
            return customData.getExtractionResultCode();
        }

        return -1;
    }

    /**
     * True only when the ext JSON's "assignStatus" is exactly "1". Empty input, a missing key or
     * invalid JSON gives false.
     */
    public static boolean isAssignStatusOne(String exten) {
        if (StringUtils2.isEmpty(exten)) return false;
        try {
            JSONObject object = new JSONObject(exten);
            if (object.has("assignStatus")) {
                final String assignStatus = object.optString("assignStatus");
                if (assignStatus.equals("1")) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the UI thread, through the Runnable that highlightKeywords posts.
     */
    private static void setTextOnView(TextView textView, SpannableString spannable) {
        textView.setText(spannable);
    }

    /**
     * Checked only in overseas mode. Locale.ENGLISH equals only a bare "en" locale. Other English
     * locales, such as en_US, match through their language code.
     */
    public static boolean isEnglishLocale() {
        if (AppConfig2.isOverseasMode()) {
            final ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
            if (StringUtils2.isNotNull(chatUserConfig)) {
                return chatUserConfig.getLocale() == Locale.ENGLISH || chatUserConfig.getLocale().getLanguage().equals(Locale.ENGLISH.getLanguage());
            }
        }
        return false;
    }

    public static String getLanguageCode() {
        final ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
        if (chatUserConfig != null) {return chatUserConfig.getUserId();}
        return "";
    }

    /**
     * Orders strings by ascending length. Stream.sorted is stable on the ordered list stream, so
     * keywords of equal length keep their input order.
     */
    private static int compareByLength(String s1, String s2) {
        return Integer.compare(s1.length(), s2.length());
    }

    /**
     * Only order cards are asked for the negotiation flag, and any other card type gives false.
     * isNegotiationOrderMsg below applies the same test.
     */
    public static boolean isNegotiationOrder(MessageInfo messageInfo) {
        MsgCardType msgCardType = getCardType(messageInfo);
        if (msgCardType == MsgCardType.OrderCard) {
            return messageInfo.isNegotiationOrder();
        }
        return false;
    }

    public static boolean isNegotiationOrderMsg(MessageInfo messageInfo) {
        MsgCardType msgCardType = getCardType(messageInfo);
        if (msgCardType == MsgCardType.OrderCard) {
            return messageInfo.isNegotiationOrder();
        }
        return false;
    }

    /**
     * Only offline and group file messages are examined, using their first media descriptor. The
     * file counts as missing when looking up its file id for the current user returns null or
     * empty. A message without media descriptors gives false.
     */
    public static boolean isFileMissing(MessageInfo messageInfo) {
        MTMessageType msgType = messageInfo.getMsgType();
        if (msgType == MTMessageType.OFFLINE_FILE || msgType == MTMessageType.GROUP_FILE) {
            MessageMeta msgMeta = messageInfo.getMsgMeta();
            MessageMeta messageMeta = JsonUtils.fromJson(msgMeta, MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor chatMediaDescriptor =
                    customMeta != null && customMeta.getMultiMedias() != null &&
                            !customMeta.getMultiMedias().isEmpty()
                            ?
                            customMeta.getMultiMedias().get(0) : null;
            if (chatMediaDescriptor != null && StringUtils2.isNullOrEmpty(MTCoreData.getDefault().findFileInfoByFildId(MessageDataWatcher.getInstance().getCurrentUserId(), chatMediaDescriptor.getFileId()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Nothing happens for a null or empty list or when the host registered no CardRenderer. The
     * target's domain id is resolved through MTCoreData's normal lookup, not the pending-aware one
     * used by buildCardPayload.
     */
    public static void notifyCardsChanged(List<MessageInfo> notifyMessages, String targetUserId) {
        if (notifyMessages == null || notifyMessages.size() == 0) {return;}
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        if (cardRenderer != null) {
            Map<MsgCardType, List<String>> groupedIds = groupCardIdsByType(notifyMessages);
            cardRenderer.refreshCards(
                    groupedIds,
                    MTCoreData.getDefault().getFriendDomainUserId(MessageDataWatcher.getInstance().getCurrentUserId(), targetUserId)
            );
        }
    }

    /**
     * Passes null pending lists, so every unresolved id is looked up directly in MTCoreData or the
     * friend table instead of being reported as pending.
     */
    public static String getCardJson(MsgCardType type, MessageInfo messageInfo) {
        return buildCardJson(type, messageInfo, null, null);
    }

    /**
     * The list capacities match the most ids one card can add. Two friend user ids can be added
     * (sender and receiver in resolveDomainUserId) and one domain id (resolveTmUserId, which is
     * reached at most once per card).
     */
    @NonNull
    public static CardPayload buildCardPayload(MsgCardType type, MessageInfo messageInfo) {
        List<String> pendingUserIds = new ArrayList<>(2);
        List<String> pendingDomainUserIds = new ArrayList<>(1);
        String cardJson = buildCardJson(type, messageInfo, pendingUserIds, pendingDomainUserIds);
        return new CardPayload(cardJson, pendingUserIds, pendingDomainUserIds);
    }

    /**
     * Builds a flat String-to-Object map per card type and serializes it with Moshi as
     * HashMap<String, Object>. Order cards return the serialized card descriptor itself, bypassing
     * the map. Types not handled here serialize an empty map. The pending lists decide whether
     * unresolved ids are looked up directly (null) or collected for the caller.
     */
    private static String buildCardJson(
            MsgCardType type,
            MessageInfo messageInfo,
            @Nullable List<String> pendingUserIds,
            @Nullable List<String> pendingDomainUserIds
    ) {
        Map<String, Object> cardData = new HashMap<>();
        MessageMeta descriptor = messageInfo.getMsgMeta();
        MessageMeta.CustomMeta customMeta = descriptor.getCustomMeta();
        MessageMeta.CustomCardDescriptor customCard = customMeta.getCardDescriptor();
        if (MsgCardType.InquiryCard == type) {
            // Domain ids carried on the message win. Only when one is empty is it resolved from
            // the plain user id.
            if (StringUtils2.isNotEmpty(messageInfo.getFromDomainUserId())) {
                cardData.put("fromDomainUserId", messageInfo.getFromDomainUserId());
            } else {
                final String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                cardData.put("fromDomainUserId", resolveDomainUserId(currentUserId, messageInfo.getFromUserId(), pendingUserIds));
            }

            if (StringUtils2.isNotEmpty(messageInfo.getToDomainUserId())) {
                cardData.put("toDomainUserId", messageInfo.getToDomainUserId());
            } else {
                final String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                cardData.put("toDomainUserId", resolveDomainUserId(currentUserId, messageInfo.getToUserId(), pendingUserIds));
            }

            // The two inquiry ids swap with direction. For a sent card, "inquiryId" is the from
            // id. For a received card it is the to id, so "inquiryId" always names the current
            // user's own side and "toInquiryId" the peer's side.
            if (isSentByMe(messageInfo)) {
                cardData.put("isSendMsg", "1");
                cardData.put("inquiryId", customCard.getCustomData().getFromInquiryId());
                cardData.put("toInquiryId", customCard.getCustomData().getToInquiryId());
                // "toTmUserId" always names the peer, which is the recipient here. It is resolved
                // from the domain id only when the plain user id is empty and a domain id exists.
                // A null result leaves the key out.
                if (StringUtils2.isEmpty(messageInfo.getToUserId()) && StringUtils2.isNotEmpty(messageInfo.getToDomainUserId())) {
                    final String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                    String tmUserId = resolveTmUserId(currentUserId, messageInfo.getToDomainUserId(), pendingDomainUserIds);
                    if (tmUserId != null) {
                        cardData.put("toTmUserId", tmUserId);
                    }
                } else {
                    cardData.put("toTmUserId", messageInfo.getToUserId());
                }

                String content = "";
                // The inquiry text is decoded only in the supplier app. Other apps send an empty
                // "inquiryContent".
                if (AppTypeChecker.INSTANCE.isSupplier()) {
                    content = MessageDecoder.getContent(messageInfo);
                }
                cardData.put("inquiryContent", content);
            } else {
                cardData.put("isSendMsg", "0");
                cardData.put("inquiryId", customCard.getCustomData().getToInquiryId());
                cardData.put("toInquiryId", customCard.getCustomData().getFromInquiryId());

                String content = "";
                if (AppTypeChecker.INSTANCE.isSupplier()) {
                    content = MessageDecoder.getContent(messageInfo);
                }
                cardData.put("inquiryContent", content);
                // For a received card the peer is the sender, so "toTmUserId" comes from the from
                // side, resolved in the same way as for sent cards.
                if (StringUtils2.isEmpty(messageInfo.getFromUserId()) && StringUtils2.isNotEmpty(messageInfo.getFromDomainUserId())) {
                    final String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                    String tmUserId = resolveTmUserId(currentUserId, messageInfo.getFromDomainUserId(), pendingDomainUserIds);
                    if (tmUserId != null) {cardData.put("toTmUserId", tmUserId);}
                } else {
                    cardData.put("toTmUserId", messageInfo.getFromUserId());
                }
            }

            // When the string map holds a value for this message, it is attached as "data" and
            // FusionMsgHelper.removeInquiryAbstract is called for the id. Building the card JSON
            // therefore has this side effect on every such call.
            if (containsPendingMsgId(messageInfo.getSvrMsgId())) {
                String cachedValue = getCachedValue(messageInfo.getSvrMsgId());
                cardData.put("data", cachedValue);
                FusionMsgHelper.removeInquiryAbstract(messageInfo.getSvrMsgId());
            }
        } else if (MsgCardType.ExtractionResult == type) {
            cardData.put("extractionResultId", customCard.getCustomData().getExtractionResultId());
            cardData.put("extractionResultCode", customCard.getCustomData().getExtractionResultCode());
        } else if (MsgCardType.OrderCard == type) {
            return JsonUtils.toJson(MessageMeta.CustomCardDescriptor.class, customCard);
        }

        final Type cardDataType = Types.newParameterizedType(HashMap.class, String.class, Object.class);
        return JsonUtils.toJsonByType(cardDataType, cardData);
    }

    /**
     * Adds a warning tip for each received message whose type value is 7, whose virus status
     * counts as detected, and whose file is not an unsupported type. The tip reuses the source
     * meta, comes from the current user, and is timestamped 1 ms after the source so it orders
     * directly after it by time.
     */
    public static void addVirusTipMsgs(List<MessageInfo> mergedTips, String toUserId, Context activity) {
        if (mergedTips == null || mergedTips.isEmpty()) {
            return;
        }
        List<MessageInfo> tipMsgList = new ArrayList<>();
        for (MessageInfo messageInfo : mergedTips) {
            if (7 == messageInfo.getMsgType().value() && !isSentByMe(messageInfo)) {
                if (hasVirusDetected(messageInfo) && !isUnsupportedFile(messageInfo)) {
                    String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                    long newTimeStamp = messageInfo.getTimestamp() + 1L;
                    MessageInfo msg = new MessageInfo();
                    msg.setMsgType(MTMessageType.CHECK_FILE_VIRUS_TIP);
                    msg.setMsgMeta(messageInfo.getMsgMeta());
                    msg.setFromUserId(currentUserId);
                    msg.setToUserId(toUserId);
                    msg.setContactType(0);
                    msg.setMessage(activity.getResources().getString(R.string.se));
                    msg.setTimestamp(newTimeStamp);
                    msg.setResend(false);
                    tipMsgList.add(msg);
                }
            }

        }
        // Tips are gathered in a separate list and appended only after the loop. Adding to
        // mergedTips while iterating it would throw ConcurrentModificationException. The tips go
        // to the end of the list, not next to their source messages.
        if (!tipMsgList.isEmpty()) {
            mergedTips.addAll(tipMsgList);
        }
    }

    /**
     * Null-safe form of the "_001" suffix test that isAdminDomainUser applies to the logged-in
     * company domain id.
     */
    public static boolean isAdminDomainUserId(String fromDomainUserId) {
        if (fromDomainUserId != null) {
            return fromDomainUserId.endsWith("_001");
        }
        return false;
    }

    /**
     * Decodes the message list under the first key with MessageDecoder.decodeAll, with its flag
     * false, and caches every decoded message through FusionMsgHelper. An empty map does nothing.
     */
    public static void forwardDecodedMessages(MessageModel msgModel) {
        Map<String, List<MessageInfo>> addMsgMap = msgModel.getMap();
        if (!addMsgMap.isEmpty()) {
            Iterator<String> iterator = addMsgMap.keySet().iterator();
            // only the first key of the map is handled
            if (iterator.hasNext()) {
                String next = iterator.next();
                List<MessageInfo> messages = MessageDecoder.decodeAll(addMsgMap.get(next.toString()), false);
                for (MessageInfo message : messages) {
                    FusionMsgHelper.cacheMessageInfo(message);
                }
            }
        }
    }

    /**
     * onSuccess fires only when the response code parses to 0 and the user list is non-empty. Any
     * other code, an empty list or a parse exception calls neither callback method, so a caller
     * waiting for an answer must not rely on always getting one. Transport failures go to
     * onFailure after the base handling.
     */
    public static void queryTmUserInfo(String domainUserId, UserInfoCallback queryUserInfoCallback) {
        AppRequestCenter.INSTANCE.getTmUserInfo(new ResponseCallback<TmUserRespInfo>() {
            @Override
            public void onMicSuccess(TmUserRespInfo tmUserRespInfo) {
                try {
                    Integer code = Integer.valueOf(tmUserRespInfo.getCode());
                    if (code == 0) {
                        List<TmUserBean> tmUserInfos = tmUserRespInfo.getContent().getTmUserInfos();
                        if (tmUserInfos != null && tmUserInfos.size() > 0) {
                            queryUserInfoCallback.onSuccess(tmUserInfos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull String message, @Nullable String stackTrace) {
                super.onFailure(message, stackTrace);
                queryUserInfoCallback.onFailure(message, stackTrace);
            }
        }, domainUserId);
    }


    /**
     * Bolds and enlarges every keyword occurrence by 1.1 times, then sets the text on the UI
     * thread. It returns early without touching the view when the view, text or context is null,
     * when no Activity can be found or it is finishing, and when the keyword list is null or
     * empty. In that last case the view keeps its previous text.
     */
    public static void highlightKeywords(Context context, final TextView textView, String fullText,
                                         List<String> keywords,
                                         int highlightColor) {
        if (textView == null) {return;}
        if (fullText == null) {return;}
        if (context == null) {return;}

        Activity activity = findActivity(context);
        if (StringUtils2.isNullOrEmpty(activity)) {return;}
        if (activity.isFinishing()) {return;}
        final SpannableString spannable = new SpannableString(fullText);
        if (keywords == null || keywords.isEmpty()) {
            return;
        }
        // shorter keywords first, so longer matches are applied last
        List<String> deduplicatedAndSorted = keywords.stream()
                .filter(StringUtils2::isNotEmpty)
                .distinct()
                .sorted((s1, s2) -> compareByLength(s1, s2))
                .collect(Collectors.toList());

        for (String keyword : deduplicatedAndSorted) {
            if (keyword == null || keyword.isEmpty()) {
                continue;
            }
            // Matches do not overlap, because each search restarts at the end of the previous
            // match. Example: in "aaaa" the keyword "aa" is highlighted at 0 to 2 and 2 to 4, and
            // never at 1 to 3.
            int startIndex = 0;
            while (startIndex < fullText.length()) {
                int index = fullText.indexOf(keyword, startIndex);
                if (index == -1) {
                    break;
                }
                int end = index + keyword.length();
                highlightSpan(spannable, index, end);
                startIndex = end;
            }
        }
        // runOnUiThread runs the Runnable immediately when already on the UI thread and posts it
        // otherwise, so this method may be called from a worker thread.
        activity.runOnUiThread(() -> setTextOnView(textView, spannable));
    }

    /**
     * Removes every StyleSpan and RelativeSizeSpan that overlaps the range, even spans that
     * stretch beyond it, before adding the new pair. Without the removal, overlapping keywords
     * would stack sizes, for example 1.1 times 1.1.
     */
    private static void highlightSpan(SpannableString spannableString, int start, int end) {
        StyleSpan[] existingSpans = spannableString.getSpans(start, end, StyleSpan.class);
        RelativeSizeSpan[] existingSizeSpans = spannableString.getSpans(start, end, RelativeSizeSpan.class);
        for (StyleSpan span : existingSpans) {spannableString.removeSpan(span);}
        for (RelativeSizeSpan span : existingSizeSpans) {spannableString.removeSpan(span);}

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.10f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Takes the company part of the logged-in domain id, the text before its first "_", and checks
     * whether the given id contains it. The test is containment, not a prefix match. Example:
     * logged in as "abc_002", the id "abc_005" gives true. Either id empty gives false.
     */
    public static boolean isOwnDomainUser(String domainUserId) {
        final String companyDomainUserId = MTCoreData.getDefault().getDomainUserid();
        if (StringUtils2.isNotEmpty(domainUserId) && StringUtils2.isNotEmpty(companyDomainUserId)) {
            if (domainUserId.contains(companyDomainUserId.split("_")[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns array1's values followed by array2's, with duplicates kept. Example: [1, 2] and [2]
     * give [1, 2, 2].
     */
    public static int[] concatIntArrays(int[] array1, int[] array2) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array1.length; i++) {
            list.add(array1[i]);
        }
        for (int j = 0; j < array2.length; j++) {
            list.add(new Integer(array2[j]));
        }
        int[] result = new int[list.size()];
        for (int k = 0; k < list.size(); k++) {
            result[k] = (int) list.get(k);
        }
        return result;
    }

    /**
     * Removes one occurrence for each value of array2, the first still present, and keeps the
     * order of the rest. Values not present are ignored. The explicit Integer makes
     * List.remove(Object) run instead of remove(int index). Example: [1, 2, 2, 3] minus [2, 5]
     * gives [1, 2, 3].
     */
    public static int[] subtractIntArrays(int[] array1, int[] array2) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array1.length; i++) {
            list.add(array1[i]);
        }
        for (int j = 0; j < array2.length; j++) {
            list.remove(new Integer(array2[j]));
        }
        int[] result = new int[list.size()];
        for (int k = 0; k < list.size(); k++) {
            result[k] = (int) list.get(k);
        }
        return result;
    }

    /**
     * Runs only when MTCoreData marks a first AI message and holds its id. It finds the first list
     * entry with that server id and appends a SEND_MSG_ERROR tip with the R.string.Ad text,
     * timestamped 1 ms after that entry. If no entry matches, the list is unchanged. The
     * MTCoreData flags are not cleared here.
     */
    public static void insertFirstAiTip(List<MessageInfo> tempList, String toUserId, Context context) {
        if (tempList == null || tempList.size() == 0 || !MTCoreData.getDefault().isFirstAiMsg || StringUtils2.isEmpty(MTCoreData.getDefault().isFirstAiMsgId)) {return;}
        MessageInfo aiFirstTips = null;
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getSvrMsgId().equals(MTCoreData.getDefault().isFirstAiMsgId)) {
                aiFirstTips = tempList.get(i);
                break;
            }
        }
        if (aiFirstTips != null) {
            String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            long newTimeStamp = aiFirstTips.getTimestamp() + 1L;
            MessageInfo msg = new MessageInfo();
            msg.setMsgType(MTMessageType.SEND_MSG_ERROR);
            msg.setFromUserId(currentUserId);
            msg.setToUserId(toUserId);
            msg.setContactType(0);
            msg.setMessage(context.getResources().getString(R.string.Ad));
            msg.setTimestamp(newTimeStamp);
            msg.setResend(false);
            tempList.add(msg);
        }
    }

    /**
     * Compares type values rather than enum instances. Any MTMessageType that carries one of the
     * three assign values counts.
     */
    public static boolean isInquiryAssignMsg(MessageInfo model) {
        MTMessageType type = model.getMsgType();
        return type.value() == MTMessageType.INQUIRY_ASSIGN_B2N.value()
                || type.value() == MTMessageType.INQUIRY_ASSIGN_B2O.value()
                || type.value() == MTMessageType.INQUIRY_ASSIGN_N2B.value();
    }

    /**
     * Only text, the FAQ types and types MTCoreData lists as unsupported are examined. For those,
     * the source text kept in the custom meta's extra translation descriptor is returned. A
     * missing meta, descriptor or source text gives "".
     */
    public static String getSourceMsg(MessageInfo msg) {
        if (msg.getMsgType() == MTMessageType.TEXT || msg.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT || msg.getMsgType() == MTMessageType.FAQ_QUESTION
                || msg.getMsgType() == MTMessageType.FAQ_ANSWER_MULTI_MEDIA || msg.getMsgType() == MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE
                || MTCoreData.getDefault().isExitUnSupportMsgType(msg.getMsgType().value())) {
            MessageMeta messageMeta = JsonUtils.fromJson(msg.getMsgMeta(), MessageMeta.class);
            if (messageMeta != null) {
                MessageMeta.ExtraTransDescriptor extraTransDescriptor = messageMeta.getCustomMeta().getExtraMsg();
                if (StringUtils2.isNotNull(extraTransDescriptor) && StringUtils2.isNotEmpty(extraTransDescriptor.getSourceMsg())) {
                    return extraTransDescriptor.getSourceMsg();
                }
            }
        }
        return "";
    }

    /**
     * True only for a Boolean TRUE value. A null map, a missing key, or a value of another type
     * such as the string "true" gives false.
     */
    public static boolean getBooleanFromMap(Map<String, Object> data, String key) {
        if (data == null) {return false;}
        Object obj = data.get(key);
        if (obj instanceof Boolean) {
            if (((Boolean) obj).booleanValue()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The msgId extra is always set. Inquiry info and the domain user id are added only when
     * present, so the merge screen must treat those keys as optional.
     */
    public static void startMergeActivity(Context context, String msgId, InquiryInfo inquiryInfo, String fromDomainUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("merge_msg_id", msgId);
        if (inquiryInfo != null) {
            bundle.putSerializable("InquiryStatusInfo", inquiryInfo);
        }
        if (StringUtils2.isNotEmpty(fromDomainUserId)) {
            bundle.putString("fromDomainUserId", fromDomainUserId);
        }
        Intent intent = new Intent(context, TMShowMergeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP reuses an existing merge
     * screen and drops the screens above it. isLocalHistory is always false here.
     */
    public static void startInquiryMergeActivity(Context context, String inquiryId, String storeDir, InquiryInfo inquiryInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocalHistory", false);
        bundle.putString("inquiryId", inquiryId);
        bundle.putString("storeDir", storeDir);
        if (inquiryInfo != null) {
            bundle.putSerializable("InquiryStatusInfo", inquiryInfo);
        }
        Intent intent = new Intent(context, TMShowMergeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The three inquiry assign types count as assigned to the user without any id check. For any
     * other type, the recipient user id must equal the current user id.
     */
    public static boolean isAssignToMe(MessageInfo messageInfo) {
        final MTMessageType msgType = messageInfo.getMsgType();
        if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B ||
                msgType == MTMessageType.INQUIRY_ASSIGN_B2N ||
                msgType == MTMessageType.INQUIRY_ASSIGN_B2O) {
            return true;
        } else {
            String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            if (currentUserId.equals(messageInfo.getToUserId())) {return true;} else {return false;}
        }
    }

    /**
     * Gives descriptor fields as strings: booleans as "true" or "false" and timestamps in decimal.
     * Example: a beforeTimestamp of 1700 gives "1700". A missing descriptor or an unknown key
     * gives "". String fields are returned exactly as the descriptor holds them.
     */
    public static String getMergeMsgField(MessageMeta meta, String key) {
        MessageMeta.MergeMsgDescriptor desc = meta.getCustomMeta().getMergeMsgDescriptor();

        if (desc == null) {return "";}
        String result = "";

        switch (key) {
            case "hasHistory":
                result = desc.isHasHistory() ? "true" : "false";
                break;

            case "remark":
                result = desc.getRemark();
                break;

            case "assignId":
                result = desc.getAssignId();
                break;

            case "beforeTimestamp":
                result = (desc.getBeforeTimestamp()) + "";
                break;

            case "afterTimestamp":
                result = (desc.getAfterTimestamp()) + "";
                break;

            case "oriFollower":
                result = desc.getOriFollower();
                break;

            case "newFollower":
                result = desc.getNewFollower();
                break;

            case "firstAssign":
                result = desc.isFirstAssign() ? "true" : "false";
                break;

            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * A missing merge descriptor gives a new empty list. Otherwise the descriptor's own list is
     * returned as the descriptor gives it.
     */
    public static List<String> getMergeSvrMsgIds(MessageMeta meta) {
        MessageMeta.MergeMsgDescriptor desc = meta.getCustomMeta().getMergeMsgDescriptor();
        if (desc == null) {
            return new ArrayList<>();
        }
        return desc.getSvrMsgIds();
    }

    /**
     * True only when a user config exists and its user level is 0. isLanguageCodeTwo applies the
     * same test for level 2.
     */
    public static boolean isLanguageCodeZero() {
        final ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null && userConfig.getUserLevel() == 0) return true;
        return false;
    }

    public static boolean isLanguageCodeTwo() {
        final ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null && userConfig.getUserLevel() == 2) return true;
        return false;
    }

    /**
     * True when the logged-in company domain id ends with "_001" or "_002". An empty id gives
     * false.
     */
    public static boolean isSpecialDomainUser() {
        final String domainUserid = MTCoreData.getDefault().getDomainUserid();

        if (StringUtils2.isNotEmpty(domainUserid)) {
            if (domainUserid.endsWith("_001") || domainUserid.endsWith("_002")) return true;
        }
        return false;
    }

    public static boolean isPrimaryAccount() {
        ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
        return chatUserConfig != null && chatUserConfig.isPrimaryAccount();
    }

    /**
     * Contact type 1 builds a group file message that carries a group id and empty text. Any other
     * type builds a one-to-one offline file message with the "/:offline_file" text. The server
     * time serves both as the timestamp and, as a decimal string, as the media's file id.
     * uploadOnlineFileByTimestamp later names its upload task by the same timestamp. An exception
     * is printed and a partly filled message is returned.
     */
    public static MessageInfo buildFileMessage(int contactType, String toId, String filePath) {
        MessageInfo msg = new MessageInfo();
        try {
            String fromId = MessageDataWatcher.getInstance().getCurrentUserId();
            long timestamp = DateUtil.getServerTime();
            if (contactType == 1) {
                msg.setMsgType(MTMessageType.GROUP_FILE);
                msg.setToGroupId(toId);
                msg.setContactType(1);
                msg.setMessage("");
            } else {
                msg.setToUserId(toId);
                msg.setMsgType(MTMessageType.OFFLINE_FILE);
                msg.setContactType(0);
                msg.setMessage("/:offline_file");
            }
            msg.setFromUserId(fromId);

            msg.resetMediaAsFile(contactType, FileTypeUtil.getFileName(filePath), timestamp + "", (int) FileTypeUtil.getFileSize(filePath));

            msg.setTimestamp(timestamp);
            msg.setResend(false);
            msg.setMediaUrl(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * A null or empty id list, or a missing CardRenderer, does nothing.
     */
    public static void notifyCardIds(List<String> cardIds) {
        if (cardIds == null || cardIds.isEmpty()) {return;}
        CardRenderer cardRenderer = ConfigManager.getInstance().getCardRenderer();
        if (cardRenderer != null) {
            cardRenderer.refreshCardIds(cardIds);
        }
    }

    /**
     * A followUpFormat of "true" wins over the message type. Then INQUIRY_ASSIGN_N2B gets its
     * fixed text, and every other type gets R.string.vc formatted with the session id.
     */
    public static String buildAssignText(Context context, String fromId, String toId, String sessionId, MTMessageType msgType, String followUpFormat) {
        int _fromId = 0;
        if (!fromId.equals("")) {
            _fromId = Integer.valueOf(fromId);
        }
        int _toId = 0;
        if (!toId.equals("")) {
            _toId = Integer.valueOf(toId);
        }
        if ("true".equals(followUpFormat)) {
            return context.getString(R.string.uc);
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B) {
            return context.getString(R.string.yc);
        } else {
            return String.format(context.getString(R.string.vc), sessionId);
        }
    }

    public static String buildAssignTextNoFlag(Context context, String fromId, String toId, String sessionId, MTMessageType msgType) {
        return buildAssignTextWithFlag(context, fromId, toId, sessionId, msgType, false);
    }

    /**
     * Chooses the assign sentence by message type. An empty fromId selects the template without a
     * from argument. When isTmUserMessage is set, R.string.ap is appended to the session id before
     * it is used. Types not listed give "".
     */
    public static String buildAssignTextWithFlag(Context context, String fromId, String toId,
                                                 String sessionId, MTMessageType msgType, boolean isTmUserMessage) {
        String result = "";
        if (isTmUserMessage) {
            sessionId = sessionId + context.getString(R.string.ap);
        }
        if (msgType == MTMessageType.BOM_ASSIGN_B2N) {
            if (TextUtils.isEmpty(fromId)) {
                result = context.getString(R.string.Fc, sessionId);
            } else {
                result = context.getString(R.string.Dc, fromId, sessionId);
            }
        } else if (msgType == MTMessageType.INQUIRY_ASSIGN_N2B) {
            result = context.getString(R.string.yc);
        } else if (msgType == MTMessageType.BOM_ASSIGN_N2B || msgType == MTMessageType.INQUIRY_ASSIGN_B2N) {
            if (TextUtils.isEmpty(fromId)) {
                result = context.getString(R.string.Rc, toId);
            } else {
                result = context.getString(R.string.Qc, fromId, toId);
            }
        } else if (msgType == MTMessageType.BOM_ASSIGN_B2O) {
            result = context.getString(R.string.Kc, sessionId, toId);
        } else if (msgType == MTMessageType.BOM_ASSIGN_O2B || msgType == MTMessageType.INQUIRY_ASSIGN_B2O) {
            if (TextUtils.isEmpty(fromId)) {
                result = context.getString(R.string.Tc, toId);
            } else {
                result = context.getString(R.string.Sc, fromId, toId);
            }
        }
        return result;
    }

    /**
     * Picks one of four templates by whether the message is a TM user message and whether fromId
     * is empty. An empty fromId uses the template with only the target id.
     */
    public static String buildAssignSummary(Context context, String fromId, String toId, boolean isTmUserMessage) {
        String result;
        if (isTmUserMessage) {
            if (TextUtils.isEmpty(fromId)) {
                result = context.getString(R.string.Uc, toId);
            } else {
                result = context.getString(R.string.pc, fromId, toId);
            }
        } else {
            if (TextUtils.isEmpty(fromId)) {
                result = context.getString(R.string.Pc, toId);
            } else {
                result = context.getString(R.string.oc, fromId, toId);
            }
        }

        return result;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Example: a ContextThemeWrapper
     * around an Activity yields that Activity. A context chain without any Activity, such as the
     * application context, yields null.
     */
    public static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (context instanceof Activity) ? (Activity) context : null;
    }

    /**
     * Does nothing unless an Activity can be found behind the context, yet it starts the screen
     * from the given context. The chat id extra carries a domain user id and the chat type is
     * fixed to 0.
     */
    public static void startChatActivity(Context context, String domainUserId, String nickName) {
        Activity findActivity = findActivity(context);
        if (StringUtils2.isNullOrEmpty(findActivity)) {return;}
        Bundle bundle = new Bundle();
        bundle.putInt("chat_type_key", 0);
        bundle.putString("chat_id_key", domainUserId);
        bundle.putString("chat_default_name", nickName);
        bundle.putBoolean("isTmChatEntry", true);

        Intent intent = new Intent(context, ChatListActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Reads "openInquiryRespTip" from the current user's common settings JSON. A missing settings
     * row, empty common settings or invalid JSON gives false. Settings without the key give true,
     * so the tip is on by default. Otherwise the stored boolean is returned.
     */
    public static boolean isInquiryRespTipOpen() {
        try {
            Settings userSetting = DBHelper.getDefault().getSettingService().getUserSetting(MessageDataWatcher.getInstance().getCurrentUserId());
            if (userSetting == null) {return false;}
            if (StringUtils2.isNotEmpty(userSetting.getCommonSettings())) {
                JSONObject jsonObject = new JSONObject(userSetting.getCommonSettings());
                if (jsonObject.has("openInquiryRespTip")) {
                    return jsonObject.optBoolean("openInquiryRespTip");
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the current common settings with "openInquiryRespTip" set to false, keeping every
     * other key, or a new object holding only that key. The request goes to the server through
     * ChatSdkFacade. The local Settings row is not written here. Without a settings row, nothing
     * is sent.
     */
    public static void disableInquiryRespTip() {
        try {
            Settings userSetting = DBHelper.getDefault().getSettingService().getUserSetting(MessageDataWatcher.getInstance().getCurrentUserId());
            if (userSetting == null) {return;}
            Messages.UpdateUserSettingReq.Builder newBuilder = Messages.UpdateUserSettingReq.newBuilder();
            if (StringUtils2.isNotEmpty(userSetting.getCommonSettings())) {
                JSONObject jsonObject = new JSONObject(userSetting.getCommonSettings());
                try {jsonObject.put("openInquiryRespTip", false);} catch (JSONException e) {e.printStackTrace();}
                newBuilder.setCommonSettings(jsonObject.toString());
            } else {
                JSONObject jsonObject = new JSONObject();
                try {jsonObject.put("openInquiryRespTip", false);} catch (JSONException e) {e.printStackTrace();}
                newBuilder.setCommonSettings(jsonObject.toString());
            }
            ChatSdkFacade.updateUserSetting(newBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves an inquiry card message locally under the given server id. After the guard, every path
     * posts model 3047 first and then 3046, whether the message already existed or was just
     * written. Unlike sendExtractionResultMsg, it sets the 103 model without posting it and does
     * not add the id to MTDtManager's id set.
     */
    public static void sendInquiryMsg(String sessionId, String tmSvrMsgId, String targetUserId) {
        String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        if (StringUtils2.isEmpty(currentUserId)
                || StringUtils2.isEmpty(targetUserId)
                || targetUserId.equals(currentUserId)) {
            return;
        }
        long timestamp = DateUtil.getServerTime();
        MessageInfo msg = new MessageInfo();
        msg.setMsgType(MTMessageType.CUSTOMISE);
        msg.setMessage("");
        msg.setSendStatus(1);
        msg.resetMediaAsInquiry(sessionId);
        msg.setSvrMsgId(tmSvrMsgId);
        msg.setToUserId(targetUserId);
        msg.setFromUserId(MessageDataWatcher.getInstance().getCurrentUserId());
        msg.setResend(false);
        msg.setTimestamp(timestamp);
        msg.setContactType(0);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3047));
        BizRxBus.getDefault().post(notice);

        // An existing row with this server id ends the call after the closing 3046 notice, so
        // repeated calls write nothing more.
        boolean isExitMsg = DBHelper.getDefault().getPersonMessagService().isExist(tmSvrMsgId);
        if (isExitMsg) {
            notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3046));
            BizRxBus.getDefault().post(notice);
            return;
        }

        PersonMessage personMessage = Pb2DbBean.messageToPersonDb(msg);
        personMessage.setSendStatus(true);
        DBHelper.getDefault().getPersonMessagService().addOrUpdateSend(personMessage);
        DBHelper.getDefault().getLastPersonMessageService().addOrUpdate(MessageConverter.fromPersonMessage(personMessage));
        MTDtManager.getDefault().updateLastMsg(msg.getToUserId(), msg, 0);

        MTCoreData.getDefault().setMessageModel(new MessageModel(msg, 103, true));

        notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3046));
        BizRxBus.getDefault().post(notice);
    }

    /**
     * Unlike the local-only senders, this one really sends through
     * ChatSdkFacade.sendMessageAndMark. The caller's callback gets the message right after the
     * send call returns, before the 103 model is set and posted. The same guard skips the call for
     * empty ids or a message to oneself.
     */
    public static void sendOrderMsg(String svrMsgId, String message, String domainUserId, String tmSvrMsgId,
                                    MessageSendCallback messageSendCallback) {
        String currentDomainUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        if (StringUtils2.isEmpty(currentDomainUserId)
                || StringUtils2.isEmpty(domainUserId)
                || domainUserId.equals(currentDomainUserId)) {
            return;
        }
        long timestamp = DateUtil.getServerTime();
        MessageInfo msg = new MessageInfo();
        msg.setMsgType(MTMessageType.ORDER_MESSAGE);
        msg.setMessage(message);
        msg.setSendStatus(1);
        msg.resetMediaAsOrder(svrMsgId, tmSvrMsgId);
        msg.setToUserId(domainUserId);
        msg.setFromUserId(MessageDataWatcher.getInstance().getCurrentUserId());
        msg.setResend(false);
        msg.setTimestamp(timestamp);
        msg.setContactType(0);

        ChatSdkFacade.sendMessageAndMark(msg);
        messageSendCallback.onSend(msg);

        MTCoreData.getDefault().setMessageModel(new MessageModel(msg, 103, true));
        final BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel());
        BizRxBus.getDefault().post(notice);
    }

    /**
     * Needs a timestamp after ContactTypes.cutoffTime and an extra value of exactly 5.
     * isRecentExtraMsg uses the same time test with PopupHelper's extended-extra check.
     */
    public static boolean isRecentNoticeMsg(MessageInfo messageInfo) {
        if (messageInfo.getTimestamp() > ContactTypes.cutoffTime) {
            if (messageInfo.getExtra() != null && messageInfo.getExtra() == 5) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRecentExtraMsg(MessageInfo messageInfo) {
        return messageInfo.getTimestamp() > ContactTypes.cutoffTime && messageInfo.getExtra() != null
                && PopupHelper.isExtendedExtra(messageInfo.getExtra());
    }

    /**
     * Matches by server message id, not by object identity. A null or empty list or a null message
     * gives -1, and so does no match.
     */
    public static int indexOfMsg(List<MessageInfo> datas, MessageInfo msg) {
        if (StringUtils2.isNullOrEmpty(datas)) {return -1;}
        if (StringUtils2.isNullOrEmpty(msg)) {return -1;}
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getSvrMsgId().equals(msg.getSvrMsgId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For a one-to-one chat, the current user's own id resolves to their account display name.
     * Next, a bean with a non-empty chat user id supplies its name, even an empty one. Then the
     * friend model is tried. Otherwise "".
     */
    public static String getDisplayName(int contactType, String userId, ChatUserInfoBean chatUserInfoBean) {
        if (contactType == 0 && userId.equals(MessageDataWatcher.getInstance().getCurrentUserId())) {
            return AccountNameHelper.getDisplayName(MTCoreData.getDefault().getCurrentAccount());
        }
        if (chatUserInfoBean != null && StringUtils2.isNotEmpty((chatUserInfoBean.getChatUserId()))) {
            return chatUserInfoBean.getChatUserName();
        }
        FriendModel friend = MTCoreData.getDefault().getFriendModelByfid(userId);
        if (friend != null && StringUtils2.isNotNull(friend.getFriend())) {
            FriendInfoVM friendVM = ConversationConverter.toFriendInfo(friend);
            ChatUserInfoBean starBean = new ChatUserInfoBean(friendVM);
            return starBean.getChatUserName();
        }
        return "";
    }

    /**
     * Works only on channel 0. It builds R.string.Kh, a space, the sender's name, a full-width
     * colon and the message preview, first from the database and then from the message cache. When
     * neither has the message, a server fetch is requested and "" is returned, so the caller must
     * rebuild the text after the fetch. All exceptions are swallowed and give "".
     */
    public static String buildPreviewText(Context activity, int currentChannel, String modelMsgId, HashMap<String, ChatUserInfoBean> pushChatUserInfo) {
        if (currentChannel == 0) {
            try {
                PersonMessage personMessage =
                        MTCoreData.getDefault().findPersonMsgByMsgId(MessageDataWatcher.getInstance().getCurrentUserId(), modelMsgId);
                if (personMessage != null) {
                    MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(personMessage);
                    ChatUserInfoBean chatUserInfoBean = pushChatUserInfo.get(messageInfo.getFromUserId());
                    String chatName = getDisplayName(currentChannel, messageInfo.getFromUserId(), chatUserInfoBean);
                    String replyName = activity.getResources().getString(R.string.Kh) + " " + chatName + "：";
                    String content = replyName + MessageDecoder.getPreviewText(messageInfo);
                    return content;
                }

                final List<String> quoteIds = new ArrayList<>();
                quoteIds.add(modelMsgId);
                final List<MessageInfo> quoteMessages = findMessagesByIds(quoteIds);
                if (quoteMessages != null && quoteMessages.size() > 0) {
                    final MessageInfo realQuoteMsg = quoteMessages.get(0);
                    if (StringUtils2.isNotEmpty(realQuoteMsg.getFromUserId())) {
                        ChatUserInfoBean chatUserInfoBean = pushChatUserInfo.get(realQuoteMsg.getFromUserId());
                        String chatName = getDisplayName(currentChannel, realQuoteMsg.getFromUserId(), chatUserInfoBean);
                        String replyName = activity.getResources().getString(R.string.Kh) + " " + chatName + "：";
                        String content = replyName + MessageDecoder.getPreviewText(realQuoteMsg);
                        return content;
                    } else {
                        // A cached message without a plain sender id is matched by its sender
                        // domain id in the push map. Without a bean there, the code falls through
                        // to the fetch.
                        ChatUserInfoBean chatUserInfoBean = pushChatUserInfo.get(realQuoteMsg.getFromDomainUserId());
                        if (chatUserInfoBean != null) {
                            String chatName = getDisplayName(currentChannel, chatUserInfoBean.getChatUserId(), chatUserInfoBean);
                            String replyName = activity.getResources().getString(R.string.Kh) + " " + chatName + "：";
                            String content = replyName + MessageDecoder.getPreviewText(realQuoteMsg);
                            return content;
                        }
                    }
                }

                ChatSdkFacade.fetchMsgById(currentChannel, quoteIds);
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Cache-only lookup. Results keep the input order and ids missing from the cache are skipped,
     * so the result can be shorter than the input.
     */
    public static List<MessageInfo> findMessagesByIds(List<String> msgIds) {
        List<MessageInfo> quoteMessages = new ArrayList<>();
        for (String msgId : msgIds) {
            final MessageInfo msgInfo = findMessageInCache(msgId);
            if (msgInfo != null) {quoteMessages.add(msgInfo);}
        }
        return quoteMessages;
    }

    /**
     * Same conversion rules as getMergeMsgField, for a different set of descriptor keys. Counts
     * become decimal strings, for example 3 gives "3".
     */
    public static String getMergeDetailField(MessageMeta meta, String key) {
        MessageMeta.MergeMsgDescriptor desc = meta.getCustomMeta().getMergeMsgDescriptor();
        if (desc == null) {return "";}
        String result = "";
        switch (key) {
            case "oldFollower":
                result = desc.getOldFollower();
                break;

            case "msgCount":
                result = (desc.getMsgCount()) + "";
                break;

            case "inquiryCount":
                result = (desc.getInquiryCount()) + "";
                break;

            case "fromOssCheck":
                result = desc.isFromOssCheck() ? "true" : "false";
                break;

            case "admin":
                result = desc.getAdmin();
                break;

            case "buyer":
                result = desc.getBuyer();
                break;

            case "remark":
                result = desc.getRemark();
                break;

            case "oriFollower":
                result = desc.getOriFollower();
                break;

            case "newFollower":
                result = desc.getNewFollower();
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    public static boolean isShowSendProduct() {
        ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
        return chatUserConfig != null && chatUserConfig.isShowSendProduct();
    }

    public static boolean isTransactionOpen() {
        ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
        return chatUserConfig != null && chatUserConfig.isTransactionOpen();
    }

    public static boolean isInquiryCard(MessageInfo messageInfo) {
        MsgCardType msgCardType = getCardType(messageInfo);
        if (msgCardType == MsgCardType.InquiryCard) {return true;}
        return false;
    }

    /**
     * True when at least one message is an inquiry card. A null or empty list gives false.
     */
    public static boolean containsInquiryCard(List<MessageInfo> messages) {
        if (messages != null && messages.size() != 0) {
            for (MessageInfo message : messages) {
                if (isInquiryCard(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOrderCard(MessageInfo messageInfo) {
        MsgCardType msgCardType = getCardType(messageInfo);
        if (msgCardType == MsgCardType.OrderCard) {return true;}
        return false;
    }

    /**
     * Direction is decided from domain ids when both the sender's and the company's are known. A
     * "_001" sender counts as the user only in overseas mode. Otherwise the company-prefix
     * containment test applies, as in isOwnDomainUser. Without domain ids, plain user ids are
     * compared, with the message's login user id standing in when there is no current user.
     * Example: logged in as "abc_002", a sender "abc_007" counts as the user.
     */
    public static boolean isSentByMe(MessageInfo message) {
        String domainUserId = message.getFromDomainUserId();
        String companyDomainUserId = MTCoreData.getDefault().getDomainUserid();
        if (StringUtils2.isNotEmpty(domainUserId) && StringUtils2.isNotEmpty(companyDomainUserId)) {
            if (domainUserId.endsWith("_001")) {return AppConfig2.isOverseasMode() ? true : false;}
            return domainUserId.contains(companyDomainUserId.split("_")[0]);
        } else {
            String fromId = message.getFromUserId();
            String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            if (StringUtils2.isEmpty(currentUserId)) {currentUserId = message.getLoginUserId();}
            if (StringUtils2.isNotEmpty(fromId) && StringUtils2.isNotEmpty(currentUserId)) {
                return fromId.equals(currentUserId);
            } else {
                return false;
            }
        }
    }

    /**
     * Returns null for an empty id or a message not stored locally. The quote type is the card
     * type number for CUSTOMISE messages and 0 for all others.
     */
    public static QuoteInfo buildQuoteInfo(String quoteMsgId, String toUserId) {
        QuoteInfo quoteInfo = null;
        if (StringUtils2.isEmpty(quoteMsgId)) {return null;}

        String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        PersonMessage friendDb =
                MTCoreData.getDefault().findPersonMsgByMsgId(currentUserId, quoteMsgId);
        if (friendDb != null) {
            int quoteType = 0;
            quoteInfo = new QuoteInfo();
            quoteInfo.setReid(quoteMsgId);
            quoteInfo.setReUserId(toUserId);
            MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(friendDb);
            if (messageInfo.getMsgType() == MTMessageType.CUSTOMISE) {
                quoteType = getCardTypeValue(messageInfo);
                quoteInfo.setReidType(quoteType);
            } else {
                quoteInfo.setReidType(0);
            }
        }
        return quoteInfo;
    }

    /**
     * Picks the id from the first media descriptor by contact type. Types 0 and 4 use the file id,
     * type 1 uses the record id, and any other type gives null.
     */
    public static String getMediaIdByType(MessageInfo messageInfo) {
        int contactType = messageInfo.getContactType();
        MessageMeta msgMeta = messageInfo.getMsgMeta();
        MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor chatMediaDescriptor = customMeta.getMultiMedias().get(0);
        if (StringUtils2.isNullOrEmpty(chatMediaDescriptor)) {return null;}
        if (contactType == 0) {
            return chatMediaDescriptor.getFileId();
        } else if (contactType == 1) {
            return chatMediaDescriptor.getRecordId();
        } else if (contactType == 4) {
            return chatMediaDescriptor.getFileId();
        }
        return null;
    }

    /**
     * Only text messages qualify. Newlines are removed first, then LanguageUtils.removeBracketTags
     * runs, and the message is blank when nothing is left.
     */
    public static boolean isBlankTextMsg(MessageInfo messageInfo) {
        return (messageInfo.getMsgType() == MTMessageType.TEXT
                && StringUtils2.isEmpty(LanguageUtils.removeBracketTags(messageInfo.getMessage().replace("\n", ""))));
    }

    /**
     * True only for virus status 2 or 7. Detected statuses are tested separately by
     * hasVirusDetected.
     */
    public static boolean isVirusScanPending(MessageInfo message) {
        return message.getVirusStatus() == 2 || message.getVirusStatus() == 7;
    }

    /**
     * Turns the server meta's failed message ids into messages from the local database. Ids
     * without a stored row are skipped, and missing server meta or ids give an empty list.
     */
    public static List<MessageInfo> getFailedMessages(MessageMeta messageMeta) {
        final List<MessageInfo> infos = new ArrayList<>();
        final MessageMeta.ServerMeta serverMeta = messageMeta.getServerMeta();
        List<String> failedMsgIds = new ArrayList<>();
        if (serverMeta != null && serverMeta.getFailMsgIds() != null) {
            failedMsgIds = serverMeta.getFailMsgIds();
        }

        for (String failMsgId : failedMsgIds) {
            PersonMessage failedMsgDb = MTCoreData.getDefault().findPersonMsgByMsgId(MessageDataWatcher.getInstance().getCurrentUserId(), failMsgId);
            if (failedMsgDb != null) {
                infos.add(Pb2DbBean.friendDBToMesssageVM(failedMsgDb));
            }
        }
        return infos;
    }

    public static TmUserBean toTmUserBean(TmUserInfo paramInfo) {
        TmUserBean bean = new TmUserBean();
        bean.setDomainUserId(paramInfo.getDomainUserId());
        bean.setTmUserId(paramInfo.getTmUserId());
        bean.setUserAvatarUrl(paramInfo.getUserAvatarUrl());
        bean.setUserNickName(paramInfo.getUserNickName());
        bean.setRemark(paramInfo.getRemark());
        bean.setFullName(paramInfo.getFullName());
        return bean;
    }

    public static boolean isSupplierSelfBuildOrder(MessageInfo messageInfo) {
        MsgCardType msgCardType = getCardType(messageInfo);
        if (msgCardType == MsgCardType.OrderCard) {
            return messageInfo.isSupplierSelfBuildOrder();
        }
        return false;
    }

    /**
     * Returns the inquiry id of the current user's side: the from id for sent cards and the to id
     * for received ones. Any card type but InquiryCard gives "". getInquiryIdForCard below applies
     * the same rule.
     */
    public static String getInquiryId(MsgCardType msgCardType, MessageInfo msg) {
        MessageMeta descriptor = msg.getMsgMeta();
        MessageMeta.CustomMeta customMeta = descriptor.getCustomMeta();
        MessageMeta.CustomCardDescriptor customCard = customMeta.getCardDescriptor();
        if (MsgCardType.InquiryCard == msgCardType) {
            if (isSentByMe(msg)) {
                return customCard.getCustomData().getFromInquiryId();
            } else {
                return customCard.getCustomData().getToInquiryId();
            }
        }
        return "";
    }

    public static String getInquiryIdForCard(MsgCardType msgCardType, MessageInfo msg) {
        MessageMeta descriptor = msg.getMsgMeta();
        MessageMeta.CustomMeta customMeta = descriptor.getCustomMeta();
        MessageMeta.CustomCardDescriptor customCard = customMeta.getCardDescriptor();
        if (MsgCardType.InquiryCard == msgCardType) {
            if (isSentByMe(msg)) {
                return customCard.getCustomData().getFromInquiryId();
            } else {
                return customCard.getCustomData().getToInquiryId();
            }
        }
        return "";
    }

    /**
     * No "inquiryStatus" key, or invalid JSON, gives false. When the key exists, "hasExpand" equal
     * to "1" gives true whatever the status. Otherwise statuses 1, 2, 3, -1 and 5 give false and
     * any other value gives true. Example: status "4" gives true.
     */
    public static boolean isInquiryPending(String jsonString) {
        if (StringUtils2.isEmpty(jsonString)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("inquiryStatus")) {
                final String inquiryStatus = jsonObject.optString("inquiryStatus");
                if (jsonObject.has("hasExpand") && jsonObject.optString("hasExpand").equals("1")) {
                    return true;
                }
                if (inquiryStatus.equals("1") || inquiryStatus.equals("2") ||
                        inquiryStatus.equals("3") || inquiryStatus.equals("-1") || inquiryStatus.equals("5")) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses a smaller closed set than isInquiryPending, so status "3" or "-1" gives true here.
     * "hasExpand" is not consulted.
     */
    public static boolean isInquiryActive(String jsonString) {
        if (StringUtils2.isEmpty(jsonString)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("inquiryStatus")) {
                final String inquiryStatus = jsonObject.optString("inquiryStatus");
                if (inquiryStatus.equals("1") || inquiryStatus.equals("2") || inquiryStatus.equals("5")) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts on EventBus rather than BizRxBus, with event code 13, so only EventBus subscribers
     * receive it.
     */
    public static void postInquiryEvent(InquiryInfo inquiryInfo) {
        EventBus.getDefault().post(new MessageEvent(13, inquiryInfo));
    }

    /**
     * Gives card custom data fields as strings, with the show flags in decimal. Missing custom
     * data or an unknown key gives "".
     */
    public static String getCardDataField(MessageMeta meta, String key) {
        MessageMeta.CustomData customData = meta.getCustomMeta().getCardDescriptor().getCustomData();
        if (customData == null) {return "";}
        String result = "";

        switch (key) {
            case "toInquiryId":
                result = customData.getToInquiryId();
                break;

            case "fromInquiryId":
                result = customData.getFromInquiryId();
                break;

            case "toShowFlag":
                result = (customData.getToShowFlag()) + "";
                break;

            case "fromShowFlag":
                result = (customData.getFromShowFlag()) + "";
                break;

            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Changes the stored message's extraction code and writes the whole meta back as JSON. The new
     * code is parsed with Integer.valueOf, so a non-numeric code throws. A missing message,
     * descriptor or custom data leaves the database unchanged. The in-memory message cache is not
     * updated here.
     */
    public static void updateExtractionCode(String svrMsgId, String newCode) {
        PersonMessage personMessage = DBHelper.getDefault().getPersonMessagService().findPersonMsgByMsgId(
                MessageDataWatcher.getInstance().getCurrentUserId(), svrMsgId);
        if (personMessage != null) {
            MessageInfo messageInfo = Pb2DbBean.friendDBToMesssageVM(personMessage);
            MessageMeta messageMeta = messageInfo.getMsgMeta();
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.CustomCardDescriptor descriptor = customMeta.getCardDescriptor();
            if (descriptor == null) {return;}
            MessageMeta.CustomData customData = descriptor.getCustomData();
            if (customData == null) {return;}
            customData.setExtractionResultCode(Integer.valueOf(newCode));
            DBHelper.getDefault().getPersonMessagService().updateMsgMeta(MessageDataWatcher.getInstance().getCurrentUserId(), svrMsgId, JsonUtils.toJson(MessageMeta.class, messageMeta));
        }
    }

    /**
     * Returns the string-map value for the id, or null when the map is null, empty or lacks the
     * id. buildCardJson passes it on as the card's "data".
     */
    public static String getCachedValue(String svrMsgId) {
        Map<String, String> cachedMsgIds = MessageDataWatcher.getInstance().getStringMap();
        if (cachedMsgIds != null && cachedMsgIds.size() > 0) {
            if (cachedMsgIds.containsKey(svrMsgId)) {
                for (Map.Entry<String, String> item : cachedMsgIds.entrySet()) {
                    if (item.getKey().equals(svrMsgId)) {
                        return item.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * After the call the shared cache maps the message's server id to this message object, whether
     * or not an entry existed before.
     */
    public static void updateCachedMessage(MessageInfo messageInfo) {
        Map<String, MessageInfo> cachedMessages = MessageDataWatcher.getInstance().getMessageInfoMap();
        if (cachedMessages.containsKey(messageInfo.getSvrMsgId())) {
            cachedMessages.remove(messageInfo.getSvrMsgId());
            cachedMessages.put(messageInfo.getSvrMsgId(), messageInfo);
        }
        cachedMessages.put(messageInfo.getSvrMsgId(), messageInfo);
    }

    /**
     * A null or empty list does nothing. Otherwise the count is printed to standard output and the
     * read receipt for the assign messages is sent through ChatSdkFacade.
     */
    public static void onAssignMsgRead(List<String> list, String chatId, String farTmUserId) {
        if (list == null || list.isEmpty()) return;
        final String content = "onAssignMsgHasRead current-----" + list.size();
        System.out.println(content);
        ChatSdkFacade.assignMessageRead(list, chatId, farTmUserId);
    }

    /**
     * Same pattern as onAssignMsgRead, but marks ordinary received messages as read for the given
     * chat type.
     */
    public static void onReceiveMsgRead(List<String> list, int chatType, String farTmUserId) {
        if (list == null || list.size() <= 0) return;
        final String content = "onReceiveMsgHasRead current-----" + list.size();
        System.out.println(content);
        ChatSdkFacade.markMessageRead(chatType, list, farTmUserId);
    }

    public static void postSimpleNotice() {
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3045)));
    }

    public static void postSvrMsgNotice(String svrMsgId) {
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(svrMsgId, 3051));
        BizRxBus.getDefault().post(notice);
    }

    public static void postProductNotice(String quoteMessageInfo, String quoteMessageId) {
        Map<String, Object> info = new HashMap<>();
        info.put("product_info", quoteMessageInfo);
        info.put("product_id", quoteMessageId);
        info.put("timestamp", TimeUtil.now());
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3053, info));
        BizRxBus.getDefault().post(notice);
    }

    /**
     * Posts the same info map under both codes 3044 and 30441, with isReload false. Both listeners
     * receive one shared map instance. postMsgRefreshWithReload does the same with a chosen reload
     * flag.
     */
    public static void postMsgRefresh(String svrMsgId) {
        Map<String, Object> info = new HashMap<>();
        info.put("svrMsgId", svrMsgId);
        info.put("isReload", false);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3044, info));
        BizRxBus.getDefault().post(notice);
        BizMtNotice notice2 = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(30441, info));
        BizRxBus.getDefault().post(notice2);
    }

    public static void postMsgRefreshWithReload(String svrMsgId, boolean isReload) {
        Map<String, Object> info = new HashMap<>();
        info.put("svrMsgId", svrMsgId);
        info.put("isReload", isReload);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3044, info));
        BizRxBus.getDefault().post(notice);
        BizMtNotice notice2 = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(30441, info));
        BizRxBus.getDefault().post(notice2);
    }

    /**
     * Unlike the message refresh, this posts only code 3048. postInquiryRefreshWithReload does the
     * same with a chosen reload flag.
     */
    public static void postInquiryRefresh(String inquiryId) {
        Map<String, Object> info = new HashMap<>();
        info.put("inquiryId", inquiryId);
        info.put("isReload", false);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3048, info));
        BizRxBus.getDefault().post(notice);
    }

    public static void postInquiryRefreshWithReload(String inquiryId, boolean isReload) {
        Map<String, Object> info = new HashMap<>();
        info.put("inquiryId", inquiryId);
        info.put("isReload", isReload);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3048, info));
        BizRxBus.getDefault().post(notice);
    }

    /**
     * An empty order id posts nothing.
     */
    public static void postOrderRefresh(String orderId) {
        if (StringUtils2.isEmpty(orderId)) {
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("orderId", orderId);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3104, info));
        BizRxBus.getDefault().post(notice);
    }

    /**
     * The upload task is named by the message timestamp, matching the file id that
     * buildFileMessage set from the same value. The task is registered with UploadManager before
     * CmdWorker runs it. No resume offset is passed, so the file uploads from the start.
     */
    public static void uploadOnlineFileByTimestamp(String fileStr, MessageInfo msg) throws IOException {
        long timestamp = msg.getTimestamp();
        List<UploadParam> params = new ArrayList<>();
        params.add(new UploadParam("type", "online_file"));
        UploadTask task = new UploadTask(timestamp + "",
                AvatarConstants.UPLOAD_URL, fileStr,
                "file", params,
                new UploadCallback(msg), true);
        UploadManager.getInstance().addUploadTask(task);
        CmdWorker.runnable(task);
    }

    /**
     * Resumes a partly sent file. When a record exists for the path and message id, its uploaded
     * size, file id and data version are passed to the task. Otherwise the upload starts at 0 with
     * empty ids. Thread.sleep blocks the calling thread for 500 ms, so this must not run on the UI
     * thread. The bytes are read from the message's media URL, while fileStr is used only to find
     * the record.
     */
    public static void uploadOnlineFile(MessageInfo messageInfo, String svrMsgId, String fileStr) throws InterruptedException, IOException {
        String fileId = "";
        long uploadSize = 0;
        String dataVersion = "";
        boolean isCheckedFile = MTCoreData.getDefault().judgeFileIsExist(fileStr, svrMsgId);
        if (isCheckedFile) {
            UploadFile uploadFile = MTCoreData.getDefault().findUploadFileByTempId(fileStr, svrMsgId);
            if (uploadFile != null) {
                uploadSize = uploadFile.getHasUploadSize();
                fileId = uploadFile.getFileId();
                dataVersion = uploadFile.getDataVersion();
            }
        }
        Thread.sleep(500);

        List<UploadParam> params = new ArrayList<>();
        UploadParam param = new UploadParam("type", "online_file");
        params.add(param);
        UploadTask task = new UploadTask(svrMsgId,
                AvatarConstants.UPLOAD_URL, messageInfo.getMediaUrl(),
                "file", params,
                new UploadCallback(messageInfo), uploadSize, fileId, "", dataVersion, true);
        UploadManager.getInstance().addUploadTask(task);
        CmdWorker.runnable(task);
    }

    /**
     * True for the listed types: self revoke and revoke, both RTC kinds, FAQ list and unsupported
     * messages.
     */
    public static boolean isRevokeType(MTMessageType msgType) {
        return msgType == MTMessageType.SELF_REVOKE_MESSAGE ||
                msgType == MTMessageType.RTC_A ||
                msgType == MTMessageType.RTC_V ||
                msgType == MTMessageType.FAQ_LIST ||
                msgType == MTMessageType.REVOKE_MESSAGE ||
                msgType == MTMessageType.UN_SUPPORT_MESSAGE;
    }

    /**
     * True for text, FAQ answer text and FAQ question messages that are neither translated nor
     * being translated. Unlike hasUntranslatedMsg, blank texts are not excluded.
     */
    public static boolean isUntranslatedText(MessageInfo messageInfo) {
        if (messageInfo.getMsgType() == MTMessageType.TEXT
                && !needsTranslation(messageInfo)) {
            return true;
        }

        if (messageInfo.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT
                && !needsTranslation(messageInfo)) {
            return true;
        }

        if (messageInfo.getMsgType() == MTMessageType.FAQ_QUESTION
                && !needsTranslation(messageInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the server-configured text for an unsupported type when it is non-empty, and the
     * R.string.Jo fallback in every other case.
     */
    public static String getUnsupportedMsgText(int msgType, Context context) {
        if (MTCoreData.getDefault().isExitUnSupportMsg(msgType)) {
            String msgVMContent = MTCoreData.getDefault().getUnSupportMsgContent(msgType);
            if (StringUtils2.isNotEmpty(msgVMContent)) {
                return msgVMContent;
            } else {
                return context.getString(R.string.Jo);
            }
        }
        return context.getString(R.string.Jo);
    }

    /**
     * The status string is parsed with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException. Only the upload sending and paused codes count as in progress. A null
     * status gives false.
     */
    public static boolean isUploadInProgress(String fileStatus) {
        if (StringUtils2.isNotNull(fileStatus)) {
            int fileStatusInt = Integer.valueOf(fileStatus);
            boolean isPreSendOrSending = fileStatusInt == FileDowmloadCode.UPLOAD_SENDING.getCode();
            if (isPreSendOrSending) {return true;}
            boolean isPause = fileStatusInt == FileDowmloadCode.UPLOAD_PAUSE.getCode();
            if (isPause) {return true;}
            return false;
        }
        return false;
    }

    /**
     * Compares the sender with MTCoreData's chatUid. A null sender gives false.
     */
    public static boolean isFromChatUser(MessageInfo messageInfo) {
        String productChatId = MTCoreData.getDefault().chatUid;
        if (productChatId.equals(messageInfo.getFromUserId())) return true;

        return false;
    }

    /**
     * Collects server ids of order and extended order messages whose order business id equals
     * businessName, in list order. Null entries and messages without meta are skipped. A null or
     * empty list or an empty name gives an empty result.
     */
    public static List<String> getOrderMsgIds(List<MessageInfo> nextDatas, String businessName) {
        List<String> msgIds = new ArrayList<>();
        if (nextDatas == null || nextDatas.isEmpty() || StringUtils2.isEmpty(businessName)) {
            return msgIds;
        }
        for (MessageInfo data : nextDatas) {
            if (data == null || data.getMsgMeta() == null) continue;
            MTMessageType type = data.getMsgType();
            if (type == MTMessageType.ORDER_MESSAGE || type == MTMessageType.EXTEND_ORDER_MESSAGE) {
                String orderNo = getOrderBusinessId(data);
                if (StringUtils2.isNotEmpty(orderNo) && businessName.equals(orderNo)) {
                    msgIds.add(data.getSvrMsgId());
                }
            }
        }
        return msgIds;
    }

    /**
     * The key "openMergeMsg" selects R.string.Zc. Every other key, null included, selects
     * R.string.lc.
     */
    public static String getMergeActionText(Context context, String key) {
        String result = ("openMergeMsg".equals(key)) ?
                (context.getString(R.string.Zc)) :
                (context.getString(R.string.lc));
        return result;
    }

    /** A user outside the own company, whose name gets the visitor suffix in assign texts. */
    public static boolean getUserFlag(String domainUserId) {
        return StringUtils2.isNotEmpty(domainUserId) && !isOwnDomainUser(domainUserId);
    }

    /** Company sub-account (domain user) ids take part only when this session's user is a supplier. */
    public static boolean isDomainUserMode() {
        return isSupplierUser();
    }

    /** The message's server id and type, for the host's click hooks. */
    public static Map<String, String> getMessageParams(MessageInfo messageInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("svrMsgId", messageInfo.getSvrMsgId());
        params.put("msgType", String.valueOf(messageInfo.getMsgType().value()));
        return params;
    }

    /** Account-merge messages, which cannot be picked for forwarding from the sender's side. */
    public static boolean isRestrictedMessage(MessageInfo messageInfo) {
        MTMessageType type = messageInfo.getMsgType();
        return type == MTMessageType.MERGE_MSG_TO_BUYER || type == MTMessageType.MERGE_MSG_TO_SUPPLIER
                || type == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
                || type == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE;
    }

    /** An AI answer takes the list place of the loading entry that has its server id. */
    public static boolean needsRevokeUpdate(MessageInfo messageInfo) {
        return AiMessageUtils.isAiResponse(messageInfo);
    }
}
