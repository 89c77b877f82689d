/*
 * Binds quotations to compact rows: subject through bindSubject, recommend and custom-type tags,
 * buyer company and name, the validity end date, and an optional quote name with its label.
 * getView inflates a row once and caches its views in a holder stored as the view's tag. For each
 * position it then sets current and refreshes every field from it.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.QuotationDetail;
import com.britevik.suppliers.util.DensityUtil;

import java.util.List;

public class SimpleQuotationAdapter extends BaseQuotationAdapter{

    private SimpleViewHolder holder;
    public SimpleQuotationAdapter(Activity context, List<QuotationDetail> items) {
        super(context,items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.wd, null);
            holder = new SimpleViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.NU);
            holder.recommendTag = (TextView) convertView.findViewById(R.id.OU);
            holder.customTypeTag = (TextView) convertView.findViewById(R.id.PX);
            holder.buyerCompany = (TextView) convertView.findViewById(R.id.JU);
            holder.buyerName = (TextView) convertView.findViewById(R.id.SU);
            holder.validateTime = (TextView) convertView.findViewById(R.id.MU);
            holder.quoteNameLabel = (TextView) convertView.findViewById(R.id.PU);
            holder.quoteName = (TextView) convertView.findViewById(R.id.QU);
            convertView.setTag(holder);
        } else {
            holder = (SimpleViewHolder) convertView.getTag();
        }
        current = getItem(position);
        if (current != null ) {
            bindSubject(holder.subject);
            // Only the exact string "0" hides the recommend tag. Null or any other value shows it.
            if ("0".equals(current.isRecommended)) {
                holder.recommendTag.setVisibility(View.GONE);
            } else {
                holder.recommendTag.setVisibility(View.VISIBLE);
            }
            // TextUtils.isEmpty treats null and "" alike, so a missing custom type hides the tag.
            if (TextUtils.isEmpty(current.customType)) {
                holder.customTypeTag.setVisibility(View.GONE);
            } else {
                holder.customTypeTag.setVisibility(View.VISIBLE);
            }
            holder.buyerName.setText(current.buyerName);
            // The row's date comes from validateTimeEnd, not a quote time, and is formatted with
            // the yyyy-MM-dd pattern.
            holder.validateTime.setText(DensityUtil.formatDate(current.validateTimeEnd, "yyyy-MM-dd"));
            holder.buyerCompany.setText(current.buyerComName);
            // The label and value are hidden or shown together, so a row never shows a label with
            // no name. The text is set only when it is non-empty.
            if (TextUtils.isEmpty(current.quoteName)) {
                holder.quoteNameLabel.setVisibility(View.GONE);
                holder.quoteName.setVisibility(View.GONE);
            } else {
                holder.quoteNameLabel.setVisibility(View.VISIBLE);
                holder.quoteName.setText(current.quoteName);
                holder.quoteName.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class SimpleViewHolder {
        TextView subject;
        TextView recommendTag;
        TextView customTypeTag;
        TextView buyerCompany;
        TextView buyerName;
        TextView validateTime; // 报价到期日
        TextView quoteNameLabel; //报价名称标签
        TextView quoteName;
    }
}
