/*
 * Binds a list of GadgetItem entries into a RecyclerView, showing each item's picture resource and
 * name from list_item_gadget and reporting taps to an optional GadgetSelectListener. The item list
 * and the listener are supplied from outside through setters, and the adapter starts with an empty
 * list.
 */
package com.britevik.suppliers.business.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.gadget.GadgetItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GadgetAdapter extends RecyclerView.Adapter<GadgetAdapter.GadgetViewHolder> {
    private List<GadgetItem> items = new ArrayList<GadgetItem>();
    private GadgetSelectListener selectListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final GadgetViewHolder holder, int position) {
        holder.pictureView.setImageResource(items.get(position).getPicResourceId());
        holder.nameText.setText(items.get(position).getName());
        // A new listener is set on every bind; it reads the holder's position at click time rather
        // than the bound position, so a tap after items move still maps to the right entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, for example after a
                // removal, so that tap is dropped; with no listener set, taps are only tracked.
                if (selectListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    selectListener.onGadgetSelected(items.get(adapterPosition));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @NonNull
    public GadgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View root = layoutInflater.inflate(R.layout.list_item_gadget, parent, false);
        return new GadgetViewHolder(root);
    }

    /**
     * Keeps the given list itself and does not call notifyDataSetChanged; a null list makes
     * getItemCount throw NullPointerException.
     */
    public void setItems(List<GadgetItem> i) {
        items = i;
    }

    public void setSelectListener(GadgetSelectListener listener) {
        selectListener = listener;
    }

    static class GadgetViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView pictureView;
        public GadgetViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.gadget_name);
            pictureView = (ImageView) view.findViewById(R.id.gadget_picture);
        }
    }

    public interface GadgetSelectListener {
        void onGadgetSelected(GadgetItem item);
    }
}
