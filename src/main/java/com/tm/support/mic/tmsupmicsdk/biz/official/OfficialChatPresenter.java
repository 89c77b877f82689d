/*
 * Drives one official-account chat screen. init reads the chat id, type and fallback name from the
 * launch Bundle, shows the name, history and follow state, reports the last stored message, and
 * subscribes to the RxBus MessageModel stream. Bus events are turned into view calls, ChatHandler
 * messages or MessageDataWatcher posts, keyed by type code. startTimeout queues a five-second
 * ChatHandler timeout, which events 707, 708, 714 and 715 cancel. chatId and chatType feed every
 * request, so init or the setters must run first, and stopListening(true) closes the session that
 * updateReadState opens.
 */
package com.tm.support.mic.tmsupmicsdk.biz.official;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgFromTypeEnum;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgShowTypeEnum;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgTypeEnum;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.zennoza.tm.tminner.utility.RxBus;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.OfficialInfoVm;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.event.AppEvent;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.OfficialAccountInfo;
import greendao.gen.OfficialAccountMsg;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OfficialChatPresenter extends BasePresenter<OfficialChatView> {

    /**
     * Default 3 is the only type for which names and history are loaded; init replaces it from the
     * Bundle with the same fallback.
     */
    private int chatType = 3;
    /**
     * Stays empty until init or setChatId runs; every report, load and send uses it as the account
     * id.
     */
    public String chatId = "";
    /**
     * Shown as the title when the account model exists but carries no OfficialAccountInfo.
     */
    private String defaultName = "";
    public String fromActivity = "";
    /**
     * Set by init and dereferenced by stopListening(true), so init must have run before that call.
     */
    public Disposable messageSubscription;

    /**
     * ChatHandler keeps a reference to this presenter. Built with Handler's no-argument
     * constructor, it binds to the Looper of the thread that creates the presenter, so that thread
     * needs a Looper.
     */
    @SuppressLint("HandlerLeak")
    public
    Handler handler = new ChatHandler(this);

    /**
     * 上报最后一条消息的状态
     */
    private void loadLastMessage() {

        // Reports status 0 for the newest stored message of this account for the current user;
        // when the store has none, nothing is reported.
        OfficialAccountMsg msg = DBHelper.getDefault().getOfficialAccountMsgService().getLastOfficialMsg(
                MessageDataWatcher.getInstance().getCurrentUserId(), chatId);
        if (msg != null) {
            ChatSdkFacade.reportOfficialMsgStatus(chatId, msg.getSendId(), 0);
        }
    }


    /**
     * 根据会话的Id和类型 显示会话的名字
     */
    private void loadMessages(int chatType, String chatId) {
        // Without a view nothing loads. The name lookup tests the chatType argument while the
        // fallback and history test the field; init passes the field itself, so both agree there.
        if (view != null) {  //如果是公众号显示公众号昵称
            if (chatType == 3) {
                OfficialInfoModel officialInfoModel = MTCoreData.getDefault().findOfficialInfoVmById(getUserId(), this.chatId);
                // When no model is found, no name is shown at all, not even defaultName.
                if (officialInfoModel != null) {
                    OfficialInfoVm officialInfoVm = new OfficialInfoVm(officialInfoModel.getOfficialAccountInfo());
                    if (officialInfoVm.getOfficialAccountInfo() != null) {
                        this.logger.info(this.tag + " processInfoByTypeAndId: officialInfoVm is not null : " + officialInfoVm.getOfficialName());
                        view.showOfficialName(chatType, officialInfoVm.getOfficialName());
                    } else {
                        this.logger.info(this.tag + " processInfoByTypeAndId: officialInfoVm is null , stranger is null  : stranger name:" + this.defaultName);
                        view.showOfficialName(this.chatType, defaultName);
                    }

                }


            }
            // For any type other than 3 an empty list is shown; history is read for the current
            // user up to the current server time.
            List<MessageInfo> messages = new ArrayList<>();
            if (this.chatType == 3) {
                messages = MTCoreData.getDefault().findOfficialMsg(MTCoreData.getDefault().getUserid(), chatId, DateUtil.getServerTime());
            }

            view.showMessages(chatType, chatId, messages);
        }
    }

    /**
     * 关闭
     */
    public void stopListening(boolean isTyping) {

        // With false nothing happens. The bus subscription is dropped before the window is closed,
        // and the draft is saved last, while the view is still reachable.
        if (isTyping) {
            messageSubscription.dispose();
            messageSubscription = null;
            ChatSdkFacade.closeChatWindow(chatType, chatId, false);
            sendInputText();
        }
    }

    public String getUserId() {
        return MessageDataWatcher.getInstance().getCurrentUserId();
    }

    public String getChatId() {
        return chatId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public int getChatType() {
        return chatType;
    }

    public void init(Bundle extras) {
        // Missing keys fall back to type 3 and empty strings; fromActivity is only stored here.
        chatType = extras.getInt("official_chat_type_key", 3);
        chatId = extras.getString("official_chat_id_key", "");
        defaultName = extras.getString("official_chat_default_name", "");
        fromActivity = extras.getString("isfromActivity", "");

        // 显示通讯录名称
        loadMessages(chatType, chatId);
        //显示关注icon
        String status = "";
        // Follow state comes from the stored account for the current user; without one, status
        // stays empty and neither the disabled state nor an icon is set.
        OfficialAccountInfo officialAccountInfo = MTCoreData.getDefault().findOfficialAccount(MTCoreData.getDefault().getUserid(), chatId);
        if (officialAccountInfo != null) {
            status = officialAccountInfo.getStatus();

        }
        if (StringUtils2.isNotEmpty(status)) {
            // status must be numeric text or parseInt throws; "0" shows the disabled account, and
            // any other number shows the follow icon in the style AppConfig2 selects.
            if (Integer.parseInt(status) == 0) {
                view.showAccountDisabled();
            } else {
                if (AppConfig2.isAlternateStyle()) {
                    view.setFollowIcon(R.drawable.ke);
                } else {
                    view.setFollowIcon(R.drawable.le);
                }
            }
        }
        onEventMainThread(AppEvent.CONVERSATION_LIST_UPDATE);
        loadLastMessage();

        //register event bus
        messageSubscription = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel message) throws Exception {
                Message msg;
                if (message != null) {
                    int messageType = message.getType();
                    switch (messageType) {
                        case 302:
                            onEventMainThread(AppEvent.CONVERSATION_LIST_UPDATE);
                            break;
                        case 1025:
                            // 保存输入框草稿
                            sendInputText();
                            break;
                        case 802:

                            MessageDataWatcher.getInstance().postMessageReceived(message.getMessage());
                            break;
                        case 803:
                            MessageDataWatcher.getInstance().dispatchMessage(message.getMessage());
                            break;
                        case 805:

                            // 805 defers the failure by 2000 ms through ChatHandler what 1, which
                            // then resets the send button, shows the error and dispatches the
                            // message.
                            msg = new Message();
                            msg.what = 1;
                            msg.obj = message.getMessage();
                            handler.sendMessageDelayed(msg, 2000L);
                            break;
                        case 804:

                            view.setSendingState(false, R.string.ai);
                            view.showError(R.string.fi);
                            break;
                        case 707:

                            // 707, 708, 714 and 715 each cancel the pending five-second timeout
                            // from startTimeout before reacting; 707 also requests the account's
                            // menus again.
                            handler.removeMessages(2);
                            MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_MENUS).getProcessor().doRequest(chatId);
                            // Only the state reset is guarded by isViewActive; the toast is shown
                            // either way.
                            if (view.isViewActive())
                                view.setSendingState(false, R.string.ai);
                            view.showToastRes(R.string.Eh);
                            break;

                        case 708:
                            handler.removeMessages(2);
                            // Sending state resets only when the event's param is this chat, but
                            // the updating view and the single-account request run for any param.
                            if (message.getParam().equals(chatId))
                                view.setSendingState(false, 0);
                            view.showUpdating();
                            MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_SINGLE_ACCOUNT).getProcessor().doRequest(chatId);
                            break;
                        case 714:
                            handler.removeMessages(2);
                            view.setSendingState(false, 0);
                            break;
                        case 716:
                            if (message.getParam().equals(chatId))
                                view.refreshMessages();
                            break;
                        case 715:
                            handler.removeMessages(2);
                            // When the view is inactive, 715 returns before touching the view, so
                            // neither the reset nor the toast happens.
                            if (!view.isViewActive())
                                return;
                            if (message.getParam().equals(chatId))
                                view.setSendingState(false, 0);
                            view.showToastRes(R.string.Eh);
                            break;

                        case 807:

                            view.setSendingState(false, R.string.ai);
                            view.showError(R.string.fi);

                            break;
                        case 806:
                            msg = new Message();
                            msg.what = 3;
                            msg.obj = message.getMessage();
                            handler.sendMessageDelayed(msg, 2000L);

                            break;
                        case 801:
                            // Only the first key the iterator yields is posted. With keys A and B,
                            // one list reaches MessageDataWatcher and the other is never read.
                            Map<String, List<MessageInfo>> msgMap = message.getMap();
                            if (!msgMap.isEmpty()) {
                                Iterator iter = msgMap.keySet().iterator();
                                if (iter.hasNext()) {
                                    String key = iter.next().toString();
                                    List<MessageInfo> messageList = msgMap.get(key);
                                    logger.info("Message map key:" + key + ", msgList size:" + messageList.size());
                                    MessageDataWatcher.getInstance().postMsgList(messageList, key);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Looks up the stored message by msgId. When it is found, reports status 1 for its sendId and
     * records an exposure at the list position, with the row also converted to its view model.
     * Unknown ids do nothing.
     */
    public void sendSavedMessage(int postion, String msgId) {
        OfficialAccountMsg msg = DBHelper.getDefault().getOfficialAccountMsgService().findMessage(MessageDataWatcher.getInstance().getCurrentUserId(),
                chatId, msgId);
        if (msg != null) {
            ChatSdkFacade.reportOfficialMsgStatus(chatId, msg.getSendId(), 1);
            ChatSdkFacade.trackOfficialMsgExposure(postion, Pb2DbBean.officialDBToMesssageVM(msg), msg);
        }
    }

    /**
     * Reports unread service messages and opens the chat window with true; stopListening(true)
     * later closes it with false.
     */
    public void updateReadState() {
        ChatSdkFacade.reportUnreadServiceMessages(chatId, chatType);
        ChatSdkFacade.openChatWindow(chatType, chatId, true);
    }


    public void showUnreadCount(final int count) {
        if (view == null)
            return;
        if (count > 0) {
            // The count is capped for display: 5 gives "(5)" after the Yh string, and 150 gives
            // "(99+)". A count of zero or below restores the plain title.
            String countStr = count > 99 ? "99+" : count + "";
            String nameStr = appContext.getString(R.string.Yh) + "(" + countStr + ")";
            view.setTitle(nameStr);
        } else {
            view.resetTitle();
        }
    }

    public void loadMoreMessages(long endtimestamp) {
        logger.info(tag + " pullDownRefresh time stamp :" + endtimestamp + ", chatId:" + this.chatId);
        // Unlike pullMessagesFromServer, no network check is made before asking the facade for
        // messages older than endtimestamp.
        ChatSdkFacade.loadEarlyMessage(new LoadMessage(getUserId(), chatId, endtimestamp, chatType));

    }

    public void pullMessagesFromServer(long endtimestamp) {
        logger.info(tag + " pullMessageFromSever time stamp :" + endtimestamp + ", chatId:" + this.chatId);
        // Offline, no request is made, and the view shows a network error only if one is attached.
        if (NetworkUtils2.isNetworkAvailable(appContext)) {
            ChatSdkFacade.loadEarlyMessageFromServer(new LoadMessage(getUserId(), chatId, endtimestamp, chatType));
        } else {
            if (view != null)
                view.showNetworkError();
        }
    }

    public void resendMessage(MessageInfo messageInfo) {
        long timestamp = DateUtil.getServerTime();
        // The given MessageInfo is changed in place: it is marked as a resend, restamped with
        // server time, set to send status -1, then added to the view again before it is sent.
        messageInfo.setResend(true);
        messageInfo.setTimestamp(timestamp);
        messageInfo.setSendStatus(-1);
        view.addMessage(messageInfo);
        ChatSdkFacade.sendOfficialMessage(messageInfo);
    }

    /**
     * 输入结束作为草稿保存
     */
    public void sendInputText() {
        // Blank input makes no draft call; otherwise the text is saved with emoji encoded.
        if (view != null && StringUtils2.isNotBlank(view.getInputText()))
            ChatSdkFacade.saveChatDraft(chatType, chatId, EmojiHelper.encodeEmoji(view.getInputText()));
    }

    public void sendMessages(List<String> inputText) {
        String uid = getUserId();
        // Each string becomes its own text message with its own server timestamp, sent from and as
        // the current user. Each is added to the view before the facade sends it. An empty list
        // sends nothing.
        for (String inputMessageStr : inputText) {
            long timestamp = DateUtil.getServerTime();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setOfficialMsgMate("");
            messageInfo.setOfficialAccountId(chatId);
            messageInfo.setContactType(chatType);
            messageInfo.setTitle("");
            messageInfo.setFromUserId(uid);
            messageInfo.setTimestamp(timestamp);
            messageInfo.setShowType(OfficialMsgShowTypeEnum.OFFICIAL_MSG_SHOW_MSG);
            messageInfo.setFromType(OfficialMsgFromTypeEnum.MSG_FROM_CLI_MSG);
            messageInfo.setOfficialMsgType(OfficialMsgTypeEnum.OFFICIAL_MSG_TEXT);
            messageInfo.setMessage(inputMessageStr);
            messageInfo.setResend(false);
            messageInfo.setSendId(uid);
            view.addMessage(messageInfo);
            ChatSdkFacade.sendOfficialMessage(messageInfo);
        }

    }


    public void startTimeout() {
        // what 2 fires after 5000 ms unless a bus event removes it first; ChatHandler then clears
        // the sending state and shows a toast.
        handler.sendEmptyMessageDelayed(2, 5 * 1000);
    }

    public void setChatId(String officialAccountId) {

        // Only the field changes; nothing is reloaded or re-subscribed.
        this.chatId = officialAccountId;
    }

    public void setChatType(int type) {
        this.chatType = type;
    }


    @Override
    public void onEventMainThread(AppEvent event) {
        // Only FRIEND_SELF_HEAD_UPDATE is acted on, by logging; the CONVERSATION_LIST_UPDATE calls
        // from init and event 302 reach the default branch.
        switch (event) {
            case FRIEND_SELF_HEAD_UPDATE:
                this.logger.info(this.tag + "FRIEND_SELF_HEAD_UPDATE , update account");
                break;
            default:
                break;
        }
    }
}
