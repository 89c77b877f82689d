/*
 * Shows one reply entry for a file message: sender name and avatar, a relative timestamp, and a
 * tappable block with the file's icon, name and size. bind reads the name and size through
 * MessageFileInfo and the icon through getFileIcon. It then gives contentLayout the click listener
 * and the message as its tag. The inflated root is not attached to this LinearLayout, so callers
 * use getView().
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageFileInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import json.JsonUtils;
import commonutil.StringUtils2;

public class ViewReplyFileView extends LinearLayout {

  private final View rootView;

  private final LinearLayout contentLayout;
  private final ImageView headImage;
  private final TextView nameText;
  private final TextView timeText;

  private final ImageView fileIcon;
  private final TextView fileNameText;
  private final TextView fileSizeText;
  private final TextView extraText;

  public ViewReplyFileView(Context context) {
    super(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    rootView = inflater.inflate(R.layout.H8, null);
    contentLayout = rootView.findViewById(R.id.Sf);
    headImage = rootView.findViewById(R.id.ub);
    nameText = rootView.findViewById(R.id.fj);
    timeText = rootView.findViewById(R.id.kv);
    fileIcon = rootView.findViewById(R.id.td);
    fileNameText = rootView.findViewById(R.id.Oz);
    fileSizeText = rootView.findViewById(R.id.Pz);


    extraText = rootView.findViewById(R.id.Qz);

  }

  /**
   * Starts from a default file drawable and replaces it with the icon FileUtils picks for the
   * first multimedia entry's file name. With no custom meta, or with a missing or empty media
   * list, the default is returned. The message meta is converted to MessageMeta on each call.
   */
  public static Drawable getFileIcon(Context context, MessageInfo message) {
    Drawable fileIcon = context.getResources().getDrawable(R.drawable.Oi);
    MessageMeta messageMeta = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class);
    MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
    if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
      MessageMeta.MultiMediaDescriptor multiMedia = customMeta.getMultiMedias().get(0);
      fileIcon = FileUtils.getFileIcon(context, multiMedia.getFileName());
    }
    return fileIcon;
  }

  /**
   * Unlike the other reply views, no AI flag is set here. The chosen avatar URL is the master URL
   * when it is non-empty, or else the head-type URL, and it is always wrapped by the chat image
   * loader before Glide loads it.
   */
  private void bindUser(Context context, ChatUserInfoBean userInfo) {
    if (userInfo == null) {
      return;
    }

    nameText.setText(userInfo.getChatUserName());
    String realAvatar = SdkBootstrap.getHeadImageUrl(userInfo.getChatUserHeadType(), userInfo.getChatUserHeadId());

    String customAvatar = realAvatar;
    if (StringUtils2.isNotEmpty(userInfo.getChatMasterUrl())) {
      customAvatar = userInfo.getChatMasterUrl();
    }
    Glide.with(context).load(ChatImageLoader.getInstance().buildGlideUrl(customAvatar)).apply(ImageOptions.DEFAULT_OPTIONS).into(headImage);
  }

  public void bind(Context context, MessageInfo message, ChatUserInfoBean agentUser, View.OnClickListener onClickListener) {
    bindUser(context, agentUser);
    timeText.setText(DateUtil.formatRecent(message.getTimestamp()));
    fileNameText.setText(MessageFileInfo.getCustomFileName(message));
    fileSizeText.setText(MessageFileInfo.getFileSizeText(message));
    fileIcon.setImageDrawable(getFileIcon(context, message));
    contentLayout.setOnClickListener(onClickListener);
    // The untagged tag holds the whole message. The click listener therefore receives
    // contentLayout with its message attached.
    contentLayout.setTag(message);
  }

  public View getView() {
    return rootView;
  }
}
