/*
 * RecyclerView adapter that shows a list of ActivityInfo records, one row per record, with prize,
 * account, time and name in four text views. onCreateViewHolder inflates the row layout and caches
 * its views in ViewHolder. onBindViewHolder tags the row for instrumentation, then fills it
 * through bindActivity.
 */
package com.britevik.suppliers.business.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.myactivity.ActivityInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class MyActivityAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in; getItemCount and binding read it directly, so its size sets the row
     * count.
     */
    private List<ActivityInfo> activities;

    /**
     * Both are overwritten on every onCreateViewHolder call and hold only the latest row.
     */
    private LayoutInflater inflater;
    private View itemView;

    public MyActivityAdapter(List<ActivityInfo> activities){
        this.activities = activities;
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView prizeView;
        TextView accountView;
        TextView timeView;
        TextView nameView;
        public ViewHolder(View view){
            super(view);
            prizeView = view.findViewById(R.id.NP);
            accountView = view.findViewById(R.id.p0);
            timeView = view.findViewById(R.id.r0);
            nameView = view.findViewById(R.id.d1);
        }
    }

    public void bindActivity(ViewHolder holder,int position){
        // Each text is read from the record at this position, so the list must have an entry there
        // when the row is bound.
        holder.prizeView.setText(activities.get(position).activePrize);
        holder.accountView.setText(activities.get(position).activeAccount);
        holder.timeView.setText(activities.get(position).activeTime);
        holder.nameView.setText(activities.get(position).activeName);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        itemView = inflater.inflate(R.layout.Z8,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        bindActivity((ViewHolder) holder, position);
    }

}
