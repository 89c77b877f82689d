package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

/**
 * 无需处理
 */
@Deprecated
class NoActionStatusHandler extends ServiceStatusHandler {
    NoActionStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    /**
     * Same effect as EmptyStatusHandler: only title and detail show. All optional views and the
     * action area are hidden.
     */
    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        holder.timeView.setVisibility(View.GONE);
        holder.actionLayout.setVisibility(View.GONE);
    }
}
