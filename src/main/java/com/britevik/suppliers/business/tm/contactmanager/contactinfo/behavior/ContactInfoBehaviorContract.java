/*
 * Declares the two sides of the buyer-behaviour screen. The view exposes its host activity, its
 * flow layouts and its text setters. The presenter reads the fragment arguments, fills the views
 * and supplies the click listeners.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.behavior;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.module.message.MessageBehaviorRecordBuyerHistoryBehaviour;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;

public interface ContactInfoBehaviorContract {
    interface ContactInfoBehaviorView<P> {
        Activity getHostActivity();

        ContactInfoBehaviorFragment getFragment();

        void refreshInfo();

        FlowLayout getKeywordLayout();

        void setKeywordMoreText(String text, int drawableId);

        void setDateText(String text, int colorId);

        FlowLayout getRfqLayout();

        void setRfqMoreText(String text, int drawableId);
    }

    interface ContactInfoBehaviorPresenterContract {

        /**
         * Reads the data from the view's fragment arguments; fillViews depends on what it binds.
         */
        void bindArguments();

        void fillViews(FlowLayout keywordLayout, FlowLayout rfqLayout,
                       TextView productCountText, TextView inquiryCountText, TextView catalogCountText, TextView rfqMoreText, TextView keywordMoreText);

        void setDrawableRight(TextView textView, int resId);

        /**
         * Null when no arguments were bound or they carried no behaviour.
         */
        @Nullable
        MessageBehaviorRecordBuyerHistoryBehaviour getBehaviour();

        View.OnClickListener getDateClickListener();
    }
}
