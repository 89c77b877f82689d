/*
 * Declares how the info fragment and its presenter call each other: the view exposes its host and
 * fragment and redraws, and the presenter supplies data and handles clicks.
 */
package com.britevik.suppliers.business.home.abnormalaccount.info;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.britevik.suppliers.widget_common.base.Lifecycle2;

/**
 * Description: 非正常商人促活引导页 - 信息点
 */
public interface InfoContract {
    interface InfoView<Presenter> {
        Activity getHostActivity();
        HomeToAbnormalAccountInfoFragment getFragment();
        void setNewVersionDotVisible(boolean isShow);
        void refreshView();
    }

    interface InfoPresenter extends Lifecycle2 {
        void loadAvatar(ImageView view);
        String getErrMessage();
        void init();
        void onViewClick(View view);
    }
}
