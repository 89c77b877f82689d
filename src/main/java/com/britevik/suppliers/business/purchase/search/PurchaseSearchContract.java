/*
 * Declares the two-sided contract for the purchase search screen. The view side exposes its
 * widgets, host activity and fragment so the presenter can reach them. The presenter side receives
 * those widgets to wire up, rebinds the record list and keyword input, and takes activity results.
 */
package com.britevik.suppliers.business.purchase.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

public class PurchaseSearchContract {

    public interface PurchaseSearchView<P> {

        View getContainerView();

        void updateClearVisibility();

        EditText getKeywordEdit();

        Activity getHostActivity();

        PurchaseSearchFragment getFragment();

        ImageView getSearchIcon();
    }

    public interface PurchaseSearchPresenter {

        void bindViews(ImageView searchIcon, ImageView voiceIcon, ImageView clearIcon, EditText keywordEdit, ListView recordList);

        void bindRecordList(ListView recordList);

        void bindKeywordInput(EditText keywordEdit);

        void handleActivityResult(Intent data);
    }

}
