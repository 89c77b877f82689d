package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.bean.LoadOriginalMsg;
import com.tm.support.mic.tmsupmicsdk.bean.MsgListPos;
import com.tm.support.mic.tmsupmicsdk.bean.ObserverMessage;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatInputCallback;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.CustomLinearLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRingProgressBar;
import commonutil.StringUtils2;
import greendao.gen.UploadFile;
import json.JsonUtils;
import callback.CardCallback;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    protected logging.Logger2 logger = new logging.Logger2(ChatMessageAdapter.class.getSimpleName());
    ListView listView;
    private String currentUserId = "";
    private String filterText = "";
    private boolean isRefreshing = false;
    public List<MessageInfo> messages;
    private ChatInputCallback callback;
    private int chatType = 0;
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new MessageHandler2(this);
    /**
     * Keyed by quoted message id. The stored value is checked for emptiness before the hosts are
     * queued again.
     */
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    /**
     * Holds at most one RefreshTask per quoted message id.
     */
    private final HashMap<String, RefreshTask> pendingTasks = new HashMap<>();
    final Context context;
    private HashMap<Integer, Long> itemIdMap = new HashMap<>();

    @NBSInstrumented
    private final class RefreshTask implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        final String quoteMsgId;
        final LinkedHashMap<String, PendingMessage> hosts = new LinkedHashMap<>();

        RefreshTask(String str) {
            this.quoteMsgId = str;
        }

        void addHost(MessageInfo messageInfo) {
            if (messageInfo == null || StringUtils2.isBlank(messageInfo.getSvrMsgId())) {
                return;
            }
            // Keys use the same "id#position" form as MessageGroup, for example "abc#129". Adding
            // the same host twice keeps one entry in its first insertion slot. A null host or a
            // blank server id is skipped silently.
            this.hosts.put(messageInfo.getSvrMsgId() + "#129", new PendingMessage(messageInfo, 129));
        }

        @Override // java.lang.Runnable
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Dropped from the pending map before anything else, so a later request for the same
            // quote can schedule a new task even when this run returns early.
            ChatMessageAdapter.this.pendingTasks.remove(this.quoteMsgId);
            // Nothing to requeue while the quoted message still has a cached value
            TimedEntry timedEntry = (TimedEntry) ChatMessageAdapter.this.cachedHolders.get(this.quoteMsgId);
            if (timedEntry != null && !timedEntry.value.isEmpty()) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
            // An absent or empty cached value leads here. Clearing the key makes the next lookup
            // start fresh, and then every host is queued again at the position it was stored with.
            ChatMessageAdapter.this.cachedHolders.remove(this.quoteMsgId);
            Iterator<PendingMessage> it = this.hosts.values().iterator();
            while (it.hasNext()) {
                PendingMessage next = it.next();
                ChatMessageAdapter.this.queueMessage(next.info, next.position);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    private static final class MessageGroup {
        final ConcurrentHashMap<String, TimedEntry> cache;
        final LinkedHashMap<String, PendingMessage> messageMap = new LinkedHashMap<>();

        MessageGroup(ConcurrentHashMap<String, TimedEntry> concurrentHashMap) {
            this.cache = concurrentHashMap;
        }

        void addMessage(MessageInfo messageInfo, int i) {
            if (messageInfo == null || StringUtils2.isBlank(messageInfo.getSvrMsgId())) {
                return;
            }
            // The position is part of the key, so one message queued at two positions stays as two
            // entries. Repeating the same id and position replaces the value but keeps the
            // original order.
            this.messageMap.put(messageInfo.getSvrMsgId() + "#" + i, new PendingMessage(messageInfo, i));
        }
    }

    /**
     * The order of checks is: the upload record for the file, then the stored download status,
     * then a complete file on disk. The result is null when the message has no media item.
     */
    @WorkerThread
    public String getDownloadStatus(MessageInfo messageInfo) {
        MessageMeta.CustomMeta customMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class).getCustomMeta();
        String str = null;
        // Only the first media item counts. A missing custom meta or an empty list leaves the
        // status null.
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) ? null : (MessageMeta.MultiMediaDescriptor) customMeta.getMultiMedias().get(0);
        if (multiMediaDescriptor != null) {
            // Chat type 1 looks files up by record id. All other types use the file id.
            String recordId = this.chatType != 1 ? multiMediaDescriptor.getFileId() : multiMediaDescriptor.getRecordId();
            if (MTCoreData.getDefault().judgeFileIsExist(this.filterText, recordId)) {
                UploadFile findUploadFileByTempId = MTCoreData.getDefault().findUploadFileByTempId(this.filterText, recordId);
                if (findUploadFileByTempId != null) {
                    return findUploadFileByTempId.getFileStatus();
                }
            }
            // Types 0 and 4 look up status per file id and message. Every other type uses the
            // group lookup by record id and current user id.
            int i = this.chatType;
            if (i == 0) {
                str = MTCoreData.getDefault().findDownLoadFileStatus(this.filterText, multiMediaDescriptor.getFileId(), messageInfo.getSvrMsgId());
            } else if (i == 4) {
                str = MTCoreData.getDefault().findDownLoadFileStatus(this.filterText, multiMediaDescriptor.getFileId(), messageInfo.getSvrMsgId());
            } else {
                str = MTCoreData.getDefault().findDownLoadGroupFileStatus(this.filterText, this.currentUserId, multiMediaDescriptor.getRecordId());
            }
        }
        if (StringUtils2.isEmpty(str) && multiMediaDescriptor != null) {
            // The file name is the id joined directly to the file name. Example: id "f1" and
            // "a.pdf" give "Download/f1a.pdf".
            File file = new File(CacheDirs.getFileDir() + "/Download/" + (this.chatType == 0 ? multiMediaDescriptor.getFileId() + multiMediaDescriptor.getFileName() : this.chatType == 4 ? multiMediaDescriptor.getFileId() + multiMediaDescriptor.getFileName() : multiMediaDescriptor.getRecordId() + multiMediaDescriptor.getFileName()));
            // A partial file whose length differs from the recorded size is not counted, so the
            // possibly empty lookup result is returned.
            if (file.exists() && file.length() == multiMediaDescriptor.getSize().intValue()) {
                return "" + FileDowmloadCode.DOWNLOADED.getCode();
            }
        }
        return str;
    }

    /**
     * Values 1, 2 and 5 have their own labels. Every other value, including 0 and negatives, gets
     * the mobile label.
     */
    public String getClientTypeName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            return "手机网页";
                        }
                        return "Acme Mobile";
                    }
                    return "Acme Mobile";
                }
                return "Acme Mobile";
            }
            return "电脑网页";
        }
        return "PC客户端";
    }

    @Override // java.util.Observer
    public void update(Observable observable, Object obj) {
        Message message;
        if (obj instanceof ObserverMessage) {
            ObserverMessage observerMessage = (ObserverMessage) obj;
            // Notifications for any chat other than the current one are ignored.
            if (!this.currentUserId.equals(observerMessage.getmChatId())) {
                return;
            }
            int i = observerMessage.getmType();
            if (i == 0) {
                this.logger.v("MessageListAdapter：" + observerMessage.getMsg().getMessage() + "msgid:" + observerMessage.getMsg().getSvrMsgId());
                message = new Message();
                message.obj = observerMessage.getMsg();
                message.what = 108;
            } else if (i != 1) {
                return;
            } else {
                this.logger.v("更新MessageListAdapter：" + observerMessage.getMsg().getMessage() + "msgid:" + observerMessage.getMsg().getSvrMsgId());
                MessageInfo msg = observerMessage.getMsg();
                if (msg.getMsgType() == MTMessageType.REVOKE_MESSAGE || msg.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE || ChatListUtils.needsRevokeUpdate(msg)) {
                    // Revoked messages are rewritten in the list before the row refresh, so the
                    // refresh shows the revoked state.
                    updateMessage(msg);
                }
                refreshMessage(msg, 110);
                return;
            }
        } else if (obj instanceof MsgListPos) {
            MsgListPos msgListPos = (MsgListPos) obj;
            if (!this.currentUserId.equals(msgListPos.getmChatId())) {
                return;
            }
            int pos = msgListPos.getPos();
            if (pos != 0) {
                if (pos != 2) {
                    return;
                }
                this.callback.refreshFinish();
                // Position 2 swaps in the whole list, then uses the same 108 message as a new
                // message, but without the delay.
                replaceMessages(msgListPos.getMsgList());
                this.handler.sendEmptyMessage(108);
                return;
            } else if (msgListPos.getMsgList().size() > 0) {
                this.callback.refreshFinish();
                List<MessageInfo> f = MessageDecoder.decodeMessages(msgListPos.getMsgList(), true);
                // Size, first visible row and its pixel offset are read before prepending, so the
                // same row stays put afterwards. Example: row 5 at top -20 with 10 older messages
                // added gives setSelectionFromTop(15, -20).
                int size = this.messages.size();
                int firstVisiblePosition = this.listView.getFirstVisiblePosition();
                View childAt = this.listView.getChildAt(0);
                int top = childAt == null ? 0 : childAt.getTop();
                prependMessages(f);
                // Normal transcript mode only scrolls to the bottom when the list is already at
                // the bottom, so loading older history does not jump the view.
                this.listView.setTranscriptMode(1);
                notifyDataSetChanged();
                // When the list was empty there is no row to hold, so the view goes to the first
                // item.
                if (size > 0) {
                    this.listView.setSelectionFromTop(firstVisiblePosition + f.size(), top);
                } else {
                    this.listView.setSelection(0);
                }
                ChatListUtils.syncLoadedMessages(f, this.currentUserId);
                return;
            } else {
                // An empty page of history asks the callback to load further.
                this.callback.nextRefresh(true);
                return;
            }
        } else if (obj instanceof LoadOriginalMsg) {
            LoadOriginalMsg loadOriginalMsg = (LoadOriginalMsg) obj;
            String serverMsgId = loadOriginalMsg.getServerMsgId();
            // Only type 1 with a non-empty server id updates a row. Everything else is dropped.
            if (!StringUtils2.isNotEmpty(serverMsgId) || loadOriginalMsg.getmType() != 1) {
                return;
            }
            updateItemById(serverMsgId, 114);
            return;
        } else {
            return;
        }
        // Only the type 0 branch reaches this. The 500 ms delay applies to it alone, and every
        // other branch returns earlier.
        this.handler.sendMessageDelayed(message, 500L);
    }

    @Override
    public MessageInfo getItem(int i) {
        return this.messages.get(i);
    }

    private static final class PendingMessage {
        final MessageInfo info;
        final int position;

        PendingMessage(MessageInfo messageInfo, int i) {
            this.info = messageInfo;
            this.position = i;
        }
    }

    /**
     * Orders messages by ascending timestamp, so earlier messages come first.
     */
    public static class MessageComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            // A null on either side is reported as equal.
            if (obj == null || obj2 == null) {
                return 0;
            }
            MessageInfo msgInfo = (MessageInfo) obj;
            MessageInfo msgInfo2 = (MessageInfo) obj2;
            return msgInfo.getTimestamp() > msgInfo2.getTimestamp() ? 1 : -1;
        }
    }

    public class MessageViewHolder {
        TextView timeStamp;
        LinearLayout accessLayout;
        TextView name;
        LinearLayout actionLayout;
        LinearLayout assignLayout;
        LinearLayout cardBody;
        LinearLayout cardContainer;
        LinearLayout cardLayout;
        ImageView icon;
        TextView msgContent;
        TextView msgInfo;
        TextView title;
        TextView text;
        LinearLayout contentLayout;
        ImageView bubbleImage;
        TextView contentText;
        LinearLayout cultureCardBottomLayout;
        LinearLayout cultureCardContentLayout;
        LinearLayout cultureCardLayout;
        LinearLayout cultureProgressRoot;
        LinearLayout customTitleLayout;
        LinearLayout detailContainer;
        TextView contentTextLeft;
        ImageButton dropdown;
        TextView contentTextRight;
        ProgressBar imageProgress;
        LinearLayout divider;
        ImageView errorIcon;
        ImageButton playBtn;
        View topDivider;
        ImageView fileIcon;
        TextView errorText;
        LinearLayout divider2;
        LinearLayout divider3;
        LinearLayout fileContainer;
        TextView readText;
        LinearLayout fileInfoContainer;
        ImageView imageContainer;
        LinearLayout folderBtnLayout;
        TextView redrawText;
        LinearLayout footerLayout;
        LinearLayout footerQuestionLayout;
        TextView remarkText;
        LinearLayout footerRelatedLayout;
        CustomLinearLayout bubbleLayout;
        TextView fileNameText;
        ImageView playImg;
        TextView fileDetailText;
        LinearLayout leftLayout;
        LinearLayout linkUrlContainer;
        View bottomDivider;
        ImageView retry;
        ImageView videoImage;
        TextView fileAccessText;
        TextView accessText;
        TextView assignText;
        LinearLayout memberLayout;
        TextView linkText;
        LinearLayout moreMenuLayout;
        ProgressBar wvFileProgress;
        LinearLayout msgDetailTextContainer;
        LinearLayout otherCultureCardLayout;
        TextView linkSubtitleText;
        LinearLayout previewContainer;
        LinearLayout redrawContainer;
        ImageView footerThumbUp;
        ImageView footerThumbDown;
        TextView imageText;
        RelativeLayout voiceContainer;
        LinearLayout referringContainer;
        ImageView footItemDividerIcon;
        TextView voiceText;
        TextView voiceTime;
        TextView videoText;
        LinearLayout referringContainerBottom;
        LinearLayout rightLayout;
        LinearLayout sessionLayout;
        TextView videoTime;
        LinearLayout traceContainer;
        TextView videoTitle;
        TextView sessionTitleText;
        RelativeLayout dialBottomLayout;
        TextView sessionSubText;
        ImageView statusIcon;
        LinearLayout voiceLayout;
        ImageView previewImage;
        ImageView voiceIcon;
        TMRingProgressBar ringProgress;
        TextView msgTitleText;
        TextView msgDetailText;
        LinearLayout workOrderTitleLayout;
    }

    /**
     * The value is the cached text for a quoted message. RefreshTask treats an empty value the
     * same as a missing entry.
     */
    private static final class TimedEntry {
        final long timestamp;
        final String value;

        TimedEntry(String str, long j) {
            this.value = str;
            this.timestamp = j;
        }
    }

    private static final class DownloadState {
        final boolean success;
        @Nullable
        final String text;

        DownloadState(boolean z, @Nullable String str) {
            this.success = z;
            this.text = str;
        }
    }
}
