/*
 * Builds the one-line preview of a conversation's latest message. buildDisplayText chooses the
 * format by chat category and message type. It turns @-mention placeholders into names, and custom
 * emoji, media and alias tags into readable text. It then prefixes sender and group names. Names
 * come from the in-memory core data: friends, groups and the own account. Texts come from app
 * resources through getStringSafe, which falls back to the empty string. Message types with no
 * case give an empty preview.
 */
package com.zennoza.tm.tminner.util.decodeMessage;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.R;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.group.GroupInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import commonutil.StringUtils2;
import json.JsonUtils;

import greendao.gen.Account;
import greendao.gen.Group;

import java.util.List;
import java.util.regex.Matcher;

public class MessageTextFormatter {

    /**
     * Each media descriptor uses up the next custom-emoji tag through replaceFirst, so the i-th
     * tag gets the i-th descriptor's text in brackets. A descriptor with no text gets a resource
     * placeholder instead. Example: with tag X, "aXbX" and the texts "ok" and "" give "a[ok]b"
     * followed by the placeholder. quoteReplacement keeps any '$' or '\' in the emoji text
     * literal.
     */
    public static String replaceEmojiTags(String text, List<MessageMeta.MultiMediaDescriptor> medias) {
        for (int i = 0; i < medias.size(); i++) {
            if (StringUtils2.isEmpty(medias.get(i).getEmText())) {
                text = text.replaceFirst(AppConfig2.getCustomEmojiTag(), getStringSafe(R.string.c6));
            } else {
                text = text.replaceFirst(AppConfig2.getCustomEmojiTag(), Matcher.quoteReplacement("[" + medias.get(i).getEmText() + "]"));
            }
        }

        // replaceAll changes every media tag, not just the first. Alias replacement runs last,
        // after the custom tags are gone.
        text = text.replaceAll(AppConfig2.getMediaTag(), getStringSafe(R.string.S5));
        text = replaceEmojiAliases(text);
        return text;
    }

    public static String buildAtMentionText(MessageInfo messageInfo) {
        String message = messageInfo.getMessage();
        String atDefaultPrefix = AppConfig2.getAtDefaultPrefix();
        String atAllPrefix = AppConfig2.getAtAllPrefix();

        if (message.contains(atDefaultPrefix) || message.contains(atAllPrefix)) {
            MessageMeta meta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            if (meta == null) {
                return message;
            }

            MessageMeta.CustomMeta cusMeta = meta.getCustomMeta();
            if (cusMeta == null) {
                return message;
            }

            String rep;
            String content;
            String aus = cusMeta.getAsUsers();
            // When the user list is empty, the placeholders stay in the text unchanged.
            if (StringUtils2.isNotEmpty(aus)) {
                String[] aUs = aus.split("&");
                for (int i = 0; i < aUs.length; i++) {
                    rep = aUs[i];
                    // This uses contains, not equals, so any entry that includes "@ALL" counts as
                    // the everyone mention.
                    if (rep.contains("@ALL")) {
                        content = atAllPrefix;
                        message = message.replaceFirst(content, getStringSafe(R.string.n5));
                    } else {
                        String currenttUserName;
                        Account personalInfoByUserId = MTCoreData.getDefault().getSelfInfo().getAccount();
                        // The signed-in user is named from the own account's nickname. Any other
                        // ID is looked up as a member of the message's target group.
                        if (personalInfoByUserId != null && rep.equals(personalInfoByUserId.getUserId())) {
                            currenttUserName = personalInfoByUserId.getUserNickName();
                            content = atDefaultPrefix;
                            message = message.replaceFirst(content, Matcher.quoteReplacement(getFormattedString(R.string.O6, currenttUserName)));
                        } else {
                            currenttUserName = MTCoreData.getDefault().getGroupUserNameByUserId(messageInfo.getToGroupId(), rep);
                            content = atDefaultPrefix;
                            message = message.replaceFirst(content, Matcher.quoteReplacement(getFormattedString(R.string.O6, currenttUserName)));
                        }
                    }
                }
            }
        }

        return message;
    }

    private static String normalizeEmojiText(String text) {
        text = replaceEmojiAliases(text);

        return text;
    }

