/*
 * Fills one list row for any service that is not an ExecutedAuthenticService, which is the case
 * ServiceStatusHandler.create routes here. It writes the title, description and optional check
 * date, then picks which of the two slot views, subtitleView and timeView, become buttons through
 * the base class's bind helpers. Both sides of each branch set visibility, because a reused holder
 * may still show the previous row's state.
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

class AuthenticStatusHandler extends ServiceStatusHandler {

    AuthenticStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        setPlusAuditText(service.plusAudit, holder.titleView);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));

        // The status line shows only when there is a check date; otherwise it is hidden so a
        // reused row drops the old date.
        if (!TextUtils.isEmpty(service.checkDate)) {
            holder.statusView.setVisibility(View.VISIBLE);
            String checkAt = context.getString(R.string.i6, DensityUtil.formatDate(service.checkDate));
            holder.statusView.setText(checkAt);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // Shown up front; only the final else below hides it again.
        holder.actionLayout.setVisibility(View.VISIBLE);
        // A service that can still apply shows one primary-styled button in timeView, and the file
        // and preview flags are never evaluated.
        if (service.canApplyAuthentic()) {
            holder.subtitleView.setVisibility(View.GONE);
            bindCancelButton(holder.timeView);
        } else {
            boolean hasCheckFileOperateURL = !TextUtils.isEmpty(service.checkFileOperateURL);
            boolean hasConfirmFileOperateURL = !TextUtils.isEmpty(service.confirmFileOperateURL);
            // Preview and cancel-report need the main account, so a sub-account never sees them.
            boolean hasPreViewReportOperateURL = !TextUtils.isEmpty(service.preViewReportOperateURL)
                    && LoginUserInfoManager.getInstance().isMainAccount();
            boolean canCancelUploadReport = service.canCancelUploadReport()
                    && LoginUserInfoManager.getInstance().isMainAccount();

            // Check-file wins the left slot. With only the check URL set, subtitleView gets the
            // check button and timeView is hidden. Cancel-report appears only when neither URL
            // exists.
            if (hasCheckFileOperateURL && hasConfirmFileOperateURL) {
                bindCheckFileButton(holder.subtitleView);
                bindConfirmFileButton(holder.timeView);
            } else if (hasCheckFileOperateURL) {
                bindCheckFileButton(holder.subtitleView);
                holder.timeView.setVisibility(View.GONE);
            } else if (hasConfirmFileOperateURL) {
                bindConfirmFileButton(holder.subtitleView);
                holder.timeView.setVisibility(View.GONE);
            } else if (canCancelUploadReport) {
                holder.subtitleView.setVisibility(View.GONE);
                bindCancelReportButton(holder.timeView);
            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            }
            // priceView marks preview availability for the main account.
            if (hasPreViewReportOperateURL) {
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
            }
        }
    }

}
