package cn.pelmelix.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

import cn.pelmelix.model.TMXyzMessage;

/** The text of a message, ready for the spans of the message view. */
public class MessageFormatter {

    private static MessageFormatter instance;

    private MessageFormatter() {
    }

    public static synchronized MessageFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new MessageFormatter();
        }
        return instance;
    }

    /** The message's text; no text gives an empty builder. */
    public SpannableStringBuilder format(TMXyzMessage message) {
        return new SpannableStringBuilder(message.getTxtMsg() == null ? "" : message.getTxtMsg());
    }
}
