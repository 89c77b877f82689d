package audio;

import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMessageAdapter;

/**
 * Result of loading a voice message for a chat row: the file is ready to play, or it could not be
 * loaded.
 */
public interface AudioPlayListener {

    void onAudioReady(boolean isSend, int sendStatus, AudioBean bean, ChatMessageAdapter.MessageViewHolder holder);

    void onAudioFail(String serMsgId, boolean isSend, int sendStatus);
}
