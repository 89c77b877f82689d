/*
 * Renders an access-page card inside a merged-forward message list. bind first shows or hides the
 * time header by comparing this message with the one before it. It then parses the message meta
 * JSON. For access-page metas, the title names the source from the eq code, and the description
 * shows either plain text or a clickable "查看详情" link. A link click goes to the AccessPageCallback
 * from ConfigManager, using the context stored by the latest bind.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;

import commonutil.StringUtils2;

import json.JsonUtils;

import java.util.List;

/**
 * @description: 合并转发消息扩展卡片
 */
public class MergeAccessPageMsgViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind and read when the link is clicked, so a click uses the context of the latest
     * bind.
     */
    public Context context;
    private LinearLayout container;
    private LinearLayout actionLayout;
    private TextView titleView;
    private TextView descView;

    public MergeAccessPageMsgViewHolder(@NonNull View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.jv);
        titleView = itemView.findViewById(R.id.t);
        descView = itemView.findViewById(R.id.s);
        actionLayout = itemView.findViewById(R.id.u);

    }

    /**
     * When the meta is missing or is not an access page, nothing here changes, so the views keep
     * what the holder showed before.
     */
    private void bindAccessPage(MessageInfo message) {
        MessageMeta messageMeta = JsonUtils.convert(message.getMsgMeta(), MessageMeta.class);
        if (messageMeta != null && messageMeta.isAccessPage()) {
            MessageMeta.ExtraAccessPageDescriptor accessPage = messageMeta.getCustomMeta().getAccessPageDescriptor();

            AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(accessPage);

            // The title comes from the eq code through getSourceName, so eq 3 and 4 show the app
            // label.
            titleView.setText( getSourceName( accessPage.getEq()));
            // Eq 3 and 4 take this branch, and the else branch runs the same steps.
            if (accessPage.getEq() == 4 || accessPage.getEq() == 3) {

                // Without access-page data the whole action area is hidden, and the description
                // text is left as it was.
                if (AccessPageUtils.hasAccessPageData(accessPage)) {
                    actionLayout.setVisibility(View.VISIBLE);
                    String displayName = AccessPageUtils.pickDisplayName(accessPage);
                    if (StringUtils2.hasText(displayName)) {
                        // Type 2 with no inquiry id shows the display name as plain text, with no
                        // link.
                        if (accessPage.getType() == 2
                                && StringUtils2.isTextEmpty(accessPage.getInquiryId())) {
                            // 不拼接 “查看详情（”
                            descView.setText(displayName);
                        } else {
                            // With display name "A" the text is "查看详情（A）". The span 0..4 covers
                            // only the four characters 查看详情, so the parentheses and the name are
                            // not clickable.
                            String defTxt = "查看详情（" + displayName + "）";
                            setClickableText(descView, defTxt, 0, 4, accessPageInfo);
                        }
                    } else {
                        // Without a display name, the whole four-character text is the link.
                        String defTxt = "查看详情";
                        setClickableText(descView, defTxt, 0, 4, accessPageInfo);
                    }
                } else {
                    actionLayout.setVisibility(View.GONE);
                }
            } else {
                if (AccessPageUtils.hasAccessPageData(accessPage)) {
                    actionLayout.setVisibility(View.VISIBLE);
                    String displayName = AccessPageUtils.pickDisplayName(accessPage);
                    if (StringUtils2.hasText(displayName)) {
                        if (accessPage.getType() == 2
                                && StringUtils2.isTextEmpty(accessPage.getInquiryId())) {
                            // 不拼接 “查看详情（”
                            descView.setText(displayName);
                        } else {
                            String defTxt = "查看详情（" + displayName + "）";
                            setClickableText(descView, defTxt, 0, 4, accessPageInfo);
                        }
                    } else {
                        String defTxt = "查看详情";
                        setClickableText(descView, defTxt, 0, 4, accessPageInfo);
                    }
                } else {
                    actionLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Position 0 always shows the header. A later position shows it only when TimeUtil puts the
     * message in a different time group from the previous one, so messages must be in display
     * order.
     */
    private void bindTimestamp(LinearLayout layout, MessageInfo message, List<MessageInfo> messages, int position) {
        if (position == 0) {
            layout.setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.di))
                    .setText(TimeUtil.formatChatTime(message.getTimestamp()));
        } else {
            MessageInfo preMsg = messages.get(position - 1);
            if (TimeUtil.isSameTimeGroup(preMsg.getTimestamp(), message.getTimestamp()))
                layout.setVisibility(View.GONE);
            else {
                layout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.di))
                        .setText(TimeUtil.formatChatTime(message.getTimestamp()));
            }
        }
    }


    /**
     * The timestamp is bound before the context is stored, and bindAccessPage runs last so its
     * link uses the new context.
     */
    public void bind(Context context, MessageInfo message, ChatUserInfoBean chatUserInfoBean, View.OnClickListener onMsgClickListener, List<MessageInfo> messages, int position) {
        bindTimestamp(container, message, messages, position);
        this.context = context;
        bindAccessPage(message);
    }


    /**
     * Codes 1, 2 and 5 get their own labels. Every other code, including 3 and 4, gets the app
     * label.
     */
    public String getSourceName(int eqFrom){
        String sourceExlain;
        switch (eqFrom){
            case 1:
                sourceExlain = "PC客户端";
                break;
            case 2:
                sourceExlain = "电脑网页";
                break;
            case 5:
                sourceExlain = "手机网页";
                break;
            default:
                sourceExlain = "Made-in-China App";
                break;
        }
        return sourceExlain;
    }


    /**
     * 修饰一段字符串中的子串
     *
     * @param textView 需要修饰文字的TextView
     * @param str      完整文本
     * @param start    子串在段落内的起始位置
     * @param end      子串在段落内的结束位置
     */
    public void setClickableText(TextView textView, String str, int start, int end, final AccessPageInfo accessPageInfo) {
        // start is inclusive and end exclusive. SPAN_EXCLUSIVE_EXCLUSIVE stops the span from
        // growing when text is inserted at its edges.
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickable = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget);
                String productId = accessPageInfo.getProductId();

                AccessPageCallback callback = ConfigManager.getInstance().getAccessPageCallback();
                // With no callback configured, a click is only tracked.
                if (callback == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }

                // A product id takes priority; the access page opens only when there is no product
                // id.
                if (StringUtils2.hasText(productId)) {
                    callback.openProduct(context, productId);
                } else if (StringUtils2.isNotEmpty(accessPageInfo)) {
                    callback.openAccessPage(context, accessPageInfo);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in opaque blue (0x008DF2) with no underline.
                ds.setColor(Color.argb(0xFF, 0x00, 0x8d, 0xf2));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
        textView.setText(spannableString);
    }
}
