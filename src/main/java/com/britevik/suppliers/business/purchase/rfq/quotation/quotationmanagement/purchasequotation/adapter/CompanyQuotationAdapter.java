/*
 * Binds each quotation to a row showing its subject, recommendation and custom-type tags, buyer
 * company and name, quote date and quote name. getView reuses a recycled row through the holder
 * stored in the view's tag and sets the inherited current item. It then lets bindSubject fill the
 * subject and sets each remaining field. Every visibility it changes is set on each call, so a
 * recycled row does not keep a previous item's hidden layout.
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

import java.util.List;

public class CompanyQuotationAdapter extends BaseQuotationAdapter {

    private CompanyViewHolder holder;

    public CompanyQuotationAdapter(Activity context, List<QuotationDetail> items) {
        super(context,items);
    }

    /**
     * Rows are inflated without a parent, so the root's XML layout params are not applied. The
     * holder field is overwritten on every call and only means something within that call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.zd, null);
            holder = new CompanyViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.zX);
            holder.recommendTag = (TextView) convertView.findViewById(R.id.AX);
            holder.customTypeTag = (TextView) convertView.findViewById(R.id.PX);
            holder.companyLayout = (LinearLayout)convertView.findViewById(R.id.oS);
            holder.buyerCompany = (TextView) convertView.findViewById(R.id.vX);
            holder.buyerName = (TextView) convertView.findViewById(R.id.EX);
            holder.quoteTime = (TextView) convertView.findViewById(R.id.yX);
            holder.quoteName = (TextView) convertView.findViewById(R.id.CX);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }
        current = getItem(position);
        if (current != null) {
            bindSubject(holder.subject);
            // Shown by default before the branch below, because an earlier item may have hidden
            // the company block in this recycled row.
            holder.companyLayout.setVisibility(View.VISIBLE);
            //是否是推荐的询价 1:已收到推荐的询价标；0：不是推荐的询价
            if ("0".equals(current.isRecommended)) {
                // Any value other than "0", null included, counts as recommended, and then an
                // empty buyerComName hides the company block. For example, isRecommended "1" with
                // buyerComName "" hides it, while "0" with "" shows an empty company line.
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
            holder.quoteName.setText(current.quoteName);
        }
        return convertView;
    }

    static class CompanyViewHolder {
        TextView subject;
        TextView recommendTag;
        TextView customTypeTag;
        LinearLayout companyLayout;
        TextView buyerCompany;
        TextView buyerName;
        TextView quoteTime;
        TextView quoteName;
    }
}
