/*
 * Builds a standalone reply-preview view that shows one quoted chat message: the sender's name and
 * avatar, the time, a status row and a text body. Each constructor stores the context and then
 * calls initViews, which inflates the layout and caches its child views. bind must run after that:
 * it fills the user part first, then the status row and time, and then the body. The body depends
 * on the message type: values 200 and 201 get a fixed string, offline files get a file-name line
 * built from the message's meta JSON, and any other type is rendered as HTML. The inflated tree is
 * not added to this layout, so callers take it from getView.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;

import commonutil.StringUtils2;
import json.JsonUtils;

public class ViewReplyText  extends RelativeLayout {
    private View rootView;
    public TextView messageText;
    private ImageView avatar;
    private TextView timeText;
    private TextView nameText;
    /**
     * Set by every constructor before initViews, which needs it to inflate. showOfflineFile also
     * reads it, while bind and bindUser use the Context passed to them.
     */
    public Context context;
    private LinearLayout badgeLayout;
    private LinearLayout statusLayout;

    public ViewReplyText(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ViewReplyText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ViewReplyText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // The layout is inflated with a null parent, so its root layout params are not applied and
        // the tree stays detached from this RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.J8, null);
        messageText = rootView.findViewById(R.id.Ci);
        avatar = rootView.findViewById(R.id.ub);
        timeText = rootView.findViewById(R.id.kv);
        nameText = rootView.findViewById(R.id.fj);
        View divider = rootView.findViewById(R.id.tf);
        divider.setVisibility(GONE); // Always hide divider

        badgeLayout = rootView.findViewById(R.id.lr);
        statusLayout = rootView.findViewById(R.id.or);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Does nothing unless the message type is OFFLINE_FILE. It parses the meta JSON and takes the
     * first multimedia descriptor. If there is no custom meta or the media list is empty, the text
     * is left as it was.
     */
    private void showOfflineFile(MessageInfo messageInfo) {
        if (messageInfo.getMsgType().value() == MTMessageType.OFFLINE_FILE.value()) {
            MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor mediaDescriptor = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                mediaDescriptor = customMeta.getMultiMedias().get(0);
            }

            if (mediaDescriptor != null) {
                // A file sent by this user always shows R.string.re with the file name. For a
                // received file, a virus status of 2 picks R.string.te and any other status picks
                // R.string.qe; AppConfig2 does not change which string is used.
                if (ChatListUtils.isSentByMe(messageInfo)) {
                    if (AppConfig2.isEnabled()) {
                        messageText.setText(context.getString(R.string.re, mediaDescriptor.getFileName()));
                    } else {
                        messageText.setText(context.getString(R.string.re, mediaDescriptor.getFileName()));
                    }
                } else {
                    if (AppConfig2.isEnabled()) {
                        if (messageInfo.getVirusStatus() == 2) {
                            messageText.setText(context.getString(R.string.te, mediaDescriptor.getFileName()));
                        } else {
                            messageText.setText(context.getString(R.string.qe, mediaDescriptor.getFileName()));
                        }
                    } else {
                        if (messageInfo.getVirusStatus() == 2) {
                            messageText.setText(context.getString(R.string.te, mediaDescriptor.getFileName()));
                        } else {
                            messageText.setText(context.getString(R.string.qe, mediaDescriptor.getFileName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * A null user returns at once, so the name, badge and avatar keep whatever they showed before.
     * The badge row is visible only when AiMessageUtils marks the message as an AI response.
     */
    private void bindUser(Context context, ChatUserInfoBean chatUserInfoBean, MessageInfo messageInfo) {
        if (chatUserInfoBean == null) {
            return;
        }
        nameText.setText(chatUserInfoBean.getChatUserName());
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            badgeLayout.setVisibility(VISIBLE);
        } else {
            badgeLayout.setVisibility(GONE);
        }

        // show avatar
        String path = SdkBootstrap.getHeadImageUrl(chatUserInfoBean.getChatUserHeadType(), chatUserInfoBean.getChatUserHeadId());
        // The head-image URL from SdkBootstrap is the default, and a non-empty master URL replaces
        // it. For example, a user with a head type and id but a set master URL has the master URL
        // loaded into the avatar.
        String masterUrl = path;
        if (StringUtils2.isNotEmpty(chatUserInfoBean.getChatMasterUrl())) {
            masterUrl = chatUserInfoBean.getChatMasterUrl();
        }
        Glide.with(context).load(masterUrl).apply(ImageOptions.avatarOptions).into(avatar);
    }

    public void bind(Context context, MessageInfo messageInfo, ChatUserInfoBean chatUserInfoBean) {
        bindUser(context, chatUserInfoBean, messageInfo);
        // The status row appears only when MessageDecoder says this message should show its
        // status.
        statusLayout.setVisibility(MessageDecoder.shouldShowStatus(messageInfo) ? VISIBLE : GONE);

        timeText.setText(DateUtil.formatRecent(messageInfo.getTimestamp()));
        // Types with value 200 or 201 skip content decoding entirely and show the fixed
        // R.string.Gj text instead.
        if (!(messageInfo.getMsgType().value() == 200 ||
                messageInfo.getMsgType().value() == 201)) {
            if (messageInfo.getMsgType() == MTMessageType.OFFLINE_FILE) {
                showOfflineFile(messageInfo);
            } else {
                // Renders the decoded display text as HTML. Only a link tap of type 1 is acted on:
                // its URL goes to the link callback registered in ConfigManager. Other types, or a
                // missing callback, do nothing.
                HtmlTextRenderer.getInstance().render(messageText, MessageDecoder.getDisplayText(messageInfo), new ChatScrollCallback() {

                    @Override
                    public void msgLinkType(int type, String url) {
                        switch (type) {
                            case 1:
                                ChatLinkCallback chatLinkListener = ConfigManager.getInstance().getLinkCallback();
                                if (chatLinkListener != null) {
                                    chatLinkListener.onLinkClick(url);
                                }
                                break;
                        }
                    }
                });
            }
        } else {
            messageText.setText(context.getResources().getString(R.string.Gj));
        }
    }
}
