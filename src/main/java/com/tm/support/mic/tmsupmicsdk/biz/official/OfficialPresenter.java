package com.tm.support.mic.tmsupmicsdk.biz.official;

import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgFromTypeEnum;
import com.zennoza.tm.tminner.android.pojo.message.OfficialMsgShowTypeEnum;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.processor.RequestProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.zennoza.tm.tminner.utility.RxBus;
import com.talvino.tm_mid_transform_lib.viewmodel.pubnum.OfficialInfoVm;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.event.SdkEvent;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;

import commonutil.StringUtils2;

import greendao.gen.OfficialAccountInfo;
import greendao.gen.OfficialAccountMsg;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.functions.Consumer;


/**
 * Presenter for one official-account chat window. It keeps the chat type, id, name and flag from
 * the opening bundle, listens for MessageModel events on RxBus, and uses the handler for delayed
 * and timed-out UI updates.
 */
public class OfficialPresenter extends BasePresenter<IOfficialView> {

    private int mChatType = 3;
    public String mChatId = "";
    private String mChatName = "";
    public String mChatFlag = "";
    public Disposable subscribe_official;


    public void initBundle(Bundle intent){

        // A missing key gives type 3 and an empty id. Type 3 is the only type for which a chat
        // name and stored messages are looked up.
        this.mChatType = intent.getInt("official_chat_type_key", 3);
        this.mChatId = intent.getString("official_chat_id_key", "");
        this.mChatName = intent.getString("official_chat_default_name", "");
        this.mChatFlag = intent.getString("isfromActivity","");
        /**
         * init chat name
         */
        processInfoByTypeAndId(mChatType, mChatId);

        // An empty or non-numeric status, including the case where no account is found, leaves the
        // input and settings icon as they are. "0" hides them, and any other number shows the
        // buyer or supplier setting icon.
        String status = "";
        OfficialAccountInfo officialAccountInfo = MTCoreData.getDefault().findOfficialAccount(MTCoreData.getDefault().getUserid(), mChatId);
        if (officialAccountInfo != null)
            status = officialAccountInfo.getStatus();
        if (StringUtils2.isNumeric(status)) {
            if (Integer.parseInt(status) == 0) {
                mvpView.hideEdtAndSet();
            } else {
                if (AppConfig2.isBuyer())
                    mvpView.ShowSettingIcon(R.drawable.tm_head_setting_buyer);
                else
                    mvpView.ShowSettingIcon(R.drawable.tm_head_setting_supplier);
            }
        }

        // This class's onEventMainThread only acts on FRIEND_SELF_HEAD_UPDATE, so here the call
        // reaches the default branch.
        onEventMainThread(SdkEvent.CONVERSATION_LIST_UPDATE);
        onAccountMsgHasRead();


        // The subscription is stored so that closeOfficialChatWindow can dispose it. Until then
        // this presenter keeps receiving every MessageModel on the bus.
        subscribe_official = RxBus.getInstance().toObservable(MessageModel.class)
                .subscribe(new Consumer<MessageModel>() {
                    @Override
                    public void accept(@NonNull MessageModel event) throws Exception {
                        if (event == null)
                            return;
                        switch (event.getType()) {
                            case 1025:
                                saveDraftMsgOnTime();
                                break;
                            case 302:
                                onEventMainThread(SdkEvent.CONVERSATION_LIST_UPDATE);
                                break;
                            //获取到菜单 刷新
                            case 716:
                                if (event.getParam().equals(mChatId)) {
                                    mvpView.refreshMenu();
                                }
                                break;
                            //拉取聊天消息
                            case 801:
                                Map<String, List<MessageInfo>> map = event.getMap();
                                // Only the first key the map's iterator returns is cached. Lists
                                // under any other key are not cached here.
                                if (!map.isEmpty()) {
                                    Set<String> strings = map.keySet();
                                    Iterator<String> iterator = strings.iterator();
                                    if (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        List<MessageInfo> messageList = map.get(key);
                                        logger.info("Message map key:" + key + ", msgList size:" + messageList.size());
                                        MessageDataWatcher.getInstance().postMsgList(messageList, key);
                                    }
                                }
                                break;
                            case 802:
                                MessageDataWatcher.getInstance().postMessageReceived(event.getMessage());
                                break;
                            case 803:
                                MessageDataWatcher.getInstance().dispatchMessage(event.getMessage());
                                break;
                            case 805:
                                Message mesStatus = new Message();
                                mesStatus.what = 1;
                                mesStatus.obj = event.getMessage();
                                // Both 805 and 806 are posted to the handler with a 2000 ms delay.
                                // handleMessage has cases only for what 1 and 2, so a what 3
                                // message reaches its default branch.
                                handler.sendMessageDelayed(mesStatus, 2000);
                                break;
                            case 806:
                                Message mesStatus1 = new Message();
                                mesStatus1.what = 3;
                                mesStatus1.obj = event.getMessage();
                                handler.sendMessageDelayed(mesStatus1, 2000);

                                break;
                            case 804:
                                mvpView.showLoading(false, R.string.tm_official_reqing);
                                mvpView.showAlert(R.string.tm_operare_fail);
                                break;
                            case 807:
                                mvpView.showLoading(false, R.string.tm_official_reqing);
                                mvpView.showAlert(R.string.tm_operare_fail);
                                break;
                            case 707:
                                // Removing what 2 cancels the 5-second timeout posted by
                                // setClickOutTime, so a reply that arrives in time suppresses the
                                // timeout error.
                                handler.removeMessages(2);
                                RequestProcessor.getRequest(RequestProcessor.REQ_OFFICIAL_MENUS).build().send(mChatId);
                                if (mvpView.isDialogShow()) {
                                    mvpView.showLoading(false, R.string.tm_official_reqing);
                                }
                                mvpView.showErrorOrFailedMsg(R.string.tm_msg_get_fail);
                                break;
                            case 714:
                                handler.removeMessages(2);
                                mvpView.showLoading(false, 0);
                                break;
                            case 715:
                                handler.removeMessages(2);
                                // When no dialog is showing, this returns from accept for this
                                // event without showing anything.
                                if (!mvpView.isDialogShow()) {
                                    return;
                                }
                                if (event.getParam().equals(mChatId)) {
                                    mvpView.showLoading(false, 0);
                                }
                                mvpView.showErrorOrFailedMsg(R.string.tm_msg_get_fail);
                                break;
                            case 708:
                                handler.removeMessages(2);
                                if (event.getParam().equals(mChatId)) {
                                    mvpView.showLoading(false, 0);
                                }
                                // The view is told the account was deleted before the single
                                // account is requested again.
                                mvpView.officialAccountDel();
                                RequestProcessor.getRequest(RequestProcessor.REQ_OFFICIAL_SINGLE_ACCOUNT).build().send(mChatId);
                                break;
                        }
                    }
                });
    }//initBundle结束

