package com.zennoza.tm.tminner.util.decodeMessage;

import android.text.SpannableString;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import org.json.JSONArray;
import org.json.JSONObject;

import commonutil.StringUtils2;
import greendao.gen.Conversation;
import greendao.gen.PersonMessage;
import json.JsonUtils;

/** How the IM core reads stored and received messages: their state, meta values and text. */
public class MessageDecoder {

    /**
     * Makes a stored or received message the last message of its conversation (the cache the
     * conversation list and its unread mark read), unless a newer one is already there.
     */
    public static void handleMessageInfo(String userId, MessageInfo messageInfo) {
        if (messageInfo == null || messageInfo.getContactType() == null) {
            return;
        }
        int type = messageInfo.getContactType();
        String conversationId;
        if (type == 1) {
            conversationId = messageInfo.getToGroupId();
        } else if (type == 3) {
            conversationId = messageInfo.getOfficialAccountId();
        } else if (type == 4) {
            conversationId = userId;
        } else {
            String from = messageInfo.getFromUserId();
            conversationId = StringUtils2.isEmpty(from) || from.equals(userId) ? messageInfo.getToUserId() : from;
        }
        MTDtManager.getDefault().updateLastMsg(conversationId, messageInfo, type);
    }

    /** The user sent this message (the sender is stored as friendUid). */
    public static boolean isSentByMe(PersonMessage message) {
        return message != null && MTCoreData.getDefault().getUserid().equals(message.getFriendUid());
    }

    /** The message has not been read (read status unset or 0). */
    public static boolean isUnread(PersonMessage message) {
        return message != null && (message.getReadStatus() == null || message.getReadStatus() == 0);
    }

    /** A file message, whose virus check state the server updates later. */
    public static boolean isStatefulMessage(PersonMessage message) {
        return message != null && message.getMsgType() != null
                && (message.getMsgType() == MTMessageType.OFFLINE_FILE.value()
                || message.getMsgType() == MTMessageType.GROUP_FILE.value());
    }

    /** The file's virus check has not finished (status unset or 0). */
    public static boolean isPendingState(PersonMessage message) {
        return message != null && (message.getVirusStatus() == null || message.getVirusStatus() == 0);
    }

    /** A conversation with oneself: its messages never count as unread. */
    public static boolean isUnreadIgnored(Conversation conversation) {
        return conversation != null && conversation.getRecentId() != null
                && conversation.getRecentId().equals(conversation.getUserId());
    }

    /** The conversation has a buyer or visitor account merged into it. */
    public static boolean isMergedConversation(Conversation conversation) {
        return conversation != null && (StringUtils2.isNotEmpty(conversation.getMergeBuyerUserId())
                || StringUtils2.isNotEmpty(conversation.getMergeVisitorUserId()));
    }

    /** An instruction for the app (the trade guide pop-up), not a message of the conversation. */
    public static boolean isCommandMessage(MessageInfo messageInfo) {
        return messageInfo.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP;
    }

    /** The server marked the message as an answer of the AI reception. */
    public static boolean isAiMessage(MessageInfo messageInfo) {
        MessageMeta meta = messageInfo.getMsgMeta();
        if (meta == null || meta.getServerMeta() == null) {
            return false;
        }
        String flag = meta.getServerMeta().getAiResponseFlag();
        return StringUtils2.isNotEmpty(flag) && !"0".equals(flag) && !"false".equalsIgnoreCase(flag);
    }

    /** The message quotes an earlier one. */
    public static boolean isQuoteReply(MessageInfo messageInfo) {
        MessageMeta meta = messageInfo.getMsgMeta();
        return meta != null && meta.getCustomMeta() != null
                && StringUtils2.isNotEmpty(meta.getCustomMeta().getReid());
    }

    /** The type of the quoted message ("" when none). */
    public static String getQuoteMsgType(String fromUserId, MessageInfo messageInfo) {
        MessageMeta meta = messageInfo.getMsgMeta();
        if (meta == null || meta.getCustomMeta() == null || meta.getCustomMeta().getReidType() == null) {
            return "";
        }
        return meta.getCustomMeta().getReidType();
    }

    /** The value of a key anywhere in the meta, as text; "" when the meta has no such key. */
    public static String getMetaValue(MessageMeta meta, String key) {
        if (meta == null) {
            return "";
        }
        try {
            Object value = find(new JSONObject(JsonUtils.toJson(MessageMeta.class, meta)), key);
            return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    private static Object find(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has(key)) {
                return object.opt(key);
            }
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                Object found = find(object.opt(names.optString(i)), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                Object found = find(array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text with its emoji codes drawn as emoji. */
    public static SpannableString toExpressionSpan(String content, int type) {
        return EmojiHelper.spanEmojis(content);
    }

    /** Display text of a group system notice. */
    public static String parseSysNotice(MessageInfo messageInfo) {
        return MessageTextFormatter.buildDisplayText(1, messageInfo, false);
    }

    public static String getString(int resId) {
        return MTSDKCore.getDefault().getAppContext().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return MTSDKCore.getDefault().getAppContext().getString(resId, args);
    }
}
