/*
 * Shows a check-file button in timeView only when the service has a check-file URL. It builds that
 * button inline instead of calling bindCheckFileButton, with the same text, style and presenter
 * call.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.text.TextUtils;
import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 仅有查看审核按钮
 */
@Deprecated
class CheckFileStatusHandler extends ServiceStatusHandler {

    CheckFileStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        // An empty or null URL takes the else branch, which hides the action area and the slot.
        if (!TextUtils.isEmpty(service.checkFileOperateURL)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(R.string.mx0);
            // Passing false gives zero padding and the plain color background, clearing any
            // primary style left on a reused view.
            applyButtonStyle(holder.timeView, false);
            holder.timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The presenter call is wrapped by the NBS enter and exit hooks, and the
                    // Sensors helper records the click afterwards.
                    NBSActionInstrumentation.onClickEventEnter(v);
                    presenter.checkFileOperate(service.checkFileOperateURL);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.actionLayout.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        }
    }
}
