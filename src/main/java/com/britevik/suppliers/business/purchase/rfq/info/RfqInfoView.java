package com.britevik.suppliers.business.purchase.rfq.info;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.business.mail.detail.AttachmentAdapter;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.RfqDetailContent;

import java.util.List;

/**
 * A passive view that the RFQ info presenter drives entirely through setters. The show methods
 * each take one ready-made display string for a detail field, such as number, deadline, company,
 * budget, terms or address. showDescription accepts any CharSequence, so spanned text can be
 * passed. The int setters take visibility flags, colour or background resource ids, or a state
 * flag. Attachments arrive as a name list or as an adapter together with a Boolean saying whether
 * any exist. The empty state is configured through a page mode. getFragment and getViewContext
 * give the presenter a fragment and context to start work from.
 */
public interface RfqInfoView {

    void setMinorTextVisibility(int visibility);

    void setCheckedState(int textColorRes);

    void setSecondaryTextRes(int textColorRes);

    void setDeadlineTextColor(int textColorRes);

    void setPriceTextColor(int textColorRes);

    void setCountTextColor(int textColorRes);

    void showTitle(String title);

    void showStatus(String status);

    void setProgressBarVisibility(int visibility);

    void showRfqNo(String rfqNo);

    void showDeadline(String deadline);

    void showCompanyName(String companyName);

    void showSupplier(String supplierName);

    void showContactName(String contactName);

    void showBudget(String budget);

    void setBannerTag(String tag);

    void showCategory(String category);

    void showRegion(String region);

    void showDescription(CharSequence description);

    void showRemark(String remark);

    void showQuantity(String quantity);

    void showUnit(String unit);

    void showEmail(String email);

    void showCurrency(String currency);

    void showTerms(String terms);

    void showPayment(String paymentTerms);

    void showDelivery(String deliveryTerms);

    void showAddress(String contactAddress);

    void showAttachmentNames(List<String> nameList);

    void setSwitchState(int stateFlag);

    void setDividerColor(int colorRes);

    void setIconVisibility(int visibility);

    void setBannerVisibility(int visibility);

    void setButtonBackground(int backgroundRes);

    void setHeaderVisibility(int visibleFlag);

    void setContentVisibility(int visibleFlag);

    void setLoadingVisibility(int visibleFlag);

    void setProgressVisibility(int visibleFlag);

    void setListVisibility(int visibleFlag);

    void setEmptyViewListener(SupplierPageEmptyView.PageMode pageMode);

    Fragment getFragment();

    Context getViewContext();

    void setBackgroundRes(int backgroundRes);

    void setRowVisibility(int visibility);

    void setSpinnerVisibility(int visibility);

    void addFooterView(View footerView);

    void setAttachmentAdapter(Boolean hasAttachments, AttachmentAdapter adapter);

    void setLabelVisibility(int visibility);

    void showRfqDetailContent(RfqDetailContent content);

    void setImageRes(int imageRes);

    void setEmptyViewVisibility(int visibility);

    void setTabTextColor(int tabTextColor);

}
