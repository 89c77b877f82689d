/*
 * Binds PurchaseInfo rows to the RFQ list row layout for a ListView. getView inflates a row once,
 * caches its child views in a ViewHolder2 stored as the row's tag, and on reuse refills them from
 * the item at that position. updateData swaps the backing list and the display mode, which decides
 * whether the validity fields show expiry or post date. It does not trigger a redraw by itself.
 */
package com.britevik.suppliers.business.purchase.dashboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.PurchaseInfo;
import com.britevik.suppliers.module.purchase.RFQInfoValidity;
import com.britevik.suppliers.util.DateUtil;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.suppliers.widget_common.view.SafeSpannableString;

import java.util.ArrayList;

public class PurchaseInfoAdapter extends BaseAdapter {
    /**
     * Scratch fields rewritten on each getView call; they hold no per-row state.
     */
    private ViewHolder2 viewHolder;
    private Context context;
    private ArrayList<PurchaseInfo> items;
    private PurchaseInfo currentItem;
    /**
     * 0 shows validity derived from expiredDate; any other value shows the post date formatted as
     * yyyy-MM-dd.
     */
    private int displayMode;

    public PurchaseInfoAdapter(Context context, ArrayList<PurchaseInfo> purchaseItems) {
        this.context = context;
        this.items = purchaseItems;
        displayMode = 0;
    }

    @Override
    public PurchaseInfo getItem(int position) {
        // A null list yields null items and a count of 0, so the ListView shows no rows.
        if (this.items != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        if (this.items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry their ViewHolder2 as tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.md,null);
            viewHolder = new ViewHolder2();
            viewHolder.attachmentIcon = convertView.findViewById(R.id.q3);
            viewHolder.titleText = convertView.findViewById(R.id.SR);
            viewHolder.recommendTag = convertView.findViewById(R.id.XR);
            viewHolder.quantityText = convertView.findViewById(R.id.UR);
            viewHolder.validityTagText = convertView.findViewById(R.id.QR);
            viewHolder.validityValueText = convertView.findViewById(R.id.RR);
            viewHolder.quoteLeftText = convertView.findViewById(R.id.WR);
            viewHolder.customTypeTag = convertView.findViewById(R.id.PR);

            //rfq来源
            viewHolder.fromSiteText = convertView.findViewById(
                    R.id.YR);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        currentItem = getItem(position);
        if (currentItem != null) {
            // Items with a select tag get a span built from layout Ag and the product name instead
            // of plain text.
            if (currentItem.hasSelectTag()) {
                SafeSpannableString titleSpan = WidgetUtils.createViewTextSpan(context, R.layout.Ag, currentItem.productName);
                viewHolder.titleText.setText(titleSpan);
            } else {
                viewHolder.titleText.setText(currentItem.productName);
            }
            // An empty or "0" quantity shows a fixed string. Otherwise quantity and unit are
            // joined by a space, so "500" and "Pieces" give "500 Pieces".
            if (TextUtils.isEmpty(currentItem.purchaseQuantity) || "0".equals(currentItem.purchaseQuantity)) {
                viewHolder.quantityText.setText(R.string.Qk);
            } else {
                viewHolder.quantityText.setText(currentItem.purchaseQuantity + " " + currentItem.purchaseQuantityType);
            }
            // Only "1" counts as recommended. It shows the tag and a fixed quote text in place of
            // quoteLeft.
            if ("1".equals(currentItem.isRecommended)) {
                viewHolder.recommendTag.setVisibility(View.VISIBLE);
                viewHolder.quoteLeftText.setText(context.getString(R.string.c30));
            } else {
                viewHolder.recommendTag.setVisibility(View.GONE);
                viewHolder.quoteLeftText.setText(currentItem.quoteLeft);
            }
            // Each visibility is set in both branches so a recycled row never keeps the previous
            // item's state.
            if (TextUtils.isEmpty(currentItem.customType)) {
                viewHolder.customTypeTag.setVisibility(View.GONE);
            } else {
                viewHolder.customTypeTag.setVisibility(View.VISIBLE);
            }
            if (this.displayMode == 0) {
                RFQInfoValidity rfqInfoValidity = DateUtil.createValidity(context, currentItem.expiredDate);
                viewHolder.validityTagText.setText(rfqInfoValidity.validityTag);
                viewHolder.validityValueText.setText(rfqInfoValidity.validityValue);
            } else {
                viewHolder.validityTagText.setText(context.getString(R.string.q));
                viewHolder.validityValueText.setText(DensityUtil.formatDate(currentItem.postDate,"yyyy-MM-dd"));
            }
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            if (currentItem.hasAttachement()) {
                viewHolder.attachmentIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.attachmentIcon.setVisibility(View.INVISIBLE);
            }

            // getFromSite is called twice: once to test for empty and once to set the text.
            if (TextUtils.isEmpty(currentItem.getFromSite(context))) {
                viewHolder.fromSiteText.setVisibility(View.GONE);
            } else {
                viewHolder.fromSiteText.setVisibility(View.VISIBLE);
                viewHolder.fromSiteText.setText(currentItem.getFromSite(context));
            }
        }
        return convertView;
    }

    /**
     * Stores the given list reference. Call notifyDataSetChanged afterwards for the ListView to
     * show the new rows or mode.
     */
    public void updateData(ArrayList<PurchaseInfo> purchaseItems, int displayMode) {
        this.items = purchaseItems;
        this.displayMode = displayMode;
    }

    static class ViewHolder2 {
        ImageView attachmentIcon;
        TextView titleText;
        TextView recommendTag;
        TextView quantityText;
        TextView validityTagText;
        TextView validityValueText;
        TextView quoteLeftText;
        TextView customTypeTag;

        //rfq来源
        TextView fromSiteText;
    }
}
