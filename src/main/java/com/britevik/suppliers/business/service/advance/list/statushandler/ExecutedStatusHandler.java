/*
 * Fills the row for an ExecutedAuthenticService. Title and check date are handled as in
 * AuthenticStatusHandler. It then offers cancel-report in subtitleView and report preview in
 * timeView, and each of these requires the main account.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.text.TextUtils;
import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

class ExecutedStatusHandler extends ServiceStatusHandler {

    public ExecutedStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        setPlusAuditText(service.plusAudit, holder.titleView);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));

        if (!TextUtils.isEmpty(service.checkDate)) {
            holder.statusView.setVisibility(View.VISIBLE);
            String checkAt = context.getString(R.string.i6, DensityUtil.formatDate(service.checkDate));
            holder.statusView.setText(checkAt);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        holder.actionLayout.setVisibility(View.VISIBLE);
        // Cancel-report needs both the service's permission and the main account. Otherwise the
        // left slot is hidden.
        if (service.canCancelUploadReport()
                && LoginUserInfoManager.getInstance().isMainAccount()) {
            bindCancelReportButton(holder.subtitleView);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // Preview uses the Android-specific URL, preViewReportOperateURL4Android, rather than
        // preViewReportOperateURL.
        if (!TextUtils.isEmpty(service.preViewReportOperateURL4Android)
                && LoginUserInfoManager.getInstance().isMainAccount()) {
            holder.timeView.setVisibility(View.VISIBLE);
            bindPreviewButton(holder.timeView);

        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // Always hidden here, since preview is offered through the timeView button instead.
        holder.priceView.setVisibility(View.GONE);
    }
}
