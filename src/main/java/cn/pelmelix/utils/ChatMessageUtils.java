package cn.pelmelix.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.pelmelix.activity.TMChatListActivity;
import cn.pelmelix.model.TMIMXYZData;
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

    /**
     * Opens the customer-service chat for the user; goods may be null and shopId 0 when the chat
     * is about no product or shop. pager names the page the chat was opened from.
     */
    public static void startChat(Context context, TMIMXYZData.User user, TMIMXYZData.Product goods, long shopId, String pager) {
        Intent intent = new Intent(context, TMChatListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userBean", user);
        bundle.putSerializable("goodsBean", goods);
        bundle.putLong("shopId", shopId);
        bundle.putString("pager", pager);
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void log(String state) {
        setLoginState(state);
    }

    public static void sendNotification(String state) {
        setLoginState(state);
    }
}
