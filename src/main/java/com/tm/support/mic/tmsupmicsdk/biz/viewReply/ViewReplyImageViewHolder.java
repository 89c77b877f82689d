/*
 * Binds one image reply row in a RecyclerView: the sender's name, avatar and AI badge, a relative
 * time, a divider, and the picture. bind is the entry point. It sets user, time and divider, then
 * picks one of two picture sources: an AI image URL for IMAGE_MESSAGE, or the first media
 * descriptor parsed from the message's JSON meta. Either source, when present, tags the bubble
 * with the picture URL and the MessageInfo, sets the optional click listener, and calls
 * loadPicture. loadPicture sizes the ImageView, shows a drawable thumbnail while Glide loads, and
 * switches to a fixed 300 by 300 error image if the load fails.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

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
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import commonutil.StringUtils2;
import json.JsonUtils;

import java.util.List;

public class ViewReplyImageViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout msgBubble;

    private TextView nameView;

    private TextView timeView;

    public ImageView pictureView;

    private ImageView avatarView;

    private LinearLayout badgeLayout;

    private View divider;
    public Context context;

    /**
     * Looks up each child view once, so bind can reuse them each time RecyclerView recycles this
     * holder for another message.
     */
    public ViewReplyImageViewHolder(View itemView) {
        super(itemView);
        pictureView = (ImageView) itemView.findViewById(R.id.vC);
        avatarView = (ImageView) itemView.findViewById(R.id.ub);
        timeView = (TextView) itemView.findViewById(R.id.kv);
        nameView = (TextView) itemView.findViewById(R.id.fj);
        msgBubble = (LinearLayout) itemView.findViewById(R.id.ul);
        divider = itemView.findViewById(R.id.tf);
        badgeLayout = (LinearLayout) itemView.findViewById(R.id.lr);
    }

    /**
     * A null user clears the name, badge and avatar and returns early. The badge is visible only
     * for AI responses.
     */
    private void bindUser(Context context, ChatUserInfoBean chatUser, MessageInfo mi){
        if (chatUser == null){
            nameView.setText("");
            badgeLayout.setVisibility(View.GONE);
            // Clearing the Glide request on the avatar stops an earlier row's avatar from staying
            // or arriving late in this recycled holder.
            Glide.with(context).clear(avatarView);
            return;
        }
        nameView.setText(chatUser.getChatUserName());
        if (AiMessageUtils.isAiResponse(mi)) {
            badgeLayout.setVisibility(View.VISIBLE);
        } else {
            badgeLayout.setVisibility(View.GONE);
        }
        // The URL built from head type and id is the default, and a non-empty master URL replaces
        // it.
        String url = SdkBootstrap.getHeadImageUrl(chatUser.getChatUserHeadType(),chatUser.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(chatUser.getChatMasterUrl())){
            url = chatUser.getChatMasterUrl();
        }
        Glide.with(context).load(url)
                .apply(ImageOptions.avatarOptions)
                .into(avatarView);
    }

    private void loadImage(Context context, MessageInfo mi, View.OnClickListener onclick){
        // The meta JSON is parsed on every bind and only the first multimedia entry is used. A
        // missing custom meta or an empty list leaves descriptor null, so no picture is bound.
        MessageMeta meta = JsonUtils.convert(mi.getMsgMeta(),MessageMeta.class);
        MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor descriptor = null;
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()){
            descriptor = customMeta.getMultiMedias().get(0);
        }
        if (descriptor != null){
            // A media URL already on the message is used as is. Otherwise the URL is built from
            // the descriptor's file id at the size ImageSizeUtils2 derives from the original width
            // and height.
            if (StringUtils2.isNotEmpty(mi.getMediaUrl())){
                // The URL goes in the bubble's plain tag and the MessageInfo under a keyed tag, so
                // code reading the bubble can get both.
                msgBubble.setTag(mi.getMediaUrl());
                msgBubble.setTag(R.id.Dw,mi);
                loadPicture(context,pictureView,mi.getMediaUrl(),descriptor.getWidth(),descriptor.getHeight(),mi);
            } else {
                Point size = ImageSizeUtils2.getImageSize(descriptor.getWidth(), descriptor.getHeight());
                String url = SdkBootstrap.buildImageUrlWithSize(descriptor.getFileId(), size.x, size.y);
                msgBubble.setTag(url);
                msgBubble.setTag(R.id.Dw, mi);
                loadPicture(context,pictureView,url, descriptor.getWidth(),descriptor.getHeight(),mi);
            }
            // The listener is set only when one is given. With null, the listener from an earlier
            // bind of this holder stays attached.
            if (onclick != null){
                pictureView.setOnClickListener(onclick);
            }
        }
    }

    private void bindAiImage(Context context, MessageInfo mi, View.OnClickListener onclick) {
        MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(mi);
        if (aiImage != null) {
            String url = aiImage.getPictureUrl();
            msgBubble.setTag(url);
            msgBubble.setTag(R.id.Dw, mi);
            // The AI image carries no dimensions here, so 0 by 0 is passed and ImageSizeUtils2
            // works out the size from those zeros.
            loadPicture(context, pictureView, url, 0, 0, mi);
            if (onclick != null) pictureView.setOnClickListener(onclick);
        }
    }

    private void loadPicture(Context context, ImageView imageView, String url, int width, int height, MessageInfo mi) {
        // Center crop runs before the rounded corners (radius 10 px), so the corners are cut from
        // the cropped frame.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)));
        // The view is sized before the request starts, so the row has its final size while
        // loading. onResourceReady applies the same size again.
        Point size = ImageSizeUtils2.getImageSize(width,height);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureView.getLayoutParams();
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        pictureView.setLayoutParams(layoutParams);
        // Only http and https URLs are wrapped by ChatImageLoader's buildGlideUrl. Any other
        // string goes to Glide unchanged.
        boolean userGlide = false;
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)){
            userGlide = true;
        }

        Glide.with(pictureView)
                .load(userGlide ? ChatImageLoader.getInstance().buildGlideUrl(url) : url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the view is forced to 300 by 300 pixels and shows a fixed
                        // error drawable. Returning true tells Glide the failure is handled, so it
                        // sets nothing further on the target.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureView.getLayoutParams();
                        layoutParams.width = 300;
                        layoutParams.height = 300;
                        pictureView.setLayoutParams(layoutParams);
                        pictureView.setImageResource(R.drawable.ef);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureView.getLayoutParams();
                        layoutParams.width = size.x;
                        layoutParams.height = size.y;
                        pictureView.setLayoutParams(layoutParams);
                        // Returning false lets Glide still deliver the resource to the target.
                        return false;
                    }
                })
                .apply(options)
                .thumbnail(Glide.with(pictureView)
                        .load(R.drawable.q5))
                .into(pictureView);

    }

    private void updateDivider(View divider, List<MessageInfo> msgList, int position){
        // Visible by default and hidden only at the last position, so a holder recycled from the
        // last row gets its divider back. Example: with 5 messages, position 4 hides it and
        // positions 0 to 3 show it.
        divider.setVisibility(View.VISIBLE);
        if (position == msgList.size() - 1){
            divider.setVisibility(View.GONE);
        }
    }

    public void bind(Context context, MessageInfo mi, ChatUserInfoBean chatUser, View.OnClickListener onclick, List<MessageInfo> msgList, int position) {
        bindUser(context,chatUser,mi);
        timeView.setText(DateUtil.formatRecent(mi.getTimestamp()));
        updateDivider(divider,msgList,position);

        // Only IMAGE_MESSAGE takes the AI image path. Every other type goes through the meta
        // descriptor.
        if (mi.getMsgType() == MTMessageType.IMAGE_MESSAGE) {
            bindAiImage(context, mi, onclick);
        } else {
            loadImage(context, mi, onclick);
        }
    }
}
