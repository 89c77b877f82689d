/*
 * Binds quotation items to list rows, masking supplier names and showing date, location, business
 * type, a level badge and an audit badge. Rows are recycled through a ViewHolder2 kept as the
 * view's tag, so each field is set or hidden on every bind to avoid showing a previous item's
 * values. The holder and the item being bound are kept in fields that each getView call
 * overwrites.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.SupplierLevel;
import com.britevik.suppliers.module.purchase.QuotationItem;
import com.britevik.suppliers.util.DensityUtil;

import java.util.List;

public class QuotationListAdapter extends BaseAdapter {
    private List<QuotationItem> items;
    private QuotationItem currentItem;
    private Context context;
    private ViewHolder2 holder;
    static class ViewHolder2 {
        TextView companyNameView;
        TextView locationView;
        TextView quoteTimeView;
        TextView businessTypeView;
        ImageView goldMemberView;
        ImageView auditView;
    }

    public QuotationListAdapter(Context context, List<QuotationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public QuotationItem getItem(int position) {
        // Returns null when the adapter was built with a null list; getView then leaves the
        // recycled row's views as they were.
        if (items != null) {
            return items.get(position);
        } else
            return null;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is passed in. Otherwise the holder
            // cached in its tag is reused, which skips the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.td, parent, false);

            holder = new ViewHolder2();
            holder.companyNameView = (TextView) convertView.findViewById(R.id.xS);
            holder.locationView = (TextView) convertView.findViewById(R.id.vS);
            holder.quoteTimeView = (TextView) convertView.findViewById(R.id.ZS);
            holder.businessTypeView = (TextView) convertView.findViewById(R.id.zS);
            holder.auditView = (ImageView) convertView.findViewById(R.id.sS);
            holder.goldMemberView = (ImageView) convertView.findViewById(R.id.tS);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        currentItem = getItem(position);
        if (currentItem != null) {
            // Only the first two characters are kept, so "Abcdef" becomes "Ab******". A null name,
            // or one of up to two characters, is shown as it is.
            if (currentItem.companyName != null && currentItem.companyName.length() > 2) {
                holder.companyNameView.setText(currentItem.companyName.substring(0, 2) + "******");
            } else {
                holder.companyNameView.setText(currentItem.companyName);
            }

            holder.locationView.setText(currentItem.location);
            holder.quoteTimeView.setText(DensityUtil.formatDate(currentItem.quoteTime, "yyyy-MM-dd"));

            // This visibility is overwritten by the level check below, which alone decides the
            // badge.
            if ("true".equals(currentItem.isGoldMember)) {
                holder.goldMemberView.setVisibility(View.VISIBLE);
            } else {
                holder.goldMemberView.setVisibility(View.GONE);
            }

            // Higher and Diamond levels show the badge with drawable br or ar. Any other csLevel,
            // including null, hides it.
            if (SupplierLevel.getValue(SupplierLevel.Higher).equals(currentItem.csLevel)) {
                holder.goldMemberView.setVisibility(View.VISIBLE);
                holder.goldMemberView.setImageDrawable(context.getResources().getDrawable(R.drawable.br));
            } else if (SupplierLevel.getValue(SupplierLevel.Diamond).equals(currentItem.csLevel)) {
                holder.goldMemberView.setVisibility(View.VISIBLE);
                holder.goldMemberView.setImageDrawable(context.getResources().getDrawable(R.drawable.ar));
            } else {
                holder.goldMemberView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(currentItem.businessType)) {
                holder.businessTypeView.setText(currentItem.businessType);
            } else {
                // Cleared explicitly so a recycled row does not keep an earlier item's type.
                holder.businessTypeView.setText("");
            }

            if ("1".equals(currentItem.auditType)) {
                holder.auditView.setImageResource(R.drawable.Zq);
                holder.auditView.setVisibility(View.VISIBLE);
            } else {
                holder.auditView.setVisibility(View.GONE);
            }

            // A non-empty logo URL shows the audit view even when auditType is not "1", and the
            // loaded image takes the place of the Zq drawable.
            if (!TextUtils.isEmpty(currentItem.auditLogoUrl)) {
                holder.auditView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageUrl(currentItem.auditLogoUrl, holder.auditView);
            }
        }
        return convertView;
    }

}
