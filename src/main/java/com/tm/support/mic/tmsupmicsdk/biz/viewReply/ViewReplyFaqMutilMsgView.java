/*
 * Shows one reply entry for an FAQ message made of several parts: the sender's name, avatar and AI
 * flag, a relative timestamp, and a body that FaqMessageHelper builds into contentLayout. The
 * constructor inflates the layout and looks up its child views once, and bind then fills them for
 * a given message, so bind must come after construction. The inflated root is not attached to this
 * RelativeLayout, so callers must place the view returned by getView().
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;

import commonutil.StringUtils2;

public class ViewReplyFaqMutilMsgView extends RelativeLayout {
    public Context context;
    private View rootView;
    private ImageView headImage;
    private TextView timeText;
    private TextView nameText;
    public ImageView imageView;
    private LinearLayout contentLayout;
    private LinearLayout flagLayout;
    /**
     * The layout is inflated with a null parent, so rootView has no layout parent. The tag tip
     * view is hidden for every instance of this reply view.
     */
    public ViewReplyFaqMutilMsgView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.D8, null);
        imageView = rootView.findViewById(R.id.wC);
        headImage = rootView.findViewById(R.id.ub);
        timeText = rootView.findViewById(R.id.kv);
        nameText = rootView.findViewById(R.id.fj);
        View tagLayout= rootView.findViewById(R.id.tf);
        tagLayout.setVisibility(GONE);
        flagLayout = rootView.findViewById(R.id.lr);
        contentLayout = rootView.findViewById(R.id.o8);

    }

    /**
     * Returns early on a null user, which leaves the name, flag and avatar as they were. The flag
     * shows only for AI responses. A non-empty master URL replaces the avatar built from head type
     * and id; for example, an empty master URL keeps the head-type URL.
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
     * The message must be non-null, since its timestamp is read directly. Link clicks inside the
     * FAQ body come back through the scroll callback passed here.
     */
    public void bind(Context context, MessageInfo message, ChatUserInfoBean agentUser, View.OnClickListener onClickListener) {
        bindUser(context,agentUser,message);
        timeText.setText(DateUtil.formatRecent(message.getTimestamp()));
        FaqMessageHelper.INSTANCE.bindCustomMessage(context, false, message,contentLayout, new ChatScrollCallback(){
            @Override
            public void msgLinkType(int linkType,String url) {
                // Only link type 1 is handled: its URL goes to the link callback set in
                // ConfigManager. When no callback is set, or for any other type, the click does
                // nothing.
                switch (linkType){
                    // chat link
                    case 1:
                        ChatLinkCallback chatLinkCallback = ConfigManager.getInstance().getLinkCallback();
                        if(chatLinkCallback!=null){
                            chatLinkCallback.onLinkClick(url);
                        }

                        break;
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }
}
