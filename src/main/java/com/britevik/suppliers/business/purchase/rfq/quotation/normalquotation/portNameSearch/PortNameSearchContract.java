package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.portNameSearch;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.module.purchase.DeparturePortContentPort;

import java.util.List;

/**
 * 选择启运地契约类。
 */
public interface PortNameSearchContract {
    /**
     * Actions of the departure-port search screen. The view calls these in response to user input.
     */
    interface Presenter {
        void onCreate(@Nullable Bundle savedInstanceState);

        /**
         * 清除
         *
         * @param view
         */
        void onClearClick(View view);

        /**
         * 返回
         *
         * @param view
         */
        void onBackClick(View view);

        /**
         * 输入框内容改变
         *
         * @param s
         */
        void onSearchTextChanged(CharSequence s);

        /**
         * 选择启运地
         *
         * @param parent
         * @param view
         * @param position
         * @param id
         */
        void onPortItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Display side, driven by the presenter. The presenter casts the implementation to Fragment,
     * so it must be one.
     */
    interface View2 {
        /**
         * 清楚搜索内容
         */
        void clearSearchText();

        /**
         * 显示启运地
         *
         * @param ports  启运地
         * @param result 所包含的字符串
         */
        void showPorts(List<DeparturePortContentPort> ports, String result);

        /**
         * 设置清楚icon的visibility
         *
         * @param clearVisible
         */
        void setClearVisible(boolean clearVisible);
    }
}
