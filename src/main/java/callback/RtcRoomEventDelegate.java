/*
 * Chat events the room host receives. Every method except onAlertShowCase has a default, so a host
 * overrides only what it needs. The boolean ones default to false, which means the host did not
 * handle the event.
 */
package callback;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * 房间宿主接收的聊天事件
 */
public interface RtcRoomEventDelegate {
    /** 返回 true 表示宿主已处理这条文本，不再自动翻译 */
    default boolean handleTextMsg(MessageInfo messageInfo, String content) {
        return false;
    }

    default void onUnReadMsg(MessageInfo messageInfo, int unReadCount) {
    }

    void onAlertShowCase();

    /** 点了消息里的链接；返回 true 表示宿主已处理 */
    default boolean onClickUrl(MessageInfo msg, String url) {
        return false;
    }

    default void onClickUnMatchUrl(String tmMatchStr) {
    }

    default void onMessageStateChanged(MessageInfo msg, String cutOutSt, MessageState state, boolean showGif) {
    }

    default void onGetRecMsgAndNum(MessageInfo messageInfo, int type) {
    }
}
