/*
 * Shows countries as tappable rows with both names and reports the tapped country to a
 * CityPickListener. The adapter keeps the caller's list by reference, so changes the caller makes
 * to it appear only after a notify call on this adapter.
 */
package com.britevik.suppliers.business.gadget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.gadget.CountryInfo;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
public class CityAssociateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held, not copied: getItemCount, binding and clicks all read the caller's list directly.
     */
    List<CountryInfo> countries;
    AddCityContract.CityPickListener listener;

    public CityAssociateListAdapter(List<CountryInfo> countries, AddCityContract.CityPickListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    public class AssociateHolder extends RecyclerView.ViewHolder {
        public TextView cnNameView;
        public TextView enNameView;
        public AssociateHolder(View itemView) {
            super(itemView);
            cnNameView = (TextView) itemView.findViewById(R.id.k3);
            enNameView = (TextView) itemView.findViewById(R.id.l3);
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        NBSActionInstrumentation.setRowTagForList(holder, i);
        AssociateHolder holder1 = (AssociateHolder) holder;
        holder1.cnNameView.setText(countries.get(i).countryNameCN);
        // The English name view's parent is cast to FlowLayout and gets both the position tag and
        // the click listener, so its whole area is tappable.
        holder1.enNameView.setText(countries.get(i).countryNameEN);
        ((FlowLayout) holder1.enNameView.getParent()).setTag(i);
        ((FlowLayout) holder1.enNameView.getParent()).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Reads the position stored at bind time; recycled rows are bound again, which
                // refreshes both the tag and the listener.
                int i = (int)v.getTag();
                listener.onCountrySelected(countries.get(i));
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.Cc, parent, false);
        return new AssociateHolder(itemView);
    }


}
