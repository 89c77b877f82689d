/*
 * Shows only the default title and description, and hides the status line, both slot buttons and
 * the action area. It behaves the same as NoActionStatusHandler.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

/**
 * 无任何按钮
 */
@Deprecated
class EmptyStatusHandler extends ServiceStatusHandler {

    EmptyStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        holder.timeView.setVisibility(View.GONE);
        // priceView is left untouched, so whatever a reused holder last showed there remains.
        holder.actionLayout.setVisibility(View.GONE);
    }
}
