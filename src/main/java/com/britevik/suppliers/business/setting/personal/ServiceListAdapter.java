/*
 * Backs a list of service entries whose descriptions can be opened to five lines or shown on one
 * line. setServices copies the given entries into the adapter's own list, and setCollapsed chooses
 * whether getCount caps the list at three rows; both call notifyDataSetChanged so the list
 * redraws. getView binds each row and wires its expand and collapse buttons. Those buttons flip
 * the entry's isOpen flag, which is stored on the ServiceInfo object itself, and then redraw every
 * row.
 */
package com.britevik.suppliers.business.setting.personal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.module.user.ServiceInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Owned by the adapter: setServices clears it and copies references in, so later changes to
     * the caller's list do not show here.
     */
    private ArrayList<ServiceInfo> services;
    /**
     * Overwritten on every getView call, so it holds only the row bound most recently and carries
     * no per-row state.
     */
    private ServiceInfo currentItem;
    private ViewHolder2 viewHolder;
    /**
     * Starts true, so lists with more than three entries show only three rows until
     * setCollapsed(false) is called.
     */
    private boolean collapsed = true;

    public ServiceListAdapter(Activity activity) {
        this.activity = activity;
        services = new ArrayList<ServiceInfo>();
    }

    /**
     * The argument must be non-null, since addAll on null throws NullPointerException.
     */
    public void setServices(ArrayList<ServiceInfo> services) {
        this.services.clear();
        this.services.addAll(services);
        this.notifyDataSetChanged();

    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Worked cases: with 2 entries the count is 2 either way; with 5 entries it is 3 while
        // collapsed and 5 once expanded.
        if (services.size() < 4) {
            return services.size();
        }
        if (collapsed) {
            return 3;
        } else {
            return services.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for a new row; the holder is kept in the row's tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.Cf, parent, false);
            viewHolder = new ViewHolder2();
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.sw0);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.lw0);
            viewHolder.expandView = (LinearLayout) convertView.findViewById(R.id.Li);
            viewHolder.collapseView = (LinearLayout) convertView.findViewById(R.id.Mc0);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.s0);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.Hp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // A recycled row may now show a different entry, so the buttons are re-tagged with the
        // current position for their click listeners to read.
        viewHolder.expandView.setTag(position);
        viewHolder.collapseView.setTag(position);

        viewHolder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                int position = (int) v.getTag();
                ServiceInfo serviceInfo = (ServiceInfo) getItem(position);
                // The flag is changed on the shared entry, and notifyDataSetChanged makes getView
                // rebind so the row switches to its open state.
                serviceInfo.isOpen = true;
                ServiceListAdapter.this.notifyDataSetChanged();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewHolder.collapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                int position = (int) v.getTag();
                ServiceInfo serviceInfo = (ServiceInfo) getItem(position);
                serviceInfo.isOpen = false;
                ServiceListAdapter.this.notifyDataSetChanged();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        currentItem = (ServiceInfo) getItem(position);


        if (currentItem.description.length() > 11) {
            viewHolder.expandView.setVisibility(View.VISIBLE);
            viewHolder.collapseView.setVisibility(View.GONE);
        } else {
            viewHolder.expandView.setVisibility(View.GONE);
            viewHolder.collapseView.setVisibility(View.GONE);
        }

        // Final outcome: an open entry shows five lines and the collapse button; a closed entry
        // shows one line, plus the expand button only when its description is longer than 11
        // characters (12 characters shows it, 11 hides it). description must be non-null because
        // length() is called on it.
        if (currentItem.isOpen) {
            viewHolder.descriptionView.setMaxLines(5);
            viewHolder.expandView.setVisibility(View.GONE);
            viewHolder.collapseView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(currentItem.description);
        } else {
            viewHolder.descriptionView.setMaxLines(1);
            viewHolder.expandView.setVisibility(View.VISIBLE);
            viewHolder.collapseView.setVisibility(View.GONE);
            viewHolder.descriptionView.setText(currentItem.description);

            if (currentItem.description.length() > 11) {
                viewHolder.expandView.setVisibility(View.VISIBLE);
                viewHolder.collapseView.setVisibility(View.GONE);
            } else {
                viewHolder.expandView.setVisibility(View.GONE);
                viewHolder.collapseView.setVisibility(View.GONE);
            }
        }

        viewHolder.descriptionView.setText(currentItem.description);
        // Time text is the formatted start and end joined by a hyphen.
        viewHolder.timeView.setText(DensityUtil.formatDate(currentItem.serviceStartTime) + "-" + DensityUtil.formatDate(currentItem.serviceEndTime));
        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder2 {
        TextView nameView, descriptionView, timeView;
        LinearLayout expandView, collapseView;
        ImageView iconView;
    }

}
