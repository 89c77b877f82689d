/*
 * Fills a row with the default title and description. Its only possible button is cancel-report,
 * placed in timeView, and it also toggles priceView.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.text.TextUtils;
import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

/**
 * 仅取消审核按钮
 */
@Deprecated
class CancelUploadStatusHandler extends ServiceStatusHandler {

    CancelUploadStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);

        // Unlike AuthenticStatusHandler, this shows priceView for any account whenever a preview
        // URL exists.
        if (!TextUtils.isEmpty(service.preViewReportOperateURL)) {
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.GONE);
        }
        holder.subtitleView.setVisibility(View.GONE);
        // Without cancel permission, both the slot and the whole action area are hidden.
        if (service.canCancelUploadReport()) {
            bindCancelReportButton(holder.timeView);
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        }
    }
}
