/*
 * Holds the filter selection and handles every click on the screen. selectedNames and
 * selectedValues are parallel arrays with one slot per group. A slot is null when nothing is
 * chosen in that group. init reads the fragment arguments, fills in missing arrays and builds the
 * adapter, which shares selectedNames. bindViews attaches the listeners. A child click toggles a
 * single choice within its group. Reset clears every slot. Confirm returns both arrays to the host
 * activity with result code 1 and finishes it. Cancel finishes the activity without setting a
 * result.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom.productfilter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.ProductFilter;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.tracking2.EventReporter;

public class ProductFilterPresenterImpl implements ProductFilterContract.ProductFilterPresenter {
    private ProductFilterContract.ProductFilterView view;
    private ProductFilterAdapter adapter;
    /**
     * Slot i holds the name of the child chosen in group i. The adapter reads this same array to
     * draw labels and checks.
     */
    private String[] selectedNames;
    /**
     * Slot i holds the value of the child chosen in group i, kept in step with selectedNames.
     */
    private String[] selectedValues;
    private List<ProductFilter> filterGroups;
    private ProductFilter selectedGroup;

    ProductFilterPresenterImpl(ProductFilterContract.ProductFilterView view) {
        this.view = view;
    }

    /**
     * init
     */
    @Override
    public void init() {
        Bundle arguments = view.getFragment().getArguments();
        if (arguments != null) {
            filterGroups = arguments.getParcelableArrayList("data");
            selectedNames = arguments.getStringArray("name");
            selectedValues = arguments.getStringArray("value");
            // Without filter groups the adapter stays null and the list gets no adapter. The
            // arrays then keep whatever the arguments held.
            if (filterGroups != null) {
                if (selectedNames == null) {
                    // A fresh array of nulls, sized to the group count, means nothing is selected
                    // in any group yet.
                    selectedNames = new String[filterGroups.size()];
                }
                if (selectedValues == null) {
                    selectedValues = new String[filterGroups.size()];
                }
                // The adapter receives this exact array, not a copy of it. Later writes to it in
                // the click handlers show up after notifyDataSetChanged.
                adapter = new ProductFilterAdapter(view.getHostActivity(), filterGroups,
                        selectedNames);
            }
        }
    }

    /**
     * bind views
     */
    @Override
    public void bindViews(ExpandableListView filterList, LinearLayout cancelLayout, Button
            resetButton, Button confirmButton) {
        filterList.setOnChildClickListener(childClickListener);
        cancelLayout.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // The adapter is null when init found no arguments or no filter groups.
        if (adapter != null) {
            filterList.setAdapter(adapter);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            // One listener serves three views, so it branches on the clicked view's id.
            if (v.getId() == R.id.wb) {
                AnalyticsHelper.logPageEvent("15067");
                view.getHostActivity().finish();
            } else if (v.getId() == R.id.kk) {
                //点击确定事件上报
                AnalyticsHelper.logPageEvent("15066");
                EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(),
                        "产品筛选确认");
                Intent intent = new Intent();
                // "choose" carries the values and "choosename" carries the names, in group order.
                // A group with no pick has a null entry.
                intent.putExtra("choose", selectedValues);
                intent.putExtra("choosename", selectedNames);
                view.getHostActivity().setResult(1, intent);
                view.getHostActivity().finish();
            } else if (v.getId() == R.id.mk) {
                //点击重置事件上报
                AnalyticsHelper.logPageEvent("15065");
                EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(),
                        "产品筛选重置");
                if (selectedNames != null && selectedValues != null) {
                    // The loop runs over the length of selectedNames and writes the same index in
                    // selectedValues. Slots are set to null, not emptied, which the empty check in
                    // the child click handler also treats as no selection.
                    for (int i = 0; i < selectedNames.length; i++) {
                        selectedNames[i] = null;
                        selectedValues[i] = null;
                    }
                }
                if (adapter != null) {
                    // Redraws the list so every group label and child check box clears.
                    adapter.notifyDataSetChanged();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView
            .OnChildClickListener() {
        @Override
        @SensorsDataInstrumented
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
                childPosition, long id) {
            // Toggle within one group. Example with group 0: the slot is empty and the user taps
            // "A", so the slot becomes "A". Tapping "A" again clears it to null. Tapping "B" while
            // "A" is held replaces it with "B". Name and value are always written together.
            selectedGroup = filterGroups.get(groupPosition);
            if (TextUtils.isEmpty(selectedNames[groupPosition])) {
                selectedNames[groupPosition] = selectedGroup.getList().get(childPosition).getName();
                selectedValues[groupPosition] = selectedGroup.getList().get(childPosition).getValue();
            } else {
                if (selectedNames[groupPosition].equals(selectedGroup.getList().get(childPosition)
                        .getName())) {
                    selectedNames[groupPosition] = null;
                    selectedValues[groupPosition] = null;
                } else {
                    selectedNames[groupPosition] = selectedGroup.getList().get(childPosition).getName();
                    selectedValues[groupPosition] = selectedGroup.getList().get(childPosition).getValue();
                }
            }
            //点击筛选事件上报
            String value = !TextUtils.isEmpty(selectedNames[groupPosition]) ? selectedValues[groupPosition]
                    : "";
            String eventId = "15061";
            // Group positions 0 to 3 each get their own event id. Any later group keeps the
            // default set just above.
            switch (groupPosition) {
                case 0:
                    eventId = "15061";
                    break;
                case 1:
                    eventId = "15062";
                    break;
                case 2:
                    eventId = "15063";
                    break;
                case 3:
                    eventId = "15064";
                    break;
            }
            // Only the event for group position 2 uses "T0002" as its second argument. All other
            // groups use "T0000".
            if (eventId == "15063") {
                AnalyticsHelper.logEvent(eventId, "T0002", value);
            } else {
                AnalyticsHelper.logEvent(eventId, "T0000", value);
            }

            // Redraws the rows so the label of the changed group and its children's checks match
            // the new slot.
            adapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition,
                    childPosition);
            // Returning false reports the click as not handled, so ExpandableListView goes on with
            // its default child-click handling.
            return false;
        }
    };
}
