package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.tm.tminner.AppConfig;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FriendInfoFiller;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageMediaUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ImageCornerTransform;
import commonutil.StringUtils2;
import json.JsonUtils;
import java.util.LinkedHashMap;
import java.util.Observer;

import callback.CardCallback;

/**
 * A list adapter for chat messages. It also observes message data and receives card callbacks, and
 * it batches row updates through the handler.
 */
@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {
    private int counter = 0;
    private String filterText = "";
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler2(this);
    private boolean isScheduled = false;
    /**
     * Pending rows in first-queued order, keyed by "serverId#position" and filled by queueMessage.
     */
    private final LinkedHashMap<String, PendingMessage> pendingMessages = new LinkedHashMap<>();
    final Context context;
    View.OnClickListener clickListener;
    public ImageView thumbnailView;
    View.OnLongClickListener longClickListener;

    /**
     * Binds a file row from the message's catalog. A null catalog leaves the holder's file views
     * untouched. Tag Cw carries the position and tag Dw the message, for the shared listeners.
     */
    private void bindFile(int position, boolean isRight, MessageInfo info, MessageViewHolder holder) {
        MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(info);
        if (catalog != null) {
            if (isRight) {
                View containerFile = holder.rightFileContainer;
                containerFile.setTag(R.id.Cw, position);
                containerFile.setTag(R.id.Dw,info);
                containerFile.setOnClickListener(clickListener);
                containerFile.setOnLongClickListener(longClickListener);

                holder.rightFileName.setText(catalog.getFileName());
                holder.rightFileIcon.setImageDrawable(FileUtils.getFileIcon(context, catalog.getFileName()));
                // The sender's side also hides the extra view, which the receiver's side has none
                // of.
                holder.rightFileExtraView.setVisibility(View.GONE);
                holder.rightFileSize.setVisibility(View.GONE);
                holder.rightFileStatus.setVisibility(View.GONE);


            } else {
                View messageFileView = holder.leftFileContainer;
                messageFileView.setTag(R.id.Cw, position);
                messageFileView.setTag(R.id.Dw, info);
                messageFileView.setOnClickListener(clickListener);
                messageFileView.setOnLongClickListener(longClickListener);


                holder.leftFileName.setText(catalog.getFileName());
                holder.leftFileIcon.setImageDrawable(FileUtils.getFileIcon(context, catalog.getFileName()));
                holder.leftFileStatus.setVisibility(View.GONE);
                holder.leftFileSize.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Nothing is bound when isActivityGone() reports true, so no Glide load is started in that
     * case.
     */
    private void bindImage(ImageView imageView, ImageButton imageButton, MessageInfo messageInfo, int position) {
        if (isActivityGone()) {
            return;
        }

        // 步骤1: 计算最终尺寸并提前设置给ImageView
        Point imgSize = messageInfo.getMediaSize();
        Point scaledSize = ImageSizeUtils2.scaleToDisplaySize(imgSize.x, imgSize.y);
        // The cast needs the ImageView's parent to be a LinearLayout; any other parent throws
        // ClassCastException. The size is set before loading, so the row already has its final
        // dimensions while the image is still in flight.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = scaledSize.x;
        layoutParams.height = scaledSize.y;
        imageView.setLayoutParams(layoutParams);

        String mediaUrl = MessageMediaUtils.getFirstMediaDisplayPath(messageInfo);

        RequestOptions options = new RequestOptions()
                .k()
                .v0(scaledSize.x, scaledSize.y)  // 必须
                .C(0L)
                .J0(new ImageCornerTransform(10));  // 圆角



        // 使用Glide异步加载并保持尺寸不变；网络地址需转换后加载
        Object finalUrl = URLUtil.isHttpsUrl(mediaUrl) || URLUtil.isHttpUrl(mediaUrl) ? ChatImageLoader.getInstance().buildGlideUrl(mediaUrl) : mediaUrl;
        Glide.E(imageView)
                .d(finalUrl)
                .i(new RequestOptions().I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败时上报并显示重试按钮
                        try {
                            // A report is sent only when the failure carries a first cause. Any
                            // exception thrown while reporting is swallowed, so the retry button
                            // below is still shown.
                            if(null != e && null != e.e() && null != e.e().get(0)) {
                                ChatSdkFacade.reportImageLoadError(mediaUrl, MessageDataWatcher.getInstance().getCurrentUserId(), "", e.e().get(0).getMessage());
                            }
                        }catch (Exception exception){
                            // 上报失败不影响界面显示
                        }

                        imageButton.setVisibility(View.VISIBLE);
                        messageInfo.setMediaLoadFailed(true);
                        return false;  // 让Glide继续处理错误占位符
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // 图片加载成功后立即调整ImageView尺寸
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        params.width = scaledSize.x;
                        params.height = scaledSize.y;
                        imageView.setLayoutParams(params);
                        // The success path hides the retry button only when the send status is 1.
                        // For other statuses the button keeps whatever visibility it already had.
                        if(messageInfo.getSendStatus() == 1){
                            imageButton.setVisibility(View.GONE);
                        }
                        messageInfo.setMediaLoadFailed(false);
                        return false;  // 让Glide继续处理图片显示
                    }
                })
                .i(options)
                .B1(Glide.E(imageView)
                        .h(R.drawable.ig)  // 占位图
                )
                .i1(imageView);

        // 保持原有点击事件
        if (clickListener != null) {
            imageView.setTag(R.id.Cw, position);
            imageView.setOnClickListener(clickListener);
        }
    }

    private void bindFileDetail(int position, boolean isRight, MessageInfo messageInfo, MessageViewHolder holder, String senderId, boolean isHighlightEnable) {
        // Only the first entry of the media list is shown. The file size goes through intValue()
        // before formatting.
        MessageMeta messageMetaInfo = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMetaInfo.getCustomMeta();
        MessageMeta.MultiMediaDescriptor firstMediaItem = null;
        if(null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()){
            firstMediaItem = customMeta.getMultiMedias().get(0);
        }
        if (null != firstMediaItem) {
            if (isRight) {
                View containerFile = holder.rightFileContainer;
                containerFile.setTag(R.id.Cw, position);
                containerFile.setTag(R.id.Dw,messageInfo);
                // On the sender's side, click and long-click work only when highlighting is
                // enabled and the file is available for this sender. Otherwise both listeners are
                // cleared. The receiver's side below always gets both listeners.
                if (isHighlightEnable && !ChatListUtils.isFileUnavailable(senderId)) {
                    containerFile.setOnClickListener(clickListener);
                    containerFile.setOnLongClickListener(longClickListener);
                } else {
                    containerFile.setOnClickListener(null);
                    containerFile.setOnLongClickListener(null);
                }
                holder.rightFileName.setText(firstMediaItem.getFileName());
                holder.rightFileSize.setText(FileUtils.formatFileSize(firstMediaItem.getSize().intValue()));
                holder.rightFileIcon.setImageDrawable(FileUtils.getFileIcon(context, firstMediaItem.getFileName()));

                // When the app config hides file status, the view is only hidden. When status is
                // shown but highlighting is off, the status text is blanked.
                if (AppConfig.isFileStatusHidden()) {
                    holder.rightFileStatus.setVisibility(View.GONE);
                } else {
                    if (!isHighlightEnable) {
                        holder.rightFileStatus.setText("");
                    } else {
                        holder.rightFileStatus.setText(FileUtils.getFileStatusText(senderId, true));
                    }
                }
            } else {
                View messageFileView = holder.leftFileContainer;
                messageFileView.setTag(R.id.Cw, position);
                messageFileView.setTag(R.id.Dw,messageInfo);
                messageFileView.setOnClickListener(clickListener);
                messageFileView.setOnLongClickListener(longClickListener);

                holder.leftFileName.setText(firstMediaItem.getFileName());
                holder.leftFileSize.setText(FileUtils.formatFileSize(firstMediaItem.getSize().intValue()));
                holder.leftFileIcon.setImageDrawable(FileUtils.getFileIcon(context, firstMediaItem.getFileName()));

                if (AppConfig.isFileStatusHidden()) {
                    holder.leftFileStatus.setVisibility(View.GONE);
                } else {
                    if (!isHighlightEnable) {
                        holder.leftFileStatus.setText("");
                    } else {
                        holder.leftFileStatus.setText(FileUtils.getFileStatusText(senderId, false));
                    }
                }
            }
        }
    }

    private void bindVideo(ImageView thumbnailImageView, TextView durationTextView, ImageButton videoErrorStatusImageButton, MessageInfo messageInfo, int position) {
        if (isActivityGone()) {
            return;
        }

        MessageMeta messageMetaInfo = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMetaInfo.getCustomMeta();
        MessageMeta.MultiMediaDescriptor firstVideoItem = null;
        if(null != customMeta && null != customMeta.getMultiMedias() && !customMeta.getMultiMedias().isEmpty()){
            firstVideoItem = customMeta.getMultiMedias().get(0);
        }

        // Without a first media item, nothing is bound, not even the duration text.
        if (null == firstVideoItem) {
            return;
        }
        durationTextView.setText(MessageTextUtils.getDurationText(messageInfo));
        // 步骤1: 计算目标尺寸
        Point videoSize = ImageSizeUtils2.scaleToDisplaySize(firstVideoItem.getWidth(), firstVideoItem.getHeight());
        // The cast needs the thumbnail's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailImageView.getLayoutParams();
        layoutParams.width = videoSize.x;
        layoutParams.height = videoSize.y;
        thumbnailImageView.setLayoutParams(layoutParams);

        String thumbnailUrl = MediaUrlHelper.getPreviewUrl(messageInfo);
        RequestOptions requestOptions = new RequestOptions()
                .k()
                .v0(videoSize.x, videoSize.y)  // 必须
                .C(0L)
                .J0(new ImageCornerTransform(10));

        // 使用Glide异步加载并保持尺寸不变；网络地址需转换后加载
        Object thumbnailGlideUrl = URLUtil.isHttpsUrl(thumbnailUrl) || URLUtil.isHttpUrl(thumbnailUrl) ? ChatImageLoader.getInstance().buildGlideUrl(thumbnailUrl) : thumbnailUrl;
        Glide.E(thumbnailImageView)
                .d(thumbnailGlideUrl)
                .i(new RequestOptions().I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败时上报并显示重试按钮
                        if(null != e) {
                            ChatSdkFacade.reportImageLoadError(thumbnailUrl, MessageDataWatcher.getInstance().getCurrentUserId(), "", e.getMessage());
                        }

                        videoErrorStatusImageButton.setVisibility(View.VISIBLE);
                        messageInfo.setMediaLoadFailed(true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if(messageInfo.getSendStatus() == 1){
                            videoErrorStatusImageButton.setVisibility(View.GONE);
                        }
                        messageInfo.setMediaLoadFailed(false);
                        return false;  // 让Glide继续处理图片显示
                    }
                })
                .i(requestOptions)
                .B1(Glide.E(thumbnailImageView)
                        .h(R.drawable.q5)  // 统一占位符
                )
                .i1(thumbnailImageView);

        // 保持原有点击事件
        if (clickListener != null) {
            thumbnailImageView.setTag(R.id.Cw, position);
            thumbnailImageView.setOnClickListener(clickListener);
        }
    }

    /**
     * Side effect: a friend-info request tagged with the message id is sent only when the friend
     * is pending. The return value tells the caller whether that happened.
     */
    private boolean fetchPendingFriend(String ownerId, String domainUserId, String messageId) {
        if (MTCoreData.getDefault().getFriendDomainUserIdPure(ownerId, domainUserId).isPending()) {
            FriendInfoFiller.getInstance().requestFriendInfo(ownerId, domainUserId, messageId);
            return true;
        }

        return false;
    }

    private boolean hasPendingUser(MessageInfo messageInfo) {
        String ownerId = MessageDataWatcher.getInstance().getCurrentUserId();
        boolean hasPendingUser = false;
        // The two checks are separate ifs, not one short-circuit expression, so a pending sender
        // does not stop the receiver from also being requested. A side is only looked up when its
        // domain user id is empty.
        if (StringUtils2.isEmpty(messageInfo.getFromDomainUserId()) && fetchPendingFriend(ownerId, messageInfo.getFromUserId(), messageInfo.getSvrMsgId())) {
            hasPendingUser = true;
        }

        if (StringUtils2.isEmpty(messageInfo.getToDomainUserId()) && fetchPendingFriend(ownerId, messageInfo.getToUserId(), messageInfo.getSvrMsgId())) {
            hasPendingUser = true;
        }

        return hasPendingUser;
    }

    private String getCardText(MsgCardType type, MessageInfo messageInfo) {
        ChatListUtils.CardPayload payload = ChatListUtils.buildCardPayload(type, messageInfo);
        // Every call sends one info request per card user id, tagged with the message's server id.
        // The text is returned at once, without waiting for those requests.
        for (String cardUserId : payload.getUserIds()) {
            FriendInfoFiller.getInstance().requestCardUserInfo(filterText, cardUserId, messageInfo.getSvrMsgId());
        }
        return payload.getText();
    }

    /**
     * The bubble flag overrides the other two. For example, (true, false, false) gives true, but
     * (true, true, true) gives false.
     */
    static boolean isEnabledExcept(boolean firstEnabled, boolean secondEnabled, boolean isBubbleEnabled) {
        return (firstEnabled || secondEnabled) && !isBubbleEnabled;
    }

    /**
     * Builds a key from the first media descriptor only. Returns null if the message, its meta or
     * its media list is missing, or if the chosen id is empty.
     */
    @Nullable
    static String buildMediaKey(int mediaType, MessageInfo info) {
        if (info == null) {
            return null;
        }
        MessageMeta meta = JsonUtils.convert(info.getMsgMeta(), MessageMeta.class);
        if (meta == null) {
            return null;
        }
        MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        if (customMeta == null || customMeta.getMultiMedias() == null || customMeta.getMultiMedias().isEmpty()) {
            return null;
        }
        MessageMeta.MultiMediaDescriptor descriptor = customMeta.getMultiMedias().get(0);
        // 类型1使用录音ID，其他类型使用文件ID并附加消息ID
        boolean isVoice = mediaType == 1;
        String fileKey = isVoice ? descriptor.getRecordId() : descriptor.getFileId();
        if (StringUtils2.isEmpty(fileKey)) {
            return null;
        }
        return isVoice
                ? mediaType + "#" + fileKey
                : mediaType + "#" + fileKey + "#" + (StringUtils2.isEmpty(info.getSvrMsgId()) ? "" : info.getSvrMsgId());
    }

    private static final class PendingMessage {
        final MessageInfo info;
        final int position;

        PendingMessage(MessageInfo info, int position) {
            this.info = info;
            this.position = position;
        }
    }

    private void queueMessage(MessageInfo messageInfo, int position) {
        // Messages without a server id cannot be keyed and are dropped without being queued.
        if (messageInfo == null || StringUtils2.isEmpty(messageInfo.getSvrMsgId())) {
            return;
        }

        // The key joins the server id and the row position with "#", so the same message queued
        // twice at one position replaces its earlier entry, while the same message at another
        // position gets a separate entry. Re-putting an existing key keeps its original place in
        // the map's order.
        pendingMessages.put(messageInfo.getSvrMsgId() + "#" + position, new PendingMessage(messageInfo, position));
        // Only the first call in a batch posts the flush, 80 ms later. While isScheduled stays
        // true, later calls just add to the map and post nothing new.
        if (!isScheduled) {
            isScheduled = true;
            handler.postDelayed(flushPendingRunnable, 80L);
        }
    }

    private void bindItemView(int position, MessageInfo messageInfo, MessageViewHolder holder) {

        bindUserInfo(messageInfo, holder);

        // The holder is reused between rows, so every content view is hidden first and only the
        // file container is shown again. Otherwise content from the previous message would stay
        // visible.
        if (isSelfMessage(messageInfo)) {


            holder.leftContent.setVisibility(View.GONE);
            holder.rightContent.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.GONE);
            holder.rightVoiceLayout.setVisibility(View.GONE);
            holder.rightVideoLayout.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightEmoji.setVisibility(View.GONE);
            holder.rightCardText.setVisibility(View.GONE);
            holder.rightImageRetry.setVisibility(View.GONE);
            holder.rightVideoRetry.setVisibility(View.GONE);
            holder.rightLinkLayout.setVisibility(View.GONE);
            holder.rightQuoteText.setVisibility(View.GONE);
            holder.rightTipText.setVisibility(View.GONE);
            holder.rightRecallText.setVisibility(View.GONE);
            holder.rightCardLayout.setVisibility(View.GONE);
            holder.rightFileContainer.setVisibility(View.VISIBLE);


            // The send status is bound before the file, and only for the user's own messages.
            bindSendStatus(messageInfo, holder);
            bindFile(position, true, messageInfo, holder);

        } else {
            holder.rightContent.setVisibility(View.GONE);
            holder.leftContent.setVisibility(View.VISIBLE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftImageLayout.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.leftCardText.setVisibility(View.GONE);
            holder.leftVoiceLayout.setVisibility(View.GONE);
            holder.leftVideoLayout.setVisibility(View.GONE);
            holder.leftLinkLayout.setVisibility(View.GONE);
            holder.leftEmojiLayout.setVisibility(View.GONE);
            holder.leftEmoji.setVisibility(View.GONE);
            holder.leftSticker.setVisibility(View.GONE);
            holder.leftQuoteLayout.setVisibility(View.GONE);
            holder.leftRecallText.setVisibility(View.GONE);
            holder.leftTipText.setVisibility(View.GONE);
            holder.leftLinkLayout.setVisibility(View.GONE);

            holder.leftFileContainer.setVisibility(View.VISIBLE);

            bindFile(position, false, messageInfo, holder);
        }
    }
}
