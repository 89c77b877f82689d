/*
 * Turns a list of ExpressRfq into rows for the delivery RFQ list, reusing recycled row views
 * through a view holder kept in each view's tag. The fragment builds it with its own list, then
 * later calls setRfqs followed by notifyDataSetChanged. getCount and getItem read whichever list
 * was last set, and a null list gives zero rows. getView fills the subject, quantity, buyer,
 * country image, push date, validity and source site for one row per call.
 */
package com.britevik.suppliers.business.purchase.delivery;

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
import com.britevik.suppliers.module.purchase.ExpressRfq;
import com.britevik.suppliers.module.purchase.RFQInfoValidity;
import com.britevik.suppliers.util.DateUtil;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.suppliers.widget_common.view.SafeSpannableString;

import java.util.ArrayList;

public class RfqListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExpressRfq> rfqs;
    private ExpressRfq currentRfq;
    /**
     * Holder of the row most recently bound in getView; it is reassigned on every call, so it
     * refers only to the row currently being filled.
     */
    private RfqViewHolder holder;

    public RfqListAdapter(Context context, ArrayList<ExpressRfq> rfqs) {
        this.context = context;
        this.rfqs = rfqs;
        this.mode = 0;
    }


    @Override
    public ExpressRfq getItem(int position) {
        if (rfqs != null) {
            return rfqs.get(position);
        }
        return null;
    }

    private int mode;

    /**
     * Replaces the list reference and mode without notifying the list view; the fragment calls
     * notifyDataSetChanged right after this.
     */
    public void setRfqs(ArrayList<ExpressRfq> rfqs, int mode) {
        this.rfqs = rfqs;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if (rfqs != null) {
            return rfqs.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are found once, then stored in the tag; a recycled
        // row takes its holder from the tag and only rebinds data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.od, null);
            holder = new RfqViewHolder();

            holder.subject = convertView.findViewById(R.id.iS);
            holder.quantity = convertView.findViewById(R.id.zU);
            holder.buyerCompany = convertView.findViewById(R.id.ac);
            holder.buyerName = convertView.findViewById(R.id.kT);
            holder.countryImage = convertView.findViewById(R.id.jT);
            holder.pushTime = convertView.findViewById(R.id.mT);
            holder.validity = convertView.findViewById(R.id.NB0);
            holder.sourceSite = convertView.findViewById(R.id.r30);
            convertView.setTag(holder);
        } else {
            holder = (RfqViewHolder) convertView.getTag();
        }

        currentRfq = getItem(position);
        if (currentRfq != null) {
            // Rows with a select tag get the subject wrapped in a span built from a layout; other
            // rows get plain text.
            if (currentRfq.hasSelectTag()) {
                SafeSpannableString str = WidgetUtils.createViewTextSpan(context, R.layout.Ag, currentRfq.getSubject());
                holder.subject.setText(str);
            } else {
                holder.subject.setText(currentRfq.getSubject());
            }
            // Quantity falls back to a fixed string when the discuss flag is "1" or the estimate
            // is empty or "0". Otherwise it shows value, space, unit, so "500" and "Pieces"
            // display as "500 Pieces".
            if ("1".equals(currentRfq.getDiscussFlag()) || TextUtils.isEmpty(currentRfq.getEstimatedQuantity()) || "0".equals(currentRfq.getEstimatedQuantity())) {
                holder.quantity.setText(R.string.Qk);
            } else {
                holder.quantity.setText(currentRfq.getEstimatedQuantity() + " " + currentRfq.getEstimatedQuantityType());
            }
            holder.buyerCompany.setText(currentRfq.getBuyerCompanyName());
            holder.buyerName.setText(currentRfq.getBuyerName());
            ImageLoader2.loadImage(context, currentRfq.getCountryImage(), holder.countryImage);
            // The push time is shown as a date only, in yyyy-MM-dd form.
            holder.pushTime.setText(DensityUtil.formatTime(currentRfq.getPushTime(), "yyyy-MM-dd"));

            RFQInfoValidity validity = DateUtil.createValidity(context, currentRfq.getValidateTimeEnd());
            holder.validity.setText(validity.validityValue);

            // The source site view is hidden when the text is empty and shown otherwise. Both
            // branches set visibility because a recycled row keeps the visibility it had before.
            if (TextUtils.isEmpty(currentRfq.getRfqSourceSite(context))) {
                holder.sourceSite.setVisibility(View.GONE);
            } else {
                holder.sourceSite.setVisibility(View.VISIBLE);
                holder.sourceSite.setText(currentRfq.getRfqSourceSite(context));
            }
        }
        return convertView;
    }

    public static class RfqViewHolder {
        TextView subject;
        TextView quantity;
        TextView buyerCompany;
        TextView buyerName;
        ImageView countryImage;
        TextView pushTime;
        TextView validity;
        TextView sourceSite;
    }
}
