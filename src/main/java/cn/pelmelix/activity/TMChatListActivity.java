package cn.pelmelix.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelmelix.R;
import cn.pelmelix.activity.base.BaseActivity;
import cn.pelmelix.adapter.ChatMessageAdapter;
import cn.pelmelix.impl.OnMessageReceiveListener;
import cn.pelmelix.model.TMMessageCacheData;
import cn.pelmelix.model.TMXyzMessage;
import cn.pelmelix.tm.PELMELIXCallback;

import java.util.List;

/**
 * The customer-service chat: the cached messages, an input with a send button and a photo button
 * that opens the photo picker. While it exists it receives new messages itself
 * (TMMessageCacheData.mChatActExist) and the unread count stays at zero.
 */
public class TMChatListActivity extends BaseActivity implements OnMessageReceiveListener {

    private static final int REQUEST_PICK_PHOTOS = 1;

    private RecyclerView messageListView;
    private EditText inputView;
    private ChatMessageAdapter adapter;
    private OnMessageReceiveListener previousCallback;
    private long lastClientMsgId;

    @Override
    public int getLayoutId() {
        return R.layout.p7_pelmelix_chat_list;
    }

    @Override
    public void initView(Context context, View contentView) {
        messageListView = contentView.findViewById(R.id.p7_pelmelix_chat_messages);
        inputView = contentView.findViewById(R.id.p7_pelmelix_chat_input);
        messageListView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChatMessageAdapter();
        messageListView.setAdapter(adapter);
    }

    @Override
    public void initTitleBar() {
        titleView.setText(R.string.p7_pelmelix_chat_title);
    }

    @Override
    public void initListener() {
        findViewById(R.id.p7_pelmelix_chat_send).setOnClickListener(v -> sendText());
        findViewById(R.id.p7_pelmelix_chat_photo).setOnClickListener(v -> pickPhotos());
    }

    @Override
    public void initData() {
        TMMessageCacheData.getInstance().mChatActExist = true;
        PELMELIXCallback.getInstance().setUnReadMsgCount(0);
        previousCallback = PELMELIXCallback.getInstance().getMsgCallback();
        PELMELIXCallback.getInstance().setMsgCallback(this);
        refreshMessages();
    }

    @Override
    protected void onDestroy() {
        TMMessageCacheData.getInstance().mChatActExist = false;
        PELMELIXCallback.getInstance().setMsgCallback(previousCallback);
        super.onDestroy();
    }

    @Override
    public void onMessageReceive(TMXyzMessage message, boolean sync) {
        runOnUiThread(this::refreshMessages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTOS && resultCode == RESULT_OK) {
            // The picker leaves the chosen paths in the cache (TMNewPhotosActivity, selector type 0).
            List<String> paths = TMMessageCacheData.getInstance().getSelectPathList();
            TMMessageCacheData.getInstance().clearSelectedPathList();
            for (String path : paths) {
                TMXyzMessage message = newMessage(TMXyzMessage.MSG_TYPE_IMAGE);
                message.setLocalFilePath(path);
                TMMessageCacheData.getInstance().addMessage(message);
            }
            refreshMessages();
        }
    }

    private void sendText() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TMXyzMessage message = newMessage(TMXyzMessage.MSG_TYPE_TEXT);
        message.setTxtMsg(text);
        TMMessageCacheData.getInstance().addMessage(message);
        inputView.setText("");
        refreshMessages();
    }

    private void pickPhotos() {
        Intent intent = new Intent(this, TMNewPhotosActivity.class);
        intent.putExtra("pic_selector_type", 0);
        startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }

    private TMXyzMessage newMessage(int msgType) {
        long now = System.currentTimeMillis();
        lastClientMsgId = Math.max(lastClientMsgId + 1, now);
        TMXyzMessage message = new TMXyzMessage();
        message.setmClientMsgId(lastClientMsgId);
        message.setMsgSendFlag(TMXyzMessage.SEND_FLAG_SENT);
        message.setMsgType(msgType);
        message.setTimeStamp(now);
        return message;
    }

    private void refreshMessages() {
        adapter.setMessages(TMMessageCacheData.getInstance().getMessageList());
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
