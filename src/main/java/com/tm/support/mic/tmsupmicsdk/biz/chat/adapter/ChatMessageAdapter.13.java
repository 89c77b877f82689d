package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import androidx.annotation.Nullable;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.DomainUserIdResult;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.biz.chat.MessageHighlighter;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccountNameHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FriendInfoFiller;

import greendao.gen.Friend;
import io.reactivex.disposables.CompositeDisposable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import logging.Logger2;
import json.JsonUtils;
import validation.StringUtils2;
import converter.ConversationConverter;
import card.CardCallback;
import card.CardRenderer;

/**
 * 消息列表 Adapter
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    
    /**
     * 播放语音动画
     */
    public AnimationDrawable mediaDrawable;
    /**
     * 日志
     */
    protected Logger2 logger = new Logger2(ChatMessageAdapter.class.getSimpleName());
    /**
     * 消息容器
     */
    public List<MessageInfo> messages;
    /**
     * 上下文
     */
    final Context context;
    /**
     * 聊天场景类型
     */
    private int chatType = 0;
    /**
     * 当前用户ID
     */
    private String currentUserId = "";
    /**
     * 聊天对象ID
     */
    private String chatUserId = "";
    /**
     * 用户缓存
     */
    public HashMap<String, ChatUserInfoBean> userInfoMap = new HashMap<>();
    /**
     * 是否加载更多
     */
    private boolean loadMoreEnabled = true;

    /**
     * 聊天对象不在好友信息中，已请求陌生人详情
     */
    private boolean isRefreshing = false;

    /**
     * 同步卡片任务
     */
    private final MessageHighlighter customMsgFetcher = new MessageHighlighter();

    // ==================== Handler ====================
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);

    /* ====== 缓存 ====== */
    private final ConcurrentHashMap<String, TimedEntry> inquiryCardTasks = new ConcurrentHashMap<>();
    /**
     * 排序
     */
    private MessageComparator messageComparator;
    /**
     * 问询详情
     */
    private InquiryInfo inquiryInfo = null;
    /**
     * 查看历史消息标志
     */
    private boolean browseHistory = false;
    /**
     * 是否已安排刷新任务
     */
    private boolean isScheduled = false;
    /**
     * 卡片加载器
     */
    private CardRenderer cardLoader;

    /**
     * 刷新任务缓存：key = msgId
     */
    private final HashMap<String, RefreshTask> pendingTasks = new HashMap<>();

    /**
     * 重试计数：key = msgId
     */
    private final HashMap<String, Integer> retryCounts = new HashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cacheMap = new ConcurrentHashMap<>();

    /**
     * 自定义消息缓存
     */
    private final ConcurrentHashMap<String, MessageGroup> cardInfoCache = new ConcurrentHashMap<>();

    /**
     * RxJava 管理：取消订阅
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 待处理消息
     */
    private final LinkedHashMap<String, PendingMessage> pendingMessages = new LinkedHashMap<>();

    private HashMap<Integer, Long> itemTimestamps = new HashMap<>();

    /**
     * 点击监听
     */
    View.OnClickListener clickListener;
    ListView listView;

    public String findInquiryMsgId(String targetInquiryId) {
        if (messages == null || messages.isEmpty()) return "";
        for (int i = 0; i < messages.size(); i++) {
            MessageInfo info = getItem(i);
            if (!ChatListUtils.isInquiryCard(info)) continue;
            String svrMsgId = ChatListUtils.getCardId(MsgCardType.InquiryCard, info);
            // Matches on the inquiry card's own id but returns the message's server id. Returns ""
            // when nothing matches.
            if (StringUtils2.isNotEmpty(svrMsgId) && targetInquiryId.equals(svrMsgId)) {
                return info.getSvrMsgId();
            }
        }
        return "";
    }
    
    /**
     * 获取用户昵称
     *
     * @param userid
     */
    public String getChatUserName2(String userid) {
        ChatUserInfoBean friendInfo = userInfoMap.get(userid);
        //自己
        if (chatType == 0 && userid.equals(MessageDataWatcher.getInstance().getCurrentUserId())) {
            return AccountNameHelper.getDisplayName(MTCoreData.getDefault().getCurrentAccount());
        } else if (friendInfo != null && StringUtils2.isNotEmpty(friendInfo.getChatUserId())) {
            return friendInfo.getChatUserName();
        } else {//如果没有找到好友 就是陌生人
            // A stranger's name is looked up on every call and never stored in userInfoMap. An
            // unknown user yields "".
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(userid);
            if (friendModel != null && StringUtils2.isNotNull(friendModel.getFriend())) {
                FriendInfoVM vm = ConversationConverter.toFriendInfo(friendModel);
                ChatUserInfoBean userInfoBean = new ChatUserInfoBean(vm);
                return userInfoBean.getChatUserName();
            } else {
                return "";
            }
        }
    }
    

    /**
     * 根据消息ID返回对应的position
     *
     * @param svrMsgId
     * @return
     */
    public int indexOfMsg(String svrMsgId) {
        // Returns -1 for a null or empty list or an empty id. Otherwise it returns the first
        // match.
        if (this.messages != null && !this.messages.isEmpty() && !StringUtils2.isEmpty(svrMsgId)) {
            for (int i = 0; i < this.messages.size(); i++) {
                MessageInfo info = this.getItem(i);
                if (info != null && !StringUtils2.isEmpty(info.getSvrMsgId()) && svrMsgId.equals(info.getSvrMsgId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 根据消息ID获取当前可见的View
     *
     * @param svrMsgId
     * @return
     */
    @Nullable
    public View getViewByMsgId(String svrMsgId) {
        if (this.listView != null && !StringUtils2.isEmpty(svrMsgId)) {
            int position = this.indexOfMsg(svrMsgId);
            if (position < 0) {
                return null;
            } else {
                // With two header views the data index is moved one row further, so it lines up
                // with the ListView's own row numbering.
                if (this.listView.getHeaderViewsCount() == 2) {
                    ++position;
                }

                // Both visible bounds are shifted down by one before comparing. For example, item
                // 5 with two headers becomes 6; if rows 4 to 10 are visible the range becomes 3 to
                // 9, and the child at index 6 - 3 = 3 is returned.
                int firstVisiblePosition = this.listView.getFirstVisiblePosition() - 1;
                int lastVisiblePosition = this.listView.getLastVisiblePosition() - 1;
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    // getChildAt counts only the children currently laid out, so the index is
                    // relative to the first visible row, not to the adapter.
                    return this.listView.getChildAt(position - firstVisiblePosition);
                } else {
                    return null;
                }
            }
        }else{
            return null;
        }
    }

    /**
     * 初始化当前用户信息
     */
    public void initCurrentUser() {
        currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        ChatUserInfoBean currentBean = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        userInfoMap.put(currentBean.getChatUserId(), currentBean);
        clearCaches2();
    }

    // ==================== 工具方法 ====================
    /**
     * 刷新消息卡片
     *
     * @param msgId
     */
    public void refreshMsgCards(String msgId) {
        List<String> result = ChatListUtils.findRelatedMsgIds(messages, msgId);
        if (result != null && !result.isEmpty()) {
            for (String aimsgId : result) {
                int position = indexOfMsg(aimsgId);
                if (position != -1) {
                    MessageInfo info = getItem(position);
                    if (info != null) {
                        // The cached view and the fetching flag are cleared first, so openMessage
                        // treats the card as unloaded and renders it again.
                        info.setView(null);
                        info.setFetchCustomMsgInfoing(false);
                        //刷新卡片
                        openMessage(aimsgId, true);
                    }
                }
            }
        }
    }


    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void updateChatUser(ChatUserInfoBean chatUser) {
        // Only users already in the map are replaced; unknown users are ignored.
        if (userInfoMap.containsKey(chatUser.getChatUserId())) {
            userInfoMap.put(chatUser.getChatUserId(), chatUser);
            clearCaches2();
            notifyDataSetChanged();
        }
    }

    /**
     * 重载聊天即使用户信息
     */
    public void reloadChatUsers() {
        // After the map is cleared, only chat type 0 looks up the peer. Other types end up holding
        // just the current account.
        userInfoMap.clear();
        if (chatType == 0) {
            FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(chatUserId);
            if (friendModel != null && friendModel.getFriend() != null) {
                FriendInfoVM vm = ConversationConverter.toFriendInfo(friendModel);
                // When the friend record is incomplete, stranger details are requested and no
                // entry is stored for the peer. isRefreshing is set only when there is no friend
                // model at all.
                if (!isValidFriend(vm)) {
                    ChatSdkFacade.getStrangeFriendDetail(chatUserId);
                } else {
                    ChatUserInfoBean friendBean = new ChatUserInfoBean(vm);
                    userInfoMap.put(friendBean.getChatUserId(), friendBean);
                }
            } else {
                isRefreshing = true;
                ChatSdkFacade.getStrangeFriendDetail(chatUserId);
            }
        }
        // The current account is always put back last, so it is present after every reload.
        ChatUserInfoBean currentBean = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        userInfoMap.put(currentBean.getChatUserId(), currentBean);
        clearCaches2();
    }

    /**
     * 清除状态缓存
     */
    public void clearCaches() {
        // Queued callbacks are removed before the task map is cleared. Otherwise they would still
        // run and refer to tasks that are no longer tracked.
        handler.removeCallbacks(pendingRefresh);
        isScheduled = false;
        for (RefreshTask task : pendingTasks.values()) {
            handler.removeCallbacks(task);
        }
        pendingTasks.clear();
        retryCounts.clear();
        pendingMessages.clear();
        // CompositeDisposable.clear disposes the current subscriptions but leaves the container
        // usable for new ones, unlike dispose.
        disposables.clear();
        // 清空列表
        inquiryCardTasks.clear();
        cachedHolders.clear();
        cacheMap.clear();
        cardInfoCache.clear();
    }

    /**
     * 清空用户Map
     */
    public void clearUserMap() {
        userInfoMap.clear();
    }

    /**
     * 删除消息
     */
    public void removeMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            Iterator<MessageInfo> it = this.messages.iterator();
            while (it.hasNext()) {
                MessageInfo info = it.next();
                // Every entry with the same server id is removed. Entries with a null id are kept.
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 根据消息类型删除消息
     */
    public void removeMessagesByType(int msgType) {
        Iterator<MessageInfo> it = this.messages.iterator();
        while (it.hasNext()) {
            MessageInfo info = it.next();
            // Entries with a null server id are never removed, whatever their type.
            if (info.getSvrMsgId() != null && info.getMsgType().value() == msgType) {
                it.remove();
            }
        }
    }

    public void release() {
        // The observer is unregistered first, so no watcher update arrives while the caches are
        // being cleared.
        MessageDataWatcher.getInstance().deleteObserver(this);
        clearCaches();
    }

    // ==================== 公共方法 ====================

    /**
     * 绑定视图并对消息集合排序
     *
     * @param msgInfo
     */
    public void bindAndSort(MessageInfo msgInfo) {
        bindViewToMessage(msgInfo);
        Collections.sort(this.messages, this.messageComparator);
    }

    /**
     * 绑定视图消息
     *
     * @param msgInfo
     */
    public void bindViewToMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    info.setView(msgInfo.getView());
                    break;
                }
            }
        }

    }

    /**
     * 当前adapter是否包含有视图绑定
     *
     * @param msgInfo
     * @return
     */
    public boolean hasRenderedView(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId()) && info.getView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 消息重置为文本消息，也即撤回消息
     *
     * @param msgInfo
     */
    public void resetToTextMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(msgInfo.getSvrMsgId())) {
                    info.setMsgType(MTMessageType.TEXT);
                    info.setView(null);
                    break;
                }
            }
        }
    }

    /**
     * 是否包含消息
     *
     * @param svrMsgId
     * @return
     */
    public boolean containsMsg(String svrMsgId) {
        if (StringUtils2.isNotEmpty(svrMsgId)) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                if (info.getSvrMsgId() != null && info.getSvrMsgId().equals(svrMsgId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 撤回消息
     *
     * @param msgId
     */
    public void revokeMessage(String msgId) {
        MessageInfo msgInfo = this.findMessage(msgId);
        if (!StringUtils2.isNull(msgInfo)) {
            if (this.containsMsg(msgId)) {
                msgInfo.setMsgType(MTMessageType.TEXT);
                msgInfo.setView(null);
                this.resetToTextMessage(msgInfo);
                this.refreshMessage(msgInfo, 118);
            }

        }
    }

    /**
     * 是否有买家事件消息
     *
     * @param msgInfo
     * @return
     */
    public boolean hasBuyerTipMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                MessageInfo info = this.messages.get(i);
                // The argument only guards against null; the whole list is scanned for a buyer
                // tip.
                if (info.getMsgType() != null && info.getMsgType() == MTMessageType.RTC_TIP_FOR_BUYER) {
                    return true;
                }
            }
        }

        return false;
    }

    // ==================== 消息操作 ====================

    /**
     * 查找消息信息
     *
     * @param msgId
     * @return
     */
    public MessageInfo findMessage(String msgId) {
        int pos = this.indexOfMsg(msgId);
        return pos == -1 ? null : this.getItem(pos);
    }

    /**
     * 是否是最后一条消息
     *
     * @param position
     * @return
     */
    protected boolean isLastPosition(int position) {
        return position == this.getCount() - 1;
    }

    /**
     * 插入消息到末尾
     *
     * @param addedMessages
     */
    public void appendMessages(List<MessageInfo> addedMessages) {
        if (addedMessages != null && !addedMessages.isEmpty()) {
            // Only the first item of the batch is checked. If it is already present, the whole
            // batch is skipped.
            if (this.containsMessage(addedMessages.get(0))) {
                return;
            }

            // Appended items are neither decoded nor sorted here, unlike prependMessages and
            // addMessage.
            this.messages.addAll(addedMessages);
        }

    }


    public boolean isScrolledToBottom() {
        if (this.messages != null && !this.messages.isEmpty()) {
            // A list with a single item is always reported as not at the bottom.
            if (this.getCount() == 1) {
                return false;
            } else {
                int temp = this.listView.getLastVisiblePosition();
                int count = this.listView.getHeaderViewsCount();
                // The last visible position counts header rows. For example, with 10 items and 2
                // headers, position 11 or higher means bottom.
                return temp >= this.getCount() - 1 + count;
            }
        }else{
            return false;
        }
    }


    /**
     * 延时刷新item
     * @param msg
     */
    public void refreshItemDelayed(MessageInfo msg) {
        // This uses a fresh main-thread Handler rather than the handler field, so clearCaches does
        // not cancel it. It fires after 500 ms even if the adapter has been released.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                refreshMessage(msg, 119);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 500L);
    }

    /**
     * 在消息头部添加消息
     *
     * @param addedMessages
     */
    public void prependMessages(List<MessageInfo> addedMessages) {
        if (addedMessages != null && !addedMessages.isEmpty()) {
            // As in appendMessages, the first item alone decides whether the batch is skipped.
            if (this.containsMessage(addedMessages.get(0))) {
                return;
            }

            ChatListUtils.prepareMessages(addedMessages, this.chatUserId, this.context);
            ChatListUtils.decorateMessages(addedMessages, this.chatUserId, this.context);
            // Only the batch is sorted. It is then placed ahead of the existing items, and the
            // whole list is not re-sorted.
            Collections.sort(addedMessages, this.messageComparator);
            this.messages.addAll(0, addedMessages);
        }

    }

    /**
     * 判断消息属于自己或是买家/供应商
     *
     * @param message
     * @return
     */
    public boolean isSelfMessage(MessageInfo message) {
        // 1. 尝试提取 fromDomainUserId 数字部分
        String fromDomainUserId = message.getFromDomainUserId();
        String currentDomainUserId = MTCoreData.getDefault().getDomainUserid();
        
        // If either domain id is empty, the check falls back to comparing plain user ids. If those
        // are empty too, the message is treated as not self.
        if (!StringUtils2.isNotEmpty(fromDomainUserId) || !StringUtils2.isNotEmpty(currentDomainUserId)) {
            // 2. 兜底：回退到 fromUserId 与当前用户ID比较
            String fromUserId = message.getFromUserId();
            if (StringUtils2.isNotEmpty(fromUserId) && StringUtils2.isNotEmpty(currentUserId)) {
                return fromUserId.equals(currentUserId);
            }
            return false;
        }
        
        // Only the part of the current domain user id before the first "_" is used, and it is
        // matched as a substring. For example, "123_4" gives "123", so a sender "123_9" counts as
        // self. An id without "_" is used whole.
        return fromDomainUserId.contains(currentDomainUserId.split("_")[0]);
    }

    public void markMediaPlayed(int position) {
        MessageInfo message = this.getItem(position);
        message.setMediaPlayed(Boolean.TRUE);
        this.postItemUpdate(message, position, 112);
    }


    public void fetchCustomMsgInfo(String msgId) {
        // The user view is filled only when the highlighter calls back for this message id.
        customMsgFetcher.startHighlight(msgId, () -> {
            this.fillUserView(msgId);
        });
    }

    /**
     * 向消息集合中添加消息
     *
     * @param msg
     */
    public void addMessage(MessageInfo msg) {
        // 0 is View.VISIBLE. The list is shown even when msg is null.
        this.listView.setVisibility(0);

        if (msg != null) {
            if (this.messages != null && !this.messages.isEmpty()) {
                // A message whose server id is already listed is never added a second time. The
                // method returns here whether or not the existing entry was replaced.
                for (int msgIds = 0; msgIds < this.messages.size(); ++msgIds) {
                    if (this.messages.get(msgIds).getSvrMsgId() != null && this.messages.get(msgIds).getSvrMsgId().equals(msg.getSvrMsgId())) {
                        this.logger.v("收到的消息重复了;msg:" + msg.getMessage() + "time:" + msg.getTimestamp());

                        //替换已有消息
                        if (AiMessageUtils.canReplace(this.messages.get(msgIds))){
                            // A replaceable entry is dropped and the new message is decoded in its
                            // place. Decoding can yield several items, so the whole list is
                            // re-sorted.
                            this.messages.remove(msgIds);
                            List<MessageInfo> res = MessageDecoder.decode(msg, true);
                            ChatListUtils.decorateMessages(res, this.chatUserId, this.context);
                            this.messages.addAll(res);
                            Collections.sort(this.messages, this.messageComparator);
                        }
                        return;
                    }
                }
            }

            List<MessageInfo> res = MessageDecoder.decode(msg, true);
            ChatListUtils.decorateMessages(res, this.chatUserId, this.context);
            this.messages.addAll(res);
            Collections.sort(this.messages, this.messageComparator);
        }
    }

    /**
     * 判断好友信息是否完整
     * @param fromFriendInfo
     * @return
     */
    public boolean isValidFriend(FriendInfoVM fromFriendInfo) {
        // A null view model or friend counts as valid. Otherwise the record is incomplete if the
        // domain is empty, the role is null, or both names are null.
        if (StringUtils2.isNotNull(fromFriendInfo) && fromFriendInfo.getFriend() != null) {
            Friend friend = fromFriendInfo.getFriend();
            if (StringUtils2.isEmpty(friend.getDomain())) {
                return false;
            } else if (StringUtils2.isNull(friend.getRole())) {
                return false;
            } else if (StringUtils2.isNull(friend.getUserName()) && StringUtils2.isNull(friend.getUserNickName())) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 消息替换
     *
     * @param messages
     */
    public int replaceMessages(List<MessageInfo> messages) {
        // For every chat type except 4 the list is cleared even when the input is empty, so the
        // screen ends up blank. Type 4 keeps the current messages when given nothing and returns
        // 0.
        if (chatType != 4) {
            this.messages.clear();
            if (messages != null && !messages.isEmpty()) {
                this.messages.addAll(MessageDecoder.decodeList(messages, true));
            }
            Collections.sort(this.messages, messageComparator);
            this.notifyDataSetChanged();
            // Jumps to a fixed row after the reload. The returned value is the decoded count,
            // which can differ from the input size.
            listView.setSelection(130);
            return this.messages.size();
        } else {

            if (StringUtils2.isNotNull(messages) && (messages.size() > 0)) {
                this.listView.setVisibility(0);
                this.messages.clear();
                if (!messages.isEmpty()) {
                    this.messages.addAll(MessageDecoder.decodeList(messages, true));
                }
                Collections.sort(this.messages, this.messageComparator);
                this.notifyDataSetChanged();
                listView.setSelection(130);
                return this.messages.size();
            } else {
                this.listView.setVisibility(0);
                return 0;
            }
        }
    }

    public void updateChatUserByDomainId(ChatUserInfoBean chatUser) {
        if (StringUtils2.isNotEmpty(chatUser.getChatDomainUserId())) {
            // This entry is keyed by domain user id, while other entries use the chat user id, so
            // one user can appear under two keys.
            userInfoMap.put(chatUser.getChatDomainUserId(), chatUser);
            clearCaches2();
            notifyDataSetChanged();
        }
    }


    /**
     * 设置问询详情
     *
     * @param info
     */
    public void setInquiryInfo(InquiryInfo info) {
        if (info != null) {
            inquiryInfo = info;
            browseHistory = info.isBrowseHistoryMsg();
            // Once inquiry details are set, load-more stays off until setLoadMoreEnabled turns it
            // back on.
            setLoadMoreEnabled(false);
        }

    }

    public void openMessage(String svrMsgId, boolean isInquiryCleanOperation) {
        // 1. 找到数据角标，不合法则忽略
        int position = indexOfMsg(svrMsgId);
        if (position == -1) return;
        // 2. 获取item类型
        int type = getItemViewType(position);
        // 3. 点击取消发送重发
        MessageInfo data = getItem(position);
        // Any view type other than 0 counts here. The cached view is dropped so the row is rebuilt
        // on the next update.
        if (type != 0) { // 消息抛错了
            MessageInfo message = getItem(position);
            message.setView(null);
            postItemUpdate(message, position, 122);
        } else if (data.getMsgType() == MTMessageType.CUSTOMISE) { // 自定义消息
            MsgCardType cardType = ChatListUtils.getCardType(data);
            String srMsgId = ChatListUtils.getCardId(cardType, data);
            cardLoader.resetCard(srMsgId);
            // For an inquiry card the load is skipped when isEnabledExcept returns true. A clean
            // operation still resets the row so it redraws.
            if (MsgCardType.InquiryCard == (cardType) && isEnabledExcept(hasPendingUser(data), false, FriendInfoFiller.getInstance().isRecentlyFilled(data.getSvrMsgId()))) {
                if (isInquiryCleanOperation) {
                    MessageInfo message = getItem(position);
                    message.setView(null);
                    message.setFetchCustomMsgInfoing(false);
                    postItemUpdate(message, position, 119);
                }
                return;
            }

            String text = getCardText(cardType, data);
            Type holderMapType = Types.newParameterizedType(HashMap.class, String.class, String.class);
            Map jsonMap = (Map) JsonUtils.fromJsonType(text, holderMapType);
            DomainUserIdResult domainUserIdResult = MTCoreData.getDefault().getFriendDomainUserIdPure(this.currentUserId, this.chatUserId);
            String DomainUserIdResult;
            if (domainUserIdResult.isPending()) {
                FriendInfoFiller.getInstance().enqueueFriendFill(this.currentUserId, this.chatUserId, data.getSvrMsgId());
            } else if (StringUtils2.isNotEmpty(domainUserIdResult.getValue())) {
                DomainUserIdResult = domainUserIdResult.getValue();
                jsonMap.put("toDomainUserId", DomainUserIdResult);
            }

            Type type2 = Types.newParameterizedType(HashMap.class, String.class, String.class);
            text = JsonUtils.toJsonByType(type2, jsonMap);
            // Inquiry and order cards opened from history use the history scene; everything else
            // uses the chat list scene.
            ChatEntryType scene = browseHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
            cardLoader.loadCard(this.context, cardType, data.getSvrMsgId(), text, scene, this);
            // The view and the fetching flag are cleared after loadCard is called, so the posted
            // update rebuilds the row instead of reusing the old view.
            if (isInquiryCleanOperation) {
                MessageInfo message = getItem(position);
                message.setView(null);
                message.setFetchCustomMsgInfoing(false);
                postItemUpdate(message, position, 119);
            }
        } else {
            if (data.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2O || data.getMsgType() == MTMessageType.INQUIRY_ASSIGN_B2N || data.getMsgType() == MTMessageType.INQUIRY_ASSIGN_N2B) {
                postItemUpdate(getItem(position), position, 120);
            } else if (data.getMsgType() == MTMessageType.INQUIRY_EXTRACTION_RESULT) {
                MsgCardType cardType = ChatListUtils.getCardType(data);
                String txt = ChatListUtils.getCardContent(cardType, data);
                cardLoader.loadCard(this.context, cardType, data.getSvrMsgId(), txt, ChatEntryType.ChatListActivity, this);
            } else if (data.getMsgType() == MTMessageType.ORDER_MESSAGE) {
                MsgCardType cardType = ChatListUtils.getCardType(data);
                String txt = ChatListUtils.getCardContent(cardType, data);
                ChatEntryType scene = browseHistory ? ChatEntryType.HistoryMsgActivity : ChatEntryType.ChatListActivity;
                cardLoader.loadCard(this.context, cardType, data.getSvrMsgId(), txt, scene, this);
            } else if (data.getMsgType() == MTMessageType.BOM_ASSIGN_B2N || data.getMsgType() == MTMessageType.BOM_ASSIGN_B2O || data.getMsgType() == MTMessageType.BOM_ASSIGN_N2B || data.getMsgType() == MTMessageType.BOM_ASSIGN_O2B) {
                postItemUpdate(getItem(position), position, 126);
            } else if (data.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER || data.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER || data.getMsgType() == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE || data.getMsgType() == MTMessageType.MERGE_MSG_TO_SUPPLIER_WITH_MESSAGE) {
                postItemUpdate(getItem(position), position, 128);
            } else if (data.getMsgType() == MTMessageType.MERGE_UN_CHOOSE_TIP) {
                postItemUpdate(getItem(position), position, 127);
            }
        }
    }


    /**
     * 向消息集合中添加消息或者替换消息
     *
     * @param msgInfo
     */
    public void addOrReplaceMessage(MessageInfo msgInfo) {
        if (msgInfo != null) {
            for (int i = 0; i < this.messages.size(); ++i) {
                // Entries are matched on message type, not server id, so a new item replaces an
                // earlier one of the same kind. Entries with a null server id are left alone.
                if (this.messages.get(i).getSvrMsgId() != null && this.messages.get(i).getMsgType().value() == msgInfo.getMsgType().value()) {
                    this.messages.remove(i);
                }
            }
        }

        this.messages.add(msgInfo);
        Collections.sort(this.messages, this.messageComparator);
    }

    /**
     * 设置是否触发加载更多
     *
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
