/*
 * Shows one current message in a single-child container above a non-scrolling list of related
 * messages, and lets the user play audio, preview media or open attachments from them. The
 * intent's extras choose the source. In local mode (local history or record), messages come from
 * ChatListUtils' cache. Otherwise they come from the database, with a background fetch and a
 * five-second loading timeout when none are found. Sender details fill userInfoMap from the friend
 * database, the record cache or a remote user-info request. While the screen is resumed, an RxBus
 * subscription reacts to message-model events by re-rendering, reloading or taking in fetched
 * messages.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserRespInfo;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplayAudioView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyCatalogView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyExtendMsgView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyFaqMutilMsgView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyFaqVideoView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyFileView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyImageView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyMsgListAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyOrderMsgView;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyProductMsgView;
import com.tm.support.mic.tmsupmicsdk.biz.mergeMsg.MergeSpacesItemDecoration;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyText;
import com.tm.support.mic.tmsupmicsdk.biz.viewReply.ViewReplyVideoView;
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.DomainUserIdCache;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;

import commonutil.StringUtils2;

import converter.ConversationConverter;

import greendao.gen.Friend;
import greendao.gen.PersonMessage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.tm.support.mic.tmsupmicsdk.inteface.OnChatTransferListener;
import org.apache.commons.lang3.StringUtils;

import app.log2.PermissionRequester;

import app.tracking.ViewClickTracker;

/**
 * Holds all screen state: the sender map, the decoded related-message list passed to the adapter,
 * and lastMessage, which is the message drawn in contentContainer. Every render path replaces the
 * container's single child rather than adding to it.
 */
