/*
 * Binds a merged-message row for FAQ media. The row has a date header and divider chosen from
 * neighbouring messages, the sender's name and avatar, an extra layout shown only for AI
 * responses, the time, and one cover image with a title. bind sends messages of type VIDEO_MESSAGE
 * to bindVideo and every other type to bindPicture. Both paths read a FaqVideoInfo, size coverView
 * from its width and height through ImageSizeUtils2, load with Glide using rounded corners and a
 * fixed fallback box on failure, and attach the click listener to coverView. bindVideo reads the
 * info through AiMessageUtils and leaves the title empty; bindPicture uses FaqMessageHelper and
 * shows the message's display text.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.URLUtil;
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
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import commonutil.StringUtils2;

import java.util.List;

public class MergeFaqVideoViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    private TextView titleView;
    private RelativeLayout videoContainer;
    public ImageView coverView;
    private LinearLayout extraLayout;

    private LinearLayout headerLayout;
    private View dividerView;

    public MergeFaqVideoViewHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.Xd);
        avatarView = (ImageView) itemView.findViewById(R.id.ub);
        timeView = (TextView) itemView.findViewById(R.id.kv);
        nameView = (TextView) itemView.findViewById(R.id.fj);

        headerLayout = itemView.findViewById(R.id.jv);
        dividerView = itemView.findViewById(R.id.Q6);
        titleView = itemView.findViewById(R.id.cC);
        videoContainer = itemView.findViewById(R.id.YB);
        extraLayout = itemView.findViewById(R.id.lr);
    }

    /**
     * Does nothing when AiMessageUtils returns no FAQ video info for the message.
     */
    private void bindVideo(MessageInfo msg, View.OnClickListener clickListener) {

        MessageMeta.FaqVideoInfo videoInfo = AiMessageUtils.getFaqVideoInfo(msg);
        if (null != videoInfo) {

            // The size is computed once here and captured by the listener below, so the success
            // path restores exactly the box set before loading.
            Point size = ImageSizeUtils2.getDisplaySize(videoInfo.getVideoPicWidth(), videoInfo.getVideoPicHeight());

            // The cast requires coverView's parent to be a RelativeLayout. The box is resized
            // before loading so the image area already has its final size while the request runs.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // 根据图片原始尺寸调整ImageView显示尺寸
            params.width = size.x;
            params.height = size.y;
            coverView.setLayoutParams(params);
            String coverUrl = videoInfo.getCoverUrl();

            // Glide.with(coverView) ties the request to that view's lifecycle. The cover URL is
            // passed through ChatImageLoader.buildGlideUrl before loading.
            Glide.with(coverView)
                    .load(ChatImageLoader.getInstance().buildGlideUrl(coverUrl))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 加载失败，处理异常

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                            // On failure the cover falls back to a fixed 300 by 300 pixel box with
                            // a placeholder drawable. Returning true keeps Glide from replacing it
                            // on the target.
                            params.width = 300;
                            params.height = 300;
                            coverView.setLayoutParams(params);
                            coverView.setImageResource(R.drawable.qd);

                            return true;
                        }

                        // Reapplies the computed size, then returns false so Glide still delivers
                        // the drawable to coverView.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                            // 根据图片原始尺寸调整ImageView显示尺寸
                            params.width = size.x;
                            params.height = size.y;
                            coverView.setLayoutParams(params);

                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .frame(0L)
                            .transform(new RoundedCorners(10)))
                    .into(coverView);

            // Video rows show no title text.
            titleView.setText("");

            if (coverView != null) {
                coverView.setOnClickListener(clickListener);
                // The message is stored under key R.id.Dw on videoContainer, while the listener is
                // set on coverView.
                videoContainer.setTag(R.id.Dw, msg);
            }
        }
    }

    /**
     * Follows the same sizing and loading steps as the video path. Here the info comes from
     * FaqMessageHelper, the source is getPictureUrl, and nothing happens when no info is found.
     */
    private void bindPicture(MessageInfo msg, View.OnClickListener clickListener) {
        MessageMeta.FaqVideoInfo videoInfo = FaqMessageHelper.getFaqVideoInfo(msg);
        if (null != videoInfo) {
            Point size = ImageSizeUtils2.getDisplaySize(videoInfo.getVideoPicWidth()
                    , videoInfo.getVideoPicHeight());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // 根据图片原始尺寸调整ImageView显示尺寸
            params.width = size.x;
            params.height = size.y;
            coverView.setLayoutParams(params);
            String pictureUrl = videoInfo.getPictureUrl();
            //判断为网络连接
            boolean isHttp = URLUtil.isHttpsUrl(pictureUrl) || URLUtil.isHttpUrl(pictureUrl);

            Glide.with(coverView)
                    .load(isHttp ? ChatImageLoader.getInstance().buildGlideUrl(pictureUrl) : pictureUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 加载失败，处理异常

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                            // These 300 values are raw pixels, not converted from dp, so the
                            // fallback box appears at different physical sizes across screen
                            // densities. Returning true keeps Glide from setting anything on the
                            // target itself.
                            params.width = 300;
                            params.height = 300;
                            coverView.setLayoutParams(params);
                            coverView.setImageResource(R.drawable.qd);

                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                            // 根据图片原始尺寸调整ImageView显示尺寸
                            params.width = size.x;
                            params.height = size.y;
                            coverView.setLayoutParams(params);

                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .frame(0L)
                            .transform(new RoundedCorners(10)))
                    .into(coverView);

            // Picture rows show the message's display text as the title.
            titleView.setText(MessageTextUtils.getDisplayText(msg));


            if (null != videoContainer) {
                videoContainer.setTag(R.id.Dw, msg);
                coverView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Requires position to be a valid index into messages, and reads position - 1 when position is
     * above 0. The date header shows on row 0 and wherever the day differs from the previous row.
     * The divider hides on the last row and wherever the next row is a different day. Example with
     * days D1, D2, D2: row 0 shows D1 and hides its divider, row 1 shows D2 and shows its divider,
     * and row 2 hides both.
     */
    private void updateTimeHeader(LinearLayout headerLayout, MessageInfo msg, List<MessageInfo> messages, int position) {
        if (position == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            TextView timeView = headerLayout.findViewById(R.id.di);
            timeView.setText(TimeUtil.formatDate(msg.getTimestamp()));
        } else {
            MessageInfo prev = messages.get(position - 1);

            if (TimeUtil.isSameDay(prev.getTimestamp(), msg.getTimestamp())) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                TextView timeView = headerLayout.findViewById(R.id.di);
                timeView.setText(TimeUtil.formatDate(msg.getTimestamp()));
            }
        }

        if (position == messages.size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            int next = position + 1;

            if (next >= messages.size() || !TimeUtil.isSameDay(msg.getTimestamp(), messages.get(next).getTimestamp())) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null user clears the name and avatar and hides extraLayout.
     * Otherwise extraLayout is shown only for AI responses.
     */
    private void bindUser(Context context, ChatUserInfoBean user, MessageInfo info) {
        if (null == user) {
            nameView.setText("");
            extraLayout.setVisibility(View.GONE);
            // Clearing through Glide cancels any pending avatar load, so a recycled row does not
            // keep the previous sender's picture.
            Glide.with(context).clear(avatarView);
            return;
        }
        nameView.setText(user.getChatUserName());

        if (AiMessageUtils.isAiResponse(info)) {
            extraLayout.setVisibility(View.VISIBLE);
        } else {
            extraLayout.setVisibility(View.GONE);
        }

        // A non-empty master URL overrides the URL built from the head type, turned into a string,
        // and the head id.
        String imgUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(user.getChatUserHeadType()), user.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(user.getChatMasterUrl())) {
            imgUrl = user.getChatMasterUrl();
        }
        Glide.with(context)
                .load(imgUrl)
                .apply(ImageOptions.avatarOptions)
                .into(avatarView);
    }

    /**
     * messages and position must be the list and the index this row came from, because the header
     * and divider read neighbouring entries.
     */
    public void bind(Context context, MessageInfo msg, ChatUserInfoBean user, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, List<MessageInfo> messages, int position) {

        updateTimeHeader(headerLayout, msg, messages, position);

        bindUser(context, user, msg);

        timeView.setText(DateUtil.formatTime(msg.getTimestamp()));

        // Every message type other than VIDEO_MESSAGE is bound by bindPicture, not only pictures.
        if (msg.getMsgType() == MTMessageType.VIDEO_MESSAGE) {
            bindVideo(msg, clickListener);
        } else {
            bindPicture(msg, clickListener);
        }
    }

}
