/*
 * Contract between the shortcut-list activity and its presenter. The view side sets up the header
 * and toggles the empty or list state. The presenter, which also extends Lifecycle2, loads,
 * adapts, uses, adds and deletes shortcuts by list position.
 */
package com.britevik.suppliers.business.mail.mailshortcut;

import android.widget.ListView;

import com.britevik.suppliers.widget_common.base.Lifecycle2;

/**
 * @ Description ：Reply Short Cut Contract
 */

public class ShortCutContract {
    public interface ShortCutView<P> {
         void setupHeader();

         void setShortCutButtonVisibility(int v);

         void showEmptyState();

         void showListState();

        MailShortCutActivity asActivity();
    }

    public interface ShortCutPresenterApi extends Lifecycle2 {
        void loadShortCuts();

        void createAdapter();

        void bindAdapter(ListView listView);

         void refresh();

        void release();

        void useShortCut(int pos);

        void addShortCut();

        boolean deleteShortCut(int pos);
    }
}
