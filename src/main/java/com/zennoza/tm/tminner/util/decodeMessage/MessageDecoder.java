package com.zennoza.tm.tminner.util.decodeMessage;

import android.text.SpannableString;

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import commonutil.StringUtils2;
import greendao.gen.Conversation;
import greendao.gen.Friend;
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
        return String.valueOf(meta.getCustomMeta().getReidType());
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

    // =====================================================================================
    // Message lists: what a chat screen shows for the stored and received messages
    // =====================================================================================

    /** Same as decode(messageInfo, false). */
    public static List<MessageInfo> decode(MessageInfo messageInfo) {
        return decode(messageInfo, false);
    }

    /**
     * The list entries one message gives: none for a null message, one with no type (an official
     * account's message has its type in officialMsgType) and for an instruction to the app
     * (isCommandMessage); else the message itself, its type turned into UN_SUPPORT_MESSAGE when
     * the app does not show that type (MTCoreData.isExitUnSupportMsgType). The flag is true
     * from the chat screens and false from the other lists; both decode alike.
     */
    public static List<MessageInfo> decode(MessageInfo messageInfo, boolean fromChat) {
        if (messageInfo == null || messageInfo.getMsgType() == null && messageInfo.getOfficialMsgType() == null) {
            return new ArrayList<>();
        }
        if (isCommandMessage(messageInfo)) {
            return new ArrayList<>();
        }
        if (messageInfo.getMsgType() != null && MTCoreData.getDefault().isExitUnSupportMsgType(messageInfo.getMsgType().value())) {
            messageInfo.setMsgType(MTMessageType.UN_SUPPORT_MESSAGE);
        }
        List<MessageInfo> list = new ArrayList<>();
        list.add(messageInfo);
        return list;
    }

    public static List<MessageInfo> decodeMessage(MessageInfo messageInfo, boolean fromChat) {
        return decode(messageInfo, fromChat);
    }

    /**
     * decode(message, fromChat) for every message, in order; a message that fails to decode is
     * left out. A null list gives an empty list.
     */
    public static List<MessageInfo> decodeMessages(List<MessageInfo> messages, boolean fromChat) {
        List<MessageInfo> decoded = new ArrayList<>();
        if (messages == null) {
            return decoded;
        }
        for (MessageInfo message : messages) {
            try {
                decoded.addAll(decode(message, fromChat));
            } catch (RuntimeException e) {
                // one bad message does not hide the others
            }
        }
        return decoded;
    }

    public static List<MessageInfo> decodeMessages(List<MessageInfo> messages) {
        return decodeMessages(messages, false);
    }

    public static List<MessageInfo> decodeList(List<MessageInfo> messages) {
        return decodeMessages(messages, false);
    }

    public static List<MessageInfo> decodeList(List<MessageInfo> messages, boolean fromChat) {
        return decodeMessages(messages, fromChat);
    }

    public static List<MessageInfo> decodeAll(List<MessageInfo> messages, boolean fromChat) {
        return decodeMessages(messages, fromChat);
    }

    // =====================================================================================
    // Text
    // =====================================================================================

    /** The stored text as shown: emoji codes as their "[tag]"; null gives "". */
    public static String decode(String content) {
        if (content == null) {
            return "";
        }
        String text = EmojiHelper.translateEmoji(content);
        return text == null ? "" : text;
    }

    /**
     * decode(content); with keepMediaTags false the media placeholders of the body (image tag,
     * custom emoji tag) are taken out, for searching and matching the words.
     */
    public static String decode(String content, boolean keepMediaTags) {
        String text = decode(content);
        if (!keepMediaTags) {
            text = text.replace(AppConfig2.getMediaTag(), "").replace(AppConfig2.getCustomEmojiTag(), "");
        }
        return text;
    }

    /** decode(content); the chat category (0 person, 1 group, 3 official) does not change it. */
    public static String decode(String content, int chatCategory) {
        return decode(content);
    }

    /** decode(content) with the emoji drawn as images. */
    public static SpannableString decodeSpannable(String content, int chatCategory) {
        return toExpressionSpan(decode(content), chatCategory);
    }

    /** The text with its emoji drawn; null gives an empty text. */
    public static CharSequence formatDisplayText(String content) {
        return toExpressionSpan(content == null ? "" : content, 0);
    }

    /** A one-line text for the message as a message of type msgType (getPreviewText). */
    public static String decode(int msgType, MessageInfo messageInfo) {
        if (messageInfo == null) {
            return "";
        }
        return previewOf(msgType, messageInfo);
    }

    /**
     * The text a text bubble shows: "@" mentions with the names, emoji codes as "[tag]", media
     * placeholders of a rich text as labels; for member and revoke notices the notice text.
     */
    public static String getDisplayText(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return "";
        }
        MTMessageType type = messageInfo.getMsgType();
        if (type == MTMessageType.REVOKE_MESSAGE || type == MTMessageType.SELF_REVOKE_MESSAGE) {
            return getRevokeMsg(messageInfo);
        }
        String text = messageInfo.getMessage() == null ? "" : messageInfo.getMessage();
        try {
            text = MessageTextFormatter.buildAtMentionText(messageInfo);
        } catch (RuntimeException e) {
            // no session or group data yet: the mentions stay as they are
        }
        text = decode(text);
        MessageMeta meta = messageInfo.getMsgMeta();
        if (meta != null && meta.getCustomMeta() != null && meta.getCustomMeta().getMultiMedias() != null
                && !meta.getCustomMeta().getMultiMedias().isEmpty()) {
            try {
                text = MessageTextFormatter.replaceEmojiTags(text, meta.getCustomMeta().getMultiMedias());
            } catch (RuntimeException e) {
                // no context for the labels: the tags stay
            }
        }
        return text;
    }

    public static String getShowContent(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getReplyContent(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getContentText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getContent(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getMsgContent(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getMessageText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String decodeContent(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    /** The display text; the chat list caches it for notices, so it may be read off the main thread. */
    public static String queryDisplayText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    /** The text of an FAQ answer. */
    public static String getFaqDisplayMessage(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    /** The text of a message the AI reception failed to answer. */
    public static String getDisplayMessage(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    /** The text of a sourcing-AI message. */
    public static String getSourcingAiText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getSourcingAiSystemText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String getAiSystemText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    public static String decodeSourcingText(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    /** The message has "@" mentions, whose names buildCustomDisplay puts in. */
    public static boolean hasCustomDisplay(MessageInfo messageInfo) {
        String message = messageInfo == null ? null : messageInfo.getMessage();
        return message != null && (message.contains(AppConfig2.getAtDefaultPrefix())
                || message.contains(AppConfig2.getAtAllPrefix()));
    }

    public static String buildCustomDisplay(MessageInfo messageInfo) {
        return getDisplayText(messageInfo);
    }

    /** The notice text of a system notice (group changes; else the message's own text). */
    public static String getNoticeText(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return "";
        }
        String text = "";
        try {
            text = parseSysNotice(messageInfo);
        } catch (RuntimeException e) {
            text = "";
        }
        if (StringUtils2.isEmpty(text)) {
            text = messageInfo.getMessage() == null ? "" : decode(messageInfo.getMessage());
        }
        return text;
    }

    /** The text of a recall notice: "You recalled a message" or "<sender> recalled a message". */
    public static String getRevokeMsg(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return "";
        }
        String userId = MTCoreData.getDefault().getUserid();
        if (messageInfo.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE
                || (userId != null && userId.equals(messageInfo.getFromUserId()))) {
            return "You recalled a message";
        }
        return MTCoreData.getDefault().dealWithMsgSendName(messageInfo) + " recalled a message";
    }

    /**
     * The text of a voice or video call record: the message's text, else "Voice call" / "Video
     * call", with its duration (m:ss) when the call took place.
     */
    public static String getRtcText(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return "";
        }
        if (StringUtils2.isNotEmpty(messageInfo.getMessage())) {
            return decode(messageInfo.getMessage());
        }
        String label = messageInfo.getMsgType() == MTMessageType.RTC_V ? "Video call" : "Voice call";
        MessageMeta meta = messageInfo.getMsgMeta();
        if (meta != null && meta.getCustomMeta() != null && meta.getCustomMeta().getRtcInfo() != null) {
            Integer seconds = meta.getCustomMeta().getRtcInfo().getRtcTime();
            if (seconds != null && seconds > 0) {
                label = label + " " + (seconds / 60) + ":" + String.format(java.util.Locale.ROOT, "%02d", seconds % 60);
            }
        }
        return label;
    }

    public static String getRtcContent(MessageInfo messageInfo) {
        return getRtcText(messageInfo);
    }

    public static String getPlainText(MessageInfo messageInfo) {
        return getRtcText(messageInfo);
    }

    /** The one-line text of a quoted message or reply preview: its text, or a label of its kind. */
    public static String getPreviewText(MessageInfo messageInfo) {
        if (messageInfo == null || messageInfo.getMsgType() == null) {
            return "";
        }
        return previewOf(messageInfo.getMsgType().value(), messageInfo);
    }

    public static String getQuoteMsgText(MessageInfo messageInfo) {
        return getPreviewText(messageInfo);
    }

    /** An official account message as one line: its title, else its text. */
    public static String parserOfficialText(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return "";
        }
        if (StringUtils2.isNotEmpty(messageInfo.getTitle())) {
            return messageInfo.getTitle();
        }
        return decode(messageInfo.getMessage());
    }

    /**
     * An unread-message preview line (message and its type as the server's text): the text of a
     * text message, else a label of its kind.
     */
    public static String getPreviewContent(String message, String msgType) {
        int type = MTMessageType.TEXT.value();
        try {
            if (StringUtils2.isNotEmpty(msgType)) {
                type = Integer.parseInt(msgType.trim());
            }
        } catch (NumberFormatException e) {
            type = MTMessageType.TEXT.value();
        }
        String label = typeLabel(type);
        return label != null ? label : decode(message, false);
    }

    public static String decodeByType(String message, String msgType) {
        return getPreviewContent(message, msgType);
    }

    /** The text shown for a type the app does not show: the one the chat config set, else a default. */
    public static String getUnSupportComment(int msgType) {
        String content = MTCoreData.getDefault().getUnSupportMsgContent(msgType);
        return StringUtils2.isNotEmpty(content) ? content
                : "This message is not supported in this version. Please view it on the web.";
    }

    /**
     * The tip over merged messages (types 80-83): to the buyer side, that the messages with the
     * chat partner were merged into this chat; to the supplier side, the same seen from the
     * supplier.
     */
    public static String getMergeTips(int msgType, MessageInfo messageInfo, String chatUserName, String selfName) {
        String other = chatUserName == null ? "" : chatUserName;
        String self = selfName == null ? "" : selfName;
        if (msgType == MTMessageType.MERGE_MSG_TO_BUYER.value()
                || msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE.value()) {
            return "Your earlier messages with " + other + " have been merged into this chat (" + self + ").";
        }
        return "The earlier messages of " + other + " have been merged into this chat with " + self + ".";
    }

    /** The tip of a visitor who registered as a buyer: the visitor's messages now belong to the buyer. */
    public static String decodeMergeMessage(int msgType, MessageInfo messageInfo, String visitorNickName, String buyerNickName) {
        String visitor = visitorNickName == null ? "" : visitorNickName;
        String buyer = buyerNickName == null ? "" : buyerNickName;
        return "Visitor " + visitor + " has registered as " + buyer + "; the visitor's messages are shown in this chat.";
    }

    /** Human-readable file size (FileSizeUtils.formatFileSize). */
    public static String formatFileSize(int size) {
        return FileSizeUtils.formatFileSize(size);
    }

    /**
     * The product or page the buyer was viewing when sending the message (product name, inquiry
     * name, then link), or null when the message carries none.
     */
    public static String resolveExtraDetail(MessageInfo messageInfo) {
        MessageMeta.ExtraAccessPageDescriptor page = accessPage(messageInfo);
        if (page == null) {
            return null;
        }
        if (StringUtils2.isNotEmpty(page.getProductName())) {
            return page.getProductName();
        }
        if (StringUtils2.isNotEmpty(page.getInquiryName())) {
            return page.getInquiryName();
        }
        return StringUtils2.isNotEmpty(page.getLink()) ? page.getLink() : null;
    }

    // =====================================================================================
    // Flags
    // =====================================================================================

    /** The logged-in user sent the message, so its send and read state is shown. */
    public static boolean shouldShowStatus(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return false;
        }
        String userId = MTCoreData.getDefault().getUserid();
        return userId != null && userId.equals(messageInfo.getFromUserId());
    }

    /** An automatic answer (auto reply or FAQ answer), marked as such beside the name. */
    public static boolean shouldShowMark(MessageInfo messageInfo) {
        if (messageInfo == null || messageInfo.getMsgType() == null) {
            return false;
        }
        switch (messageInfo.getMsgType()) {
            case AUTO_REPLY:
            case FAQ_ANSWER_TEXT:
            case FAQ_ANSWER_CARD:
            case FAQ_ANSWER_VIDEO:
            case FAQ_ANSWER_MULTI_MEDIA:
            case FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE:
                return true;
            default:
                return false;
        }
    }

    /** The message carries the page the buyer was viewing (shown under the message). */
    public static boolean shouldShowExtra(MessageInfo messageInfo) {
        return accessPage(messageInfo) != null;
    }

    public static boolean hasExtraInfo(MessageInfo messageInfo) {
        return shouldShowExtra(messageInfo);
    }

    /** Recall notices, AI system and loading rows, instructions and unsupported types: no long-press menu. */
    public static boolean isSpecialMessage(MessageInfo messageInfo) {
        if (messageInfo == null || messageInfo.getMsgType() == null) {
            return true;
        }
        switch (messageInfo.getMsgType()) {
            case REVOKE_MESSAGE:
            case SELF_REVOKE_MESSAGE:
            case SOURCING_AI_SYSTEM_MESSAGE:
            case MESSAGE_LOADING:
            case AI_RESP_FAIL_SVR_MSG_IDS:
            case TRADE_GUIDE_POPUP:
            case UN_SUPPORT_MESSAGE:
                return true;
            default:
                return MTCoreData.getDefault().isExitUnSupportMsgType(messageInfo.getMsgType().value());
        }
    }

    /** A message of the sourcing AI: its system messages and the answers the server marked as AI. */
    public static boolean isSourcingAiMsg(MessageInfo messageInfo) {
        return messageInfo != null && (messageInfo.getMsgType() == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE
                || isAiMessage(messageInfo));
    }

    /**
     * A system or app account (its friend row has role 0, the role of the server's non-person
     * accounts).
     */
    public static boolean isSystemUser(String tmUserId) {
        if (StringUtils2.isEmpty(tmUserId)) {
            return false;
        }
        Friend friend = MTCoreData.getDefault().findFriendByFriendUserId(tmUserId);
        if (friend == null) {
            String userId = MTCoreData.getDefault().getUserid();
            friend = userId == null ? null : MTCoreData.getDefault().getFriendByFriendUid(userId, tmUserId);
        }
        return friend != null && friend.getRole() != null && friend.getRole().longValue() == 0L;
    }

    /** A system account or the logged-in user: no friend settings for it. */
    public static boolean isSpecialUser(String tmUserId) {
        if (StringUtils2.isEmpty(tmUserId)) {
            return false;
        }
        return tmUserId.equals(MTCoreData.getDefault().getUserid()) || isSystemUser(tmUserId);
    }

    /** The chat is blocked either way (ContactBlockStatusNty / the blocked list of the login). */
    public static boolean isChatBlocked(String chatId) {
        if (StringUtils2.isEmpty(chatId)) {
            return false;
        }
        Messages.BlockType type = MTDtManager.getDefault().getBlockedCache().get(chatId);
        return type != null && type != Messages.BlockType.DISABLE_BLOCK;
    }

    /** A chat with a system account or a blocked chat: fewer actions are offered. */
    public static boolean isRestrictedChat(String chatId) {
        return isSystemUser(chatId) || isChatBlocked(chatId);
    }

    /** Conversations the suspicious-contact tip leaves alone: with oneself, a system account, or merged. */
    public static boolean isExcludedConversation(Conversation conversation) {
        if (conversation == null) {
            return true;
        }
        return isUnreadIgnored(conversation) || isSystemUser(conversation.getRecentId())
                || isMergedConversation(conversation);
    }

    /** The conversation has a buyer account merged into it. */
    public static boolean isMergeBuyerConversation(Conversation conversation) {
        return conversation != null && StringUtils2.isNotEmpty(conversation.getMergeBuyerUserId());
    }

    /**
     * A received message that gets no notification: none, an instruction for the app, a message the
     * user sent (from another device), an AI loading or failure row, or a type the app does not show.
     */
    public static boolean isFilteredMessage(MessageModel model) {
        MessageInfo message = model == null ? null : model.getMessage();
        if (message == null || message.getMsgType() == null) {
            return true;
        }
        if (isCommandMessage(message) || shouldShowStatus(message)) {
            return true;
        }
        MTMessageType type = message.getMsgType();
        if (type == MTMessageType.MESSAGE_LOADING || type == MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS) {
            return true;
        }
        return MTCoreData.getDefault().isExitUnSupportMsgType(type.value());
    }

    // =====================================================================================

    private static MessageMeta.ExtraAccessPageDescriptor accessPage(MessageInfo messageInfo) {
        if (messageInfo == null || messageInfo.getMsgMeta() == null || messageInfo.getMsgMeta().getCustomMeta() == null) {
            return null;
        }
        return messageInfo.getMsgMeta().getCustomMeta().getAccessPageDescriptor();
    }

    private static String previewOf(int msgType, MessageInfo messageInfo) {
        if (msgType == MTMessageType.REVOKE_MESSAGE.value() || msgType == MTMessageType.SELF_REVOKE_MESSAGE.value()) {
            return getRevokeMsg(messageInfo);
        }
        if (msgType == MTMessageType.RTC_A.value() || msgType == MTMessageType.RTC_V.value()) {
            return getRtcText(messageInfo);
        }
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgType) || msgType == MTMessageType.UN_SUPPORT_MESSAGE.value()) {
            return getUnSupportComment(msgType);
        }
        String label = typeLabel(msgType);
        if (label != null) {
            return label;
        }
        return getDisplayText(messageInfo);
    }

    /** A bracketed label for a media or card type, null for types shown by their text. */
    private static String typeLabel(int msgType) {
        if (msgType == MTMessageType.MULTI_MEDIA.value() || msgType == MTMessageType.IMAGE_MESSAGE.value()) {
            return "[Image]";
        }
        if (msgType == MTMessageType.SHORT_VIDEO.value() || msgType == MTMessageType.VIDEO_MESSAGE.value()
                || msgType == MTMessageType.FAQ_ANSWER_VIDEO.value()) {
            return "[Video]";
        }
        if (msgType == MTMessageType.OFFLINE_FILE.value() || msgType == MTMessageType.ONLINE_FILE.value()
                || msgType == MTMessageType.ONLINE_FOLDER.value() || msgType == MTMessageType.GROUP_FILE.value()) {
            return "[File]";
        }
        if (msgType == MTMessageType.PRODUCT_MESSAGE.value() || msgType == MTMessageType.EXTEND_PRODUCT_MESSAGE.value()) {
            return "[Product]";
        }
        if (msgType == MTMessageType.ORDER_MESSAGE.value() || msgType == MTMessageType.EXTEND_ORDER_MESSAGE.value()) {
            return "[Order]";
        }
        if (msgType == MTMessageType.CATALOG_MESSAGE.value()) {
            return "[Catalog]";
        }
        if (msgType == MTMessageType.FAQ_ANSWER_CARD.value()) {
            return "[Card]";
        }
        return null;
    }
}
