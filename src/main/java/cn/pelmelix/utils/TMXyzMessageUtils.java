package cn.pelmelix.utils;

import cn.pelmelix.model.TMXyzMessage;

/**
 * Text of a customer-service message for the new-message popup and notification.
 */
public class TMXyzMessageUtils {

    /** The message text, or "" when there is no message or no text. */
    public static String getMessageContent(TMXyzMessage message) {
        if (message == null || message.getTxtMsg() == null) {
            return "";
        }
        return message.getTxtMsg();
    }

    public static String toMessageContent(TMXyzMessage message) {
        return getMessageContent(message);
    }
}
