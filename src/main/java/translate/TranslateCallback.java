/*
 * Reports the success or failure of a message translation, passing the message back in both cases.
 */
package translate;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/**
 * 房间消息翻译结果，messageInfo 已带上翻译
 */
public interface TranslateCallback {
    void onReqSuccess(MessageInfo messageInfo);

    void onReqFailed(MessageInfo messageInfo);
}
