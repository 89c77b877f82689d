/*
 * A ListView adapter for search records, where each row is inflated through data binding and bound
 * to one RecordSearchInfoVm. There are two ways to build it. One takes the list directly. The
 * other takes the ListView and an EmptyDataView, whose visibility setItems switches depending on
 * whether any items were supplied. getView keeps each row's binding in the row's tag so recycled
 * rows skip inflation.
 */
package com.tm.support.mic.tmsupmicsdk.biz.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.tm.support.mic.tmsupmicsdk.ItemRecordBinding;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.RecordSearchInfoVm;
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmptyDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录列表adapter
 */
public class RecordSearchAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is safe before setItems when the view-based constructor is used.
     */
    private List<RecordSearchInfoVm> items = new ArrayList<>();

    public List<RecordSearchInfoVm> getItems() {
        return items;
    }

    private Context context;

    public void setItems(List<RecordSearchInfoVm> items) {
        // A null argument is replaced by an empty list so getCount and getItem never touch null.
        // The visibility test reads the argument, so null and empty both hide the list and show
        // the empty view.
        this.items = items != null ? items : new ArrayList<RecordSearchInfoVm>();
        if (items == null || items.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds whichever row was bound last; each getView call overwrites it.
     */
    private ItemRecordBinding binding;

    public RecordSearchAdapter(List<RecordSearchInfoVm> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The parent is passed only for layout params and is not attached, because the
            // ListView attaches the returned row itself. The binding goes into the tag for reuse.
            binding = (ItemRecordBinding) DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.f6, parent, false);
            binding.getRoot().setTag(binding);
        } else {
            binding = (ItemRecordBinding) convertView.getTag();
        }
        binding.setItem(items.get(position));
        // Applies the new item right away instead of on the next frame, so the returned row
        // already shows it.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    private ListView listView;
    private EmptyDataView emptyView;

    /**
     * Only this constructor sets listView and emptyView, which setItems dereferences.
     */
    public RecordSearchAdapter(Context context, ListView listView, EmptyDataView emptyView) {
        this.context = context;
        this.listView = listView;
        this.emptyView = emptyView;
    }

}
