package cn.pelmelix.impl;

import android.view.View;

/** A tap on an item of a customer-service list. */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
