package com.zennoza.tm.tminner.util;

import com.zennoza.tm.tminner.R;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.message.MutilMediaType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import greendao.gen.GroupMessageDB;
import greendao.gen.LastGroupMessage;
import greendao.gen.LastPersonMessage;
import greendao.gen.PersonMessage;

/**
 * Message helpers of the IM core: the last-message rows kept per conversation, the message fetch
 * state of group and official account conversations during a login, and small type mappings.
 */
public class MessageConverter {

    /** Platform code the IM head carries for the supplier app. */
    private static final int PLATFORM_SUPPLIER = 7;

    /** "type:id" of the conversations whose messages were requested in this login. */
    private static final Map<String, Boolean> FETCH_STATE = new ConcurrentHashMap<>();

    private static String key(String id, int type) {
        return type + ":" + id;
    }

    /** The conversation's messages were requested. */
    public static void fetched(String id, int type) {
        FETCH_STATE.put(key(id, type), Boolean.TRUE);
    }

    public static boolean isFetched(String id, int type) {
        return FETCH_STATE.containsKey(key(id, type));
    }

    public static void markFetching(String id, int type) {
        fetched(id, type);
    }

    public static boolean isFetching(String id, int type) {
        return isFetched(id, type);
    }

    /** More pages remain: the conversation counts as requested until they are fetched. */
    public static void markHasMore(String id, int type) {
        fetched(id, type);
    }

    /** The conversation may be requested again. */
    public static void clearFetchState(String id, int type) {
        FETCH_STATE.remove(key(id, type));
    }

    /** A new conversation load (a login, a reconnect, a reset of the stores) starts. */
    public static void startConversationLoad() {
        FETCH_STATE.clear();
    }

    public static void prepareLogin() {
        startConversationLoad();
    }

    public static void prepareReconnect() {
        startConversationLoad();
    }

    public static void reset() {
        startConversationLoad();
    }

    /** The platform code for the product name, -1 when it has none. */
    public static int toPlatformType(String productName) {
        return "supplier".equals(productName) ? PLATFORM_SUPPLIER : -1;
    }

