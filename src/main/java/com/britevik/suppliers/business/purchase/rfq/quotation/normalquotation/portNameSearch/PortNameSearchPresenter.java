/*
 * Drives the port search for its view, which it casts to Fragment to reach the host activity.
 * onCreate caches that activity and asks the port manager to refresh its data. Text changes become
 * a manager search sorted by name, and an empty query gives an empty list. Back finishes the
 * activity as cancelled. Picking a port finishes it with the port's English name under "name" and
 * its id under "value". Because the activity is only set in onCreate, the back and item handlers
 * depend on onCreate having run first.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.portNameSearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.manager.DeparturePortsUnitManager;
import com.britevik.suppliers.module.purchase.DeparturePortContentPort;
import com.britevik.suppliers.util.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择启运地实现类。
 */
public class PortNameSearchPresenter implements PortNameSearchContract.Presenter {

    private PortNameSearchContract.View2 view;
    private Fragment fragment;
    private Activity activity;

    public PortNameSearchPresenter(PortNameSearchContract.View2 view) {
        this.view = view;
        // The cast throws ClassCastException unless the view is a Fragment.
        this.fragment = (Fragment) view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity = fragment.getActivity();
        //初始化启运地数据
        DeparturePortsUnitManager.getInstance().refreshPorts(true);
    }

    @Override
    public void onClearClick(View v) {
        view.clearSearchText();
    }

    @Override
    public void onBackClick(View v) {
        // 隐藏键盘
        DialogHelper.hideSoftKeyboard(activity);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onSearchTextChanged(CharSequence s) {
        String result = s.toString();
        // True means the text is empty, so no search runs and the same flag hides the clear button
        // in the view.
        boolean clearVisible = TextUtils.isEmpty(result);

        List<DeparturePortContentPort> ports;
        if (!clearVisible) {
            ports = DeparturePortsUnitManager.getInstance().searchPorts(result);
            // 按照启运地名字首字母排序
            Collections.sort(ports, new Comparator<DeparturePortContentPort>() {
                @Override
                public int compare(DeparturePortContentPort port1, DeparturePortContentPort port2) {
                    return port1.getPortName().toLowerCase().compareTo(port2.getPortName().toLowerCase());
                }
            });
        } else {
            ports = new ArrayList<>();
        }

        view.showPorts(ports, result);
        view.setClearVisible(clearVisible);
    }

    @Override
    public void onPortItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item comes from the list's adapter, which holds DeparturePortContentPort
        // entries.
        DeparturePortContentPort port = (DeparturePortContentPort) parent.getItemAtPosition(position);
        // 返回选中的启运地
        Intent intent = new Intent();
        intent.putExtra("name", port.nameEn);
        intent.putExtra("value", port.portId);
        // The result is set before finish so it is delivered to the caller. The keyboard is hidden
        // afterwards.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // 隐藏键盘
        DialogHelper.hideSoftKeyboard(activity);
    }
}
