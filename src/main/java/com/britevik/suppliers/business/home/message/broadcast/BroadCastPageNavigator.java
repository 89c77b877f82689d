/*
 * Declares two nested callback contracts for a paged broadcast screen: Listener receives tab
 * selection, page visibility and fragments-ready events, and Pager exposes page position,
 * offscreen limit, state restore, removal, scrolling, enabling and page count.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.os.Bundle;

import java.util.List;

public interface BroadCastPageNavigator {

    interface Listener {
        void onTabSelected();

        void onPageShown();

        void onPageHidden();

        void onFragmentsReady(List<BroadCastSubPageFragment> fragments);
    }

    interface Pager {

        void setCurrentItem(int position);

        void setOffscreenLimit(int size);

        void restoreState(Bundle state, int current);

        void removePage(int index);

        void scrollToPage(int position);

        void setPageEnabled(boolean enabled, int currentItem);

        void setPageCount(int count);

    }
}
