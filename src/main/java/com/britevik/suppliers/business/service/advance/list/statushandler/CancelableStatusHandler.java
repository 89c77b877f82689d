/*
 * Fills a row with the default title and description and at most one secondary-styled button in
 * timeView.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

@Deprecated
class CancelableStatusHandler extends ServiceStatusHandler {

    CancelableStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        // The gate is canApplyAuthentic, but the button bound is check-file, which opens
        // checkFileOperateURL through the presenter.
        if (service.canApplyAuthentic()) {
            bindCheckFileButton(holder.timeView);
        } else {
            holder.actionLayout.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);

        }
    }
}
