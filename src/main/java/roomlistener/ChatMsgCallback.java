/*
 * Reports the card views built for extension messages and clicks on links, by link type.
 */
package roomlistener;

import android.view.View;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * 消息列表里的卡片与链接事件
 */
public interface ChatMsgCallback {
    /** 扩展消息的卡片视图已生成 */
    void onShowCardView(MessageInfo msgInfo, View convertView);

    void msgLinkType(int type, String srcText);
}