    /**
     * Builds one MessageInfo per string, each stamped with its own TimeUtil.now() call. An empty
     * list sends nothing. Each message is added to the chat list before it is sent, so it shows at
     * once.
     */
    public void sendTextMsg(List<String> messages) {
        String userId = getCurrentUserId();
        for (String msgStr : messages) {
            long timestamp = TimeUtil.now();
            MessageInfo info = new MessageInfo();
            info.setOfficialMsgMate("");
            info.setOfficialAccountId(mChatId);
            info.setContactType(mChatType);
            info.setTitle("");
            info.setFromUserId(userId);
            info.setTimestamp(timestamp);
            info.setShowType(OfficialMsgShowTypeEnum.OFFICIAL_MSG_SHOW_MSG);
            info.setFromType(OfficialMsgFromTypeEnum.MSG_FROM_CLI_MSG);
            info.setMessage(msgStr);
            info.setResend(false);
            info.setSendId(userId);
            mvpView.addMsgToChatList(info);
            ChatSdkFacade.sendOfficialMessage(info);
        }
    }

    /**
     * 消息查看统计
     *
     * @param chatType
     * @param msgId
     */
    public void onAccountMsgHasLink(int chatType, String msgId) {
        //设置官方账号消息为已读
        OfficialAccountMsg accountMsg = DBHelper.getDefault().getOfficialAccountMsgService().findMessage(getCurrentUserId(), mChatId, msgId);
        // Nothing is tracked when no stored message matches msgId. The read state passed here is
        // 1, while onAccountMsgHasRead passes 0.
        if (accountMsg != null) {
            ChatSdkFacade.reportOfficialMsgStatus(accountMsg.getSendId(), mChatId, 1);
            ChatSdkFacade.reportOfficialMessageClick(accountMsg);
        }
    }

    /**
     * 官方账号：设置最新一条消息为已读
     */
    private void onAccountMsgHasRead() {
        // Only the most recent stored message of this chat is marked. Nothing happens when the
        // chat has none.
        final String currUserId = MessageDataWatcher.getInstance().getUserId();
        OfficialAccountMsg msg = DBHelper.getDefault().getOfficialAccountMsgService().getLastOfficialMsg(currUserId, mChatId);
        if (msg != null) {
            ChatSdkFacade.reportOfficialMsgStatus(msg.getSendId(), mChatId, 0);
        }
    }

    public void openOfficialChatWindow() {
        ChatSdkFacade.reportUnreadServiceMessages(mChatId, mChatType);
        ChatSdkFacade.openChatWindow(mChatType, mChatId, true);
    }

    /**
     * Counts above 99 are capped. For example, 150 gives the tm_official_msg text plus "(99+)" and
     * 5 gives "(5)". Zero or a negative count clears the badge.
     */
    public void processCount(int number) {
        if (mvpView == null) {
            return;
        }
        if (number > 0) {
            String str = "";
            if (number > 99) {
                str = "99+";
            } else {
                str = number + "";
            }
            String unReadCount = mAppContext.getString(R.string.tm_official_msg) + "(" + str + ")";
            mvpView.processUnReadCount(unReadCount);
        } else {
            mvpView.withoutUnReadCount();
        }
    }

