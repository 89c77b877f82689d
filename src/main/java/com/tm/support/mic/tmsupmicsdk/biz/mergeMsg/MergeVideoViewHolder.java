/*
 * Binds one video entry of a merged message list into a row. It sets the time header and divider
 * from neighbouring entries, then the sender name and avatar, then a rounded preview frame sized
 * from the message's media dimensions. Remote preview URLs are wrapped by the image loader before
 * Glide loads them, while other sources are loaded as plain strings. A failed load shows a 300 by
 * 300 placeholder, and a successful one reapplies the scaled size. The message tag and click
 * listener are set only when the layout has the media container.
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
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import commonutil.StringUtils2;

public class MergeVideoViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView mediaImage;
    private ImageView avatarImage;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout timeLayout;
    private View divider;
    private TextView infoText;
    private RelativeLayout mediaContainer;

    public MergeVideoViewHolder(View itemView) {
        super(itemView);
        mediaImage = itemView.findViewById(R.id.Xd);
        avatarImage = itemView.findViewById(R.id.ub);
        timeText = itemView.findViewById(R.id.kv);
        nameText = itemView.findViewById(R.id.fj);
        timeLayout = itemView.findViewById(R.id.jv);
        divider = itemView.findViewById(R.id.Q6);
        infoText = itemView.findViewById(R.id.cC);
        mediaContainer = itemView.findViewById(R.id.YB);
    }

    /**
     * Uses the same header rule as the text row, but sets the divider explicitly in every branch
     * so recycled rows never keep a stale state.
     */
    private void updateTimeVisibility(LinearLayout timeLayout, MessageInfo messageInfo, List<MessageInfo> mergeDataList, int position) {
        if (position == 0) {
            timeLayout.setVisibility(View.VISIBLE);
            TextView timeViewTv = timeLayout.findViewById(R.id.di);
            timeViewTv.setText(TimeUtil.formatHeaderTime(messageInfo.getTimestamp()));
        } else if (TimeUtil.isSameTimeGroup(mergeDataList.get(position - 1).getTimestamp(), messageInfo.getTimestamp())) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            TextView timeViewTv = timeLayout.findViewById(R.id.di);
            timeViewTv.setText(TimeUtil.formatHeaderTime(messageInfo.getTimestamp()));
        }

        // The last entry never shows a divider; otherwise it shows only when the next entry shares
        // this entry's time group.
        if (position == mergeDataList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            int nextPosition = position + 1;
            if (nextPosition >= mergeDataList.size()
                    || !TimeUtil.isSameTimeGroup(messageInfo.getTimestamp(), mergeDataList.get(nextPosition).getTimestamp())) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When user info is null, the name and avatar are cleared. A non-empty master URL
     * replaces the built avatar URL.
     */
    private void bindUserInfo(Context context, ChatUserInfoBean mChatUserInfoBean) {
        if (mChatUserInfoBean == null) {
            this.nameText.setText("");
            Glide.with(context).clear(avatarImage);
            return;
        }
        this.nameText.setText(mChatUserInfoBean.getChatUserName());

        String url = SdkBootstrap.getHeadImageUrl(String.valueOf(mChatUserInfoBean.getChatUserHeadType()), mChatUserInfoBean.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(mChatUserInfoBean.getChatMasterUrl())) {
            url = mChatUserInfoBean.getChatMasterUrl();
        }
        Glide.with(context)
                .load(url)
                .apply(ImageOptions.avatarOptions)
                .into(avatarImage);
    }

    /**
     * The preview box is sized before the load starts, so the row keeps its scaled size while the
     * image arrives.
     */
    public void bind(Context context, MessageInfo messageInfo, ChatUserInfoBean mChatUserInfoBean, View.OnClickListener imageOnClickListener, View.OnLongClickListener longClickListener, List<MessageInfo> mergeDataList, int position) {
        updateTimeVisibility(timeLayout, messageInfo, mergeDataList, position);
        bindUserInfo(context, mChatUserInfoBean);
        timeText.setText(DateUtil.formatMsgTime(messageInfo.getTimestamp()));
        Point mediaSize = messageInfo.getMediaSize();
        // Maps the raw media width and height to display size. The result is final because the
        // load listener reuses it once the image is ready.
        final Point imageSize = ImageSizeUtils2.getScaledSize(mediaSize.x, mediaSize.y);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaImage.getLayoutParams();
        lp.width = imageSize.x;
        lp.height = imageSize.y;
        mediaImage.setLayoutParams(lp);
        String downloadSource = MediaUrlHelper.getPreviewUrl(messageInfo);
        // remote sources are passed through the image loader before loading
        boolean isGlideFileSign = false;
        // Only http and https sources are wrapped by the image loader; local paths and other
        // schemes are passed to Glide unchanged.
        if (URLUtil.isHttpsUrl(downloadSource) || URLUtil.isHttpUrl(downloadSource)) {
            isGlideFileSign = true;
        }
        Glide.with(mediaImage)
                .load(isGlideFileSign ? ChatImageLoader.getInstance().buildGlideUrl(downloadSource) : downloadSource)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaImage.getLayoutParams();
                        lp.width = 300;
                        lp.height = 300;
                        mediaImage.setLayoutParams(lp);
                        mediaImage.setImageResource(R.drawable.qd);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaImage.getLayoutParams();
                        lp.width = imageSize.x;
                        lp.height = imageSize.y;
                        mediaImage.setLayoutParams(lp);
                        return false;
                    }
                }).apply(new RequestOptions()
                        .frame(0l)
                        .transform(new RoundedCorners(10)))
                .into(mediaImage);
        // Set right after the load is queued, without waiting for the image to arrive.
        infoText.setText(MessageTextUtils.getInfoText(messageInfo));
        // The message is stored as a tag on the container under its own key, while the listener
        // goes on the image. With no container in the layout, neither is set and the preview has
        // no click handling.
        if (mediaContainer != null) {
            mediaContainer.setTag(R.id.Dw, messageInfo);
            mediaImage.setOnClickListener(imageOnClickListener);
        }
    }

}
