/*
 * Renders a video message in a chat-record list. The row shows the sender's name and avatar, the
 * send time, and a thumbnail of the video with its duration. bindHolder fills the user info and
 * time, then calls loadVideoMsg. loadVideoMsg sizes the thumbnail from the first media descriptor,
 * resolves a preview path, and asks Glide for the first frame with rounded corners. When a click
 * listener is given, the message and path are stored as tags on the video container for that
 * listener to use.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import commonutil.StringUtils2;
import json.JsonUtils;

public class TmRecordMsgVideoViewHolder extends RecyclerView.ViewHolder{

    private ImageView headView;
    private TextView time_tv;
    private TextView name_tv;

    /**
     * This container carries the click tags, while the listener itself is attached to the
     * thumbnail image.
     */
    public RelativeLayout video_msg_rl;
    private ImageView video_iv;
    private TextView video_time_tv;

    public Context context;

    public TmRecordMsgVideoViewHolder(@NonNull View itemView) {
        super(itemView);

        video_msg_rl = (RelativeLayout) itemView.findViewById(R.id.YB);
        headView = (ImageView) itemView.findViewById(R.id.ub);
        time_tv = (TextView) itemView.findViewById(R.id.kv);
        name_tv = (TextView) itemView.findViewById(R.id.fj);

        video_iv = (ImageView) itemView.findViewById(R.id.WB);
        video_time_tv = (TextView) itemView.findViewById(R.id.cC);
    }

    /**
     * 加载视频消息
     */
    private void loadVideoMsg(ImageView image ,TextView video_time_tv ,MessageInfo message, View.OnClickListener onClickListener) {
        // Only the first multimedia descriptor is used. When it is missing, the view keeps its
        // current size and no override is applied.
        MessageMeta.CustomMeta customMeta = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class).getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()){
            multiMediaDescriptor = customMeta.getMultiMedias().get(0);
        }
        // The duration text is read from the message itself and is set even when no media
        // descriptor exists.
        video_time_tv.setText(MessageTextUtils.getDurationText(message));

        // The descriptor's width and height are scaled to a display size by ImageSizeUtils2. The
        // same point later overrides Glide's decode size, so the loaded frame matches the laid-out
        // view.
        Point point = multiMediaDescriptor == null ? null : ImageSizeUtils2.getDisplaySize(multiMediaDescriptor.getWidth(),multiMediaDescriptor.getHeight());
        // The cast requires the image's parent to be a RelativeLayout. The params are set back
        // even when unchanged.
        RelativeLayout.LayoutParams paramsbvv = (RelativeLayout.LayoutParams) image.getLayoutParams();
        if (point != null) {
            paramsbvv.width = point.x;
            paramsbvv.height = point.y;
        }
        image.setLayoutParams(paramsbvv);
        boolean isNetResource = false;
        String videoPath = null;
        videoPath = MediaUrlHelper.getPreviewUrl(message);
        // Only http and https paths count as network resources, and those are wrapped by
        // ChatImageLoader.buildGlideUrl. Any other path, including null, is passed to Glide
        // unchanged.
        if (URLUtil.isHttpsUrl(videoPath) || URLUtil.isHttpUrl(videoPath)){
            isNetResource = true;
        }
        Log.i("videoMessageShowPath", String.valueOf(videoPath));
        RequestOptions videoOptions = new RequestOptions();
        // frame(0L) asks Glide's video decoder for the frame at time zero, so the thumbnail is the
        // video's first frame.
        videoOptions.centerCrop().frame(0L);
        if (point != null) {
            videoOptions.override(point.x, point.y);
        }
        // The reassigned options center-crop the decoded frame and round its corners with a
        // 10-pixel radius.
        videoOptions = videoOptions.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(10)));
        // The first apply sets a 15-second timeout (1000*15 ms), and videoOptions is applied after
        // it. A local drawable is requested as the thumbnail while the frame loads. Both listener
        // methods return false, so Glide keeps its default handling of the target on failure and
        // on success.
        Glide.with(image).load(isNetResource ? ChatImageLoader.getInstance().buildGlideUrl(videoPath) : videoPath)
                .apply(new RequestOptions().timeout(1000*15))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(videoOptions)
                .thumbnail(Glide.with(image).load(R.drawable.q5))
                .into(image);
        // With no listener, neither the tags nor a click handler are set. Otherwise the message
        // and the preview path are stored on the container under two keys, and the listener is
        // attached to the image.
        if (onClickListener != null) {
            video_msg_rl.setTag(R.id.Dw, message);
            video_msg_rl.setTag(R.id.lw, videoPath);
            image.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null bean clears the name and cancels any avatar load on headView. Otherwise the avatar
     * URL is the user's avatar URL, or one built from head type and head id when that is empty.
     */
    private void showUserInfo(Context context, RecordUserInfoBean bean){
        if (bean == null){
            name_tv.setText("");
            Glide.with(context).clear(headView);
            return;
        }
        name_tv.setText(recordUtils.getDisplayNickname(context,bean));
        String headUrl = "";
        if (StringUtils2.isNotEmpty(bean.getUserAvatarUrl())){
            headUrl = bean.getUserAvatarUrl();
        }else if (StringUtils2.isNotEmpty(bean.getHeadId())){
            headUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(bean.getHeadType()),bean.getHeadId());
        }
        Glide.with(context)
                .load(headUrl)
                .apply(com.tm.support.mic.tmsupmicsdk.utils.ImageOptions.defaultOptions)
                .into(headView);
    }

    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean userInfo, View.OnClickListener onClickListener){
        showUserInfo(context,userInfo);
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        loadVideoMsg(video_iv,video_time_tv,messageInfo,onClickListener);
    }
}
