/*
 * Binds quotations to rows showing subject, tags, buyer and quote fields, plus a tappable
 * return-advice block. getView reuses rows through the holder in the view tag and sets current
 * before bindSubject. It then attaches a click listener that captures the row position. On click,
 * that listener opens a dialog through showAdviceDialog with that item's returnAdvCn.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.QuotationDetail;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.MessageDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ReturnAdviceQuotationAdapter extends BaseQuotationAdapter {

    private ReturnAdviceViewHolder holder;

    public ReturnAdviceQuotationAdapter(Activity context, List<QuotationDetail> items) {
        super(context,items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.yd, null);
            holder = new ReturnAdviceViewHolder();

            holder.subject = (TextView) convertView.findViewById(R.id.sV);
            holder.recommendTag = (TextView) convertView.findViewById(R.id.tV);
            holder.customTypeTag = (TextView) convertView.findViewById(R.id.PX);

            holder.buyerCompany = (TextView) convertView.findViewById(R.id.oV);
            holder.buyerName = (TextView) convertView.findViewById(R.id.xV);
            holder.quoteTime = (TextView) convertView.findViewById(R.id.rV);
            holder.quoteName = (TextView) convertView.findViewById(R.id.vV);
            holder.returnAdvLayout = (LinearLayout) convertView.findViewById(R.id.eS);
            holder.returnAdvText = (TextView) convertView.findViewById(R.id.gS);
            convertView.setTag(holder);
        } else {
            holder = (ReturnAdviceViewHolder) convertView.getTag();
        }
        current = getItem(position);
        if (current != null) {
            bindSubject(holder.subject);
            //是否是推荐的询价 1:已收到推荐的询价标；0：不是推荐的询价
            if ("0".equals(current.isRecommended)) {
                // Only "0" hides the recommend tag. Any other value, null included, shows it, and
                // the company line is unaffected either way.
                holder.recommendTag.setVisibility(View.GONE);
            } else {
                holder.recommendTag.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(current.customType)) {
                holder.customTypeTag.setVisibility(View.GONE);
            } else {
                holder.customTypeTag.setVisibility(View.VISIBLE);
            }
            holder.buyerName.setText(current.buyerName);
            holder.quoteTime.setText(DensityUtil.formatDate(current.quoteTime,"yyyy-MM-dd"));
            // Set unconditionally, since this row has no company container to collapse when the
            // name is empty.
            holder.buyerCompany.setText(current.buyerComName);
            holder.quoteName.setText(current.quoteName);
            // Empty or null advice collapses the whole advice block. Otherwise the block shows the
            // advice string, the same value the dialog shows on click.
            if (TextUtils.isEmpty(current.returnAdvCn)) {
                holder.returnAdvLayout.setVisibility(View.GONE);
            } else {
                holder.returnAdvLayout.setVisibility(View.VISIBLE);
                holder.returnAdvText.setText(current.returnAdvCn);
            }
            // A new listener replaces the previous one on every bind. It captures the final
            // position parameter and reads the item only when clicked, so the dialog shows
            // whatever advice the list holds at that position at click time.
            holder.returnAdvLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    showAdviceDialog(getItem(position).returnAdvCn);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    static class ReturnAdviceViewHolder {
        TextView subject;
        TextView recommendTag;
        TextView customTypeTag;
        TextView buyerCompany;
        TextView buyerName;
        TextView quoteTime;
        TextView quoteName;
        LinearLayout returnAdvLayout;
        TextView returnAdvText;
    }

    /**
     * Builds the dialog content from a separate layout and puts the advice text into it. It then
     * shows a message dialog with a fixed title, a resource button color and a button handler that
     * only dismisses the dialog.
     */
    private void showAdviceDialog(String advice) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.J4, null);
        TextView adviceText = (TextView) contentView.findViewById(R.id.df);
        adviceText.setText(advice);

        // Declared final so the button callback can reference and dismiss this same dialog
        // instance.
        final BaseDialog returAdvDialog = new MessageDialog(activity);
        returAdvDialog.setTitleRes(R.string.y10).setContent(contentView).setButtonColor(activity.getResources().getColor(R.color.E0)).setOnButtonClickListener(new BaseDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick() {
                returAdvDialog.dismiss();
            }
        }).showDialog();
    }
}
