package callback;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * 房间宿主接收的聊天事件
 */
public interface RtcRoomEventDelegate {
    /** 返回 true 表示宿主已处理这条文本，不再自动翻译 */
    boolean handleTextMsg(MessageInfo messageInfo, String content);

    void onUnReadMsg(MessageInfo messageInfo, int unReadCount);

    void onAlertShowCase();
}
