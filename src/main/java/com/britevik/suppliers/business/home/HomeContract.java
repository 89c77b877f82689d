/*
 * Defines the two-way contract between the home screen and its presenter. The presenter side
 * extends Lifecycle2 and receives the activity's lifecycle, state-saving, intent, click, result
 * and event-bus callbacks, plus requests to load or refresh data. The view side lets the presenter
 * reach the screen's layouts and host activity. It also lets the presenter push back unread
 * badges, the floating-button state, refresh notices and the anniversary dialog. HomeActivity
 * implements the view and creates a HomePresenter for the other side.
 */
package com.britevik.suppliers.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.britevik.suppliers.widget_common.base.Lifecycle2;
import com.britevik.suppliers.widget_common.module.user.Anniversary;

public interface HomeContract {
    interface HomePresenterContract extends Lifecycle2 {
        boolean restoreState(Bundle savedInstanceState);

        void handleIntent(Intent intent);

        void onStartSync();

        /**
         * HomeActivity treats the value 2 as company status ready.
         */
        int getLoginState();

        void onActivityResultHandle(int requestCode, int resultCode, Intent data);

        void handleClick(View view);

        void getConfig();

        void getSignature();

        void refreshAll();

        void loadUserInfo();

        void showTab(int id);

        void onDestroy();

        boolean isPresenting();

        void onStopSync();

        void saveState(Bundle outState);

        void handleMessage(MessageModel message);

        void refreshUnreadCount();

        void resume();

        void checkUnreadMessages();
    }

    interface HomeView<Presenter> {
        RelativeLayout getDiscoverLayout();

        void showAnniversaryDialog(Anniversary anniversary);

        RelativeLayout getTabLayout();

        LinearLayout getBannerLayout();

        FragmentActivity getActivity();

        RelativeLayout getMessageLayout();

        RelativeLayout getSearchLayout();

        void updateUnreadBadge(boolean showUnreadSign, int infoCount);

        void onDataRefresh();

        void setFloatingVisible(boolean isVisible);
    }
}
