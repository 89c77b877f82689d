package com.tm.support.mic.tmsupmicsdk.biz.chat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.prirator.frame.common.util.NetworkUtils2;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignStatusResp;
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchLocateArgs;
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionDataRespInfo;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;
import com.tm.support.mic.tmsupmicsdk.call.RtcCallManager;
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.StringParser;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager;
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ReadReportUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FusionMsgHelper;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.PictureExtend;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import commonutil.StringUtils2;
import greendao.gen.PersonMessage;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the one-to-one chat screen (ChatListActivity). It reads the chat from the launch
 * extras, loads the stored history through the IM core, sends text, media and files, and hands
 * what the core reports back on RxBus to the attached ChatView.
 * <p>
 * listMode 1 is the live chat, 2 browses an inquiry's history from the server, 3 opens the chat
 * at a message found by the global search.
 */
public class ChatListPresenter extends BasePresenter<ChatView> {

    /** Files shared into the chat larger than this are refused. */
    private static final long MAX_SHARED_FILE_SIZE = 100L * 1024 * 1024;

    public String chatId = "";
    public String targetUserId = "";
    public String inquiryId = "";
    public String storeDir = "";
    public String entranceFlag = "";
    public String queryScope;
    public String queryFilter;
    public int listMode = 1;
    public int unreadCount;
    public boolean hasUnread;
    /** 1 for a voice call, 0 for a video call. */
    public int callType;
    public int tipType;
    public String chatMode = "";
    public int[] chatExtras;
    public int[] panelConfig;
    public boolean isVisible;
    public boolean isLoaded;
    public boolean isConnecting;
    public boolean isLoggingIn;
    public boolean isBrowseHistory;
    public boolean shouldReportRead;
    public boolean isFollowRecordMode;
    public InquiryInfo followInfo;

    private final Context context;
    private final AccessPageCallback accessPageCallback;
    private StringParser listCallback;
    private int chatType;
    private String chatName = "";
    private String locateMsgId = "";
    private String pendingMessage = "";
    private boolean tmChatEntry;
    private GlobalSearchLocateArgs locateArgs;
    private final List<String> multiMediaMsgIds = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable messageSubscription;

    public ChatListPresenter(boolean needsTask, Context context, AccessPageCallback accessPageCallback) {
        super(needsTask);
        this.context = context;
        this.accessPageCallback = accessPageCallback;
        subscribeMessages();
    }

    /**
     * Result of checking a file shared into the chat: a null path means the check failed, with
     * either a text or a string resource to show.
     */
    public static class FileCheckResult {
        public String path;
        public boolean isVideo;
        public String errorMessage;
        public int errorResId;
    }

    public void setListCallback(StringParser listCallback) {
        this.listCallback = listCallback;
    }

    // ---------------------------------------------------------------- state from the extras

