/*
 * Builds the texts shown on media messages: the video length of the message's first media item as
 * minutes and seconds, and the message's own text. A missing message, meta, media list, video info
 * or time gives 0 seconds or an empty string instead of an exception.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.util.List;
import java.util.Locale;

/**
 * Texts shown on media messages: the video length as "m:ss" and the message's own text.
 */
public class MessageTextUtils {

    /** 65 seconds gives "1:05". */
    public static String formatDuration(long seconds) {
        // A negative length shows as 0:00. Minutes are not capped, so 3725 seconds gives "62:05".
        long s = Math.max(seconds, 0);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** The length of the message's video; "0:00" when it carries none. */
    public static String getDurationText(MessageInfo info) {
        return formatDuration(videoSeconds(info));
    }

    public static String getTimeMinSec(MessageInfo info) {
        return getDurationText(info);
    }

    public static String getInfoText(MessageInfo info) {
        return getDurationText(info);
    }

    public static String getMessageText(MessageInfo info) {
        return info == null || info.getMessage() == null ? "" : info.getMessage();
    }

    public static String getDisplayText(MessageInfo info) {
        return getMessageText(info);
    }

    /**
     * Only the first media descriptor is read, and each missing link in the chain returns 0.
     */
    private static long videoSeconds(MessageInfo info) {
        if (info == null || info.getMsgMeta() == null || info.getMsgMeta().getCustomMeta() == null) {
            return 0;
        }
        List<MessageMeta.MultiMediaDescriptor> medias = info.getMsgMeta().getCustomMeta().getMultiMedias();
        if (medias == null || medias.isEmpty() || medias.get(0).getVideoInfo() == null) {
            return 0;
        }
        Integer time = medias.get(0).getVideoInfo().getVideoTime();
        // A null boxed time is caught here, because unboxing it would throw.
        return time == null ? 0 : time;
    }
}