    public static String buildDisplayText(int chatCategory, MessageInfo messageInfo, boolean showSenderPrefix) {
        String lastMessage = "";

        // 处理公众号类型消息
        if (chatCategory == 3) {
            // Category 3 returns early with the official account's name and the title, for example
            // "Name:Title". When no account is found, it gives ":Title".
            String title = messageInfo.getTitle();
            OfficialInfoModel officialVm = MTDtManager.getDefault().findOfficialInfoVmById(
                    MTCoreData.getDefault().getUserid(), messageInfo.getOfficialAccountId());
            if (StringUtils2.isNotNull(officialVm)) {
                lastMessage = officialVm.getOfficialName();
            }
            lastMessage = lastMessage + ":" + title;
            return lastMessage;
        }

        //处理会话消息
        int msgType = messageInfo.getMsgType().value();
        // Each case produces the whole preview. Types with no case fall to the default branch and
        // leave the empty string.
        switch (msgType) {
            case 7:
                // Types 7 and 20 show the same resource text. Type 7 prefixes the sender's name,
                // and type 20 prefixes the sender and the group.
                lastMessage = prefixSenderName(messageInfo, 7, getStringSafe(R.string.U5));
                break;
            // 收到(员工发到群的 )消息,前面要加群成员的名称
            case 0:
                String text = buildAtMentionText(messageInfo);
                text = normalizeEmojiText(text);
                // Markup is stripped only when extraction finds some, so plain text is left as it
                // is.
                if (StringUtils2.isNotEmpty(FileSizeUtils.extractMarkup(text))) {
                    text = FileSizeUtils.stripMarkup(text);
                }
                lastMessage = prefixGroupSender(messageInfo, showSenderPrefix, chatCategory, text);
                break;
            // 收到(员工发到群的 )消息,前面要加群成员的名称
            case 1:
                String text1 = buildAtMentionText(messageInfo);
                // Type 1 requires custom meta with a media list. Alias replacement happens inside
                // replaceEmojiTags, after the custom tags are handled.
                List<MessageMeta.MultiMediaDescriptor> medias = messageInfo.getMsgMeta().getCustomMeta().getMultiMedias();
                //将文本中的自定义表情标签替换成文本消息
                text1 = replaceEmojiTags(text1, medias);
                lastMessage = prefixGroupSender(messageInfo, showSenderPrefix, chatCategory, text1);
                break;
            case 2:
            case 4:
            case 5:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // These types show the group name followed by a fixed resource text. The stored
                // group is used when it is found; otherwise the message's own group name is used.
                Group group = MTCoreData.getDefault().getGroupById(messageInfo.getToGroupId());
                if (group != null) {
                    lastMessage = group.getGroupName() + ":" + getStringSafe(R.string.a6);
                } else {
                    lastMessage = messageInfo.getGroupName() + ":" + getStringSafe(R.string.a6);
                }
                break;
            case 20:
                lastMessage = prefixSenderName(messageInfo, 20, getStringSafe(R.string.U5));
                break;
            case 33:
                // Type 33 shows the raw message, with the group name in front only when the group
                // is known locally.
                Group group1 = MTCoreData.getDefault().getGroupById(messageInfo.getToGroupId());
                if (group1 != null) {
                    lastMessage = group1.getGroupName() + ":" + messageInfo.getMessage();
                } else {
                    lastMessage = messageInfo.getMessage();
                }
                break;
            case 34:
                // Type 34 shows a schedule line with the sender's friend name in front.
                lastMessage = buildScheduleText(messageInfo);
                lastMessage = prefixFriendName(messageInfo, lastMessage);
                break;
            default:
                break;
        }

        return lastMessage;
    }

    private static String buildScheduleText(MessageInfo messageInfo) {
        if (StringUtils2.isNull(messageInfo))
            return "";

        // messageInfo is null-checked but its meta is not, so getMsgMeta() must return a value
        // here.
        MessageMeta meta1 = messageInfo.getMsgMeta();
        MessageMeta.CustomMeta custoMeta = meta1.getCustomMeta();
        if (custoMeta != null && custoMeta.getMultiSchedule() != null && !custoMeta.getMultiSchedule().isEmpty()) {
            MessageMeta.ScheduleDescriptor scheduleDescriptor = custoMeta.getMultiSchedule().get(0);
            if (StringUtils2.isNotNull(scheduleDescriptor)) {
                // Only the first schedule entry is used. Types 1, 2 and 3 each put their own
                // resource prefix before the title; any other type gives an empty string.
                if (scheduleDescriptor.getType() == 1) {
                    return getStringSafe(R.string.M6) + scheduleDescriptor.getTitle();
                } else if (scheduleDescriptor.getType() == 2) {
                    return getStringSafe(R.string.N6) + scheduleDescriptor.getTitle();
                } else if (scheduleDescriptor.getType() == 3) {
                    return getStringSafe(R.string.L6) + scheduleDescriptor.getTitle();
                }
            }
        }
        return "";
    }

