/*
 * Shows contact search results in a ListView, one row per AddFriendInfoVM. updateData swaps in a
 * new result list and chooses between the list and the empty view. getView fills each row's name,
 * company and add button and reports add taps to the ItemClickListener by row position.
 */
package com.tm.support.mic.tmsupmicsdk.biz.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.AddFriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.inteface.ItemClickListener;
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmptyDataView;

import java.util.List;

/**
 * Contact search hits: name, company and, for one who is not a friend yet, an add button that
 * reports the row to the listener.
 * After a search the empty view replaces the list when nothing was found.
 */
public class ContactListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<AddFriendInfoVM> items;
    private final EmptyDataView emptyView;
    private final ListView listView;
    private final ItemClickListener listener;

    public ContactListAdapter(Context context, List<AddFriendInfoVM> items, EmptyDataView emptyView, ListView listView, ItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.emptyView = emptyView;
        this.listView = listView;
        this.listener = listener;
    }

    public void updateData(List<AddFriendInfoVM> list) {
        // The caller's list is kept by reference, so later changes to it show on the next redraw.
        items = list;
        notifyDataSetChanged();
        // An empty result shows the empty view and hides the list; any hit resets the empty view
        // and shows the list again.
        if (items.isEmpty()) {
            emptyView.show();
            listView.setVisibility(View.GONE);
        } else {
            emptyView.reset();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AddFriendInfoVM getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.p7_contact_search_item, parent, false);
        AddFriendInfoVM item = items.get(position);
        ((TextView) view.findViewById(R.id.p7_contact_name)).setText(item.isGroup() ? item.displayGroupName() : item.displayName());
        ((TextView) view.findViewById(R.id.p7_contact_company)).setText(item.isGroup() ? "" : item.showCompanyName());
        view.findViewById(R.id.p7_contact_add).setVisibility(item.isFriend() ? View.GONE : View.VISIBLE);
        // The listener is set on every bind because a reused convertView may still hold a handler
        // for an older position; a tap reports the position of the latest bind.
        view.findViewById(R.id.p7_contact_add).setOnClickListener(v -> listener.onAddFriendClick(position));
        return view;
    }
}
