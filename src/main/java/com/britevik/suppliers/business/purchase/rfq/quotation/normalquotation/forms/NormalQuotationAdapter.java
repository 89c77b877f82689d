/*
 * Shows quotation entries in a list, each row with an image, a name and a delete action, backed by
 * an internal list that every mutator changes and then refreshes. getView reuses row views through
 * a tagged holder and picks the image by priority: the remote product image, then the first local
 * file, then a placeholder. Tapping delete opens a confirmation dialog. On confirm the item is
 * removed, the registered listener is told its former position, and the list is redrawn. Analytics
 * page events are logged when delete is tapped, cancelled or confirmed.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.forms;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class NormalQuotationAdapter
        extends BaseAdapter {

    /**
     * Context used to inflate rows, load images and build the delete dialog.
     */
    private Activity activity;
    /**
     * Read by index in getCount, getItem and getView, so each position used here must lie between
     * 0 and size minus 1.
     */
    private ArrayList<NormalQuotation> quotations;
    private OnItemDeleteListener listener;

    /**
     * Called after a confirmed delete with the index the item held before it was removed.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    public NormalQuotationAdapter(Activity activity) {
        this.activity = activity;
        quotations = new ArrayList<>();
    }

    public void addQuotation(NormalQuotation quotation) {
        quotations.add(quotation);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the internal list instead of keeping the caller's list, so later
     * changes to that list show only after another call.
     */
    public void setQuotations(ArrayList<NormalQuotation> list) {
        quotations.clear();
        quotations.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the entry in place, and ArrayList.set throws IndexOutOfBoundsException for a
     * position outside the current range.
     */
    public void updateQuotation(NormalQuotation quotation, int position) {
        quotations.set(position, quotation);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return quotations.size();
    }

    @Override
    public Object getItem(int position) {
        return quotations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids of later rows shift down by one after a delete.
        return position;
    }

    static class ViewHolder2 {
        ImageView image;
        TextView name;
        TextView delete;
    }

    /**
     * Shared field that each getView call overwrites; the delete listener captures position rather
     * than this holder.
     */
    private ViewHolder2 holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated when there is no recycled view or the recycled view carries no
        // holder tag. Otherwise the tagged holder is reused.
        if (convertView == null || (ViewHolder2) convertView.getTag() == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.pd, null);
            holder.image = (ImageView) convertView.findViewById(R.id.Xl);
            holder.name = (TextView) convertView.findViewById(R.id.Yl);
            holder.delete = (TextView) convertView.findViewById(R.id.Zl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        if (!TextUtils.isEmpty(quotations.get(position).prodImg)) {
            ImageLoader2.loadImageWithOptions(activity, quotations.get(position).prodImg, holder.image,
                                             ImageLoader2.optionsWithPlaceholder(R.drawable.H5));
        } else if (quotations.get(position).mFilePath != null && !quotations.get(position).mFilePath.isEmpty() && !TextUtils.isEmpty(quotations.get(position).mFilePath.get(0))) {
            ImageLoader2.loadImageWithOptions(activity, "file://" + quotations.get(position).mFilePath.get(0), holder.image,
                                             ImageLoader2.optionsWithPlaceholder(R.drawable.H5));
        } else {
            // The placeholder branch also replaces any image a recycled row still shows from an
            // earlier item.
            ImageLoader2.loadResourceImage(R.drawable.H5, holder.image);
        }
        holder.name.setText(quotations.get(position).prodName);
        // A fresh listener is attached on every bind so it captures this row's current position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                AnalyticsHelper.logPageEvent("15047");
                new CommonDialog(activity)
                        .setMessage(activity.getString(R.string.Ag))
                        .setCancelListener(new BaseDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                AnalyticsHelper.logPageEvent("15048");
                            }
                        })
                        .setConfirmText(activity.getString(R.string.tk))
                        .setConfirmListener(new BaseDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                AnalyticsHelper.logPageEvent("15049");
                                // The item is removed before the callback, so the listener sees
                                // the adapter list already shortened. notifyDataSetChanged then
                                // redraws the remaining rows.
                                quotations.remove(position);
                                listener.onItemDelete(position);
                                notifyDataSetChanged();
                            }
                        })
                        .show(activity.getString(R.string.E10));
                // These exit hooks run as soon as show returns, so they cover only opening the
                // dialog, not the later button taps.
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }
}
