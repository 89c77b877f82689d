/*
 * Screen operations for the quotation info view: refresh and edit switches, the quotation detail
 * list, tab count and selection, bottom bar, loading and empty states, title, notice count,
 * position and change notification.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo;

import com.britevik.suppliers.module.purchase.NormalQuotationDetail;

import java.util.ArrayList;

public interface QuotationInfoView {
    void setRefreshEnabled(boolean enabled);

    void setQuotationList(ArrayList<NormalQuotationDetail> quotationList);

    void setTabCount(int count);

    void setBottomVisible(boolean visible);

    void onPageLoaded();

    void resetState();

    void setSelectedTab(int position);

    void setLoading(boolean visible);

    void setEmptyVisible(boolean isVisible);

    void showNoData();

    void setTitle(String title);

    void notifyDataChanged();

    void setPosition(int position);

    void setEditable(boolean isEditable);

    void setNoticeCount(int count);
}
