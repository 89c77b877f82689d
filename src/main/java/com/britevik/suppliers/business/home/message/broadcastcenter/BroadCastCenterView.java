/*
 * Operations the presenter uses to drive the broadcast list screen: toggling the list, progress
 * and empty views, feeding rows, stopping the refresh indicator and marking rows read.
 */
package com.britevik.suppliers.business.home.message.broadcastcenter;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;

import java.util.List;

public interface BroadCastCenterView {
    void setListVisibility(int visibility);

    void setTitleText(int resId);

    void finishRefresh();

    int getItemCount();

    void setProgressVisibility(int visibility);

    void setEmptyMode(SupplierPageEmptyView.PageMode pageMode);

    void updateData(boolean b, List<SupplierBroadCastMultiData> listData);

    void setEmptyVisibility(int visibility);

    String getTag();

    void markItemRead(int position);
}
