/*
 * Renders a catalog (file) message on the reply page. It shows the sender's name and avatar, a
 * status strip for AI responses, the relative time, the file name, and an icon chosen from that
 * name. Clicks on the file container go to the caller's listener, with the MessageInfo in the
 * container's tag so one listener can serve many rows. When AiMessageUtils returns no catalog, the
 * file views keep their inflated defaults.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;

import commonutil.StringUtils2;

/**
 * 目录消息
 */
public class ViewReplyCatalogView extends LinearLayout  {

    private final View rootView;
    private final LinearLayout container;
    private final ImageView avatarView;
    private final TextView timeView;
    private final TextView nameView;
    private final ImageView iconView;
    private final TextView fileNameView;
    private final TextView secondaryView;
    private final TextView tertiaryView;
    private LinearLayout statusContainer;

    public ViewReplyCatalogView(Context context) {
        super(context);
        // Inflated without a parent and not added to this LinearLayout; the caller shows getView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.H8, null);
        container = (LinearLayout) rootView.findViewById(R.id.Sf);
        avatarView = (ImageView) rootView.findViewById(R.id.ub);
        timeView = (TextView) rootView.findViewById(R.id.kv);
        nameView = (TextView) rootView.findViewById(R.id.fj);
        iconView = (ImageView) rootView.findViewById(R.id.td);
        fileNameView = (TextView) rootView.findViewById(R.id.Oz);
        secondaryView = (TextView) rootView.findViewById(R.id.Pz);
        tertiaryView = (TextView) rootView.findViewById(R.id.Qz);
        statusContainer = rootView.findViewById(R.id.lr);
    }



    private void bindUser( Context context, ChatUserInfoBean userInfoBean,MessageInfo data) {
        // A null user returns before the status strip is set, so the strip keeps its layout
        // default.
        if (userInfoBean == null ) {
            return;
        }
        // The status strip is shown only for AI responses.
        if (AiMessageUtils.isAiResponse(data)){
            statusContainer.setVisibility(VISIBLE);
        }else {
            statusContainer.setVisibility(GONE);
        }
        nameView.setText(userInfoBean.getChatUserName());
        String headUrl = SdkBootstrap.getHeadImageUrl(userInfoBean.getChatUserHeadType(), userInfoBean.getChatUserHeadId());
        // The master URL is preferred when it is non-empty; otherwise the head-type and head-id
        // URL is used.
        String url = !StringUtils2.isNotEmpty(userInfoBean.getChatMasterUrl()) ? headUrl : userInfoBean.getChatMasterUrl();
        // The URL goes through ChatImageLoader.buildGlideUrl before loading, instead of being
        // passed to Glide as a plain string.
        Glide.with(context).load(ChatImageLoader.getInstance().buildGlideUrl(
                url))
                .apply(ImageOptions.defaultOptions)
                .into(avatarView);

    }

    /**
     * @param context  context
     * @param data 数据
     */
    public void bind( Context context, MessageInfo data, ChatUserInfoBean userInfoBean, View.OnClickListener onClickListener) {

        bindUser(context, userInfoBean,data);

        //时间戳
        timeView.setText(DateUtil.formatRecent(data.getTimestamp()));

        MessageMeta.Catalog bean = AiMessageUtils.getCatalog(data);

        if (bean != null) {
            fileNameView.setText(bean.getFileName());
            // FileUtils chooses the icon from the file name.
            iconView.setImageDrawable(FileUtils.getFileIcon(context,bean.getFileName()));
            container.setOnClickListener(onClickListener);
            // The tag tells the shared listener which message was tapped.
            container.setTag(data);
            // Catalog rows use only the file name line, so the two secondary lines are hidden.
            secondaryView.setVisibility(GONE);
            tertiaryView.setVisibility(GONE);
        }
    }

    public View getView() {
        return rootView;
    }
}
