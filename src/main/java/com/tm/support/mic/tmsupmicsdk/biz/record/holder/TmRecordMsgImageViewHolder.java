/*
 * Renders one image message in a chat-record list row: sender name, avatar and an AI marker, a
 * formatted timestamp, and the picture itself. bindHolder fills the header and then sends
 * IMAGE_MESSAGE items to laodAiImage, which takes the URL from AiMessageUtils, and other types to
 * loadImage, which reads the first multi-media descriptor from the JSON meta. Both loaders store
 * the URL and message as tags on pic_msg_rl and pass the URL to displayImageByGlide. When nothing
 * is found, they clear the image, tags and listener instead. displayImageByGlide sizes the image
 * view before loading and sets its size again from the Glide callbacks.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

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
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRtcImageView;

import commonutil.StringUtils2;
import json.JsonUtils;

public class TmRecordMsgImageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the picture and the bound click listener; its layout params must be
     * LinearLayout.LayoutParams because displayImageByGlide casts them.
     */
    public TMRtcImageView image;
    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;
    private LinearLayout pic_msg_rl;
    /**
     * Its visibility follows AiMessageUtils.isAiResponse for the bound message.
     */
    private LinearLayout ai_name_tv;
    public Context context;


    /**
     * Looks up all child views once; every later bind only updates them.
     */
    public TmRecordMsgImageViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.wl);
        imageView = view.findViewById(R.id.ub);
        time_tv = view.findViewById(R.id.kv);
        name_tv = view.findViewById(R.id.fj);
        pic_msg_rl = view.findViewById(R.id.ul);
        ai_name_tv =view.findViewById(R.id.lr);
    }
    /**
     * The load target is always the image field; the imageView argument is not read.
     */
    private void displayImageByGlide(Context context, ImageView imageView, String uri, int width, int height) {
        RequestOptions options = new RequestOptions().centerCrop();
        // The computed display size is applied before the request starts, so the row is laid out
        // at that size while the thumbnail shows.
        Point resultSize = ImageSizeUtils2.calcDisplaySize(width, height);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        linearParams.width=resultSize.x;
        linearParams.height=resultSize.y;
        image.setLayoutParams(linearParams);

        // 判断是否是 http 或 https
        boolean isRemote = URLUtil.isHttpsUrl(uri) || URLUtil.isHttpUrl(uri);
        // Strings that are not http or https URLs go to Glide unchanged; remote ones are wrapped
        // by ChatImageLoader into a Glide URL model.
        Object glideUrl = uri;
        if(isRemote){
            glideUrl = ChatImageLoader.getInstance().buildGlideUrl(uri);
        }

        // Captured by the anonymous listener so onResourceReady can restore the computed size.
        Point finalResultSize = resultSize;
        Glide.with(image).load(glideUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load shrinks the view to 300 by 300 pixels and shows the R.drawable.ef
                // fallback.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                linearParams.width=300;
                linearParams.height=300;
                image.setLayoutParams(linearParams);
                image.setImageResource(R.drawable.ef);
                // Returning true keeps the fallback drawable instead of Glide's own handling of the result.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Resetting the size undoes a 300 by 300 fallback that an earlier failed load may
                // have left on this reused view; returning false lets Glide set the drawable on
                // the target.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                linearParams.width=finalResultSize.x;
                linearParams.height=finalResultSize.y;
                image.setLayoutParams(linearParams);
                return false;
            }
        }).apply(options).thumbnail(Glide.with(image).load(R.drawable.gf).centerCrop()).into(image);
    }

    /**
     * Clears the image, tags and click listener when no AiImage is found. Passes 0x0 because no original dimensions are known.
     * URL and message go in pic_msg_rl's tags for the click listener, which is attached to image.
     */
    private void laodAiImage(Context context,MessageInfo messageInfo,View.OnClickListener onClickListener){
        MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(messageInfo);
        if (aiImage!=null){
            String uri=aiImage.getPictureUrl();
            pic_msg_rl.setTag(R.id.lw, uri);
            pic_msg_rl.setTag(R.id.Dw, messageInfo);
            displayImageByGlide(context, image, uri, 0, 0);
            if (onClickListener != null) {
                image.setOnClickListener(onClickListener);
            }
        } else {
            Glide.with(image).clear(image);
            pic_msg_rl.setTag(R.id.lw, null);
            pic_msg_rl.setTag(R.id.Dw, null);
            image.setOnClickListener(null);
        }
    }

    /**
     * Only the first media descriptor is read; with none, the view is cleared the same way as in
     * laodAiImage.
     */
    private void loadImage(Context context,MessageInfo messageInfo,View.OnClickListener onClickListener){
        MessageMeta meta=JsonUtils.convert(messageInfo.getMsgMeta(),MessageMeta.class);
        MessageMeta.CustomMeta metaObj= meta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor=null;
        if (metaObj != null && metaObj.getMultiMedias() != null && !metaObj.getMultiMedias().isEmpty()) {
            multiMediaDescriptor=metaObj.getMultiMedias().get(0);
        }
        if (multiMediaDescriptor!=null){
            // A non-empty media URL on the message is used as is. Otherwise the descriptor's width
            // and height go through calcDisplaySize here to build a sized server URL from the file
            // id, and go through it again inside displayImageByGlide to size the view.
            if(StringUtils2.isNotEmpty(messageInfo.getMediaUrl())){
                pic_msg_rl.setTag(R.id.lw, messageInfo.getMediaUrl());
                pic_msg_rl.setTag(R.id.Dw, messageInfo);
                String mediaUrl = messageInfo.getMediaUrl();
                displayImageByGlide(context, image, mediaUrl, multiMediaDescriptor.getWidth(), multiMediaDescriptor.getHeight());
            }else {
                Point resultSize = ImageSizeUtils2.calcDisplaySize(multiMediaDescriptor.getWidth(), multiMediaDescriptor.getHeight());
                String uri = SdkBootstrap.buildImageUrlWithSize(multiMediaDescriptor.getFileId(), resultSize.x, resultSize.y);
                pic_msg_rl.setTag(R.id.lw, uri);
                pic_msg_rl.setTag(R.id.Dw, messageInfo);
                displayImageByGlide(context, image, uri, multiMediaDescriptor.getWidth(), multiMediaDescriptor.getHeight());
            }
            if (onClickListener != null) {
                image.setOnClickListener(onClickListener);
            }
        } else {
            Glide.with(image).clear(image);
            pic_msg_rl.setTag(R.id.lw, null);
            pic_msg_rl.setTag(R.id.Dw, null);
            image.setOnClickListener(null);
        }
    }

    /**
     * A null bean clears the name and cancels any avatar load before returning early.
     */
    private void showUserInfo(Context context,RecordUserInfoBean recordUserInfoBean,MessageInfo messageInfo){
        if(recordUserInfoBean==null){
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        name_tv.setText(recordUtils.getDisplayNickname(context,recordUserInfoBean));
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            ai_name_tv.setVisibility(View.VISIBLE);
        } else {
            ai_name_tv.setVisibility(View.GONE);
        }

        // Avatar precedence: an explicit avatar URL, else a URL built from head type and head id,
        // else the empty string, still passed to Glide with the default options.
        String headUrl ="";
        if(StringUtils2.isNotEmpty(recordUserInfoBean.getUserAvatarUrl())){
            headUrl=recordUserInfoBean.getUserAvatarUrl();
        }else if (StringUtils2.isNotEmpty(recordUserInfoBean.getHeadId())){
            headUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(recordUserInfoBean.getHeadType()), recordUserInfoBean.getHeadId());
        }
        Glide.with(context).load(headUrl).apply(ImageOptions.defaultOptions).into(imageView);
    }


    /**
     * Header and time are set first. The image route then depends only on the message type:
     * IMAGE_MESSAGE takes the AI path even when the meta also holds media descriptors.
     */
    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean recordUserInfoBean,View.OnClickListener onClickListener) {
        showUserInfo(context,recordUserInfoBean,messageInfo);
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));

        if(messageInfo.getMsgType() == MTMessageType.IMAGE_MESSAGE){
            laodAiImage(context,messageInfo,onClickListener);
        }else {
            loadImage(context,messageInfo,onClickListener);
        }
    }


}