@NBSInstrumented
public class TMShowViewReplyActivity extends NewBaseActivity implements View.OnClickListener,
        OnChatTransferListener {

    private LinearLayout contentContainer;

    /**
     * Keyed by tmUserId. After a remote lookup, the same bean is also stored under its
     * domainUserId. The adapter receives this map instance at construction and again through
     * setUsers.
     */
    private Map<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    /**
     * Only 0 leads to any lookup in findMessageById, loadChatUsers and markRevokedMessages. For
     * any other value findMessageById returns null, so renderMessageById draws nothing.
     */
    private int chatType;
    private String chatId;
    /**
     * Id of the message drawn in the top container. It is re-read from the intent on each
     * readIntentAndLoad call.
     */
    private String currentMsgId;

    private RecyclerView messageRecycler;
    private ViewReplyMsgListAdapter adapter;
    private LinearLayout backButton;

    private ImageView emptyIcon;
    private TextView titleView;
    /**
     * Either this flag or isFromRecord makes isLocalMode true, which switches loading to the cache
     * and stops event 121 from re-rendering.
     */
    private boolean isLocalHistory = false;

    private boolean isFromRecord = false;

    @SuppressLint("HandlerLeak")
    public Handler handler = new ReplyHandler(this);

    public HashMap<String, Boolean> selectionMap = new HashMap<String, Boolean>();

    /**
     * Set in onResume and disposed in onPause and onDestroy, so bus events are handled only while
     * the screen is in the foreground and no duplicate subscription builds up across resumes.
     */
    public Disposable messageDisposable;


    /**
     * Loaders replace this reference with a new list instead of filling it. Each of them must
     * therefore hand the new list to adapter.setMessages, because the adapter keeps whatever list
     * it was last given.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private ArrayList<String> msgIds = new ArrayList<>();
    public ActivityPresenter activityPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before initViews can find views, and
        // msgTypeResolver must be read before initData, because initData loads and renders at once
        // and resolveMessageType reads the resolver.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        msgTypeResolver = ConfigManager.getInstance().getAccessPageCallback();
        initViews();
        initData();
        bindListeners();

        if (ThemeUtils.needTint()) {
            ThemeUtils.tint(this.emptyIcon);
            ThemeUtils.tint((ImageView) findViewById(R.id.hC));
        }
    }

    public void setSelectionMap(HashMap<String, Boolean> map) {

        this.selectionMap = map;
    }

    public HashMap<String, Boolean> getSelectionMap() {

        return this.selectionMap;
    }


    /**
     * Removes every child first, so the container holds exactly one message view and each render
     * replaces the previous one. Margins are set in pixels: 10 above and 10 below.
     */
    private void addViewToContainer(LinearLayout container, View messageView) {
        container.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = 10;
        params.bottomMargin = 10;

        container.addView(messageView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume subscribes anew, which is safe because onPause disposed the previous
        // subscription. The event type selects the action: 3052 redraws the current message as
        // text, 3049 and 3073 reload from the intent, 30441 redraws if it names the current
        // message, 3043 delivers a message list, and 121 follows a friend lookup.
        this.messageDisposable = RxBus.getDefault().
                toObservable(MessageModel.class).
                subscribe(new Consumer<MessageModel>() {
                    @Override
                    public void accept(@NonNull MessageModel messageModel) throws Exception {

                        if (null != messageModel) {
                            int type = messageModel.getType();
                            switch (type) {
                                case 3052:
                                    // Overwriting the type with TEXT sends renderMessage into the
                                    // ViewReplyText branch. The stored view is dropped so that no
                                    // earlier view object is reused.
                                    lastMessage.setMsgType(MTMessageType.TEXT);
                                    lastMessage.setView(null);
                                    renderMessage(lastMessage);
                                    break;
                                case 3049: case 3073:
                                    readIntentAndLoad();
                                    break;
                                case 30441:
                                    Map<String, Object> mapMic = messageModel.getMap_micKey();
                                    if (mapMic != null) {
                                        String svrMsgId_resp = (String) mapMic.get("svrMsgId");
                                        // Redraws only when the event's svrMsgId matches the
                                        // message on screen. For example, an event carrying
                                        // another message's id leaves the container unchanged.
                                        if (lastMessage != null
                                                && lastMessage.getSvrMsgId().equals(svrMsgId_resp)) {
                                            lastMessage.setView(null);
                                            renderMessage(lastMessage);
                                        }
                                    }


                                    break;
                                case 3043:

                                    // Cancels the pending what=1 timeout so it cannot fire and
                                    // hide a dialog after results have already arrived, then hides
                                    // the dialog directly.
                                    handler.removeMessages(1);
                                    hideLoading();
                                    messages.clear();
                                    Map<String, List<MessageInfo>> map = messageModel.getMap();
                                    if (!map.isEmpty()) {
                                        // The break at the end of the body means only the first
                                        // key the map's iterator yields is used. With keys A and
                                        // B, only one of their lists reaches the adapter.
                                        for (Object o : map.keySet()) {
                                            String s = o.toString();

                                            List<MessageInfo> mm_map = map.get(s);


                                            // Decoding may turn one stored message into several.
                                            // Access-page messages are then dropped and the rest
                                            // are sorted by ascending timestamp before the adapter
                                            // gets them.
                                            messages = MessageDecoder.decodeMessages(mm_map, false);
                                            removeAccessPageMessages();
                                            if (!messages.isEmpty()) {
                                                Collections.sort(messages, new TimestampComparator());
                                                adapter.setMessages(messages);
                                            }
                                            break;
                                        }


                                    }

                                    break;
                                case 121:

                                    String tmUserId2 = messageModel.getParam();

                                    // The result is not needed here. loadFriend is called because
                                    // it adds the friend's bean to userInfoMap as a side effect,
                                    // and the next line pushes that map to the adapter.
                                    Friend friend = loadFriend(tmUserId2);

                                    adapter.setUsers(userInfoMap);


                                    // In local mode the current message came from the cache, so it
                                    // is not looked up again in the database.
                                    if (!isLocalMode()) {
                                        renderMessageById(chatType, currentMsgId);
                                    }


                                    break;
                            }
                        }
                    }
                });


    }


    @Override
    protected void onPause() {
        // Disposes the bus subscription and stops playback reported through handler, so audio does
        // not continue after the screen loses focus.
        super.onPause();
        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
        AudioPlayer2.getInstance().stop(handler);


    }


    /**
     * Both helpers use activityPresenter, which initViews creates, so they can only be called
     * after initViews has run.
     */
    public void showTipMessage(int resId) {
        activityPresenter.showWaitingDialog(resId);

    }

    public void hideLoading() {
        activityPresenter.dismissWaitingDialog();
    }

    private void readIntentAndLoad(){

        // Reads every extra again on each call, including the reloads triggered by events 3049 and
        // 3073. Missing flags default to false and a missing chatType defaults to 0.
        isLocalHistory = getIntent().
                getExtras().getBoolean("isLocalHistory", false);
        isFromRecord = getIntent().getExtras().getBoolean("isFromRecord", false);
        chatType = getIntent().getExtras().
                getInt("chatType", 0);
        chatId = getIntent().getExtras().getString("chatId");
        msgIds = getIntent().
                getStringArrayListExtra("msgIds");
        currentMsgId = getIntent().getExtras().
                getString("currentMsgId");

        if (isLocalMode()) {
            loadLocalMessages();
        } else {
            loadRemoteMessages();
        }

    }

    /**
     * The current message must be in the cache, because loadUserInfos reads its fields. Sender
     * lookup starts before sorting, and the current message is drawn last.
     */
    private void loadLocalMessages() {

        messages.clear();
        messages = ChatListUtils.findMessagesByIds(msgIds);
        lastMessage = ChatListUtils.findMessageInCache(currentMsgId);
        loadUserInfos(messages, lastMessage);


        Collections.sort(messages, new TimestampComparator());
        adapter.setMessages(messages);
        renderMessage(lastMessage);
    }

    private void loadRemoteMessages() {
        // Chat users are loaded first so renderMessageById can find sender names in userInfoMap.
        // The FAQ loading container stays hidden on this path. An empty msgIds list leaves only
        // the current message on screen.
        loadChatUsers();

        renderMessageById(chatType, currentMsgId);

        LinearLayout faqLoadingContainer = findViewById(R.id.As);
        faqLoadingContainer.setVisibility(View.GONE);

        if (msgIds.isEmpty()) {
            return;
        }

        // Ids not found locally are skipped. If at least one message is found, no fetch starts, so
        // a partly found list is shown as it is.
        List<MessageInfo> messagesFromDB = findMessages(chatType, msgIds);
        if (!messagesFromDB.isEmpty()) {
            messages.clear();
            messages = MessageDecoder.decodeMessages(messagesFromDB, false);
            removeAccessPageMessages();

            if (!messages.isEmpty()) {
                Collections.sort(messages, new TimestampComparator());
                adapter.setMessages(messages);
            }
        } else {


            // Nothing is stored yet, so a wait dialog is shown and the fetch runs off the main
            // thread. The what=1 message hides the dialog after 5000 ms unless the 3043 event
            // removes it first.
            showTipMessage(R.string.ai);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChatSdkFacade.fetchMsgById(chatType, msgIds);
                }
            }).start();
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Returns the sender's tmUserId only when it is non-empty and not yet in userInfoMap, and
     * returns an empty string otherwise. For example, fromUserId "u1" with "u1" already mapped
     * gives "".
     */
    private String getUnknownSenderId(MessageInfo message) {
        String unknownSenderId = message.getFromUserId();
        return StringUtils2.isNotEmpty(unknownSenderId) && !userInfoMap.containsKey(unknownSenderId)
                ? unknownSenderId : "";
    }

    /**
     * 处理撤回消息，标记已撤回
     */
    private void markRevokedMessages(List<MessageInfo> msgList) {
        // Applies to chatType 0 only. Each message's stored PersonMessage is fetched by server id,
        // and only the two revoke types are copied onto the message; any other stored type leaves
        // it unchanged.
        if (chatType == 0) {
            for (MessageInfo messageDB : msgList) {
                PersonMessage message = MTCoreData.getDefault()
                        .findPersonMsgByMsgId(MessageDataWatcher.getInstance().getUserId(), messageDB.getSvrMsgId());
                if (message.getMsgType() == MTMessageType.REVOKE_MESSAGE.value()) {
                    messageDB.setMsgType(MTMessageType.REVOKE_MESSAGE);
                } else if(message.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE.value()){
                    messageDB.setMsgType(MTMessageType.SELF_REVOKE_MESSAGE);
                }
            }
        }
    }

    /**
     * The message currently drawn in the container. It is set by loadLocalMessages and
     * renderMessageById, and re-rendered by bus events and after user info loads.
     */
    private MessageInfo lastMessage;


    private void loadUserInfos(List<MessageInfo> messageV2s, MessageInfo currentMessage) {
        // Collects distinct ids in first-seen order: the domain user id and reply-account id of
        // each listed message, then those of the current message. For example, two messages from
        // "d1", one with reply account "r1", and a current message from "d2" give ["d1", "r1",
        // "d2"].
        List<String> userIds = new ArrayList<>();
        for (MessageInfo messageV2 : messageV2s) {
            if (StringUtils2.isNotEmpty(messageV2.getFromDomainUserId())) {
                String id = messageV2.getFromDomainUserId();
                if (!userIds.contains(id)) {
                    userIds.add(id);
                }
            }
            if (ChatListUtils.hasReplyAccount(messageV2)) {
                String id = ChatListUtils.getReplyAccountId(messageV2);
                if (StringUtils2.isNotEmpty(id)) {
                    if (!userIds.contains(id)) {
                        userIds.add(id);
                    }
                }
            }
        }

        if (StringUtils2.isNotEmpty(currentMessage.getFromDomainUserId())) {
            String id = currentMessage.getFromDomainUserId();
            if (!userIds.contains(id)) {
                userIds.add(id);
            }
        }

        if (ChatListUtils.hasReplyAccount(currentMessage)) {
            String id = ChatListUtils.getReplyAccountId(currentMessage);
            if (StringUtils2.isNotEmpty(id)) {
                if (!userIds.contains(id)) {
                    userIds.add(id);
                }
            }
        }

        if (isFromRecord) {
            loadUsersFromCache(userIds);//从缓存中获取
            return;
        }


        fetchUserInfos(userIds);
    }

    /**
     * Copies each cached record user into a ChatUserInfoBean keyed by tmUserId, turning headType
     * into a string by concatenation. Ids missing from the record cache are skipped, and the
     * adapter receives the map on every iteration.
     */
    private void loadUsersFromCache(List<String> userIds) {

        for (String userId : userIds) {
            RecordUserInfoBean userInfoBean = recordUtils.getMsgUserFromCacheMap(userId);
            if (userInfoBean != null) {
                ChatUserInfoBean bean = new ChatUserInfoBean();
                bean.setChatDomainUserId(userInfoBean.getDomainUserId());
                bean.setChatUserId(userInfoBean.getTmUserId());
                bean.setChatUserName(userInfoBean.getUserNickname());
                bean.setChatUserHeadType("" + userInfoBean.getHeadType());
                bean.setChatMasterUrl(userInfoBean.getUserAvatarUrl());
                bean.setChatUserHeadId(userInfoBean.getHeadId());
                userInfoMap.put(userInfoBean.getTmUserId(), bean);

            }
            adapter.setUsers(userInfoMap);

        }
    }

    private void fetchUserInfos(List<String> userIds) {

        // Sends the ids as one comma-separated string; for example ["d1", "r1"] becomes "d1,r1". A
        // failure only reaches the superclass handler and is not retried.
        String idStr = StringUtils.join(userIds, ",");


        AppRequestCenter.INSTANCE.getTmUserInfo(
                new ResponseCallback<TmUserRespInfo>() {
                    @Override
                    public void onFailure(@NonNull String errCode, @Nullable String errMsg) {
                        super.onFailure(errCode, errMsg);

                    }

                    @Override
                    public void onMicSuccess(TmUserRespInfo response) {
                        // Any exception thrown while processing the response is caught and printed
                        // here, so a malformed response does not escape the callback.
                        try {
                            onUserInfoLoaded(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                idStr
        );
    }

    private void onUserInfoLoaded(TmUserRespInfo response) {

        // Integer.valueOf throws on a non-numeric code; the catch in fetchUserInfos absorbs that.
        // Only code 0 with a non-empty user list updates anything.
        int code = Integer.valueOf(response.getCode());

        if (code == 0) {
            List<TmUserBean> userBeans = response.
                    getContent().getTmUserInfos();
            if (userBeans != null && userBeans.size() > 0) {
                for (TmUserBean userBean : userBeans) {
                    // Records the domain-to-tm id mapping and stores one bean under both ids, so a
                    // lookup by either fromUserId or fromDomainUserId finds it. The current
                    // message is then redrawn with the new names.
                    DomainUserIdCache.getInstance().
                            put(userBean.getDomainUserId(), userBean.getTmUserId());

                    ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(userBean);
                    userInfoMap.put(userBean.getTmUserId(), chatUserInfoBean);
                    userInfoMap.put(userBean.getDomainUserId(), chatUserInfoBean);
                }

                adapter.setUsers(userInfoMap);
                renderMessage(lastMessage);
            }


        }
    }

    private MessageInfo findMessageById(int chatType, String msgId) {
        MessageInfo currentMessage = null;
        // For chatType 0 the database is tried first, then the in-memory cache. Any other chatType
        // returns null.
        if (chatType == 0) {
            PersonMessage personMessage = MTCoreData.getDefault()
                    .findPersonMsgByMsgId(MessageDataWatcher.getInstance().getUserId(), msgId);

            if (personMessage != null) {

                currentMessage = Pb2DbBean.friendDBToMesssageVM(personMessage);
            } else {

                currentMessage = ChatListUtils.findMessageInCache(msgId);
            }
        }

        return currentMessage;
    }

    private List<MessageInfo> findMessages(int chatType, List<String> msgIds) {
        // Keeps the order of msgIds and drops ids that neither the database nor the cache knows.
        List<MessageInfo> result = new ArrayList<>();
        for (String msgId : msgIds) {
            MessageInfo message = findMessageById(chatType, msgId);
            if (message != null) {
                result.add(message);
            }
        }
        return result;
    }

    private void removeAccessPageMessages() {
        // Removes through the iterator, because calling remove on the list inside a for-each loop
        // throws ConcurrentModificationException. It works on the messages field, so callers run
        // it after reassigning that field.
        java.util.Iterator<MessageInfo> iterator = messages.iterator();
        while (iterator.hasNext()) {
            MessageInfo message = iterator.next();
            if (message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE) {
                iterator.remove();
            }
        }
    }

    private ChatUserInfoBean getChatUser(MessageInfo messageInfo, String userId) {
        // Returns null when the sender is not mapped, and the view holders are then bound with
        // null. When ChatListUtils computes a different display name, copyWithName is used so the
        // bean shared in userInfoMap keeps its own name.
        ChatUserInfoBean chatUserInfoBean = userInfoMap.get(userId);
        if (chatUserInfoBean == null) {
            return null;
        }

        String chatUserName = ChatListUtils.getChatUserName(this,
                messageInfo, chatUserInfoBean, userInfoMap, true);

        if (!chatUserName.equals(chatUserInfoBean.getChatUserName())) {
            return chatUserInfoBean.copyWithName(chatUserName);
        }

        return chatUserInfoBean;
    }

    public void loadChatUsers() {
        // Starts from an empty map. For chatType 0 it adds the peer, looked up with chatId as the
        // friend id, and the logged-in account, each keyed by chatUserId.
        userInfoMap.clear();
        if (chatType == 0) {
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(chatId);
            if (friendModel != null && friendModel.getFriend() != null) {
                FriendInfoVM friendInfoVM = ConversationConverter.toFriendInfoVM(friendModel);
                ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(friendInfoVM);
                userInfoMap.put(chatUserInfoBean.getChatUserId(), chatUserInfoBean);
            }
        }
        if (chatType == 0) {
            // 当前登录账号
            ChatUserInfoBean selfInfoBean = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
            userInfoMap.put(selfInfoBean.getChatUserId(), selfInfoBean);
        }
    }

    private void renderMessageById(int chatType, String msgId) {
        MessageInfo messageV2 = findMessageById(chatType, msgId);
        if (messageV2 == null) {
            return;
        }

        // A domainUserId is filled in only when the message lacks one and is not a status message.
        // A known friend supplies it, which also maps the friend through loadFriend. An unmapped
        // stranger instead triggers a detail request.
        if (MessageDecoder.shouldShowStatus(messageV2)
                || !StringUtils2.isEmpty(messageV2.getFromDomainUserId())) {
            // 无需补全domainUserId
        } else {
            // 消息中无domainUserId，可通过tmUserId获取好友信息
            Friend friend = loadFriend(messageV2.getFromUserId());
            if (friend != null) {
                messageV2.setFromDomainUserId(friend.getDomainUserId());
            } else if (StringUtils2.isNotEmpty(getUnknownSenderId(messageV2))) {
                // 缓存中无好友信息，通过tmUserId获取
                ChatSdkFacade.getStrangeFriendDetail(messageV2.getFromUserId());
            }
        }

        // Decoding can yield several messages. Each one is rendered in turn, so the container and
        // lastMessage end on the last of them.
        List<MessageInfo> messageInfos = MessageDecoder.decodeMessage(messageV2, false);
        if (!messageInfos.isEmpty()) {
            for (MessageInfo messageInfo : messageInfos) {

                lastMessage = messageInfo;
                renderMessage(messageInfo);
            }
        }
    }

    public int resolveMessageType(MessageInfo messageInfo) {
        // Returns -1 for types MTCoreData marks unsupported, which sends renderMessage to its
        // fallback branch. A resolver result of 1 or 2 rewrites the message's own type to product
        // or order, so later renders keep that type without asking the resolver again.
        int msgType = messageInfo.getMsgType().value();
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType)) {
            return -1;
        }
        AccessPageCallback resolver = this.msgTypeResolver;
        if (resolver != null) {
            int result = resolver.classifyMessage(messageInfo, 0);
            if (result == 1) {
                messageInfo.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
                return MTMessageType.EXTEND_PRODUCT_MESSAGE.value();
            }
            if (result == 2) {
                messageInfo.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
                return MTMessageType.EXTEND_ORDER_MESSAGE.value();
            }
            return messageInfo.getMsgType().value();
        }
        return messageInfo.getMsgType().value();
    }

    private void renderMessage(MessageInfo messageInfo) {

        // The sender is looked up by fromUserId, or by fromDomainUserId when fromUserId is empty.
        // Types 1 and 46 only draw when the message text equals the matching flag; otherwise
        // addViewToContainer is never called and the previous view stays on screen.
        int messageType = resolveMessageType(messageInfo);
        String userId = messageInfo.getFromUserId();
        ChatUserInfoBean chatInfoBean = getChatUser(messageInfo, StringUtils2.isEmpty(userId)
                ? messageInfo.getFromDomainUserId() : userId);

        if (messageType == 0
                || messageType == 201
                || messageType == 200
                || messageType == 51
                || messageType == 50) {
            ViewReplyText senTextMessageViewHolder = new ViewReplyText(this);

            senTextMessageViewHolder.bind(this, messageInfo, chatInfoBean);

            addViewToContainer(contentContainer, senTextMessageViewHolder.getView());
        } else if (messageType == 1) {


            String msgContent = messageInfo.getMessage();
            if (msgContent.equals(AppConfig2.getImageMsgFlag())) {
                ViewReplyImageView senImageMessageViewHolder = new ViewReplyImageView(this);
                senImageMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
                addViewToContainer(contentContainer, senImageMessageViewHolder.getView());
            } else if (msgContent.equals(AppConfig2.getAudioMsgFlag())) {
                ViewReplayAudioView senAudioMessageViewHolder = new ViewReplayAudioView(this);
                senAudioMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
                addViewToContainer(contentContainer, senAudioMessageViewHolder.getView());
            }
        } else if (messageType == 66) {
            ViewReplyImageView senImageMessageViewHolder = new ViewReplyImageView(this);
            senImageMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
            addViewToContainer(contentContainer, senImageMessageViewHolder.getView());
        } else if (messageType == 46) {

            String msgContent = messageInfo.getMessage();

            if (msgContent.equals(AppConfig2.getVideoMsgFlag())) {
                ViewReplyVideoView senVideoMessageHolder =
                        new ViewReplyVideoView(this);
                senVideoMessageHolder.bind(this, messageInfo, chatInfoBean, this);
                addViewToContainer(contentContainer, senVideoMessageHolder.getView());
            }
        } else if (messageType == 7) {

            // Files that ChatListUtils reports as unsupported are shown through the plain text
            // view instead of the file view.
            if (!ChatListUtils.isUnsupportedFile(messageInfo)) {
                ViewReplyFileView senFileMessageViewHolder =
                        new ViewReplyFileView(this);
                senFileMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
                addViewToContainer(contentContainer, senFileMessageViewHolder.getView());
            } else {
                ViewReplyText senTextMessageViewHolder = new ViewReplyText(this);
                senTextMessageViewHolder.bind(this, messageInfo, chatInfoBean);
                addViewToContainer(contentContainer, senTextMessageViewHolder.getView());

            }

        } else if (messageType == 74) {
            ViewReplyCatalogView senCatalogMessageHolder =
                    new ViewReplyCatalogView(this);
            senCatalogMessageHolder.bind(this, messageInfo, chatInfoBean, this);

            addViewToContainer(contentContainer, senCatalogMessageHolder.getView());

        } else if (messageType == 53 || messageType == 67) {
            ViewReplyFaqVideoView senReplyMessageViewHolder = new ViewReplyFaqVideoView(this);
            senReplyMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
            addViewToContainer(contentContainer, senReplyMessageViewHolder.getView());

        } else if (messageType == 55) {

            // An unknown card type replaces the message text with R.string.Jo and draws it as
            // text. Known cards and type 73 clear any stored view before binding a new holder.
            MsgCardType msgCardType = ChatListUtils.getCardType(messageInfo);

            if (msgCardType == MsgCardType.UnKnownCard) {
                ViewReplyText senTextMessageViewHolder = new ViewReplyText(this);
                messageInfo.setMessage(getResources().getString(R.string.Jo));
                senTextMessageViewHolder.bind(this, messageInfo, chatInfoBean);
                addViewToContainer(contentContainer, senTextMessageViewHolder.getView());
            } else {

                if (messageInfo.getView() != null) {
                    messageInfo.setView(null);
                }

                ViewReplyExtendMsgView senReplyMessageViewHolder = new ViewReplyExtendMsgView(this);
                senReplyMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
                addViewToContainer(contentContainer, senReplyMessageViewHolder.getView());
            }
        } else if (messageType == 73) {

            if (messageInfo.getView() != null) {
                messageInfo.setView(null);
            }

            ViewReplyOrderMsgView senOrderMessageViewHolder =
                    new ViewReplyOrderMsgView(this);
            senOrderMessageViewHolder.bind(this, messageInfo, chatInfoBean, this);
            addViewToContainer(contentContainer, senOrderMessageViewHolder.getView());

        } else if (messageType == MTMessageType.EXTEND_PRODUCT_MESSAGE.value()
                || messageType == MTMessageType.EXTEND_ORDER_MESSAGE.value()) {

            ViewReplyProductMsgView senProductMsgViewHolder = new ViewReplyProductMsgView(this);
            senProductMsgViewHolder.bind(this, messageInfo, chatInfoBean, this);
            addViewToContainer(contentContainer, senProductMsgViewHolder.getView());
        } else if (messageType == 84
                || messageType == 85) {
            ViewReplyFaqMutilMsgView senFaqMultiMsgViewHolder =
                    new ViewReplyFaqMutilMsgView(this);
            senFaqMultiMsgViewHolder.bind(this, messageInfo, chatInfoBean, this);
            addViewToContainer(contentContainer, senFaqMultiMsgViewHolder.getView());

        } else {
            // The fallback overwrites the message text itself, so a later render of the same
            // object shows the replacement text. The type passed is the message's own, because a
            // -1 from resolveMessageType is never stored on it.
            ViewReplyText senTextMessageViewHolder = new ViewReplyText(this);
            messageInfo.setMessage(ChatListUtils.getUnsupportedMsgText(messageInfo.getMsgType().value(), this));
            senTextMessageViewHolder.bind(this, messageInfo, chatInfoBean);
            addViewToContainer(contentContainer, senTextMessageViewHolder.getView());
        }
    }

    private boolean isLocalMode() {
        return isLocalHistory || isFromRecord;
    }


    /**
     * Read from ConfigManager in onCreate. When it is null, message types are never reclassified.
     */
    private AccessPageCallback msgTypeResolver;

    /**
     * Runs only if storage permission is already held; otherwise a request starts and the tap is
     * dropped. The message and a string tag are read from the parent view, and nothing opens when
     * that tag is empty.
     */
    private void previewMedia(View v) {

        if (!checkStoragePermission()) {
            return;
        }

        View v1 = (View) v.getParent();
        MessageInfo messageV2 = (MessageInfo) v1.
                getTag(R.id.Dw);
        String tag = (String) v1.
                getTag(R.id.lw);


        if (StringUtils.isNotEmpty(tag)) {
            ArrayList<ImageMessageBean> imagePathLists = new ArrayList<>();

            ImageMessageBean imageMessageBean;
            if (messageV2.getMsgType().value() == MTMessageType.FAQ_ANSWER_VIDEO.value()
                    || messageV2.getMsgType().value() == MTMessageType.IMAGE_MESSAGE.value()
                    || messageV2.getMsgType().value() == MTMessageType.VIDEO_MESSAGE.value()) {
                // FAQ video, image and video messages each have their own bean builder, and any
                // other type goes through AudioCache. The resulting single-item list opens in
                // ChatMediaPreViewActivity with a custom exit animation.
                imageMessageBean = messageV2.getMsgType().value() == MTMessageType.FAQ_ANSWER_VIDEO.value() ?
                        FaqMessageHelper.createVideoMessageBean(messageV2) : messageV2.getMsgType().value() == MTMessageType.IMAGE_MESSAGE.value() ?
                        AiMessageUtils.buildAiImageBean(messageV2) : messageV2.getMsgType().value() == MTMessageType.VIDEO_MESSAGE.value() ?
                        AiMessageUtils.buildFaqVideoBean(messageV2) : null;
            } else {
                imageMessageBean = AudioCache.getInstance().toImageMessageBean(messageV2);
            }

            if (StringUtils2.isNotNull(imageMessageBean)) {
                imagePathLists.add(imageMessageBean);
            }
            if (imagePathLists.size() > 0) {
                Intent intent = new Intent(TMShowViewReplyActivity.this, ChatMediaPreViewActivity.class);
                intent.putExtra("singleImageIndex", 1);
                intent.putExtra("chat_id_key", "");
                intent.putExtra("imagePathLists", imagePathLists);
                intent.putExtra("msg_type", 0);
                startActivity(intent);
                overridePendingTransition(0, R.anim.n);
            }

        }
    }

    /**
     * The clicked view's tag must hold the MessageInfo. AI responses with a catalog open the
     * catalog downloader with id, name and URL. Other messages parse msgMeta and open the file
     * downloader for the first multimedia descriptor only; without one, nothing happens.
     */
    private void openAttachment(View v) {

        MessageInfo messageInfo = (MessageInfo) v.getTag();

        if (AiMessageUtils.isAiResponse(messageInfo)) {
            MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(messageInfo);
            if (catalog != null) {
                Intent intent = new Intent(TMShowViewReplyActivity.this,
                        TmCatalogDownLoadActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("file_msg_id", messageInfo.getSvrMsgId());
                bundle.putString("fileName", catalog.getFileName());
                bundle.putString("downloadUrl", catalog.getDownloadUrl());

                intent.putExtras(bundle);

                startActivity(intent);

            }
        } else {
            MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);

            MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;


            MessageMeta.CustomMeta custom_meta = messageMeta.getCustomMeta();


            if (custom_meta != null && custom_meta.getMultiMedias() != null
                    && !custom_meta.getMultiMedias().isEmpty()) {
                multiMediaDescriptor = custom_meta.getMultiMedias().get(0);
            }

            if (multiMediaDescriptor != null) {
                Intent intent = new Intent(TMShowViewReplyActivity.this,
                        TMDownLoadActivity.class);
                String messageJson = (JsonUtils.toJson(MessageMeta.class, messageInfo.
                        getMsgMeta()));

                Bundle bundle = new Bundle();

                bundle.putString("fileId", multiMediaDescriptor.getFileId());
                bundle.putString("chat_id_key", messageInfo.getFromUserId());
                bundle.putInt("file_type", 0);
                bundle.putString("file_meta", messageJson);
                bundle.putString("file_msg_id", messageInfo.getSvrMsgId());
                bundle.putString("userId", messageInfo.getFromUserId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    public void initViews() {

        // The presenter is created first because the loading dialog helpers depend on it. The
        // list's layout manager reports that it cannot scroll vertically, so the list never
        // scrolls by itself, and items are spaced by a 15-unit decoration.
        activityPresenter = new ActivityPresenter(this);

        backButton = findViewById(R.id.FC);
        emptyIcon = findViewById(R.id.zC);

        titleView = findViewById(R.id.KC);

        messageRecycler = findViewById(R.id.V5);
        contentContainer = findViewById(R.id.uC);


        messageRecycler.addItemDecoration(new MergeSpacesItemDecoration(15));
        messageRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }


    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Enables edge-to-edge drawing with the navigation bar included.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableNavBar(true)
                .build();
    }

    public void initData() {

        // The adapter must exist and be attached before readIntentAndLoad runs, because every load
        // path calls adapter.setMessages or adapter.setUsers. It shares the userInfoMap instance
        // with this activity.
        adapter = new ViewReplyMsgListAdapter(this, messages, userInfoMap, this);

        messageRecycler.setAdapter(adapter);

        titleView.setText(getResources().getString(R.string.qj));
        emptyIcon.setVisibility(View.VISIBLE);

        readIntentAndLoad();
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Message views are bound with this activity as their listener, so taps inside them arrive
        // here and are routed by view id. Audio goes to playAudio, three ids go to previewMedia,
        // one goes to openAttachment, and back finishes the screen.
        ViewClickTracker.trackClick(v);

        if (v.getId() == R.id.FC) {
            finish();
        } else if (v.getId() == R.id.yo) {
            playAudio(v);
        } else if (v.getId() == R.id.wC || v.getId() == R.id.D8) {
            previewMedia(v);
        } else if (v.getId() == R.id.vC) {
            previewMedia(v);
        } else if (v.getId() == R.id.Sf) {
            openAttachment(v);
        }
    }


    public Friend loadFriend(String tmUserId) {

        // Looks up the friend under the logged-in user. On a hit it stores a bean keyed by
        // chatUserId in userInfoMap before returning the friend, and it returns null otherwise.
        Friend friend = DBHelper.getDefault().getFriendDb()
                .getFriend(MessageDataWatcher.getInstance().getUserId(), tmUserId);
        if (friend != null) {
            FriendModel model = new FriendModel(friend);
            FriendInfoVM friendInfoVM = ConversationConverter.toFriendInfoVM(model);
            ChatUserInfoBean chatUserInfoBean = new ChatUserInfoBean(friendInfoVM);
            userInfoMap.put(chatUserInfoBean.getChatUserId(), chatUserInfoBean);
            return friend;
        }
        return null;
    }


    public int getLayoutId() {
        return R.layout.z3;
    }

    /**
     * The audio icon currently playing. playAudio sets it, and ReplyHandler reads it to stop the
     * animation when playback ends.
     */
    ImageView playingView;

    /**
     * Orders by ascending timestamp; for example, 200 against 100 returns 1, so 100 sorts first.
     * Equal timestamps or any null argument return 0, and Collections.sort is stable, so those
     * keep their input order. Non-MessageInfo arguments throw ClassCastException.
     */
    public static class TimestampComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 != null && o2 != null) {
                MessageInfo message1 = (MessageInfo) o1;
                MessageInfo message2 = (MessageInfo) o2;
                if (message1.getTimestamp() > message2.getTimestamp()) {
                    return 1;
                }
                if (message1.getTimestamp() == message2.getTimestamp()) {
                    return 0;
                }

                return -1;
            }

            return 0;
        }
    }

    private void playAudio(View playView__) {
        //检测录音权限
        if (!checkAudioPermission()) {
            return;
        }

        // The view's tag must be an AudioBean. An empty local path or a position of -1 stops here,
        // and the position is otherwise passed to the player as the duration.
        View playView = playView__;
        playingView = (ImageView) playView;
        AudioBean audioBean = (AudioBean) playingView.getTag();

        if (audioBean == null) {
            return;
        }

        String audioFilePath = audioBean.getmLocalFilePath();
        int audioDuration = audioBean.getPosition();

        if (StringUtils2.isEmpty(audioFilePath) || audioDuration == -1) {
            return;
        }

        // Passing handler lets AudioPlayer2 post WHAT_RECEIVED_DONE back to this screen when
        // playback finishes.
        AudioPlayer2.getInstance().
                play(
                        this,
                        audioFilePath, audioDuration, playingView,
                        handler
                );
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);

        // Only the two request codes used by this class are handled, and other codes return
        // silently. A denied result shows a toast, chosen by request code.
        String permission;
        if (WRITE_EXTERNAL_STORAGE_CODE == requestCode) {
            permission = WRITE_EXTERNAL_STORAGE;
        } else if (RECORE_ADUIO_CODE == requestCode) {
            permission = RECORD_AUDIO;
        } else {
            return;
        }
        if (!allGranted(paramArrayOfInt)) {
            showPermissionRationale(permission, requestCode);
        }
    }

    private boolean allGranted(@NonNull int[] grantResults) {
        // An empty result array counts as not granted; Android returns empty arrays when a
        // permission request is interrupted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public boolean checkStoragePermission() {

        // Returns true only when the permissions are already held. Otherwise it starts a request,
        // through the system or through PermissionRequester's callback, and returns false so the
        // caller abandons the current tap. If neither route is available it just returns false.
        String[] deniedPermission = storagePermissions;
        if (EasyPermissions.hasPermissions(this, deniedPermission)) {
            return true;
        } else if (AppConfig2.isUseSystemPermission()) {
            ActivityCompat.requestPermissions(this, deniedPermission, WRITE_EXTERNAL_STORAGE_CODE);
        } else if (PermissionRequester.getRequestPermission() != null) {
            PermissionRequester.getRequestPermission().
                    invoke(this,
                            new Function1<List<String>, Unit>() {
                                @Override
                                public Unit invoke(List<String> list) {
                                    onPermissionResult(WRITE_EXTERNAL_STORAGE_CODE);
                                    return null;
                                }
                            }, (Function1<List<String>, Unit>) p -> null, deniedPermission);
        }
        return false;
    }

    private final static String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final static String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;
    private final static String READ_MEDIA_VIDEO = Manifest.permission.READ_MEDIA_VIDEO;
    private final static String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Built at construction from static constants. From API 33 (TIRAMISU) it asks for media image
     * and video read access, and on older versions for external storage write access.
     */
    String[] storagePermissions = getStoragePermissions();

    private String[] getStoragePermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }

    public boolean checkAudioPermission() {
        // Follows the same pattern as checkStoragePermission for RECORD_AUDIO, using request code
        // 101.
        String[] deniedPermission = {RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, deniedPermission)) {
            return true;
        } else if (AppConfig2.isUseSystemPermission()) {
            ActivityCompat.requestPermissions(this, deniedPermission, RECORE_ADUIO_CODE);
        } else if (PermissionRequester.getRequestPermission() != null) {
            PermissionRequester.getRequestPermission().
                    invoke(this,
                            new Function1<List<String>, Unit>() {
                                @Override
                                public Unit invoke(List<String> list) {
                                    onPermissionResult(RECORE_ADUIO_CODE);
                                    return null;
                                }
                            }, (Function1<List<String>, Unit>) p -> null, deniedPermission);
        }
        return false;
    }

    /**
     * showPermissionRationale compares against the literals 101 and 103, so changing these values
     * also means changing that method.
     */
    private final static int RECORE_ADUIO_CODE = 101;
    private final static int WRITE_EXTERNAL_STORAGE_CODE = 103;


    private void onPermissionResult(int code) {

    }

    public void showPermissionRationale(String perm, int requestCode) {
        // Picks the toast text from requestCode alone: 103 for storage, 101 for audio. Any other
        // code shows nothing.
        if (requestCode == 103) {
            ToastUtils.showCenter(this, getString(R.string.Ih));
        } else if (requestCode == 101) {
            ToastUtils.showCenter(this, getString(R.string.Hh));
        }

    }

}
