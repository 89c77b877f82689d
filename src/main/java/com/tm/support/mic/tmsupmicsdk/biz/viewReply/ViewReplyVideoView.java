/*
 * Builds a standalone reply-preview view for a video message: the sender's name and avatar, the
 * time, an info line and a thumbnail sized from the media dimensions. The constructor inflates the
 * layout and caches its children. bind then scales the thumbnail's layout size, loads a preview
 * frame through Glide, sets the info text and attaches the click listener. The message and its
 * preview URL are stored as tags on tagLayout. Callers take the detached tree from getView.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import commonutil.StringUtils2;

public class ViewReplyVideoView  extends RelativeLayout {
    private View rootView;
    public ImageView thumbnail;
    private ImageView avatar;
    private TextView timeText;
    private TextView nameText;
    public Context context;
    private RelativeLayout tagLayout;
    private TextView infoText;

    public ViewReplyVideoView(Context context) {
        super(context);
        // The layout is inflated with a null parent and is not added to this RelativeLayout;
        // getView returns it.
        rootView = LayoutInflater.from(context).inflate(R.layout.K8, null);
        thumbnail = rootView.findViewById(R.id.wC);
        avatar = rootView.findViewById(R.id.ub);
        timeText = rootView.findViewById(R.id.kv);
        nameText = rootView.findViewById(R.id.fj);
        tagLayout = rootView.findViewById(R.id.YB);
        infoText = rootView.findViewById(R.id.cC);
        View divider = rootView.findViewById(R.id.tf);
        divider.setVisibility(GONE); // Always hide divider
    }

    public View getView() {
        return rootView;
    }

    /**
     * A null user returns at once, leaving the name and avatar as they were. Otherwise a non-empty
     * master URL replaces the head-image URL.
     */
    private void bindUser(Context context, ChatUserInfoBean chatUserInfoBean) {
        if (chatUserInfoBean == null) {
            return;
        }
        nameText.setText(chatUserInfoBean.getChatUserName());

        // show avatar
        String path = SdkBootstrap.getHeadImageUrl(chatUserInfoBean.getChatUserHeadType(), chatUserInfoBean.getChatUserHeadId());
        String masterUrl = path;

        if (StringUtils2.isNotEmpty(chatUserInfoBean.getChatMasterUrl())) {
            masterUrl = chatUserInfoBean.getChatMasterUrl();
        }
        Glide.with(context).load(masterUrl).apply(ImageOptions.avatarOptions).into(avatar);
    }

    public void bind(Context context, MessageInfo messageInfo, ChatUserInfoBean chatUserInfoBean, View.OnClickListener onClickListener) {
        bindUser(context, chatUserInfoBean);
        timeText.setText(DateUtil.formatRecent(messageInfo.getTimestamp()));

        // getScaledSize maps the raw media width and height to a display size. The thumbnail gets
        // that size before the load starts, so its space is reserved while the image arrives.
        Point size = messageInfo.getMediaSize();
        Point scaledSize = ImageSizeUtils2.getScaledSize(size.x, size.y);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        params.width = scaledSize.x;
        params.height = scaledSize.y;
        thumbnail.setLayoutParams(params);

        String path = MediaUrlHelper.getPreviewUrl(messageInfo);
        boolean isOnline = false;
        // Only http and https paths count as remote and go through ChatImageLoader's Glide URL.
        // Any other path string is passed to Glide unchanged.
        if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            isOnline = true;
        }

        // Remote URLs are resolved through the image loader
        Glide.with(thumbnail).load(isOnline ? ChatImageLoader.getInstance().buildGlideUrl(path) :
                path).listener(
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Reapplies the scaled size. Returning false lets Glide put the drawable
                        // into the thumbnail as usual.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();

                        params.width = scaledSize.x;
                        params.height = scaledSize.y;
                        thumbnail.setLayoutParams(params);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the thumbnail is set to 300 by 300 pixels and shows
                        // R.drawable.qd. Returning true tells Glide the failure is handled, so the
                        // target's own failure handling is skipped.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();

                        params.width = 300;
                        params.height = 300;
                        thumbnail.setLayoutParams(params);
                        thumbnail.setImageResource(R.drawable.qd);
                        return true;
                    }
                }
        ).apply(new RequestOptions().frame(0L).transform(new RoundedCorners(10))).into(thumbnail);

        // MessageTextUtils builds the info line from the message.
        infoText.setText(MessageTextUtils.getInfoText(messageInfo));
        if (thumbnail != null) {
            // The click listener goes on the thumbnail, but the message and a freshly fetched
            // preview URL are tagged on tagLayout, under R.id.Dw and R.id.lw.
            thumbnail.setOnClickListener(onClickListener);
            tagLayout.setTag(R.id.Dw, messageInfo);
            tagLayout.setTag(R.id.lw, MediaUrlHelper.getPreviewUrl(messageInfo));
        }
    }
}
