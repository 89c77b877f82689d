/*
 * Adapts a fixed string array into rows, each with a title and a checkbox, in one of two modes
 * chosen at construction. In single-choice mode a row is checked when its index equals
 * selectedPosition. In multi-choice mode a row is checked when its string is in selectedItems. The
 * methods that change either of these call notifyDataSetChanged so the list redraws. checkedItems
 * is a separate list maintained by toggleChecked.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevik.suppliers.R;

import java.util.ArrayList;

public class QuotationAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    private ArrayList<String> selectedItems;
    private ArrayList<String> checkedItems;
    private boolean singleChoice;
    /**
     * Shared by every getView call and overwritten on each one, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder;
    /**
     * -1 means no row is selected in single-choice mode.
     */
    private int selectedPosition = -1;

    public QuotationAdapter(Context context, String[] items, boolean singleChoice) {
        this.context = context;
        this.items = items;
        this.singleChoice = singleChoice;
        selectedItems = new ArrayList<>();
        checkedItems = new ArrayList<>();
    }

    /**
     * Items are matched by string equality, so duplicate strings share one state. If "A" appears
     * twice, selecting it checks both rows, and remove drops the single stored copy.
     */
    public void toggleSelected(String item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike toggleSelected, this does not call notifyDataSetChanged, so it triggers no redraw.
     */
    public void toggleChecked(String item) {
        if (checkedItems.contains(item)) {
            checkedItems.remove(item);
        } else {
            checkedItems.add(item);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public String getItem(int position) {
        if (items != null) {
            return items[position];
        } else {
            return null;
        }

    }

    /**
     * Returns the adapter's own list, so changes made by callers affect what getView draws.
     */
    public ArrayList<String> getSelectedItems() {
        return selectedItems;
    }

    public ArrayList<String> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Selecting the current position again clears the selection. With selectedPosition at 2,
     * setSelectedPosition(2) gives -1, and setSelectedPosition(3) gives 3.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so getItem and getView are then never asked for a
        // position.
        if (items != null) {
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen only when a row is first built. Recycled rows keep theirs, which
        // stays consistent because singleChoice never changes.
        if (convertView == null) {
            if (singleChoice) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ud, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.vd, null);
            }
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.Vz);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.Uz);
            // Caching the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(getItem(position));
        if (singleChoice) {
            // Both branches set the checkbox explicitly, because a recycled row still carries the
            // checked state of the row it last showed.
            if (position == selectedPosition) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            if (selectedItems.contains(getItem(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView titleText;
        CheckBox checkBox;
    }

}
