package cn.pelmelix.utils;

import cn.pelmelix.model.TMMessageCacheData;
import cn.pelmelix.tm.PELMELIXCallback;

/**
 * Entry points the app calls into the customer-service chat.
 */
public class ChatMessageUtils {

    public static final String STATE_LOGOUT = "logout";

    /**
     * Tells the customer-service chat the app account changed. On "logout" the cached messages,
     * the recent message ids and the unread count of the old account are dropped.
     */
    public static void setLoginState(String state) {
        if (STATE_LOGOUT.equals(state)) {
            TMMessageCacheData.getInstance().clear();
            PELMELIXCallback.getInstance().getMsgIds().clear();
            PELMELIXCallback.getInstance().setUnReadMsgCount(0);
        }
    }

    public static void log(String state) {
        setLoginState(state);
    }

    public static void sendNotification(String state) {
        setLoginState(state);
    }
}
