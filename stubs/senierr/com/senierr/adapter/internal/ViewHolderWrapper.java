// Stand-in for senierr MultiTypeAdapter (not served by any registry): only the members this app calls.
package com.senierr.adapter.internal;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.senierr.adapter.listener.OnChildClickListener;
import com.senierr.adapter.listener.OnItemClickListener;

/** Makes and binds the rows of one item type of a MultiTypeAdapter. */
public abstract class ViewHolderWrapper<T> {
    OnItemClickListener<T> onItemClickListener;
    MultiTypeAdapter multiTypeAdapter;
    final SparseArray<OnChildClickListener<T>> onChildClickListeners = new SparseArray<>();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    /** The adapter this wrapper was registered with, or null before registration. */
    public MultiTypeAdapter getMultiTypeAdapter() {
        return multiTypeAdapter;
    }

    public abstract void onBindViewHolder(ViewHolder holder, T item);

    /** How many grid columns the item's row takes. */
    public int getSpanSize(T item) {
        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** Clicks on the child view viewId of each row go to listener. */
    public void setOnChildClickListener(int viewId, OnChildClickListener<T> listener) {
        onChildClickListeners.put(viewId, listener);
    }
}
