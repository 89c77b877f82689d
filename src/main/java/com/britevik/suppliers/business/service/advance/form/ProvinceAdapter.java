/*
 * List adapter for province or city choices. Each row shows a Province's value, with a check mark
 * shown only for entries flagged as selected. selectItem moves that flag to a single position and
 * redraws the list. getView reuses row views through a ViewHolder kept in the row's tag.
 */
package com.britevik.suppliers.business.service.advance.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.service.Province;

import java.util.ArrayList;
import java.util.List;

class ProvinceAdapter extends BaseAdapter {
    private List<Province> items;

    ProvinceAdapter(List<Province> items) {
        setItems(items);
    }

    /**
     * A null list becomes an empty one so getCount works. A non-null list is kept as is, not
     * copied, so flags written here land on the caller's Province objects.
     */
    private void setItems(List<Province> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Province getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    private boolean isItemSelected(int position) {
        return getItem(position).selected;
    }

    /**
     * Leaves exactly one entry selected; an index outside 0 to count-1 clears every flag.
     */
    void selectItem(int index) {
        for (int i = 0; i < getCount(); i++) {
            if (i == index) {
                getItem(i).selected = true;
            } else {
                if (isItemSelected(i)) {
                    getItem(i).selected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the two child views only for a new row; recycled rows take their
        // holder from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.Pf, null);
            holder = new ViewHolder();
            holder.checkMark = (ImageView) convertView.findViewById(R.id.Z70);
            holder.label = (TextView) convertView.findViewById(R.id.PQ);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Province province = getItem(position);
        holder.label.setText(province.value);
        // The selected flag drives both the label's selected state and the check mark's
        // visibility.
        holder.label.setSelected(province.selected);
        holder.checkMark.setVisibility(province.selected ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        TextView label;
        ImageView checkMark;
    }
}
