package com.tm.support.mic.tmsupmicsdk.utils;

import android.widget.BaseExpandableListAdapter;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.AllFriendGroupsVM;
import com.tm.support.mic.tmsupmicsdk.bean.LoadOriginalMsg;
import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.zennoza.library_room.bean.RoomMsgListPos;
import com.zennoza.library_room.bean.RoomObserverMessage;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import commonutil.StringUtils2;
import converter.ConversationConverter;
import manager.ConversationManagerHolder;

/**
 * Process-wide hub of the chat SDK: the logged-in user, the conversation and contact view models,
 * and the message caches. The chat lists observe it; new, updated and history messages reach them
 * as RoomObserverMessage (type 0 new, 1 update) and RoomMsgListPos (position 0, older history),
 * each carrying the chat id they belong to.
 */
public class MessageDataWatcher extends Observable {

    /** Two sends closer together than this count as sending too fast. */
    private static final long SEND_INTERVAL_MS = 1000L;

    private static volatile MessageDataWatcher instance;

    private final Map<String, MessageInfo> messageInfoMap = new LinkedHashMap<>();
    private final Map<String, String> stringMap = new LinkedHashMap<>();
    private BaseExpandableListAdapter contactRepository;
    private long lastSendTime;
    private AllConversationVm conversationVm;
    private AllFriendGroupsVM friendGroupsVm;

    public static MessageDataWatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDataWatcher.class) {
                if (instance == null) {
                    instance = new MessageDataWatcher();
                }
            }
        }
        return instance;
    }

    private MessageDataWatcher() {
    }

    public String getCurrentUserId() {
        return MTCoreData.getDefault().getCurrentUserId();
    }

    public String getUserId() {
        return getCurrentUserId();
    }

    /** The list last posted by the IM core (MidDataModel 103), else the holder's. */
    public AllConversationVm getConversationVm() {
        if (conversationVm != null) {
            return conversationVm;
        }
        return ConversationManagerHolder.getInstance().getAllConversationVm();
    }

    public void setConversationVm(AllConversationVm conversationVm) {
        this.conversationVm = conversationVm;
    }

    /** The groups last posted by the IM core (MidDataModel 101), else built from the stored model. */
    public AllFriendGroupsVM getFriendGroupsVm() {
        if (friendGroupsVm != null) {
            return friendGroupsVm;
        }
        return ConversationConverter.toAllFriendGroupsVm(MTCoreData.getDefault().getAllFriendGroupsModel());
    }

    public void setFriendGroupsVm(AllFriendGroupsVM friendGroupsVm) {
        this.friendGroupsVm = friendGroupsVm;
    }

    /**
     * The contact list adapter, redrawn when the watcher clears its state.
     */
    public void setContactRepository(BaseExpandableListAdapter contactRepository) {
        this.contactRepository = contactRepository;
    }

    /** Messages by server id, kept for the cards and previews that look them up again. */
    public Map<String, MessageInfo> getMessageInfoMap() {
        return messageInfoMap;
    }

    /** Text kept by server id, such as inquiry abstracts. */
    public Map<String, String> getStringMap() {
        return stringMap;
    }

    /** A page of older history for the chat with this id. */
    public void postMsgList(List<MessageInfo> messages, String chatId) {
        notifyAll(new RoomMsgListPos(RoomMsgListPos.POS_FIRST, messages, chatId));
    }

    /** A newly received or sent message. */
    public void postMessageReceived(MessageInfo message) {
        notifyAll(new RoomObserverMessage(RoomObserverMessage.NEW, message, chatIdOf(message)));
    }

    /** A message already shown has changed, e.g. its send state. */
    public void dispatchMessage(MessageInfo message) {
        notifyAll(new RoomObserverMessage(RoomObserverMessage.UPDATE, message, chatIdOf(message)));
    }

    /** The original picture of this message has been loaded; its row is redrawn. */
    public void loadOriginalMsg(String svrMsgId) {
        notifyAll(new LoadOriginalMsg(1, svrMsgId));
    }

    /**
     * True while the last send is less than the send interval ago, so a quick action is refused.
     */
    public boolean isTimeout(long now) {
        return now - lastSendTime < SEND_INTERVAL_MS;
    }

    /**
     * True when this send comes too soon after the last one; otherwise the send is recorded and
     * false returned.
     */
    public boolean checkSendLimit(long now) {
        if (isTimeout(now)) {
            return true;
        }
        lastSendTime = now;
        return false;
    }

    /**
     * The viewer entry for a picture message; null when the message carries no picture.
     */
    public ShowPhotoBean buildShowPhotoBean(MessageInfo info) {
        if (info == null || info.getMsgMeta() == null || info.getMsgMeta().getCustomMeta() == null) {
            return null;
        }
        List<MessageMeta.MultiMediaDescriptor> medias = info.getMsgMeta().getCustomMeta().getMultiMedias();
        if (medias == null || medias.isEmpty()) {
            return null;
        }
        MessageMeta.MultiMediaDescriptor media = medias.get(0);
        ShowPhotoBean bean = new ShowPhotoBean();
        bean.setSeverMsgId(info.getSvrMsgId());
        bean.setFileId(media.getFileId());
        bean.setLocalFilePath(info.getMediaUrl());
        if (media.getExtend() != null) {
            bean.setFileFromatType(media.getExtend());
        }
        bean.setIsXiyizhanGif(StringUtils2.isEmpty(media.getEmText()) ? 0 : 1);
        return bean;
    }

    /** Forgets the message caches when the chat screen closes; the contact list is redrawn. */
    public void clear() {
        messageInfoMap.clear();
        stringMap.clear();
        conversationVm = null;
        friendGroupsVm = null;
        if (contactRepository != null) {
            contactRepository.notifyDataSetChanged();
        }
    }

    private String chatIdOf(MessageInfo message) {
        if (message == null) {
            return "";
        }
        return getCurrentUserId().equals(message.getFromUserId()) ? message.getToUserId() : message.getFromUserId();
    }

    private void notifyAll(Object event) {
        setChanged();
        notifyObservers(event);
        clearChanged();
    }
}