    private static String prefixSenderName(MessageInfo messageInfo, int messageType, String lastMessage) {
        // messageType is the case that called this method. Values other than 7 and 20 return
        // lastMessage unchanged.
        if (messageType == 7) {
            FriendModel friendVM = MTCoreData.getDefault().getFriendModelByfid(messageInfo.getFromUserId());
            // The friend's display name is used first. Without a friend record or with an empty
            // name, the sender name stored in the message is used instead, for example "Ann:text".
            if (StringUtils2.isNotNull(friendVM) && StringUtils2.isNotEmpty(friendVM.displayName())) {
                lastMessage = friendVM.displayName() + ":" + lastMessage;
            } else {
                lastMessage = messageInfo.getFromUserName() + ":" + lastMessage;
            }
        } else if (messageType == 20) {
            Group group1 = MTCoreData.getDefault().getGroupById(messageInfo.getToGroupId());
            String groupName1 = messageInfo.getGroupName();
            // The group display name is built from the stored group only when the message carries
            // no group name of its own.
            if (StringUtils2.isEmpty(groupName1)) {
                GroupInfoModel groupModel = new GroupInfoModel(group1);
                groupName1 = groupModel.getGroupDisplayName();
            }

            String fromUserName = MTCoreData.getDefault().getGroupUserNameByUserId(messageInfo.getToGroupId(), messageInfo.getFromUserId());
            if (StringUtils2.isEmpty(fromUserName)) {
                fromUserName = messageInfo.getFromUserName();
            }

            // The result has the form sender(group):text, for example "Bob(Team):text".
            String newMessageInfo = fromUserName + "(" + groupName1 + ")" + ":" + lastMessage;
            lastMessage = newMessageInfo;
        }
        return lastMessage;
    }

    private static String prefixFriendName(MessageInfo messageInfo, String lastMessage) {
        FriendModel currentFriend = MTCoreData.getDefault().getFriendModelByfid(messageInfo.getFromUserId());
        String senderName;
        if (StringUtils2.isNotNull(currentFriend) && StringUtils2.isNotEmpty(currentFriend.displayName())) {
            senderName = currentFriend.displayName();
        } else {
            senderName = messageInfo.getFromUserName();
        }

        lastMessage = senderName + ":" + lastMessage;
        return lastMessage;
    }

    private static String prefixGroupSender(MessageInfo messageInfo, boolean groupLookofflevel, int chatCategory, String lastMessage) {
        // groupLookofflevel is buildDisplayText's showSenderPrefix flag. When it is false, the
        // text comes back with no prefix.
        if (groupLookofflevel) {
            // Category 0 is handled as one-to-one chat and gets only the sender's name. Every
            // other category gets the member name and the group name.
            if (isPlainText(chatCategory)) {
                //个人聊天：前面加发送者名称
                FriendModel currentFriend = MTCoreData.getDefault().getFriendModelByfid(messageInfo.getFromUserId());
                String senderName;
                if (StringUtils2.isNotNull(currentFriend) && StringUtils2.isNotEmpty(currentFriend.displayName())) {
                    senderName = currentFriend.displayName();
                } else {
                    senderName = messageInfo.getFromUserName();
                }
                lastMessage = senderName + ":" + lastMessage;
            } else {
                //群聊天：前面加群成员名称和群名称
                Group group = MTCoreData.getDefault().getGroupById(messageInfo.getToGroupId());
                String groupName = messageInfo.getGroupName();
                if (StringUtils2.isEmpty(groupName)) {
                    GroupInfoModel groupModel = new GroupInfoModel(group);
                    groupName = groupModel.getGroupDisplayName();
                }

                String fromUserName = MTCoreData.getDefault().getGroupUserNameByUserId(messageInfo.getToGroupId(), messageInfo.getFromUserId());
                if (StringUtils2.isEmpty(fromUserName)) {
                    fromUserName = messageInfo.getFromUserName();
                }

                String newMessageInfo = fromUserName + "(" + groupName + ")" + ":" + lastMessage;
                lastMessage = newMessageInfo;
            }
        }
        return lastMessage;
    }

    private static String getStringSafe(int resId) {
        try {
            // Returns "" when there is no app context or getString throws, so a missing string
            // shortens the preview instead of raising an error.
            return MTSDKCore.getDefault().getAppContext() != null ? MTSDKCore.getDefault().getAppContext().getString(resId) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getFormattedString(int resId, String arg) {
        // Unlike getStringSafe, this has no null check and no catch, so a missing app context
        // throws here.
        return MTSDKCore.getDefault().getAppContext().getString(resId, arg);
    }

    public static boolean isPlainText(int chatCategory) {
        return chatCategory == 0;
    }

    public static String replaceEmojiAliases(String text) {
        String[] emojiTags = EmojiHelper.getEmojiTags();
        for (int i = 0; i < emojiTags.length; i++) {
            String key = emojiTags[i];
            // Tags are handled in array order, and literal replace changes every occurrence. Every
            // non-empty tag that is found needs an entry in getEmojiMap, because replace throws on
            // a null value.
            if (StringUtils2.isNotEmpty(key) && text.contains(key)) {
                String value = EmojiHelper.getEmojiMap().get(key);
                text = text.replace(key, value);
            }
        }

        return text;
    }
}
