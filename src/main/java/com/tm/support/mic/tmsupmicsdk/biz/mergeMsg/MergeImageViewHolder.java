/*
 * Binds one image row in a merged-message list: a time header and divider set from neighbouring
 * messages, the sender's name and avatar with an AI marker, and a picture. bindItem sends messages
 * of type IMAGE_MESSAGE to bindAiImage, which takes the URL from the AI image data. All other
 * types go to loadImage, which uses the first media descriptor from the metadata JSON. Both paths
 * store the image URL and the message as tags on the image container. They then call
 * displayImageByGlide, which sizes the view, loads the picture with rounded corners and switches
 * to a fixed fallback if loading fails.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRtcImageView;

import commonutil.StringUtils2;

import java.util.List;

import json.JsonUtils;

/**
 * Holder whose child views are found once in the constructor and rebound for each message by
 * bindItem.
 */
public class MergeImageViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatar;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout timeContainer;
    private View divider;
    private LinearLayout imageContainer;
    public TMRtcImageView imageView;
    public Context context;
    private LinearLayout aiLayout;

    /**
     * The layout must provide every id read here; a missing id leaves that field null.
     */
    public MergeImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.vl);
        avatar = itemView.findViewById(R.id.ub);
        timeText = itemView.findViewById(R.id.kv);
        nameText = itemView.findViewById(R.id.fj);
        timeContainer = itemView.findViewById(R.id.jv);
        divider = itemView.findViewById(R.id.Q6);
        imageContainer = itemView.findViewById(R.id.ul);
        aiLayout = itemView.findViewById(R.id.lr);
    }

    // Shows the time header only when this message starts a new time section,
    // and hides the divider when the next message is not in the same section.
    private void bindTimeHeader(LinearLayout timeContainer, MessageInfo messageInfo, List<MessageInfo> messageList, int position) {
        // The first row always gets a header, because there is no earlier message to compare with.
        if (position == 0) {
            timeContainer.setVisibility(View.VISIBLE);
            TextView timeTextView = timeContainer.findViewById(R.id.di);
            timeTextView.setText(TimeUtil.formatTimeHeader(messageInfo.getTimestamp()));
        } else {
            // The header appears only when the previous message is in another time section.
            MessageInfo prevMessageInfo = messageList.get(position - 1);
            if (TimeUtil.isSameTimeSection(prevMessageInfo.getTimestamp(), messageInfo.getTimestamp())) {
                timeContainer.setVisibility(View.GONE);
            } else {
                timeContainer.setVisibility(View.VISIBLE);
                TextView timeTextView = timeContainer.findViewById(R.id.di);
                timeTextView.setText(TimeUtil.formatTimeHeader(messageInfo.getTimestamp()));
            }
        }
        // The last row never has a divider; with 4 messages, position 3 returns here.
        if (position == messageList.size() - 1) {
            divider.setVisibility(View.GONE);
            return;
        }
        // If the next message is in the same section, the divider is shown. Only a section
        // change hides it.
        if((position + 1) < messageList.size()){
            MessageInfo nextMessageInfo = messageList.get(position + 1);
            if (TimeUtil.isSameTimeSection(messageInfo.getTimestamp(), nextMessageInfo.getTimestamp())) {
                divider.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached only when the next message falls in a different time section.
        divider.setVisibility(View.GONE);
    }

    private void bindUserInfo(Context context, ChatUserInfoBean chatUserInfoBean, MessageInfo messageInfo) {
        // Null user info clears the name, the AI marker and the avatar.
        if (chatUserInfoBean == null) {
            nameText.setText("");
            aiLayout.setVisibility(View.GONE);
            Glide.with(context).clear(avatar);
            // Also drops any drawable that was set outside Glide, so no old avatar stays visible
            // in a reused row.
            avatar.setImageDrawable(null);
            return;
        }
        nameText.setText(chatUserInfoBean.getChatUserName());

        // The AI marker depends on the message, not the sender, and is set in both branches so a
        // reused row does not keep it.
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            aiLayout.setVisibility(View.VISIBLE);
        } else {
            aiLayout.setVisibility(View.GONE);
        }

        String chatUserHeadUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(chatUserInfoBean.getChatUserHeadType()), chatUserInfoBean.getChatUserHeadId());
        // A non-empty master URL wins over the head-image URL built from the head type and head
        // id.
        String finalUrl = StringUtils2.isNotEmpty(chatUserInfoBean.getChatMasterUrl())
                ? chatUserInfoBean.getChatMasterUrl()
                : chatUserHeadUrl;
        Glide.with(context)
                .load(finalUrl)
                .apply(ImageOptions.AVATAR_OPTIONS)
                .into(avatar);
    }

    private void bindAiImage(Context context, MessageInfo messageInfo, View.OnClickListener clickListener) {
        // If the message carries no AI image, the image, the tags and the click listener are
        // cleared.
        MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(messageInfo);
        if (aiImage != null) {
            String imageUrl = aiImage.getPictureUrl();
            // Tag lw holds the URL and tag Dw holds the message; the else branch resets both, so a
            // reused container carries no data from an earlier row.
            imageContainer.setTag(R.id.lw, imageUrl);
            imageContainer.setTag(R.id.Dw, messageInfo);
            // No source dimensions are known here, so 0 and 0 are passed to the size helper.
            displayImageByGlide(context, imageView, imageUrl, 0, 0);
            if (clickListener != null) {
                imageView.setOnClickListener(clickListener);
            }
        } else {
            // Cancels any pending load so that a late result cannot fill this reused view.
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            imageContainer.setTag(R.id.lw, null);
            imageContainer.setTag(R.id.Dw, null);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Works on the holder's own image view and sizes it from the source width and height before
     * loading, so it already has its target box while the thumbnail shows. The cast requires the
     * view's layout params to be LinearLayout params.
     */
    private void displayImageByGlide(Context context, ImageView imageView, String imageUrl, int width, int height) {
        RequestOptions options = new RequestOptions()
                .centerCrop();
        // Rounds the corners with a radius of 10 pixels.
        final RoundedCorners PICTURE_GLIDE_ROUNDED_CORNER_TRANSFORM = new RoundedCorners(10);
        options = options.transform(PICTURE_GLIDE_ROUNDED_CORNER_TRANSFORM);

        // The listener below captures this size and applies it again once the image is ready.
        Point size = ImageSizeUtils2.getDisplaySize(width, height);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        this.imageView.setLayoutParams(layoutParams);

        // Remote URLs go through the chat image loader; other paths are loaded as they are.
        boolean isHttp = URLUtil.isHttpsUrl(imageUrl) || URLUtil.isHttpUrl(imageUrl);
        // Drawable q5 is loaded as a thumbnail and shown until the main image or the failure
        // handler replaces it.
        Glide.with(this.imageView)
                .load(isHttp ? ChatImageLoader.getInstance().buildGlideUrl(imageUrl) : imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the view is set to 300 by 300 pixels and shows drawable ef
                        // instead of the computed size.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) MergeImageViewHolder.this.imageView.getLayoutParams();
                        layoutParams.width = 300;
                        layoutParams.height = 300;
                        MergeImageViewHolder.this.imageView.setLayoutParams(layoutParams);

                        MergeImageViewHolder.this.imageView.setImageResource(R.drawable.ef);
                        // Returning true keeps Glide from replacing the fallback drawable on the
                        // target.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Restores the computed size, because an earlier failed load on this
                        // reused view may have left it at 300 by 300.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) MergeImageViewHolder.this.imageView.getLayoutParams();
                        layoutParams.width = size.x;
                        layoutParams.height = size.y;
                        MergeImageViewHolder.this.imageView.setLayoutParams(layoutParams);

                        // Returning false lets Glide put the loaded drawable into the view itself.
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(this.imageView).load(R.drawable.q5))
                .into(this.imageView);
    }

    /**
     * The header and sender are bound first, then the image path is chosen by message type. The
     * listener is attached to the image view only, and only when it is non-null.
     */
    public void bindItem(Context context, MessageInfo messageInfo, ChatUserInfoBean chatUserInfoBean, View.OnClickListener clickListener, List<MessageInfo> messageList, int position) {
        bindTimeHeader(timeContainer, messageInfo, messageList, position);
        bindUserInfo(context, chatUserInfoBean, messageInfo);
        timeText.setText(DateUtil.formatMessageTime(messageInfo.getTimestamp()));

        // Messages of type IMAGE_MESSAGE take their picture from the AI image data; every other
        // type reads the multimedia descriptor.
        if (messageInfo.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
            bindAiImage(context, messageInfo, clickListener);
        } else {
            loadImage(context, messageInfo, clickListener);
        }
    }

    private void loadImage(Context context, MessageInfo messageInfo, View.OnClickListener clickListener) {
        // The metadata JSON is parsed here and only the first media descriptor is used; without
        // one, this method changes nothing.
        MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null) {
            List<MessageMeta.MultiMediaDescriptor> medias = customMeta.getMultiMedias();
            if (medias != null && !medias.isEmpty()) {
                multiMediaDescriptor = medias.get(0);
            }
        }

        if (multiMediaDescriptor != null) {
            // A media URL on the message is used as it is; the descriptor's width and height only
            // size the view.
            if (StringUtils2.isNotEmpty(messageInfo.getMediaUrl())) {
                imageContainer.setTag(R.id.lw, messageInfo.getMediaUrl());
                imageContainer.setTag(R.id.Dw, messageInfo);
                displayImageByGlide(context, imageView, messageInfo.getMediaUrl(), multiMediaDescriptor.getWidth(), multiMediaDescriptor.getHeight());
            } else {
                // Otherwise a URL carrying the display size is built from the file id.
                // displayImageByGlide then recomputes the same size from the same width and
                // height.
                Point imageSize = ImageSizeUtils2.getDisplaySize(multiMediaDescriptor.getWidth(), multiMediaDescriptor.getHeight());
                String imageUrl = SdkBootstrap.buildImageUrlWithSize(multiMediaDescriptor.getFileId(), imageSize.x, imageSize.y);
                imageContainer.setTag(R.id.lw, imageUrl);
                imageContainer.setTag(R.id.Dw, messageInfo);
                displayImageByGlide(context, imageView, imageUrl, multiMediaDescriptor.getWidth(), multiMediaDescriptor.getHeight());
            }
            if (clickListener != null) {
                imageView.setOnClickListener(clickListener);
            }
        }
    }
}
