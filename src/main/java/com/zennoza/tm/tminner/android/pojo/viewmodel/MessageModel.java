/*
 * Wraps one event for the bus: a fixed type plus an untyped payload in obj, with separate slots
 * for a message, extra map values, a conversation and timestamps. Callers pick the getter that
 * matches the type they posted. Each obj getter checks the runtime class with instanceof, so a
 * mismatch yields null or false instead of a ClassCastException.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel;

import com.zennoza.tm.tminner.android.pojo.FileStatusInfo;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.util.List;
import java.util.Map;

import greendao.gen.Conversation;
import greendao.gen.Friend;

/**
 * An SDK event: its type code and one payload, read through the getter that fits the type (a
 * string id, a map, a message, a flag ...). A getter whose type does not fit the payload gives
 * null (false for the flags).
 */
public class MessageModel implements AbstractModel {
    private final int type;
    /**
     * Holds whatever the constructor was given (a String, Map, Friend, Boolean, Integer and so
     * on); the typed getters below read this one slot.
     */
    private Object obj;
    private Map<String, Object> micKey;
    private MessageInfo message;
    private long receiveTime;
    private long lastUnreadTimeStamp;
    private Conversation conversation;

    public MessageModel(int type) {
        this.type = type;
    }

    public MessageModel(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    /**
     * Same as the (int, Object) constructor; only the argument order differs.
     */
    public MessageModel(Object obj, int type) {
        this.type = type;
        this.obj = obj;
    }

    /**
     * With two ints, the second is the type: new MessageModel(5, 3) has type 3 and stores Integer
     * 5 in obj, which none of the typed getters here return.
     */
    public MessageModel(int value, int type) {
        this.type = type;
        this.obj = value;
    }

    public MessageModel(int type, MessageInfo message) {
        this.type = type;
        this.message = message;
    }

    public MessageModel(MessageInfo message, int type, boolean active) {
        this.type = type;
        this.message = message;
        // The flag is boxed into obj, which is where isActive and isOnlineStatus read it.
        this.obj = active;
    }

    public MessageModel(MessageInfo message, int type, boolean active, long receiveTime) {
        this(message, type, active);
        this.receiveTime = receiveTime;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return obj instanceof String ? (String) obj : null;
    }

    public MessageInfo getMessage() {
        // The message field wins; a MessageInfo passed as the plain obj payload is used only when
        // that field is null.
        return message != null ? message : (obj instanceof MessageInfo ? (MessageInfo) obj : null);
    }

    public void setMessage(MessageInfo message) {
        this.message = message;
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<MessageInfo>> getMap() {
        // The cast is unchecked: any Map passes, and a wrong element type fails only later, when a
        // list entry is used as a MessageInfo.
        return obj instanceof Map ? (Map<String, List<MessageInfo>>) obj : null;
    }

    /** The values set beside the payload (e.g. hasMore of a page of messages); else the payload's map. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap_micKey() {
        return micKey != null ? micKey : obj instanceof Map ? (Map<String, Object>) obj : null;
    }

    public void setMap_micKey(Map<String, Object> map) {
        this.micKey = map;
    }

    public boolean isActive() {
        // Boolean.TRUE.equals gives false for a null or non-Boolean obj, so models built without a
        // flag read as false.
        return Boolean.TRUE.equals(obj);
    }

    public boolean isOnlineStatus() {
        return Boolean.TRUE.equals(obj);
    }

    public Friend getFriend() {
        return obj instanceof Friend ? (Friend) obj : null;
    }

    public TMValidateRule getRuleBean() {
        return obj instanceof TMValidateRule ? (TMValidateRule) obj : null;
    }

    public FileStatusInfo getStatusInfo() {
        return obj instanceof FileStatusInfo ? (FileStatusInfo) obj : null;
    }

    public ConversationInfoModel getConversationInfoModel() {
        return obj instanceof ConversationInfoModel ? (ConversationInfoModel) obj : null;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getLastUnreadTimeStamp() {
        return lastUnreadTimeStamp;
    }

    public void setLastUnreadTimeStamp(long lastUnreadTimeStamp) {
        this.lastUnreadTimeStamp = lastUnreadTimeStamp;
    }
}
