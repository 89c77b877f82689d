/*
 * Declares the two sides of the quotation management screen. The view switches between loading,
 * error, empty and tab states and exposes its activity. The presenter binds listeners and the
 * pager, adjusts density and fetches all quotations.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.widget_common.base.Lifecycle2;

public interface PurchaseQuotationManagementContract {

    interface ManagementView<P> {
        //显示加载中
        void showLoading();

        /**
         * The presenter relies on this for finishing the screen, window metrics and the fragment
         * manager.
         */
        PurchaseQuotationManagementActivity getActivity();

        //显示网络错误
        void showNetworkError();

        //隐藏加载中
        void hideLoading();

        //显示空页面
        void showEmptyLink();

        /**
         * Called once pager data exists, so that the view can bind and style its tabs.
         */
        void showTabs();
    }

    interface ManagementPresenter extends Lifecycle2 {
        void bindViewPager(ViewPager viewPager,TabLayout tabLayout);

        /**
         * Expects the views to be already found, because it only attaches listeners to them.
         */
        void bindListeners(LinearLayout titleBar, TabLayout tabLayout, SupplierPageEmptyView emptyView);

        //调整屏幕密度
        void adjustDensity();

        //获取全部报价
        void getData();
    }
}
