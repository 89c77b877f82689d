package com.prirator.library_live.utils;

import com.prirator.library_live.bean.LiveRoomTextMsg;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.util.regex.Pattern;

import json.JsonUtils;

/**
 * Reading live room chat messages.
 */
public class LiveChatUtils {
    /** Contact details viewers may not pass to each other: e-mail addresses and runs of 7+ digits. */
    private static final Pattern CONTACT = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+|\\d(?:[ -]*\\d){6,}");

    /** The message body, or null when it is not a live room text. */
    public static LiveRoomTextMsg getRtcRoomTextMsg(MessageInfo msg) {
        if (msg == null || msg.getMessage() == null) {
            return null;
        }
        try {
            return JsonUtils.fromJson(msg.getMessage(), LiveRoomTextMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSenstiveContent(String content) {
        return content != null && CONTACT.matcher(content).find();
    }

    /** The content with each contact detail replaced by "***". */
    public static String senstiveContent(String content) {
        return content == null ? null : CONTACT.matcher(content).replaceAll("***");
    }
}
