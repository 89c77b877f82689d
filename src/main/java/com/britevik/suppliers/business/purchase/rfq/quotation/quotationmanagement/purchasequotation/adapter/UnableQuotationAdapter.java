/*
 * Binds quotations to rows that carry an unable-to-quote reason, showing subject, recommend and
 * custom-type tags, buyer company, a quote salutation, a date and the reason. getView reuses rows
 * through the holder kept in the view tag and sets current. It then lets bindSubject fill the
 * subject and writes each field from current.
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

public class UnableQuotationAdapter extends BaseQuotationAdapter {

    private UnableViewHolder holder;
    public UnableQuotationAdapter(Activity context, List<QuotationDetail> items) {
        super(context,items);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.Bd, null);
            holder = new UnableViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.SX);
            holder.recommendTag = (TextView) convertView.findViewById(R.id.AX);
            holder.customTypeTag = (TextView) convertView.findViewById(R.id.PX);
            holder.buyerCompany = (TextView) convertView.findViewById(R.id.LX);
            holder.quoteNotName = (TextView) convertView.findViewById(R.id.YX);
            holder.quoteTime = (TextView) convertView.findViewById(R.id.RX);
            holder.unableReason = (TextView) convertView.findViewById(R.id.WX);
            convertView.setTag(holder);
        } else {
            holder = (UnableViewHolder) convertView.getTag();
        }

        current = getItem(position);
        if (current != null) {
            // bindSubject reads current, so it must follow the assignment above.
            bindSubject(holder.subject);
            //是否是推荐的询价 1:已收到推荐的询价标；0：不是推荐的询价
            if ("0".equals(current.isRecommended)) {
                // Only "0" hides the recommend tag. Null or any other value shows it, as in the
                // sibling adapters.
                holder.recommendTag.setVisibility(View.GONE);
            } else {
                holder.recommendTag.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(current.customType)) {
                holder.customTypeTag.setVisibility(View.GONE);
            } else {
                holder.customTypeTag.setVisibility(View.VISIBLE);
            }
            holder.buyerCompany.setText(current.buyerComName);
            // The view held as quoteTime is filled from validateTimeEnd, not quoteTime, formatted
            // with the yyyy-MM-dd pattern.
            holder.quoteTime.setText(DensityUtil.formatDate(current.validateTimeEnd,"yyyy-MM-dd"));
            // These text fields are set unconditionally, so empty values leave blank text rather
            // than collapsing the views.
            holder.quoteNotName.setText(current.quoteNotName);
            holder.unableReason.setText(current.unableQuoteReason);
        }
        return convertView;
    }

    static class UnableViewHolder {
        TextView subject;

        TextView recommendTag; //推荐
        TextView customTypeTag;
        TextView buyerCompany;
        TextView quoteNotName;//报价称呼
        TextView quoteTime;
        TextView unableReason;//无法报价原因
    }
}
