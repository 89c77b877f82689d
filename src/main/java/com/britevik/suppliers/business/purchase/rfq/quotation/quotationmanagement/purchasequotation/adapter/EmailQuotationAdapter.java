/*
 * Binds quotations handled by email to rows that add the buyer's read status, the buyer email with
 * a copy icon, and a reply button that opens the mail detail screen. One copy listener built in
 * the constructor serves every row and reads the address from the clicked icon's tag. The reply
 * button gets a fresh listener on each bind, which reads the row position from its tag. getView
 * sets current, calls bindSubject, then fills the fields. The contact block's visibility is
 * decided last because it depends on flags set earlier in the same call.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.MailDetailActivity;
import com.britevik.suppliers.module.purchase.QuotationDetail;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class EmailQuotationAdapter extends BaseQuotationAdapter {

    private EmailViewHolder holder;
    /**
     * Shared by all rows. It relies on the icon's tag holding the email string, which getView sets
     * before attaching the listener.
     */
    private View.OnClickListener copyEmailListener;
    public EmailQuotationAdapter(Activity context, List<QuotationDetail> items) {
        super(context, items);
        copyEmailListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the click body, and the
                // tracking call runs after both.
                NBSActionInstrumentation.onClickEventEnter(v);
                // The tag is set to buyerEmail only when the address is non-empty, and the icon is
                // hidden otherwise, so a visible icon carries the current row's address.
                String bEmail = (String)v.getTag();
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Places the address on the system clipboard as plain text labeled "email", then
                // shows a short toast.
                cmb.setPrimaryClip(ClipData.newPlainText("email", bEmail));
                DialogHelper.showShortToastResource(R.string.xl);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.Ad, null);
            holder = new EmailViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.SX);
            holder.recommendTag = (TextView) convertView.findViewById(R.id.UX);
            holder.customTypeTag = (TextView) convertView.findViewById(R.id.PX);
            holder.companyLayout = (LinearLayout) convertView.findViewById(R.id.IS);
            holder.buyerCompany = (TextView) convertView.findViewById(R.id.LX);
            holder.buyerName = (TextView) convertView.findViewById(R.id.aY);
            holder.quoteTime = (TextView) convertView.findViewById(R.id.RX);
            holder.readStatus = (TextView) convertView.findViewById(R.id.JX);
            holder.emailLabel = (TextView)convertView.findViewById(R.id.FX);
            holder.emailText = (TextView)convertView.findViewById(R.id.GX);
            holder.copyEmailIcon = (ImageView)convertView.findViewById(R.id.NX);
            holder.noEmailView = convertView.findViewById(R.id.TX);
            holder.quoteName = (TextView) convertView.findViewById(R.id.YX);
            holder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.tX);
            holder.contactBuyerText = (TextView) convertView.findViewById(R.id.MX);
            holder.replyMessageButton = (TextView) convertView.findViewById(R.id.HX);
            convertView.setTag(holder);
        } else {
            holder = (EmailViewHolder) convertView.getTag();
        }

        current = getItem(position);
        if (current != null) {
            bindSubject(holder.subject);
            // Reset to visible on each bind because the recommended branch below may hide it in a
            // recycled row.
            holder.companyLayout.setVisibility(View.VISIBLE);
            //是否是推荐的询价 1:已收到推荐的询价标；0：不是推荐的询价
            if ("0".equals(current.isRecommended)) {
                // Only the exact string "0" is treated as not recommended. Null or any other value
                // shows the tag, and in that case an empty company name hides the company block.
                holder.recommendTag.setVisibility(View.GONE);
                holder.buyerCompany.setText(current.buyerComName);
            } else {
                holder.recommendTag.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(current.buyerComName)) {
                    holder.companyLayout.setVisibility(View.GONE);
                } else {
                    holder.buyerCompany.setText(current.buyerComName);
                }
            }
            if (TextUtils.isEmpty(current.customType)) {
                holder.customTypeTag.setVisibility(View.GONE);
            } else {
                holder.customTypeTag.setVisibility(View.VISIBLE);
            }
            holder.buyerName.setText(current.buyerName);
            holder.quoteTime.setText(DensityUtil.formatDate(current.quoteTime,"yyyy-MM-dd"));
            //求购方阅读标识：0:未阅读你的邮件，1:已阅读你的邮件
            if ("1".equals(current.buyerReadFlag)) {
                // Only "1" selects the read text. "0", null or any other value falls back to the
                // unread text.
                holder.readStatus.setText(activity.getString(R.string.j20));
            } else {
                holder.readStatus.setText(activity.getString(R.string.Su0));
            }
            holder.quoteName.setText(current.quoteName);
            // With no email, the label, address and copy icon are hidden together and the
            // placeholder is shown. The else branch reverses all four, so a recycled row stays
            // consistent.
            if(TextUtils.isEmpty(current.buyerEmail)){
                holder.emailLabel.setVisibility(View.GONE);
                holder.emailText.setVisibility(View.GONE);
                holder.copyEmailIcon.setVisibility(View.GONE);
                holder.noEmailView.setVisibility(View.VISIBLE);
            }else{
                holder.emailLabel.setVisibility(View.VISIBLE);
                holder.emailText.setVisibility(View.VISIBLE);
                holder.emailText.setText(current.buyerEmail);
                holder.copyEmailIcon.setVisibility(View.VISIBLE);
                holder.copyEmailIcon.setTag(current.buyerEmail);
                holder.copyEmailIcon.setOnClickListener(copyEmailListener);
                holder.noEmailView.setVisibility(View.GONE);
            }
            //联系买方按钮已隐藏
            current.showContactBuyer = "0";
            // The statement above writes "0" into showContactBuyer on the item itself. The contact
            // text is therefore always hidden, and the layout check below depends only on
            // showReplyMessage.
            holder.contactBuyerText.setVisibility(View.GONE);
            if("0".equals(current.showReplyMessage)){
                holder.replyMessageButton.setVisibility(View.GONE);
            }else{
                holder.replyMessageButton.setVisibility(View.VISIBLE);
                // The position is stored as a tag and read back at click time, so a recycled
                // button opens the item it was last bound to.
                holder.replyMessageButton.setTag(Integer.valueOf(position));
                holder.replyMessageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        // Fetches the item from the adapter list at click time. The intent passes
                        // action "0", the item's messageId as the mail id, and true for the
                        // send-target and purchase flags.
                        int index = ((Integer)v.getTag()).intValue();
                        QuotationDetail quotationDetail = getItem(index);
                        Intent intent = new Intent(activity,MailDetailActivity.class);
                        intent.putExtra(MessageConstantDefine.action.toString(),"0");
                        intent.putExtra(MessageConstantDefine.mailId.toString(), quotationDetail.messageId);
                        intent.putExtra(MessageConstantDefine.messageSendTarget.toString(),true);
                        intent.putExtra(MessageConstantDefine.isPurchase.toString(),true);
                        activity.startActivity(intent);
                        // Logs an analytics page event after the activity is started.
                        AnalyticsHelper.logPageEvent("15514");
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Because showContactBuyer was forced to "0" above, this hides the contact block
            // exactly when showReplyMessage is "0". For example, a null showReplyMessage shows the
            // block with the reply button visible.
            if("0".equals(current.showContactBuyer) && "0".equals(current.showReplyMessage)){
                holder.contactLayout.setVisibility(View.GONE);
            }else{
                holder.contactLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class EmailViewHolder {
        TextView subject;
        TextView recommendTag;
        TextView customTypeTag;

        LinearLayout companyLayout;
        TextView buyerCompany;
        TextView buyerName;

        TextView quoteTime; //报价时间
        TextView readStatus;//求购方阅读标识
        TextView quoteName;
        TextView emailLabel;
        TextView emailText;
        ImageView copyEmailIcon;
        View noEmailView;//无邮箱地址
        RelativeLayout contactLayout;//联系人布局
        TextView contactBuyerText;//联系买方 in-actived
        TextView replyMessageButton;//回复消息
    }
}
