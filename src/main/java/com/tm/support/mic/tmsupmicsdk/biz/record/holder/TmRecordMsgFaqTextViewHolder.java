/*
 * Fills a record-list row with rich text: sender nickname and avatar, formatted send time, and
 * message text rendered with clickable links by HtmlTextRenderer. bindHolder picks the text by
 * message type: a FAQ answer card shows its product URL, and every other type shows the decoder's
 * display text. dealwithTextContent then renders it and forwards clicks on type 1 links to the
 * link callback configured through ConfigManager.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;

import commonutil.StringUtils2;

/**
 * 聊天内的文本消息
 */
public class TmRecordMsgFaqTextViewHolder extends RecyclerView.ViewHolder {
    public Context context;

    public TextView textView;
    private ImageView imageView;
    private TextView time_tv;
    private TextView name_tv;          //用户昵称

    /**
     * Views are looked up once; each id must exist in the inflated row layout.
     */
    public TmRecordMsgFaqTextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.Ci);
        imageView = itemView.findViewById(R.id.ub);
        time_tv = itemView.findViewById(R.id.kv);
        name_tv = itemView.findViewById(R.id.fj);
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(Context context, RecordUserInfoBean uInfo) {
        // Without user info, the nickname and avatar are cleared.
        if (uInfo == null) {
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        //用户昵称显示
        name_tv.setText(recordUtils.getDisplayNickname(context, uInfo));

        //用户头像显示
        String url = "";
        // Explicit avatar URL first, else one built from head type and head id; if both are empty,
        // an empty url is still loaded, replacing the earlier request on this view.
        if (StringUtils2.isNotEmpty(uInfo.getUserAvatarUrl())) {
            url = uInfo.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(uInfo.getHeadId())) {
            url = SdkBootstrap.getHeadImageUrl(String.valueOf(uInfo.getHeadType()), uInfo.getHeadId());
        }

        Glide.with(context)
                .load(url)
                .apply(ImageOptions.DEFAULT)
                .into(imageView);
    }

    private void dealwithTextContent(Context context, String text) {
        //加载聊天内容实现富文本显示
        HtmlTextRenderer.getInstance().renderTextWithLinks(textView, text,
                (type, url) -> {
                    if (type == 1) {
                        ChatLinkCallback linkCallback = ConfigManager.getInstance().getLinkCallback();
                        if (null != linkCallback) {
                            linkCallback.onLinkClick(url);
                        }
                    }
                }
        );

    }

    public void bindHolder(Context context, MessageInfo message, RecordUserInfoBean uInfo, View.OnClickListener mOnClickListener) {
        time_tv.setText(DateUtil.formatMillis(message.getTimestamp(), DateUtil.chineseDateTimeFormat));
        this.context = context;
        showUserInfo(context, uInfo);

        //加载聊天内容实现富文本显示
        if (message.getMsgType() == MTMessageType.FAQ_ANSWER_CARD) {
            // If the card info cannot be read, nothing is rendered and the text view keeps
            // whatever it showed before.
            MessageMeta.FaqCardInfo faqCardInfo = FaqMessageHelper.getFaqCardInfo(message);
            if (faqCardInfo != null) {
                dealwithTextContent(context, faqCardInfo.getProductUrl());
            }
        } else {
            // Any other message type shows its decoded display text.
            dealwithTextContent(context, MessageDecoder.getDisplayText(message));
        }
    }

}
