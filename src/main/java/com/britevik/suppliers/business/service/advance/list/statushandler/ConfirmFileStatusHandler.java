/*
 * Shows up to two buttons: check-file in subtitleView and confirm-file in timeView. Each appears
 * only if its URL is non-empty. After both slots are set, the visibility of the slots decides
 * whether the action area stays.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.text.TextUtils;
import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

/**
 * 仅有查看审核，确认审核按钮
 */
@Deprecated
class ConfirmFileStatusHandler extends ServiceStatusHandler {

    ConfirmFileStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);
        // Each slot is hidden when it has no URL, so the later GONE check can read the result of
        // these two branches.
        if (!TextUtils.isEmpty(service.checkFileOperateURL)) {
            bindCheckFileButton(holder.subtitleView);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // Confirm always uses the right slot here, even when check is absent.
        if (!TextUtils.isEmpty(service.confirmFileOperateURL)) {
            bindConfirmFileButton(holder.timeView);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // 审核和确认都没有的话不显示操作区域
        if (holder.subtitleView.getVisibility() == View.GONE && holder.timeView.getVisibility() == View.GONE) {
            holder.actionLayout.setVisibility(View.GONE);
        }
    }
}
