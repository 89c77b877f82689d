/*
 * List adapter that shows each MessageShortCut's content in a row and reports taps on the row's
 * action view to an optional listener. It keeps the list it was given as a reference rather than a
 * copy. Changes to that list therefore appear once the owner calls notifyDataSetChanged.
 */
package com.britevik.suppliers.business.mail.mailshortcut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.db.MessageShortCut;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * @ Description ：Reply Short Cut Adapter
 */

public class ShortCutAdapter extends BaseAdapter {


    private Context context;

    // 要显示的内容列表
    private ArrayList<MessageShortCut> items;

    public ShortCutAdapter(ArrayList<MessageShortCut> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public OnShortCutClickListener getListener() {
        return listener;
    }

    public void setListener(OnShortCutClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setListener is called, and action taps are ignored while it is null.
     */
    private OnShortCutClickListener listener = null;

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // Recycled rows keep their ViewHolder2 in the tag, which skips inflation and view lookups.
        // New rows are inflated without a parent and store a fresh holder.
        if (convertView == null) {
            LayoutInflater inflator = LayoutInflater.from(context);
            convertView = inflator.inflate(R.layout.hd, null);
            holder = new ViewHolder2();
            holder.contentView = convertView.findViewById(R.id.tH);
            holder.actionView = convertView.findViewById(R.id.Bz0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.contentView.setText(items.get(position).messageShortCutContent);
        // The listener is replaced on each bind because a recycled row may now show a different
        // position. The captured position picks the item at click time. For example, a row reused
        // from position 0 for position 5 reports item 5.
        holder.actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (listener != null) {
                    listener.onShortCutClick(items.get(position));
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    static class ViewHolder2 {
        TextView contentView;
        TextView actionView;
    }

    interface OnShortCutClickListener {
        void onShortCutClick(MessageShortCut shortCut);
    }
}
