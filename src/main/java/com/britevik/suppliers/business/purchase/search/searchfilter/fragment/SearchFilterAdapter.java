/*
 * Backs a list of filter options with checkbox rows, in either single-choice or multi-choice mode
 * fixed at construction. Callers seed the current choice with setSelectedValue, change it with
 * toggleSelection as rows are tapped, and read it back with getSelectedPosition or
 * getSelectedValues. Both seeds and toggles are stored as item values, and getView ticks a row by
 * comparing its value with those stored, so the notifyDataSetChanged after each change redraws the
 * ticks.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.SearchResultKeyValue;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterAdapter extends BaseAdapter {

    private Context context;
    private List<SearchResultKeyValue> items;

    /**
     * Shared across getView calls and reassigned from the row's tag or a new holder each time, so
     * it only ever refers to the row being bound.
     */
    private ViewHolder2 holder;

    // 被选中的item索引
    private int selectedPosition;

    /**
     * Single-choice state; getView compares each item's value against it, so a null or unmatched
     * value ticks no row.
     */
    private String selectedValue;

    private boolean multiSelect;
    /**
     * Multi-choice state, created only by the three-argument constructor when multiSelect is true.
     */
    private List<String> selectedValues;

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Joins the chosen values in selection order with commas, e.g. ["a","b"] becomes "a,b"; an
     * empty selection yields an empty string.
     */
    public String getSelectedValues() {
        String selectedRange = "";
        for (int i = 0; i < selectedValues.size(); i++) {
            if (i==0){
                selectedRange=selectedValues.get(i);
            }else{
                selectedRange+=","+selectedValues.get(i);
            }
        }
        return selectedRange;
    }

    @Override
    public SearchResultKeyValue getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public SearchFilterAdapter(Context context, List<SearchResultKeyValue> items) {
        this.context = context;
        this.items = items;
    }

    public SearchFilterAdapter(Context context, List<SearchResultKeyValue> items, boolean multiSelect) {
        this.context = context;
        this.items = items;
        this.multiSelect=multiSelect;
        if (multiSelect) selectedValues=new ArrayList<>();
    }

    // 设置选中项
    public void setSelectedValue(String value) {
        // In multi-choice mode the comma-separated value is split and each part is added to
        // whatever is already selected.
        if (multiSelect){
            if (!TextUtils.isEmpty(value)){
                String[] ranges = value.split(",");
                for (String r : ranges) {
                    selectedValues.add(r);
                }
            }
        }else {
            this.selectedValue = value;
        }
        this.notifyDataSetChanged();
    }

    public void toggleSelection(int index) {
        if (multiSelect){
            // An index of -1 clears every choice; any other index moves that item's value into or
            // out of the selection.
            if (-1==index){
                selectedValues.clear();
            }else if (selectedValues.contains(getItem(index).value)){
                selectedValues.remove(getItem(index).value);
            }else{
                selectedValues.add(getItem(index).value);
            }
        }else{
            // Tapping the selected row again deselects it: with selectedPosition 2,
            // toggleSelection(2) sets it to -1 and the value to "", while toggleSelection(3) moves
            // it to 3 and takes item 3's value.
            if (this.selectedPosition != index) {
                this.selectedPosition = index;
            } else {
                this.selectedPosition = -1;
            }
            if (selectedPosition == -1) {
                this.selectedValue = "";
            } else {
                this.selectedValue = getItem(index).value;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nd, null);
            holder = new ViewHolder2();
            holder.nameText = (TextView) convertView.findViewById(R.id.Jz);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.Iz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        holder.nameText.setText(getItem(position).name);

        if (multiSelect){
            if (selectedValues.contains(getItem(position).value)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }else{
            if (getItem(position).value.equals(selectedValue)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }


    static class ViewHolder2 {
        TextView nameText;
        CheckBox checkBox;
    }
}
