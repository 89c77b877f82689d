package com.tm.support.mic.tmsupmicsdk.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * The chat's pull-to-refresh list: the shared one, whose list gets its loading header row (not selectable) here; the
 * shared one adds none.
 * The chat screens count that row: ChatListActivity's visible range and ChatMessageAdapter.postItemUpdate take one
 * header off the list positions (two when the history header is added).
 */
public class PullToRefreshListView extends com.britevik.widget.pulltorefresh.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = super.createRefreshableView(context, attrs);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
