/*
 * Wraps a ListView for the pull-to-refresh base. The base builds the list through
 * createRefreshableView and asks isReadyForPullStart and isReadyForPullEnd whether the list rests
 * at its top or bottom edge before a pull can begin. The other public methods hand the adapter,
 * the listeners and the empty view to the inner list.
 */
package com.britevik.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Gives the list the framework id android.R.id.list, the id that ListActivity and
        // ListFragment look up.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** The empty view is shown over the list, inside its wrapper. */
    public final void setEmptyView(View emptyView) {
        if (emptyView != null) {
            ViewGroup parent = (ViewGroup) emptyView.getParent();
            // A view can have only one parent, so an empty view held by another parent is removed
            // from it first; one already in the wrapper stays where it is.
            if (parent != null && parent != getRefreshableViewWrapper()) {
                parent.removeView(emptyView);
            }
            if (emptyView.getParent() == null) {
                getRefreshableViewWrapper().addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // With no adapter or no items there is nothing to scroll, so a pull may start at either
        // edge.
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() <= 1) {
            View first = list.getChildAt(0);
            // True only at adapter position 0 with the first child's top at or below the list's
            // top offset in the wrapper; position 1 passes the outer check but yields false here.
            return first != null && first.getTop() >= list.getTop() - getRefreshableViewWrapper().getTop()
                    && list.getFirstVisiblePosition() == 0;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        int last = list.getCount() - 1;
        if (list.getLastVisiblePosition() >= last - 1) {
            // Turns the last adapter position into a child index: with 10 items and position 4
            // first on screen it reads child 5, and getChildAt gives null when that index lies
            // past the children on screen.
            View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
            return lastChild != null && lastChild.getBottom() <= list.getHeight();
        }
        return false;
    }
}
