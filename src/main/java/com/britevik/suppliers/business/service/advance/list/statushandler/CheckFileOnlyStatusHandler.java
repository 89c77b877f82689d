/*
 * Fills a row with the default title and description. A check-file button appears in timeView only
 * when the service has a check-file URL.
 */
package com.britevik.suppliers.business.service.advance.list.statushandler;

import android.text.TextUtils;
import android.view.View;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListAdapter;
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListPresenter;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;

/**
 * 仅有查看审核按钮
 */
@Deprecated
class CheckFileOnlyStatusHandler extends ServiceStatusHandler {
    CheckFileOnlyStatusHandler(AuthenticService service, AdvanceServiceListPresenter presenter) {
        super(service, presenter);
    }

    @Override
    public void updateStatus(AdvanceServiceListAdapter.AuthenticViewHolder holder) {
        holder.titleView.setText(R.string.h6);
        holder.detailView.setText(context.getString(R.string.k6, service.serviceDescription));
        holder.statusView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        // An empty or null URL hides both timeView and the action area, so the row carries no
        // buttons.
        if (!TextUtils.isEmpty(service.checkFileOperateURL)) {
            bindCheckFileButton(holder.timeView);
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        }
    }
}
