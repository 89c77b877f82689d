/*
 * Binds quotations to reply rows showing subject, tags, buyer company and name, quote date and
 * quote name, plus a remark with its label for recommended items. getView follows the same order
 * as the sibling adapters: holder reuse, then current, then bindSubject. It resets every
 * visibility it touches, so recycled rows match their new item.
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

public class ReplyQuotationAdapter extends BaseQuotationAdapter {

    private ReplyViewHolder holder;

    public ReplyQuotationAdapter(Activity context, List<QuotationDetail> items) {
        super(context,items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.xd, null);
            holder = new ReplyViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.fV);
            holder.recommendTag  = (TextView) convertView.findViewById(R.id.iV);
            holder.customTypeTag = (TextView) convertView.findViewById(R.id.PX);

            holder.companyLayout = (LinearLayout)convertView.findViewById(R.id.cS);
            holder.buyerCompany = (TextView) convertView.findViewById(R.id.bV);
            holder.buyerName = (TextView) convertView.findViewById(R.id.mV);

            holder.quoteTime = (TextView) convertView.findViewById(R.id.eV);
            holder.ossRemark = (TextView) convertView.findViewById(R.id.hV);
            holder.ossRemarkLabel = (TextView) convertView.findViewById(R.id.gV);
            holder.quoteName = (TextView) convertView.findViewById(R.id.kV);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        current = getItem(position);
        if (current != null) {
            bindSubject(holder.subject);
            holder.buyerName.setText(current.buyerName);
            // The company block is made visible before the recommendation branch, which may hide
            // it again for a recommended item with no company name.
            holder.companyLayout.setVisibility(View.VISIBLE);
            //是否是推荐的询价 1:已收到推荐的询价标；0：不是推荐的询价
            if ("0".equals(current.isRecommended)) {
                // Any isRecommended other than "0", null included, shows the recommend tag. An
                // empty buyerComName then hides the whole company block.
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
            holder.quoteTime.setText(DensityUtil.formatDate(current.quoteTime,"yyyy-MM-dd"));
            holder.quoteName.setText(current.quoteName);
            // This test is stricter than the tag test above, because only "1" shows the remark and
            // its label. For example, a null isRecommended shows the recommend tag but hides the
            // remark, while "1" shows both.
            if("1".equals(current.isRecommended)){
                holder.ossRemarkLabel.setVisibility(View.VISIBLE);
                holder.ossRemark.setVisibility(View.VISIBLE);
                // The remark text is written only in this branch. The other branch just hides both
                // views.
                holder.ossRemark.setText(current.ossRemark);
            }else{
                holder.ossRemarkLabel.setVisibility(View.GONE);
                holder.ossRemark.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ReplyViewHolder {
        TextView subject;
        TextView recommendTag;
        TextView customTypeTag;

        LinearLayout companyLayout;
        TextView buyerCompany;
        TextView buyerName;

        TextView quoteTime; //报价时间
        TextView ossRemark; //只显示推荐的询价
        TextView ossRemarkLabel; //ossRemark 的标签
        TextView quoteName;

    }
}
