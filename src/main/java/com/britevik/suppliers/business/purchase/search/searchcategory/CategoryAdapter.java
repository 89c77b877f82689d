/*
 * Supplies rows for a category list and tracks at most one selected row by index, with -1 meaning
 * none. The presenter creates it from the fetched list, toggles the selection on taps, and reads
 * the selected item back through getItem or getSelectedName.
 */
package com.britevik.suppliers.business.purchase.search.searchcategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.CategoryItem;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryItem> categories;
    /**
     * Index into categories of the selected row, or -1 when nothing is selected; nothing here
     * adjusts it if the list contents change.
     */
    private int selectedPosition;
    /**
     * Reused by every getView call, so it only holds the holder of the row bound most recently.
     */
    private ViewHolder2 holder;

    static class ViewHolder2 {
        TextView textView;
        CheckBox checkBox;
    }

    public CategoryAdapter(Context context, List<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
        selectedPosition = -1;
    }

    public String getSelectedName() {
        if (this.selectedPosition != -1) {
            return getItem(selectedPosition).catNameEn;
        }
        return "";
    }

    @Override
    public int getCount() {
        return null != categories ? categories.size() : 0;
    }

    @Override
    public CategoryItem getItem(int position) {
        return null != categories ? categories.get(position) : null;
    }

    public void setSelected(int position) {
        // Tapping the selected row again clears it: with row 2 selected, setSelected(2) sets -1,
        // while setSelected(4) moves the selection to 4.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nd,null);
            holder = new ViewHolder2();
            holder.textView = convertView.findViewById(R.id.Jz);
            holder.checkBox = convertView.findViewById(R.id.Iz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.textView.setText(getItem(position).catNameEn);
        holder.checkBox.setVisibility(View.GONE);
        // The checked state is reset on every bind, since a recycled row may still carry the tick
        // of another position.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }
}
