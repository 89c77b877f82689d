/*
 * Callbacks from the room chat's input panel to its chat page covering sending, scrolling,
 * permission checks, dialog lists, the album and speech recognition.
 */
package callback;

import android.view.View;

/**
 * 房间聊天输入面板交给聊天页的事件
 */
public interface PanelViewListener {
    void onSendText(String message);

    /**
     * Both the typed text and its translation are passed, in that order.
     */
    void onSendTransText(String originMessage, String transMessage);

    void smoothToBottom();

    void listView_To_Bottom();

    /** 输入停顿后的翻译请求 */
    void startAtSearch(String filter);

    /** 录音权限已有时返回 true，否则发起申请并返回 false */
    boolean checkSelfPermission();

    void onAlertShowCase();

    void onShowDialogList(View view);

    void onHideDialogList();

    void onOpenAlbum();

    /** speechPath 为录音文件路径 */
    void onRecognizeSpeech(String speechPath);
}
