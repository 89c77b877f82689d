/*
 * Shows a list of industries as checkable labels and keeps the caller's selection list in step
 * with taps. The `selected` list passed in is the one that gets changed, so the caller reads the
 * final choice from its own list. Each row's check mark and text color come from whether that list
 * contains the row's industry.
 */
package com.britevik.suppliers.business.discovery.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.discovery.Industry;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class IndustryFilterAdapter extends BaseAdapter {


    Context context;
    ArrayList<Industry> industries;
    ArrayList<Industry> selected;

    public IndustryFilterAdapter(Context context, ArrayList<Industry> industries, ArrayList<Industry> selected) {
        this.context = context;
        this.industries = industries;
        this.selected = selected;
    }

    /**
     * Membership uses the list's contains, so it follows Industry's equals; a null or empty
     * selection, or a null industry, reads as unselected.
     */
    private boolean isSelected(Industry industry) {
        if(selected == null || selected.isEmpty() || industry == null) {
            return false;
        } else {
            return selected.contains(industry);
        }
    }


    @Override
    public Industry getItem(int position) {
        return industries.get(position);
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row view is inflated only when none is recycled; its holder is stored in the tag so
        // later binds skip the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.T7, null);
            //初始化ViewHolder
            IndustryViewHolder holder = new IndustryViewHolder();
            holder.label = (CheckedTextView) convertView.findViewById(R.id.pq);
            convertView.setTag(holder);
        }
        IndustryViewHolder holder = (IndustryViewHolder) convertView.getTag();
        final Industry industry = getItem(position);
        holder.label.setText(industry.industryName);



        // Both branches set the check state and the color because a recycled row still carries the
        // previous item's state.
        if(isSelected(industry)) {
            holder.label.setChecked(true);
            holder.label.setTextColor(context.getResources().getColor(R.color.E5));
        } else {
            holder.label.setChecked(false);
            holder.label.setTextColor(context.getResources().getColor(R.color.A1));
        }
        // A new listener is attached on every bind so it captures this position's industry rather
        // than the one the recycled row showed before.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (v instanceof CheckedTextView) {
                    CheckedTextView label = (CheckedTextView) v;
                    // The toggle runs first, so the new checked state decides whether the industry
                    // is added to or removed from the shared selection; remove drops the first
                    // equal element.
                    label.toggle();
                    if(label.isChecked()) {
                        label.setTextColor(context.getResources().getColor(R.color.E5));
                        selected.add(industry);
                    } else {
                        selected.remove(industry);
                        label.setTextColor(context.getResources().getColor(R.color.A1));
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    class IndustryViewHolder {
        CheckedTextView label;
    }

}
