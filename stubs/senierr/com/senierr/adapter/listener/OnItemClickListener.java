// Stand-in for senierr MultiTypeAdapter (not served by any registry): only the members this app calls.
package com.senierr.adapter.listener;

import com.senierr.adapter.internal.ViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder holder, int position, T item);
}
