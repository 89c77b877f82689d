/*
 * Adapts a list of stored search records to a ListView, showing each record's recentKeywords text
 * in a recycled row. A null list behaves as empty: getCount returns zero and getItem returns null.
 */
package com.britevik.suppliers.business.purchase.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.db.SearchRecord;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {
    private List<SearchRecord> records;
    private Context context;
    /**
     * Only reflects the row drawn by the most recent getView call; each call overwrites it.
     */
    private SearchRecord selectedItem;

    static class ViewHolder2 {
        TextView keywordText;
    }

    /**
     * Shared across calls and reassigned to the current row's holder in every getView.
     */
    private ViewHolder2 holder;

    public SearchRecordAdapter(Context context, List<SearchRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public SearchRecord getItem(int position) {
        if (records != null) {
            // A position outside the list throws IndexOutOfBoundsException.
            return records.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell records apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is stored as the tag. Recycled rows reuse the tagged holder and skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.Dd, null);
            holder = new ViewHolder2();
            holder.keywordText = (TextView) convertView.findViewById(R.id.Wz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        selectedItem = getItem(position);
        // A null item leaves a recycled row showing its previous text.
        if (selectedItem != null) {
            holder.keywordText.setText(selectedItem.recentKeywords);
        }
        return convertView;
    }
}
