/*
 * Shows one reply entry for an image message: sender name, avatar and AI flag, a relative
 * timestamp, and an image box sized for display and loaded with center crop and rounded corners.
 * bind sends IMAGE_MESSAGE types to bindAiImage, which takes the picture URL from the AI image
 * info. Every other type goes to bindMediaImage, which uses the message's media URL or builds a
 * sized URL from the first multimedia entry's file id. Both end in loadImage, which sets the box
 * size, loads through Glide with a thumbnail and falls back to a fixed box on failure. The URL and
 * message are stored as tags on tagLayout, while the click listener goes on imageView.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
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
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import json.JsonUtils;
import commonutil.StringUtils2;

public class ViewReplyImageView extends RelativeLayout {
    public Context context;
    private View rootView;
    public ImageView imageView;
    private ImageView headImage;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout tagLayout;
    private LinearLayout flagLayout;

    /**
     * The layout is inflated with a null parent, so rootView stays detached from this layout and
     * is exposed through getView(). The tag tip view is hidden for all instances.
     */
    public ViewReplyImageView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.I8, null);
        imageView = rootView.findViewById(R.id.vC);
        headImage = rootView.findViewById(R.id.ub);
        timeText = rootView.findViewById(R.id.kv);
        nameText = rootView.findViewById(R.id.fj);
        tagLayout = rootView.findViewById(R.id.ul);
        View tagTipLayout= rootView.findViewById(R.id.tf);
        tagTipLayout.setVisibility(GONE);
        flagLayout = rootView.findViewById(R.id.lr);
    }

    /**
     * Loads into the imageView field. getDisplaySize maps the given width and height to the box
     * size, and the cast to LinearLayout.LayoutParams requires the image's parent in the inflated
     * layout to be a LinearLayout.
     */
    private void loadImage(Context context, ImageView imageView, String url, int width, int height, final MessageInfo message) {
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)));
        final Point size = ImageSizeUtils2.getDisplaySize(width,height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();

        params.width = size.x;
        params.height = size.y;
        this.imageView.setLayoutParams(params);

        Object realUrl = url;

        // http(s) addresses are loaded through the chat image loader
        boolean isHttpApi = (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url));
        if (isHttpApi) {
            realUrl = ChatImageLoader.getInstance().buildGlideUrl(url);
        }

        // The request applies center crop, then 10 pixel rounded corners. Until the real image
        // arrives, it shows a center-cropped placeholder drawable as the thumbnail.
        Glide.with(this.imageView).load(realUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                // On failure the box becomes a fixed 300 x 300 with a fallback drawable. Returning
                // true skips Glide's own failure handling so the fallback drawable stays.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ViewReplyImageView.this.imageView.getLayoutParams();
                params.width = 300;
                params.height = 300;
                ViewReplyImageView.this.imageView.setLayoutParams(params);
                ViewReplyImageView.this.imageView.setImageResource(R.drawable.ef);
                return true;
            }

            // Resets the box to the display size, which undoes a 300 x 300 set by an earlier
            // failed load. Returning false lets Glide set the drawable.
            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ViewReplyImageView.this.imageView.getLayoutParams();
                params.width = size.x;
                params.height = size.y;
                ViewReplyImageView.this.imageView.setLayoutParams(params);
                return false;
            }
        }).apply(options)
                .thumbnail(Glide.with(this.imageView).load(R.drawable.gf).centerCrop())
                .into(this.imageView);
    }

    /**
     * Does nothing when the message has no AI image info. No dimensions are known here, so 0 x 0
     * goes to loadImage and the box takes whatever getDisplaySize returns for that. The listener
     * is set only when one is given.
     */
    private void bindAiImage(Context context, final MessageInfo message, View.OnClickListener onClickListener) {
        MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(message);
        if (aiImage != null) {
            String imageUrl = aiImage.getPictureUrl();
            tagLayout.setTag(R.id.lw,imageUrl);
            tagLayout.setTag(R.id.Dw,message);
            loadImage(context, this.imageView, imageUrl, 0, 0, message);
            if (onClickListener != null) {
                this.imageView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Uses the first multimedia entry for dimensions; with no custom meta or an empty list,
     * nothing is bound. A non-empty media URL on the message is loaded as is. Otherwise the URL is
     * built from the file id with the display size, so an entry that maps to a 200 x 150 box is
     * requested at 200 x 150.
     */
    private void bindMediaImage(Context context, final MessageInfo message,final View.OnClickListener onClickListener){
        MessageMeta messageMeta = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMedia = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            multiMedia = customMeta.getMultiMedias().get(0);
        }
        if (multiMedia != null) {
            if(StringUtils2.isNotEmpty(message.getMediaUrl())) {
                // Both the plain tag and the keyed R.id.lw tag hold the same URL, and the message
                // sits alongside them under R.id.Dw.
                tagLayout.setTag(message.getMediaUrl());
                tagLayout.setTag(R.id.Dw,message);
                tagLayout.setTag(R.id.lw,message.getMediaUrl());
                loadImage(context, this.imageView, message.getMediaUrl(), multiMedia.getWidth(), multiMedia.getHeight(), message);
            }else{
                Point size = ImageSizeUtils2.getDisplaySize(multiMedia.getWidth(), multiMedia.getHeight());
                String imageUrl = SdkBootstrap.buildImageUrlWithSize(multiMedia.getFileId(), size.x, size.y);
                tagLayout.setTag(imageUrl);
                tagLayout.setTag(R.id.Dw,message);
                tagLayout.setTag(R.id.lw,imageUrl);
                loadImage(context, this.imageView, imageUrl, multiMedia.getWidth(), multiMedia.getHeight(), message);
            }
            if (onClickListener != null) {
                this.imageView.setOnClickListener(onClickListener);
            }
        }
    }
    /**
     * A null user returns early. The flag shows only for AI responses, and a non-empty master URL
     * replaces the head-type avatar. The URL goes to Glide without the chat image loader wrapping
     * that the file view uses.
     */
    private void bindUser(Context context, ChatUserInfoBean userInfo, MessageInfo message) {
        if (userInfo == null) {
            return;
        }

        nameText.setText(userInfo.getChatUserName());
        if(AiMessageUtils.isAiResponse(message)){
            flagLayout.setVisibility(View.VISIBLE);
        }else{
            flagLayout.setVisibility(View.GONE);
        }
        String realAvatar = SdkBootstrap.getHeadImageUrl(userInfo.getChatUserHeadType(), userInfo.getChatUserHeadId());

        String customAvatar = realAvatar;
        if (StringUtils2.isNotEmpty(userInfo.getChatMasterUrl())) {
            customAvatar = userInfo.getChatMasterUrl();
        }
        Glide.with(context).load(customAvatar).apply(ImageOptions.DEFAULT_OPTIONS).into(headImage);
    }

    /**
     * The message must be non-null. IMAGE_MESSAGE is treated as an AI image and every other type
     * as a media image.
     */
    public void bind(Context context, MessageInfo message, ChatUserInfoBean agentUser, View.OnClickListener onClickListener) {

        bindUser(context,agentUser,message);
        timeText.setText(DateUtil.formatRecent(message.getTimestamp()));
        if(message.getMsgType()== MTMessageType.IMAGE_MESSAGE){
            bindAiImage(context,message,onClickListener);
        }else{
            bindMediaImage(context,message,onClickListener);
        }
    }

    public View getView() {
        return rootView;
    }
}
