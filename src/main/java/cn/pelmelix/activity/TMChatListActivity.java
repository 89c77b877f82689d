/*
 * Runs the customer-service chat screen. initData reads the service account from the userBean
 * extra, subscribes to RxBus message models, marks the screen present in TMMessageCacheData and
 * swaps itself in as PELMELIXCallback's message callback, keeping the previous one. onDestroy
 * undoes each of these steps. Each outgoing text or photo is stored twice: once as a TMXyzMessage
 * in the shared cache for display, and once as a MessageInfo handed to ChatSdkFacade. Every change
 * ends in refreshMessages, which redraws the whole cached list and scrolls to the newest row.
 */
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
import cn.pelmelix.model.TMIMXYZData;
import cn.pelmelix.model.TMMessageCacheData;
import cn.pelmelix.model.TMXyzMessage;
import cn.pelmelix.tm.PELMELIXCallback;

import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.PictureExtend;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.zennoza.tm.tminner.utility.RxBus;

import java.util.List;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The customer-service chat: the cached messages, an input with a send button and a photo button
 * that opens the photo picker. Texts and photos go to the service account the caller names
 * (userBean's loginId) through the chat SDK, as the other chats send; that account's messages
 * are added to the cache and shown. While it exists it receives new messages itself
 * (TMMessageCacheData.mChatActExist) and the unread count stays at zero.
 */
public class TMChatListActivity extends BaseActivity implements OnMessageReceiveListener {

    /**
     * The request code passed to the photo picker; onActivityResult acts only when it comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_PICK_PHOTOS = 1;

    private RecyclerView messageListView;
    private EditText inputView;
    private ChatMessageAdapter adapter;
    /**
     * The callback that was installed before this screen opened, so onDestroy can put it back.
     */
    private OnMessageReceiveListener previousCallback;
    /**
     * The last client id handed out by newMessage; it only grows, so the ids stay unique within
     * this screen.
     */
    private long lastClientMsgId;
    /** The service account this chat talks to. */
    private String serviceId;
    /**
     * The RxBus subscription, disposed in onDestroy so no messages arrive after the screen is
     * gone.
     */
    private Disposable incoming;

    @Override
    public int getLayoutId() {
        return R.layout.p7_pelmelix_chat_list;
    }

    @Override
    public void initView(Context context, View contentView) {
        messageListView = contentView.findViewById(R.id.p7_pelmelix_chat_messages);
        inputView = contentView.findViewById(R.id.p7_pelmelix_chat_input);
        messageListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created here because BaseActivity calls initView before initData, and
        // initData's refreshMessages already uses it.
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
        TMIMXYZData.User user = (TMIMXYZData.User) getIntent().getSerializableExtra("userBean");
        // Without a userBean extra serviceId stays null, and onMessageModel then drops every
        // incoming model.
        serviceId = user == null ? null : user.getLoginId();
        // Models are observed on the main thread because onMessageModel can reach the adapter. The
        // empty error handler keeps a stream error from crashing the screen.
        incoming = RxBus.getDefault().toObservable(MessageModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageModel, e -> { });
        // While this flag is true, the cache knows a chat screen exists to take new messages
        // itself.
        TMMessageCacheData.getInstance().mChatActExist = true;
        PELMELIXCallback.getInstance().setUnReadMsgCount(0);
        // The old callback is saved before replacing it; swapping the two lines would save this
        // screen instead and lose the old callback.
        previousCallback = PELMELIXCallback.getInstance().getMsgCallback();
        PELMELIXCallback.getInstance().setMsgCallback(this);
        refreshMessages();
    }

    @Override
    protected void onDestroy() {
        if (incoming != null) {
            incoming.dispose();
        }
        TMMessageCacheData.getInstance().mChatActExist = false;
        // Restoring the saved callback hands incoming messages back to whoever held them before.
        PELMELIXCallback.getInstance().setMsgCallback(previousCallback);
        super.onDestroy();
    }

    @Override
    public void onMessageReceive(TMXyzMessage message, boolean sync) {
        // This may be called off the UI thread, so the redraw is posted. The sync flag is not
        // used.
        runOnUiThread(this::refreshMessages);
    }

    /** A message of the service account (type 103: a message arrived) joins the cache as received. */
    private void onMessageModel(MessageModel model) {
        MessageInfo info = model == null ? null : model.getMessage();
        // Only type 103 models whose sender is this chat's service account pass. Everything else
        // is ignored, including the messages this user sends.
        if (info == null || model.getType() != 103 || serviceId == null || !serviceId.equals(info.getFromUserId())) {
            return;
        }
        TMXyzMessage message = new TMXyzMessage();
        message.setSvrMsgId(info.getSvrMsgId());
        message.setMsgSendFlag(TMXyzMessage.SEND_FLAG_RECEIVED);
        // The stored message is always text-typed; its text is the MessageInfo's message string,
        // whatever kind the original was.
        message.setMsgType(TMXyzMessage.MSG_TYPE_TEXT);
        message.setTxtMsg(info.getMessage());
        message.setTimeStamp(info.getTimestamp());
        TMMessageCacheData.getInstance().addMessage(message);
        // Goes through the same redraw path as a message from the callback.
        onMessageReceive(message, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTOS && resultCode == RESULT_OK) {
            // The picker leaves the chosen paths in the cache (TMNewPhotosActivity, selector type 0).
            List<String> paths = TMMessageCacheData.getInstance().getSelectPathList();
            // The paths are cleared after they are read, so the next pick starts from an empty
            // selection.
            TMMessageCacheData.getInstance().clearSelectedPathList();
            for (String path : paths) {
                // Each chosen path becomes one cached image row and one SDK picture message.
                TMXyzMessage message = newMessage(TMXyzMessage.MSG_TYPE_IMAGE);
                message.setLocalFilePath(path);
                TMMessageCacheData.getInstance().addMessage(message);
                int[] size = ChatListPresenter.ImageSize.of(path);
                MessageInfo info = newMessageInfo(MTMessageType.MULTI_MEDIA);
                info.setMessage(AppConfig2.getItemMessageFlag());
                // The extension is compared ignoring case, so "a.GIF" is sent as GIF. Any other
                // extension, or none, is sent as JPG.
                info.resetMediaAsPicture(path, "gif".equalsIgnoreCase(FileTypeUtil.getFileExtension(path))
                        ? PictureExtend.GIF : PictureExtend.JPG, size[0], size[1]);
                ChatSdkFacade.sendMessageAndMark(info);
            }
            // The list is redrawn once, after all photos are queued.
            refreshMessages();
        }
    }

    private void sendText() {
        // The input is trimmed, so input made only of spaces sends nothing and the box keeps its
        // content.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TMXyzMessage message = newMessage(TMXyzMessage.MSG_TYPE_TEXT);
        message.setTxtMsg(text);
        TMMessageCacheData.getInstance().addMessage(message);
        MessageInfo info = newMessageInfo(MTMessageType.TEXT);
        // Only the SDK copy gets its emoji encoded; the cached row keeps the raw text the user
        // typed.
        info.setMessage(EmojiHelper.encodeEmoji(text));
        info.resetMediaAsText(info.getMessage());
        ChatSdkFacade.sendMessageAndMark(info);
        // The box is cleared only after the message was handed to the SDK.
        inputView.setText("");
        refreshMessages();
    }

    private void pickPhotos() {
        Intent intent = new Intent(this, TMNewPhotosActivity.class);
        // Selector type 0 makes the picker leave its paths in TMMessageCacheData, where
        // onActivityResult reads them.
        intent.putExtra("pic_selector_type", 0);
        startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }

    private TMXyzMessage newMessage(int msgType) {
        long now = System.currentTimeMillis();
        // Example: if lastClientMsgId is 1000 and now is also 1000, the new id is 1001. Two sends
        // in the same millisecond, or after the clock goes back, still get distinct, rising ids.
        lastClientMsgId = Math.max(lastClientMsgId + 1, now);
        TMXyzMessage message = new TMXyzMessage();
        message.setmClientMsgId(lastClientMsgId);
        message.setMsgSendFlag(TMXyzMessage.SEND_FLAG_SENT);
        message.setMsgType(msgType);
        // The cached row uses the local clock, while the SDK message uses DateUtil's server time.
        message.setTimeStamp(now);
        return message;
    }

    /** A chat SDK message from this user to the service account. */
    private MessageInfo newMessageInfo(MTMessageType type) {
        MessageInfo info = new MessageInfo();
        info.setMsgType(type);
        // A fresh random UUID serves as the message id until the SDK reports back.
        info.setSvrMsgId(UUID.randomUUID().toString());
        info.setFromUserId(MessageDataWatcher.getInstance().getCurrentUserId());
        info.setToUserId(serviceId);
        info.setContactType(0);
        info.setTimestamp(DateUtil.getServerTime());
        info.setSendStatus(-1);
        info.setResend(false);
        return info;
    }

    private void refreshMessages() {
        // The whole cached list replaces the adapter's rows each time; with no rows there is
        // nothing to scroll to.
        adapter.setMessages(TMMessageCacheData.getInstance().getMessageList());
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
