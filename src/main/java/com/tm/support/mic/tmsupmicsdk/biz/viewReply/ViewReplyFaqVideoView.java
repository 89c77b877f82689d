/*
 * Shows one reply entry for an FAQ message that carries either a video or a picture: sender name,
 * avatar and AI flag, a relative timestamp, and a rounded cover image sized from the media's own
 * dimensions. bind picks the path by message type. VIDEO_MESSAGE goes to bindVideo, which loads
 * the cover URL, and every other type goes to bindPicture, which loads the picture URL and fills
 * the duration text. Both paths share the same sizing, loading and failure handling on coverImage,
 * and both store the message and the loaded URL as tags on coverContainer. The inflated root stays
 * detached from this layout and is exposed through getView().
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
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import commonutil.StringUtils2;

public class ViewReplyFaqVideoView extends RelativeLayout {
    public Context context;
    private View rootView;
    private ImageView headImage;
    private TextView timeText;
    private TextView nameText;
    public ImageView coverImage;
    private RelativeLayout coverContainer;
    private TextView durationText;
    private LinearLayout flagLayout;

    /**
     * Each child is looked up once here, and the tag tip view is hidden for all instances.
     */
    public ViewReplyFaqVideoView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.E8, null);
        coverImage = rootView.findViewById(R.id.wC);
        headImage = rootView.findViewById(R.id.ub);
        timeText = rootView.findViewById(R.id.kv);
        nameText = rootView.findViewById(R.id.fj);
        coverContainer = rootView.findViewById(R.id.D8);
        durationText = rootView.findViewById(R.id.cC);
        View tagLayout= rootView.findViewById(R.id.tf);
        tagLayout.setVisibility(GONE);
        flagLayout = rootView.findViewById(R.id.lr);
    }

    /**
     * A null user returns early and leaves the earlier values in place. The AI flag shows only
     * when AiMessageUtils marks the message as an AI response, and a non-empty master URL takes
     * precedence over the avatar built from head type and id.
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
     * Does nothing when the message has no FAQ video info. Otherwise the cover box gets its fitted
     * size before the request starts. The cover URL is both the image loaded and the URL stored
     * for the click handler.
     */
    private void bindVideo(final MessageInfo message,View.OnClickListener onClickListener) {
        MessageMeta.FaqVideoInfo media = AiMessageUtils.getFaqVideoInfo(message);
        if (media != null) {
            // fitSize turns the media's reported picture width and height into the on-screen box.
            // The same Point is reused in onResourceReady.
            Point size = ImageSizeUtils2.fitSize(media.getVideoPicWidth(), media.getVideoPicHeight());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = size.x;
            params.height = size.y;
            coverImage.setLayoutParams(params);
            String finalRealUrl = media.getCoverUrl();
            // http(s) addresses are loaded through the chat image loader
            boolean isHttpApi = (URLUtil.isHttpsUrl(finalRealUrl) || URLUtil.isHttpUrl(finalRealUrl));
            Glide.with(coverImage)
                    .load(isHttpApi ? ChatImageLoader.getInstance().buildGlideUrl(finalRealUrl) : finalRealUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            // On failure the cover becomes a fixed 300 x 300 box with a fallback
                            // drawable. Returning true skips Glide's own failure handling so the
                            // fallback drawable stays.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                            params.width = 300;
                            params.height = 300;
                            coverImage.setLayoutParams(params);
                            coverImage.setImageResource(R.drawable.qd);
                            return true;
                        }

                        // Restores the fitted size, which a failed load may have set to 300 x 300.
                        // Returning false lets Glide put the drawable into coverImage itself.
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                            params.width = size.x;
                            params.height = size.y;
                            coverImage.setLayoutParams(params);
                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .frame(0L)
                            .transform(new RoundedCorners(10)))
                    .into(coverImage);
            // The video path clears the duration text, so a value left from an earlier picture
            // bind on this view does not remain.
            durationText.setText("");
            if (coverImage != null) {
                coverImage.setOnClickListener(onClickListener);
                // The message and URL are stored as keyed tags on coverContainer, while the
                // listener is attached to coverImage itself.
                coverContainer.setTag(R.id.Dw, message);
                coverContainer.setTag(R.id.lw, finalRealUrl);
            }
        }
    }
    /**
     * Follows the same flow as bindVideo, except that the info comes from FaqMessageHelper, the
     * picture URL is loaded and stored, and the duration text is filled from the media's duration.
     */
    private void bindPicture(final MessageInfo message,View.OnClickListener onClickListener) {
        MessageMeta.FaqVideoInfo media = FaqMessageHelper.getFaqVideoInfo(message);
        if (media != null) {
            Point size = ImageSizeUtils2.fitSize(media.getVideoPicWidth(), media.getVideoPicHeight());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = size.x;
            params.height = size.y;
            coverImage.setLayoutParams(params);
            String finalRealUrl = media.getPictureUrl();
            // http(s) addresses are loaded through the chat image loader
            boolean isHttpApi = (URLUtil.isHttpsUrl(finalRealUrl) || URLUtil.isHttpUrl(finalRealUrl));
            Glide.with(coverImage)
                    .load(isHttpApi ? ChatImageLoader.getInstance().buildGlideUrl(finalRealUrl) : finalRealUrl)
                    .listener(new RequestListener<Drawable>() {
                        // Uses the same fixed 300 x 300 fallback as bindVideo. Returning true
                        // keeps the fallback drawable in place.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                            params.width = 300;
                            params.height = 300;
                            coverImage.setLayoutParams(params);
                            coverImage.setImageResource(R.drawable.qd);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                            params.width = size.x;
                            params.height = size.y;
                            coverImage.setLayoutParams(params);
                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .frame(0L)
                            .transform(new RoundedCorners(10)))
                    .into(coverImage);
            // MessageTextUtils formats the raw duration value from the media info for display.
            durationText.setText(MessageTextUtils.formatDuration(media.getDuration()));
            if (coverImage != null) {
                coverImage.setOnClickListener(onClickListener);
                coverContainer.setTag(R.id.Dw, message);
                coverContainer.setTag(R.id.lw, finalRealUrl);
            }
        }
    }

    /**
     * The message must be non-null. Its type alone picks the cover source, so any type other than
     * VIDEO_MESSAGE is treated as a picture.
     */
    public void bind(Context context, MessageInfo message, ChatUserInfoBean agentUser, View.OnClickListener onClickListener) {
        bindUser(context,agentUser,message);
        timeText.setText(DateUtil.formatRecent(message.getTimestamp()));
       if(message.getMsgType()==MTMessageType.VIDEO_MESSAGE){
           bindVideo(message,onClickListener);
       }else{
           bindPicture(message,onClickListener);
       }
    }

    public View getView() {
        return rootView;
    }
}
