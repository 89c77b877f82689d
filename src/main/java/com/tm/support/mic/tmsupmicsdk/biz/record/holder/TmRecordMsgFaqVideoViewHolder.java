/*
 * Fills a record-list row for a video message: sender nickname, avatar and AI label, formatted
 * send time, and a cover image with rounded corners, sized from the stored picture dimensions.
 * bindHolder shows the sender and time, then picks a loader by message type. VIDEO_MESSAGE reads
 * AI video metadata and shows its cover URL with an empty duration label; every other type reads
 * FAQ video metadata and shows its picture URL with a formatted duration. Both loaders size the
 * image view, load the image through Glide with a bundled placeholder, and, when a listener is
 * given, tag the container and attach the listener to the image.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import commonutil.StringUtils2;

/**
 * 聊天内的视频消息
 */
public class TmRecordMsgFaqVideoViewHolder extends RecyclerView.ViewHolder {


    public Context context;

    private TextView time_tv;
    private TextView name_tv;          //用户昵称
    private LinearLayout ai_name_tv;

    //视频
    public RelativeLayout video_msg_rl;
    private ImageView headView;

    private TextView video_time_tv;
    private ImageView video_iv;


    public TmRecordMsgFaqVideoViewHolder(View itemView) {
        super(itemView);
        video_msg_rl = itemView.findViewById(R.id.YB);
        headView = itemView.findViewById(R.id.ub);
        time_tv = itemView.findViewById(R.id.kv);
        name_tv = itemView.findViewById(R.id.fj);

        video_iv = itemView.findViewById(R.id.WB);
        video_time_tv = itemView.findViewById(R.id.cC);
        ai_name_tv = itemView.findViewById(R.id.lr);
    }