    /** What a media file holds, by its extension (a file when unknown). */
    public static MutilMediaType getMediaTypeByPath(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
            case "heic":
                return MutilMediaType.PIC;
            case "mp3":
            case "amr":
            case "aac":
            case "m4a":
            case "wav":
                return MutilMediaType.AUDIO_FILE;
            case "mp4":
            case "3gp":
            case "mov":
            case "mkv":
            case "webm":
                return MutilMediaType.VIDEO;
            default:
                return MutilMediaType.OFFLINE_FILE;
        }
    }

    /** The last-message row of a person conversation, from the message. */
    public static LastPersonMessage toLastPersonMessage(PersonMessage m) {
        LastPersonMessage last = new LastPersonMessage();
        last.setSvrMsgId(m.getSvrMsgId());
        last.setMsgType(m.getMsgType());
        last.setFriendUid(m.getFriendUid());
        last.setToUserId(m.getToUserId());
        last.setTimestamp(m.getTimestamp());
        last.setUserId(m.getUserId());
        last.setFromUserName(m.getFromUserName());
        last.setResend(m.getResend());
        last.setExtra(m.getExtra());
        last.setFromSvrMsgId(m.getFromSvrMsgId());
        last.setFromEquipment(m.getFromEquipment());
        last.setMediaPlayed(m.getMediaPlayed());
        last.setMediaUrl(m.getMediaUrl());
        last.setMsg(m.getMsg());
        last.setMsgMeta(m.getMsgMeta());
        last.setSendStatus(m.getSendStatus());
        last.setReadStatus(m.getReadStatus());
        last.setSync(m.getSync() == null ? null : String.valueOf(m.getSync()));
        last.setReadyToPush(m.getReadyToPush());
        last.setVirusStatus(m.getVirusStatus());
        return last;
    }

    /** The last-message row of a group conversation, from the message. */
    public static LastGroupMessage toLastGroupMessage(GroupMessageDB m) {
        LastGroupMessage last = new LastGroupMessage();
        last.setMsgType(m.getMsgType());
        last.setMsg(m.getMsg());
        last.setUserId(m.getUserId());
        last.setGroupId(m.getGroupId());
        last.setGroupUserId(m.getGroupUserId());
        last.setGroupName(m.getGroupName());
        last.setMediaUrl(m.getMediaUrl());
        last.setSvrMsgId(m.getSvrMsgId());
        last.setResend(m.getResend());
        last.setTimestamp(m.getTimestamp());
        last.setFromUserName(m.getFromUserName());
        last.setMsgMeta(m.getMsgMeta());
        last.setMediaPlayed(m.getMediaPlayed());
        last.setSendStatus(m.getSendStatus());
        last.setSync(m.getSync() == null ? null : String.valueOf(m.getSync()));
        last.setInviterId(m.getInviterId());
        last.setReadyToPush(m.getReadyToPush());
        return last;
    }

    /** The first file of an offline file message, or null. */
    private static MessageMeta.MultiMediaDescriptor firstFile(MessageInfo info) {
        if (info == null || info.getMsgType() != MTMessageType.OFFLINE_FILE || info.getMsgMeta() == null
                || info.getMsgMeta().getCustomMeta() == null
                || info.getMsgMeta().getCustomMeta().getMultiMedias() == null
                || info.getMsgMeta().getCustomMeta().getMultiMedias().isEmpty()) {
            return null;
        }
        return info.getMsgMeta().getCustomMeta().getMultiMedias().get(0);
    }

    /**
     * An offline file whose type the server lists as risky (MTCoreData.riskFileTypes, from the
     * login's platform data), or whose virus check blocked it (extra 8): shown as a notice line,
     * not as a file card.
     */
    public static boolean isSystemFileNotice(MessageInfo info) {
        MessageMeta.MultiMediaDescriptor file = firstFile(info);
        if (file == null) {
            return false;
        }
        if (info.getExtra() != null && info.getExtra() == 8) {
            return true;
        }
        String name = file.getFileName();
        if (name == null || name.lastIndexOf('.') < 0) {
            return false;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String risky : MTCoreData.getDefault().riskFileTypes) {
            if (risky != null && ext.equals(risky.trim().toLowerCase(Locale.ROOT).replace(".", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The notice line of such a file: "You sent the file ..." for the user's own message, "File
     * ... blocked" when its virus check blocked it (extra 8), else "File ...".
     */
    public static String showSystemFileNoticeMsg(MessageInfo info) {
        MessageMeta.MultiMediaDescriptor file = firstFile(info);
        String name = file == null || file.getFileName() == null ? "" : file.getFileName();
        String userId = MTCoreData.getDefault().getUserid();
        int resId;
        if (userId != null && userId.equals(info.getFromUserId())) {
            resId = R.string.re;
        } else if (info.getExtra() != null && info.getExtra() == 8) {
            resId = R.string.te;
        } else {
            resId = R.string.qe;
        }
        return MTSDKCore.getDefault().getAppContext().getString(resId, name);
    }

    /** Files open or download by themselves only on Wi-Fi. */
    public static boolean canAutoDownload(android.content.Context context) {
        return com.zennoza.tm.tminner.network.receiver.NetUtil.getNetworkState(context).getEventType()
                == com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent.EVENTTYPE.CONNECTED_WIFI;
    }

    /** Same as canAutoDownload. */
    public static boolean shouldAutoDownload(android.content.Context context) {
        return canAutoDownload(context);
    }

    /** Same as toLastPersonMessage. */
    public static LastPersonMessage fromPersonMessage(PersonMessage m) {
        return toLastPersonMessage(m);
    }

    /** A flag sent as text: "true" (any case) or "1". */
    public static boolean isFlagged(String value) {
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }
}
