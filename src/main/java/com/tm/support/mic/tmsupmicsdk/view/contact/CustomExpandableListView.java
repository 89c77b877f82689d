package com.tm.support.mic.tmsupmicsdk.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Friend-group list of the contacts tab, with one header row above the groups.
 */
public class CustomExpandableListView extends ExpandableListView {

    private View headerView;

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts view above the groups, replacing the header set before. */
    public void setHeaderView(View view) {
        if (headerView != null) {
            removeHeaderView(headerView);
        }
        headerView = view;
        if (view != null) {
            addHeaderView(view);
        }
    }
}
