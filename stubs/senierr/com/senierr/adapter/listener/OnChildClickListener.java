// Stand-in for senierr MultiTypeAdapter (not served by any registry): only the members this app calls.
package com.senierr.adapter.listener;

import android.view.View;

import com.senierr.adapter.internal.ViewHolder;

public interface OnChildClickListener<T> {
    void onChildClick(ViewHolder holder, View view, int position, T item);
}
