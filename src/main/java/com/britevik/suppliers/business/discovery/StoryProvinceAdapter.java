/*
 * Shows Province entries as checkboxes in a RecyclerView and checks the one whose key equals the
 * selected key passed to the constructor. Clicks pass through tracking hooks and then go to an
 * optional OnItemClickListener with the checkbox and the position. selectedKey is never changed
 * here, so a tapped checkbox's own toggle can disagree with it until the row is bound again.
 */
package com.britevik.suppliers.business.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.discovery.course.Province;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
public class StoryProvinceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<Province> provinces;
    /**
     * Matched with equals in onBindViewHolder; the constructor replaces this default, and a null
     * passed there makes binding throw.
     */
    private String selectedKey = "";
    private OnItemClickListener itemClickListener;

    /**
     * constructor
     */
    public StoryProvinceAdapter(Context context, List<Province> provinces1, String selectedKey) {
        this.inflater = LayoutInflater.from(context);
        this.provinces = provinces1;
        this.selectedKey = selectedKey;
    }

    /**
     * 每项的点击事件
     */
    @SensorsDataInstrumented
    private void onItemClicked(CheckBoxViewHolder holder, int position, View view){
        // The tracking calls wrap the listener call in enter/exit order, and nothing else happens
        // when no listener is set.
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        if(null != itemClickListener) {
            // Hands the listener the checkbox, not the view the click arrived on.
            itemClickListener.onItemClick(holder.checkBox, position);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        CheckBoxViewHolder h = (CheckBoxViewHolder) holder;
        // Both branches set the checked state, so a reused holder never carries another row's
        // check mark.
        if (selectedKey.equals(provinces.get(position).getPropKey())){
            h.checkBox.setChecked(true);
        } else {
            h.checkBox.setChecked(false);
        }
        h.checkBox.setText(provinces.get(position).getPropValue());
        // Rebinding replaces the listener, and each listener keeps the position from its own bind.
        h.checkBox.setOnClickListener(v -> onItemClicked(h, position, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given to inflate, so the RecyclerView does not apply the item root's layout
        // params.
        View view = inflater.inflate(R.layout.Md, null);
        return new CheckBoxViewHolder(view);
    }

    /**
     * Set the listener for RecyclerView's item
     * @param listener onItemClickListener
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 每个item里都有一个checkbox
     */
    private final class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        CheckBoxViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.RQ);

        }
    }

    /**
     * 点击事件回调
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