    /**
     * Ai 和 Faq 的 显示的数据不同的
     *
     * @param videoImageView
     * @param video_time_tv
     */
    private void loadAiVideoMsg(ImageView videoImageView, TextView video_time_tv, MessageInfo messageInfo, View.OnClickListener mOnClickListener) {

        MessageMeta.FaqVideoInfo faqVideoInfo = AiMessageUtils.getFaqVideoInfo(messageInfo);
        // Without AI video metadata the method returns before touching any view, so the label,
        // image and tags keep their previous state.
        if (faqVideoInfo == null) return;

        // AI videos show no duration, so the label is emptied rather than left over from a reused
        // row.
        video_time_tv.setText("");
        // The display size comes from the picture's stored width and height; the cast needs the
        // image view to sit in a RelativeLayout, otherwise it throws ClassCastException.
        Point imageSize = ImageSizeUtils2.calculateSize(faqVideoInfo.getVideoPicWidth(), faqVideoInfo.getVideoPicHeight());
        RelativeLayout.LayoutParams videoIvParams = (RelativeLayout.LayoutParams) videoImageView.getLayoutParams();
        videoIvParams.width = imageSize.x;
        videoIvParams.height = imageSize.y;
        videoImageView.setLayoutParams(videoIvParams);

        String videoMessagePath = faqVideoInfo.getCoverUrl();
        // String.valueOf turns a null path into the text "null", so the log call never receives a
        // null message.
        Log.i("videoMessageShowPath", String.valueOf(videoMessagePath));


        //此处是视频缩略图
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(imageSize.x, imageSize.y)
                .frame(0L)
                .transform(new RoundedCorners(10));

        // Glide.with(view) ties the request to the view's lifecycle and replaces any earlier
        // request on it; the first options set a 15000 ms timeout and the second set is merged on
        // top.
        Glide.with(videoImageView)
                .load(videoMessagePath)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {

                        // Returning false from both methods lets Glide go on to update the target
                        // as it normally would.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(videoImageView).load(R.drawable.q5))
                .into(videoImageView);

        // The message and image path are tagged on the container under separate keys, while the
        // listener is set on the image view; with a null listener none of these is changed.
        if (mOnClickListener != null) {
            //点击回调
            video_msg_rl.setTag(R.id.Dw, messageInfo);
            video_msg_rl.setTag(R.id.lw, videoMessagePath);
            videoImageView.setOnClickListener(mOnClickListener);
        }
    }

    private void loadVideoMsg(ImageView videoImageView, TextView video_time_tv, MessageInfo messageInfo, View.OnClickListener mOnClickListener) {
        // Same steps as loadAiVideoMsg, but the metadata comes from FaqMessageHelper, the label
        // shows the formatted duration, and the image is the picture URL rather than the cover
        // URL.
        MessageMeta.FaqVideoInfo faqVideoInfo = FaqMessageHelper.getFaqVideoInfo(messageInfo);
        if (faqVideoInfo == null) return;

        video_time_tv.setText(MessageTextUtils.formatDuration(faqVideoInfo.getDuration()));

        Point imageSize = ImageSizeUtils2.calculateSize(faqVideoInfo.getVideoPicWidth(), faqVideoInfo.getVideoPicHeight());
        RelativeLayout.LayoutParams videoIvParams = (RelativeLayout.LayoutParams) videoImageView.getLayoutParams();
        videoIvParams.width = imageSize.x;
        videoIvParams.height = imageSize.y;
        videoImageView.setLayoutParams(videoIvParams);

        String videoMessagePath = faqVideoInfo.getPictureUrl();
        Log.i("videoMessageShowPath", String.valueOf(videoMessagePath));

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(imageSize.x, imageSize.y)
                .frame(0L)
                .transform(new RoundedCorners(10));

        Glide.with(videoImageView)
                .load(videoMessagePath)
                .apply(new RequestOptions().timeout(15000))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(videoImageView).load(R.drawable.q5))
                .into(videoImageView);

        if (mOnClickListener != null) {
            //点击回调
            video_msg_rl.setTag(R.id.Dw, messageInfo);
            video_msg_rl.setTag(R.id.lw, videoMessagePath);
            videoImageView.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(Context context, RecordUserInfoBean uInfo, MessageInfo messageInfo) {
        // Without user info, the nickname, the AI label and the avatar are cleared.
        if (uInfo == null) {
            name_tv.setText("");
            ai_name_tv.setVisibility(View.GONE);
            Glide.with(context).clear(headView);
            return;
        }
        //用户昵称显示
        name_tv.setText(recordUtils.getDisplayNickname(context, uInfo));
        // The label is also hidden explicitly so a reused row does not keep it.
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            ai_name_tv.setVisibility(View.VISIBLE);
        } else {
            ai_name_tv.setVisibility(View.GONE);
        }

        //用户头像显示
        String url = "";
        // Explicit avatar URL first, else one built from head type and head id; an empty url is
        // still loaded so the previous avatar is replaced.
        if (StringUtils2.isNotEmpty(uInfo.getUserAvatarUrl())) {
            url = uInfo.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(uInfo.getHeadId())) {
            url = SdkBootstrap.getHeadImageUrl(String.valueOf(uInfo.getHeadType()), uInfo.getHeadId());
        }

        Glide.with(context)
                .load(url)
                .apply(ImageOptions.DEFAULT)
                .into(headView);
    }

    public void bindHolder(Context context, MessageInfo message, RecordUserInfoBean uInfo, View.OnClickListener mOnClickListener) {
        showUserInfo(context, uInfo, message);
        time_tv.setText(DateUtil.formatMillis(message.getTimestamp(), DateUtil.chineseDateTimeFormat));

        // Only VIDEO_MESSAGE uses the AI metadata loader; any other type goes to loadVideoMsg and
        // needs FAQ video metadata, or the video area is left untouched.
        if (message.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
            loadAiVideoMsg(video_iv, video_time_tv, message, mOnClickListener);
        } else {
            loadVideoMsg(video_iv, video_time_tv, message, mOnClickListener);
        }

    }

}
