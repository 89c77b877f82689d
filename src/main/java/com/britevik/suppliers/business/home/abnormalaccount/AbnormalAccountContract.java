/*
 * Declares how the abnormal-account guide activity and its presenter call each other: the view
 * hands out its activity, and the presenter adds the fragment and handles activity results.
 */
package com.britevik.suppliers.business.home.abnormalaccount;

import android.content.Intent;

import com.britevik.suppliers.widget_common.base.Lifecycle2;

/**
 * Description: 非正常商人促活首页引导页 - 主页
 */
public interface AbnormalAccountContract {
    interface ActivityView<P>  {
        HomeToAbnormalAccountActivity getActivity();
    }

    interface AbnormalAccountPresenter extends Lifecycle2 {
        void loadFragment();
        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }
}