    public String getmChatId() {
        return mChatId;
    }

    public void setmChatId(String mChatId) {
        this.mChatId = mChatId;
    }

    public String getmChatName() {
        return mChatName;
    }

    public int getmChatType() {
        return mChatType;
    }

    public void setmChatType(int mChatType) {
        this.mChatType = mChatType;
    }

    /**
     * Nothing happens unless visible is true. The subscription is disposed first so no further bus
     * events reach this presenter, then the chat is marked closed and the draft is saved.
     */
    public void closeOfficialChatWindow(boolean visible) {
        if (visible) {
            subscribe_official.dispose();
            subscribe_official = null;
            ChatSdkFacade.closeChatWindow(mChatType, mChatId, false);
            saveDraftMsgOnTime();
        }
    }

    public void saveDraftMsgOnTime() {
        // A draft is saved only when the view exists and the draft has content. It is encoded (emoji
        // tags to their stored form) before storing. Event 1025 also triggers this.
        if(mvpView != null && StringUtils2.hasContent(mvpView.getChatDraftMsg())){
            String draft = EmojiHelper.encodeEmoji(mvpView.getChatDraftMsg());
            ChatSdkFacade.saveChatDraft(mChatType,mChatId,draft);
        }
    }



    @Override
    public void onEventMainThread(SdkEvent event) {
        switch (event) {
            case FRIEND_SELF_HEAD_UPDATE: {
                logger.info(TAG + "FRIEND_SELF_HEAD_UPDATE , update account");
            }
            break;

            default:
                break;
        }
    }

    /**
     * The chat name falls back to the bundle's mChatName when the view model has no account info.
     * No name is set when no view model is found.
     */
    private void processInfoByTypeAndId(int type, String id) {
        if (mvpView == null) {
            return;
        }
        //请求chat name
        if (type == 3) {
            OfficialInfoModel vm = MTCoreData.getDefault().findOfficialInfoVmById(getCurrentUserId(), mChatId);
            if (vm != null) {
                OfficialInfoVm officialInfoVm = new OfficialInfoVm(vm.getOfficialAccountInfo());
                if (null != officialInfoVm.getOfficialAccountInfo()) {
                    logger.info(TAG + " processInfoByTypeAndId: officialInfoVm is not null : " + officialInfoVm.getOfficialName());
                    mvpView.onGetChatName(type, officialInfoVm.getOfficialName());
                } else {
                    logger.info(TAG + " processInfoByTypeAndId: officialInfoVm is null , stranger is null  : stranger name:" + mChatName);
                    mvpView.onGetChatName(mChatType, mChatName);
                }
            }
        }
        // For any type other than 3 the view receives an empty list, so the list passed is never
        // null from this method.
        List<MessageInfo> msgList = new ArrayList<>();
        if (mChatType == 3) {
            msgList = MTCoreData.getDefault().findOfficialMsg(MTCoreData.getDefault().getUserid(),id, TimeUtil.now());
        }
        mvpView.onChatMsgWithTypeAndId(type, id, msgList);
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the presenter. what 1 is the delayed success path and what 2 is the click timeout.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mvpView != null) {
                        mvpView.showLoading(false, R.string.tm_official_reqing);
                        mvpView.showAlert(R.string.tm_official_success);
                    }
                    MessageInfo info1 = (MessageInfo) msg.obj;
                    MessageDataWatcher.getInstance().dispatchMessage(info1);
                    break;
                case 2:
                    if (!mvpView.isDialogShow()) {
                        return;
                    }
                    mvpView.showLoading(false, 0);
                    mvpView.showErrorOrFailedMsg(R.string.tm_msg_get_fail);
                    break;
                default:
                    break;
            }
        }
    };

    public void setClickOutTime() {
        // 5 * 1000 ms = 5 seconds. Events 707, 714, 715 and 708 cancel it before it fires.
        handler.sendEmptyMessageDelayed(2, 5 * 1000);
    }

    public void pullDownRefresh(long time) {
        logger.info(TAG + " pullDownRefresh time stamp :" + time + ", chatId:" + mChatId);
        // time is the timestamp history is pulled from, for this chat and type.
        LoadMessage loadMessage = new LoadMessage(getCurrentUserId(), mChatId, time, mChatType);
        ChatSdkFacade.loadEarlyMessage(loadMessage);
    }

    public void reSendMsg(MessageInfo msgInfo) {
        long reSendTime = TimeUtil.now();
        // Mutates the given message in place: resend flag, fresh timestamp and status -1. It is
        // re-added to the chat list before being resent.
        msgInfo.setResend(true);
        msgInfo.setTimestamp(reSendTime);
        msgInfo.setSendStatus(-1);
        mvpView.addMsgToChatList(msgInfo);
        ChatSdkFacade.dispatchOfficialMessage(msgInfo);
    }

    public String getCurrentUserId() {
        return MessageDataWatcher.getInstance().getUserId();
    }
}