    public void initFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        chatType = bundle.getInt("chat_type_key", 0);
        chatId = bundle.getString("chat_id_key", "");
        targetUserId = chatId;
        chatName = bundle.getString("chat_default_name", "");
        entranceFlag = bundle.getString("flag", "");
        pendingMessage = bundle.getString("chat_msg_id", "");
        tmChatEntry = bundle.getBoolean("isTmChatEntry", false);
        Object info = bundle.getSerializable("InquiryInfo");
        if (info instanceof InquiryInfo) {
            followInfo = (InquiryInfo) info;
            inquiryId = followInfo.getInquiryId();
            storeDir = followInfo.getStoreDir();
            isBrowseHistory = followInfo.isBrowseHistoryMsg();
            isFollowRecordMode = isBrowseHistory && StringUtils2.isNotEmpty(followInfo.getFollowerDomainUserId());
            queryScope = followInfo.getFollowerDomainUserId();
            queryFilter = chatId;
        } else {
            inquiryId = bundle.getString("inquiryId", "");
            storeDir = bundle.getString("storeDir", "");
        }
        Object locate = bundle.getSerializable("global_search_locate");
        if (locate instanceof GlobalSearchLocateArgs) {
            locateArgs = (GlobalSearchLocateArgs) locate;
            locateMsgId = locateArgs.getSvrMsgId();
            listMode = 3;
        } else if (isBrowseHistory) {
            listMode = 2;
        } else {
            listMode = 1;
        }
        isLoaded = false;
        MTCoreData.getDefault().setChatUid(chatId);
        if (accessPageCallback != null) {
            accessPageCallback.onChatOpened(chatId);
        }
        if (view != null) {
            view.setTitleText(getChatName());
        }
    }

    /**
     * Restores the chat after the launch had to log in to the IM server first; the history is
     * loaded once the chat is known.
     */
    public void restoreInstanceState(Bundle bundle) {
        initFromBundle(bundle);
        if (view != null) {
            view.restoreState(bundle);
        }
        loadMessages();
    }

    public String getCurrentUserId() {
        return MessageDataWatcher.getInstance().getCurrentUserId();
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getToUserId() {
        return MTCoreData.getDefault().getFriendDomainUserId(getCurrentUserId(), chatId);
    }

    /**
     * The name from the launch extras, or the friend's name once the core knows it.
     */
    public String getChatName() {
        String name = ChatListUtils.getDisplayName(chatType, chatId, null);
        return StringUtils2.isNotEmpty(name) ? name : chatName;
    }

    /** The user id the adapter shows the messages for: the logged-in user. */
    public String getSessionType() {
        return getCurrentUserId();
    }

    public String getLocateMsgId() {
        return locateMsgId;
    }

    /** The message id a record search opened the chat at; empty for a plain chat. */
    public String getPendingMessage() {
        return pendingMessage;
    }

    public boolean isTmChatEntry() {
        return tmChatEntry;
    }

    /** Voice notes are not sent while history is being browsed. */
    public int getRecordState() {
        return isBrowseHistory ? 1 : 0;
    }

    public List<String> getPendingItems() {
        return multiMediaMsgIds;
    }

    public void clearPendingItems() {
        multiMediaMsgIds.clear();
    }

    public void addMultiMediaMsgIds(List<String> msgIds) {
        if (msgIds != null) {
            multiMediaMsgIds.addAll(msgIds);
        }
    }

    // ---------------------------------------------------------------- loading

    /**
     * Loads the stored history of the chat up to the current server time; the core answers on
     * RxBus (106, which RxBusManager hands to the list's adapter through MessageDataWatcher).
     */
    public void loadMessages() {
        if (StringUtils2.isEmpty(chatId)) {
            return;
        }
        isLoaded = true;
        if (listMode == 3) {
            locateGlobalSearchMsg();
            return;
        }
        if (listMode == 2) {
            queryInquiryHistory(inquiryId, null, null, null, null, storeDir);
            return;
        }
        ChatSdkFacade.loadEarlyMessage(new LoadMessage(getCurrentUserId(), chatId, DateUtil.getServerTime(), chatType));
    }

    /**
     * One page of the inquiry history from the server; dir "0" pages back and "1" forward from
     * time.
     */
    public void loadMessages(String msgId, String dir, String time, String fromDomainUserId,
                             String toDomainUserId, String pageStoreDir) {
        queryInquiryHistory(msgId, dir, time, fromDomainUserId, toDomainUserId, pageStoreDir);
    }

    public void queryInquiryHistory(String msgId, String dir, String time, String fromDomainUserId,
                                    String toDomainUserId, String pageStoreDir) {
        if (view != null) {
            view.showLoading();
        }
        AppRequestCenter.INSTANCE.getInquiryHistoryMsg(new ResponseCallback<FusionDataRespInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (view != null) {
                    view.hideLoading();
                }
                if (listCallback != null) {
                    listCallback.onLoadFailed();
                }
            }

            @Override
            public void onMicSuccess(FusionDataRespInfo info) {
                if (view != null) {
                    view.hideLoading();
                }
                if (info == null || info.getContent() == null || !"0".equals(info.getCode())) {
                    if (listCallback != null) {
                        listCallback.onLoadFinish();
                    }
                    return;
                }
                disposables.add(FusionMsgHelper.getFusionMessagesAsync(info.getContent().getMessages(), true,
                        messages -> deliverPage(messages)));
            }
        }, msgId, dir, time, fromDomainUserId, toDomainUserId, pageStoreDir);
    }

    /**
     * Opens the chat around the message the global search found: the core loads the messages
     * around it and answers like a history page.
     */
    public void locateGlobalSearchMsg() {
        if (locateArgs == null) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        ChatSdkFacade.loadSearchMsgContext(chatId, locateArgs.getSvrMsgId(), locateArgs.getTimestamp());
    }

    public void loadOlderMessages(long timestamp) {
        pullDownRefresh(timestamp);
    }

    public void loadNewerMessages(long timestamp) {
        queryInquiryHistory(null, "1", String.valueOf(timestamp), queryScope, queryFilter, null);
    }

    /** Earlier messages from the local store. */
    public void pullDownRefresh(long timestamp) {
        logger.info(tag + " pullDownRefresh time stamp :" + timestamp + ", chatId:" + chatId);
        ChatSdkFacade.loadEarlyMessage(new LoadMessage(getCurrentUserId(), chatId, timestamp, chatType));
    }

    /** Earlier messages from the server; without a network the view shows the error instead. */
    public void pullMessageFromServer(long timestamp) {
        logger.info(tag + " pullMessageFromServer time stamp :" + timestamp + ", chatId:" + chatId);
        if (NetworkUtils2.isNetworkAvailable(appContext)) {
            ChatSdkFacade.loadEarlyMessageFromServer(new LoadMessage(getCurrentUserId(), chatId, timestamp, chatType));
        } else {
            if (view != null) {
                view.showNetworkError();
            }
            if (listCallback != null) {
                listCallback.onLoadFinish();
            }
        }
    }

    /** Clears the list and loads the chat again. */
    public void reloadChat() {
        unreadCount = 0;
        hasUnread = false;
        if (view != null) {
            view.clearMessages();
        }
        isLoaded = false;
        loadMessages();
    }

    /** Called when the list needs its newest rows again, e.g. after a preview was opened. */
    public void onMessageRefresh() {
        if (view != null) {
            view.refreshList();
        }
    }

    /**
     * Shows the located message when it is already loaded; otherwise loads the messages around
     * it.
     */
    public void scrollToMessage(String msgId, List<MessageInfo> loaded) {
        if (StringUtils2.isEmpty(msgId)) {
            return;
        }
        locateMsgId = msgId;
        int at = indexOf(loaded, msgId);
        if (at >= 0) {
            if (view != null) {
                view.setUnread(msgId, at);
            }
            return;
        }
        PersonMessage stored = MTCoreData.getDefault().findPersonMsgByMsgId(getCurrentUserId(), msgId);
        long timestamp = stored != null ? stored.getTimestamp() : DateUtil.getServerTime();
        ChatSdkFacade.loadSearchMsgContext(chatId, msgId, timestamp);
    }

    private static int indexOf(List<MessageInfo> messages, String svrMsgId) {
        for (int i = 0; messages != null && i < messages.size(); i++) {
            if (svrMsgId.equals(messages.get(i).getSvrMsgId())) {
                return i;
            }
        }
        return -1;
    }

    private void deliverPage(List<MessageInfo> messages) {
        if (listCallback != null) {
            listCallback.onSuccess(messages);
            listCallback.onLoadFinish();
        } else if (view != null) {
            view.setMessages(messages);
        }
    }

    public void bindAdapter(ListView listView, ChatMessageAdapter adapter) {
        listView.setAdapter(adapter);
    }

    // ---------------------------------------------------------------- sending

    public void sendText(String text) {
        List<String> content = new ArrayList<>();
        content.add(text);
        sendTextMessages(content, "");
    }

    /**
     * One text message per entry, each stamped with its own server time and shown before it is
     * sent. quoteMsgId, when not empty, is quoted by the first message sent.
     */
    public void sendTextMessages(List<String> texts, String quoteMsgId) {
        for (String text : texts) {
            if (StringUtils2.isEmpty(text)) {
                continue;
            }
            MessageInfo msg = newMessage(MTMessageType.TEXT);
            msg.setMessage(EmojiHelper.encodeEmoji(text));
            if (StringUtils2.isNotEmpty(quoteMsgId)) {
                msg.resetMediaAsText(msg.getMessage(), ChatListUtils.buildQuoteInfo(quoteMsgId, chatId), "", "");
            } else {
                msg.resetMediaAsText(msg.getMessage());
            }
            send(msg);
            quoteMsgId = "";
        }
    }

    /**
     * Long text is sent in pieces the server accepts; businessId goes with the first piece as its
     * quote. extra (the text before translation) is not sent.
     */
    public void sendLongText(String text, String businessId, String extra) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        sendTextMessages(ChatSdkFacade.splitIntoChunks(text), businessId);
    }

    /** The text goes out quoting the media messages sent just before it. */
    public void sendWithItems(String message, List<String> items) {
        List<String> content = new ArrayList<>();
        content.add(message);
        sendTextMessages(content, items.isEmpty() ? "" : items.get(items.size() - 1));
    }

    public void sendFaqQuestion(MessageMeta.FaqQuestion faq, String source) {
        if (faq == null) {
            return;
        }
        MessageInfo msg = newMessage(MTMessageType.FAQ_QUESTION);
        msg.setMessage(faq.getQuestion());
        msg.resetMediaAsFaqText(faq.getFaqId());
        send(msg);
    }

    /** The product card of the chat goes out as a product message. */
    public void sendProductInfo() {
        ChatSdkFacade.queryLatestProductCard(chatId);
    }

    public void sendPicFromPath(String path) {
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        int[] size = ImageSize.of(path);
        MessageInfo msg = newMessage(MTMessageType.MULTI_MEDIA);
        msg.setMessage(AppConfig2.getItemMessageFlag());
        msg.resetMediaAsPicture(path, "gif".equalsIgnoreCase(FileTypeUtil.getFileExtension(path)) ? PictureExtend.GIF : PictureExtend.JPG, size[0], size[1]);
        send(msg);
    }

    public void sendPicsFromUris(List<Uri> uris) {
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            checkSharedFile(uri, result -> {
                if (result.path != null) {
                    if (result.isVideo) {
                        sendVideoFromPath(result.path);
                    } else {
                        sendPicFromPath(result.path);
                    }
                } else if (view != null) {
                    view.showToast(result.errorMessage != null ? result.errorMessage : appContext.getString(result.errorResId != 0 ? result.errorResId : R.string.tf));
                }
            });
        }
    }

    /** Each image goes out as its own message; content, when not empty, follows as text. */
    public void sendImages(List<String> paths, String content) {
        forwardMessages(paths, content);
    }

    /**
     * Sends the images and returns their message ids, so a text sent next can quote them.
     */
    public List<String> forwardMessages(List<String> paths, String content) {
        List<String> ids = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                MessageInfo last = lastSent;
                sendPicFromPath(path);
                if (lastSent != null && lastSent != last) {
                    ids.add(lastSent.getSvrMsgId());
                }
            }
        }
        if (StringUtils2.isNotEmpty(content)) {
            sendText(content);
        }
        return ids;
    }

    public void sendVideoFromPath(String path) {
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        int[] size = ImageSize.ofVideo(path);
        MessageInfo msg = newMessage(MTMessageType.VIDEO_MESSAGE);
        msg.setMessage("");
        msg.setMediaUrl(path);
        msg.resetMediaAsVideo(String.valueOf(size[2]), path, 0, size[0], size[1]);
        send(msg);
    }

    public void sendVoice(String localPath, int duration) {
        if (StringUtils2.isEmpty(localPath)) {
            return;
        }
        MessageInfo msg = newMessage(MTMessageType.MULTI_MEDIA);
        msg.setMessage(AppConfig2.getVoiceMessageFlag());
        msg.resetMediaAsVoiceFile(localPath, duration);
        send(msg);
    }

    /**
     * Files are stored as sending, shown, and uploaded; the upload callback sends the message
     * once the server has the file.
     */
    public void sendFile(String path) {
        MessageInfo msg = ChatListUtils.buildFileMessage(0, chatId, path);
        msg.setSvrMsgId(UUID.randomUUID().toString());
        msg.setSendStatus(-1);
        if (view != null) {
            view.addMessage(msg);
        }
        ChatSdkFacade.sendUpdateFileMsg(msg);
        disposables.add(Single.fromCallable(() -> {
                    ChatListUtils.uploadOnlineFileByTimestamp(path, msg);
                    return msg;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> {
                }, e -> {
                    logger.error(tag + " upload file failed: " + e);
                    if (view != null) {
                        view.markSendFailed(msg);
                    }
                }));
    }

    private MessageInfo lastSent;

    private MessageInfo newMessage(MTMessageType type) {
        MessageInfo msg = new MessageInfo();
        msg.setMsgType(type);
        msg.setSvrMsgId(UUID.randomUUID().toString());
        msg.setFromUserId(getCurrentUserId());
        msg.setToUserId(chatId);
        msg.setContactType(chatType);
        msg.setTimestamp(DateUtil.getServerTime());
        msg.setSendStatus(-1);
        msg.setResend(false);
        return msg;
    }

    private void send(MessageInfo msg) {
        lastSent = msg;
        if (view != null) {
            view.addMessage(msg);
            view.scrollToBottom();
        }
        ChatSdkFacade.sendMessageAndMark(msg);
    }

    /** Stamps the message with the server time and sends it again. */
    public void resendMessage(MessageInfo info) {
        info.setResend(true);
        info.setTimestamp(DateUtil.getServerTime());
        info.setSendStatus(-1);
        if (view != null) {
            view.addMessage(info);
        }
        if (info.getMsgType() == MTMessageType.OFFLINE_FILE) {
            com.tm.support.mic.tmsupmicsdk.uploadFile.UploadManager.getInstance().resendFileMessage(info);
        } else {
            ChatSdkFacade.resendMessage(info);
        }
    }

    /** The failed row was taken out of the list by the screen; it comes back as sending. */
    public void resendFailedMessage(MessageInfo info) {
        resendMessage(info);
    }

    /** A message the user reported (order card, quote) is shown and kept in view. */
    public void reportMessage(MessageInfo info) {
        if (view != null && info != null) {
            view.addMessage(info);
            view.scrollToBottom();
        }
    }

    public void deleteMessage(MessageInfo info) {
        if (info == null) {
            return;
        }
        DBHelper.getDefault().getPersonMessagService().deletePersonMsg(getCurrentUserId(), info.getSvrMsgId());
        if (view != null) {
            view.removeMessage(info);
        }
    }

    /** Marks the voice message as played. */
    public void saveDraft(String svrMsgId) {
        ChatSdkFacade.setVoiceMessagePlayed(svrMsgId, 1);
    }

    /**
     * Copies a shared content Uri into the app cache on a worker thread and reports the copy, or
     * why it was refused, on the main thread.
     */
    public void checkSharedFile(Uri uri, Consumer<FileCheckResult> callback) {
        disposables.add(Single.fromCallable(() -> copySharedFile(uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, e -> {
                    FileCheckResult result = new FileCheckResult();
                    result.errorResId = R.string.tf;
                    callback.accept(result);
                }));
    }

    private FileCheckResult copySharedFile(Uri uri) throws Exception {
        FileCheckResult result = new FileCheckResult();
        String name = "shared_" + System.currentTimeMillis();
        long size = -1;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    name = new File(cursor.getString(nameIndex)).getName();
                }
                if (sizeIndex >= 0) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        }
        if (size > MAX_SHARED_FILE_SIZE) {
            result.errorResId = R.string.Pf;
            return result;
        }
        File dir = new File(context.getCacheDir(), "shared");
        dir.mkdirs();
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                result.errorResId = R.string.tf;
                return result;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        result.path = target.getAbsolutePath();
        result.isVideo = FileTypeUtil.isVideoExtension(FileTypeUtil.getFileExtension(result.path));
        return result;
    }

    /**
     * Asks the host for the file's download address and hands the bundle for the download screen
     * back to the caller.
     */
    public void jumpToDownload(MessageMeta.MultiMediaDescriptor md, chat.BundleCallback callback) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("fileId", md.getFileId());
            bundle.putString("fileName", md.getFileName());
            bundle.putInt("file_type", md.getMultiMediaType());
            callback.onResult(bundle);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    // ---------------------------------------------------------------- read state, translation

    /** Reports the received message as read while the chat is shown; otherwise counts it. */
    public void markMessageRead(MessageInfo info) {
        if (info == null || getCurrentUserId().equals(info.getFromUserId())) {
            return;
        }
        if (isVisible) {
            List<String> ids = new ArrayList<>();
            ids.add(info.getSvrMsgId());
            ChatSdkFacade.markMessageRead(chatType, ids, chatId);
            if (accessPageCallback != null) {
                accessPageCallback.onMessageRead(info.getSvrMsgId());
            }
        } else {
            unreadCount++;
            hasUnread = true;
            ReadReportUtils.addUnread(chatId, chatType, info.getSvrMsgId());
        }
    }

    /** Translates a received message when automatic translation of received messages is on. */
    public void translateAutomatically(MessageInfo info) {
        if (info == null || getCurrentUserId().equals(info.getFromUserId())) {
            return;
        }
        if (TranslateSettings.isReceiveAutoTranslateEnabled(context)
                && TranslateManager.INSTANCE.isSupportedMsgType(info.getMsgType())
                && !TranslateManager.INSTANCE.isTranslatedOrTranslating(info)) {
            TranslateManager.INSTANCE.translateMessage(context, info,
                    TranslateSettings.getReceiveTargetLanguage(context), true, true, translateCallback);
        }
    }

    /** Shows a translation the message already carries. */
    public void translateOrShow(MessageInfo info) {
        if (info != null && TranslateManager.INSTANCE.isTranslatedOrTranslating(info) && view != null) {
            view.updateMessage(info);
        }
    }

    /**
     * True when the message needs nothing more: it is translated already or a translation is
     * running.
     */
    public boolean translateIfAllowed(MessageInfo info) {
        return TranslateManager.INSTANCE.isTranslatedOrTranslating(info);
    }

    public void translateMessage(MessageInfo info) {
        ChatListUtils.translateMessage(context, info, true, translateCallback);
    }

    /** Turns translation of the rows on screen on or off. */
    public void translateVisibleMessages(boolean on, ListView listView, ChatMessageAdapter adapter) {
        int first = Math.max(listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(), 0);
        int last = Math.min(listView.getLastVisiblePosition() - listView.getHeaderViewsCount(), adapter.getCount() - 1);
        for (int i = first; i <= last; i++) {
            MessageInfo info = adapter.getItem(i);
            if (info == null || !TranslateManager.INSTANCE.isSupportedMsgType(info.getMsgType())) {
                continue;
            }
            if (on) {
                if (!TranslateManager.INSTANCE.isTranslatedOrTranslating(info)) {
                    translateMessage(info);
                }
            } else {
                TranslateManager.INSTANCE.clearTranslatedTextIfNeeded(context, info);
                if (view != null) {
                    view.updateMessage(info);
                }
            }
        }
    }

    private final MessageCallback translateCallback = new MessageCallback() {
        @Override
        public void onSuccess(String svrMsgId, MessageInfo messageInfo) {
            if (view != null && messageInfo != null) {
                // The row is redrawn with the translation (removeMessage refreshes it), then the tip shows.
                view.removeMessage(messageInfo);
                view.updateMessage(messageInfo);
            }
        }

        @Override
        public void onError(String svrMsgId, MessageInfo messageInfo) {
            if (view != null && messageInfo != null) {
                view.updateMessage(messageInfo);
            }
        }

        @Override
        public void onFailure(String svrMsgId, MessageInfo messageInfo) {
            onError(svrMsgId, messageInfo);
        }
    };

    // ---------------------------------------------------------------- panel, assignment, calls

    public void setProductCardHidden(boolean hidden) {
        if (view != null) {
            if (hidden) {
                view.hidePlaceholder();
            } else {
                view.showPlaceholder();
            }
        }
    }

    public void refreshQuickMenu() {
        ChatSdkFacade.queryAiSetting(chatId);
    }

    public void refreshPanel() {
        ChatSdkFacade.canShowFaqEntry(chatId);
    }

    public void refreshInputState() {
        ChatSdkFacade.requestRtcAcceptable(chatId);
    }

    /** Asks the AI assistant again for the chat's welcome answer. */
    public void retryRequest() {
        ChatSdkFacade.getAIWelcomeMessage(chatId);
    }

    /** Moves the buyer's round-robin assignment on to the current account. */
    public void refreshAvgAssign() {
        AppRequestCenter.INSTANCE.updateAvgAssignIndex(new ResponseCallback<BaseResponse>() {
            @Override
            public void onMicSuccess(BaseResponse response) {
            }
        }, getCurrentUserId(), chatId);
    }

    /** Checks whether the chat's assignment is still open; the view reloads when it is not. */
    public void checkAssignStatus() {
        AppRequestCenter.INSTANCE.checkAssignStatus(new ResponseCallback<AssignStatusResp>() {
            @Override
            public void onMicSuccess(AssignStatusResp resp) {
                if (view != null) {
                    view.refreshState();
                }
            }
        }, inquiryId);
    }

    /** Asks the IM server for a call room with the chat partner; its answer (1091) places the call. */
    public void startCall() {
        ChatSdkFacade.requestRtcToken(chatId, "");
    }

    /** The welcome tip shown at the top of a new chat, with the view the screen built for it. */
    public MessageInfo createWelcomeTip(View tipView, long id) {
        MessageInfo info = new MessageInfo();
        info.setMsgType(MTMessageType.WELCOME_TIP);
        info.setSvrMsgId(String.valueOf(id));
        info.setToUserId(chatId);
        info.setFromUserId(chatId);
        info.setTimestamp(DateUtil.getServerTime());
        info.setView(tipView);
        return info;
    }

    // ---------------------------------------------------------------- life cycle, events

    public void onConnected() {
        isConnecting = false;
        isLoggingIn = false;
        if (!isLoaded) {
            loadMessages();
        }
    }

    public void onViewResume() {
        isVisible = true;
        ChatSdkFacade.openChatWindow(chatType, chatId, true);
        if (accessPageCallback != null) {
            accessPageCallback.onStart();
        }
    }

    public void onViewStop() {
        isVisible = false;
        ChatSdkFacade.closeChatWindow(chatType, chatId, false);
        if (accessPageCallback != null) {
            accessPageCallback.onStop();
        }
    }

    /** Saves the input as the chat's draft when leaving; exit also drops the subscriptions. */
    public void onClear(boolean exit) {
        if (view != null && StringUtils2.isNotBlank(view.getInputText())) {
            ChatSdkFacade.saveChatDraft(chatType, chatId, EmojiHelper.encodeEmoji(view.getInputText()));
        }
        if (exit) {
            release();
        }
    }

    public void release() {
        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }
        disposables.clear();
        listCallback = null;
        if (accessPageCallback != null) {
            accessPageCallback.onDestroy();
        }
    }

    private void subscribeMessages() {
        messageSubscription = RxBus.getDefault().toObservable(MessageModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageModel, e -> logger.error(tag + " message event failed: " + e));
    }

    private boolean belongsToChat(MessageInfo info) {
        return info != null && StringUtils2.isNotEmpty(chatId)
                && (chatId.equals(info.getFromUserId()) || chatId.equals(info.getToUserId()));
    }

    private void onMessageModel(MessageModel model) {
        if (model == null || view == null) {
            return;
        }
        MessageInfo info = model.getMessage();
        switch (model.getType()) {
            case 801:
                Map<String, List<MessageInfo>> map = model.getMap();
                if (map != null && map.containsKey(chatId)) {
                    deliverPage(MessageDecoder.decodeMessages(map.get(chatId), false));
                }
                break;
            case 3105:
                // the messages around the located one (FetchMessageContextRsp, under ""): shown, then the view
                // scrolls to it, marks it and ends its "Locating message..."
                Map<String, List<MessageInfo>> around = model.getMap();
                if (around != null && around.containsKey("") && StringUtils2.isNotEmpty(locateMsgId)) {
                    List<MessageInfo> messages = MessageDecoder.decodeMessages(around.get(""), false);
                    view.setMessages(messages);
                    view.setUnread(locateMsgId, Math.max(0, indexOf(messages, locateMsgId)));
                }
                break;
            case 103:
                if (belongsToChat(info)) {
                    view.onMessageReceived(info);
                }
                break;
            case 104:
                if (belongsToChat(info)) {
                    // The row is redrawn (removeMessage refreshes it), as a file's card once its upload ends.
                    view.removeMessage(info);
                    view.updateMessage(info);
                }
                break;
            case 1091:
                Map<String, Object> rtc = model.getMap_micKey();
                if (rtc != null && Boolean.TRUE.equals(rtc.get("allowed"))) {
                    RtcCallManager.getInstance().startRtcChat(context, chatId, (String) rtc.get("roomId"),
                            (String) rtc.get("rtcToken"), callType, null);
                }
                break;
            case 804:
            case 805:
            case 807:
                if (belongsToChat(info)) {
                    view.markSendFailed(info);
                }
                break;
            default:
                break;
        }
    }

    /** Width, height and, for video, duration in ms, read from the file. */
    public static final class ImageSize {
        public static int[] of(String path) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, options);
            return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
        }

        static int[] ofVideo(String path) {
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                return new int[]{parse(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                        parse(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                        parse(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION))};
            } catch (Exception e) {
                return new int[]{0, 0, 0};
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        private static int parse(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
