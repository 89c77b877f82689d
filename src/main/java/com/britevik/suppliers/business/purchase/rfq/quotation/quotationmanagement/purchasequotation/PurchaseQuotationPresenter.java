/*
 * Runs one status tab of quotation management. start reads the tab's status and a first list of
 * quotations from the fragment arguments. bindListView wraps that list in an adapter chosen by
 * status and wires the pull gestures. load asks for one page of all quotations and keeps only the
 * group whose quotationStatus equals this tab's status. Page 1 replaces the rows and saves the
 * time under a status key, and later pages append. start must run before bindListView and
 * bindViews, because both read status and quotations.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation;

import android.app.Activity;
import android.widget.ImageView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.BaseQuotationAdapter;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.CompanyQuotationAdapter;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.EmailQuotationAdapter;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.ReplyQuotationAdapter;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.ReturnAdviceQuotationAdapter;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.SimpleQuotationAdapter;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter.UnableQuotationAdapter;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.QuotationAllContent;
import com.britevik.suppliers.module.purchase.QuotationDetail;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One page of the quotation management pager: the quotations of one status, refreshed and paged
 * through RequestCenter.getAllQuotations.
 */
public class PurchaseQuotationPresenter implements PurchaseQuotationContract.PurchaseQuotationPresenterContract {

    private static final int PAGE_SIZE = 20;

    private PurchaseQuotationContract.PurchaseQuotationView view;
    private String status;
    /**
     * First rows, taken from the arguments; never null after start, and handed to the adapter as
     * its list.
     */
    private ArrayList<QuotationDetail> quotations;
    private BaseQuotationAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * The last page that brought rows. A pull-up asks for page + 1, and an empty page does not
     * advance it, so the next pull-up asks for the same page again.
     */
    private int page = 1;

    PurchaseQuotationPresenter(PurchaseQuotationContract.PurchaseQuotationView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // Without arguments the status stays null: createAdapter then picks
        // UnableQuotationAdapter, and load finds no matching group.
        if (view.asFragment().getArguments() != null) {
            status = view.asFragment().getArguments().getString("status");
            quotations = view.asFragment().getArguments().getParcelableArrayList("quotation");
        }
        if (quotations == null) {
            quotations = new ArrayList<>();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode) {
        // Every result except a cancel reloads page 1 behind the loading view.
        if (resultCode != Activity.RESULT_CANCELED) {
            view.showLoading();
            load(1);
        }
    }

    @Override
    public void bindListView(PullToRefreshListView listView) {
        this.listView = listView;
        adapter = createAdapter(view.hostActivity(), quotations);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                load(page + 1);
            }
        });
        // The first screen state comes from the argument list, before any request.
        if (quotations.isEmpty()) {
            view.showEmpty();
        } else {
            view.showList();
        }
    }

    @Override
    public void bindViews(ImageView headerImage, PullToRefreshListView listView, SupplierPageEmptyView emptyView) {
        // The header image is shown only on the tab with status "3".
        view.setImageVisible("3".equals(status));
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
                view.showLoading();
                load(1);
            }
        });
    }

    @Override
    public String getUpdateTime() {
        // A key prefix; load appends the status, so status "2" stores its time under
        // "quotation_update_time_2".
        return "quotation_update_time_";
    }

    @Override
    public String getStatus() {
        return status;
    }

    /**
     * Status "1" to "5" each pick their own adapter; any other value, null included, gets
     * UnableQuotationAdapter.
     */
    private BaseQuotationAdapter createAdapter(Activity activity, ArrayList<QuotationDetail> items) {
        if ("1".equals(status)) {
            return new SimpleQuotationAdapter(activity, items);
        } else if ("2".equals(status)) {
            return new ReplyQuotationAdapter(activity, items);
        } else if ("3".equals(status)) {
            return new CompanyQuotationAdapter(activity, items);
        } else if ("4".equals(status)) {
            return new ReturnAdviceQuotationAdapter(activity, items);
        } else if ("5".equals(status)) {
            return new EmailQuotationAdapter(activity, items);
        }
        return new UnableQuotationAdapter(activity, items);
    }

    private void load(final int requestPage) {
        RequestCenter.getAllQuotations(requestPage, PAGE_SIZE, new ResponseCallback<QuotationAllContent>() {
            @Override
            public void onMicSuccess(QuotationAllContent allContent) {
                view.stopRefreshing();
                ArrayList<QuotationDetail> found = new ArrayList<>();
                if (allContent != null && allContent.content != null) {
                    for (int i = 0; i < allContent.content.size(); i++) {
                        // Only the first group whose status matches is used, and break stops the
                        // scan; a null status matches no group.
                        if (status != null && status.equals(allContent.content.get(i).quotationStatus)) {
                            if (allContent.content.get(i).quotations != null) {
                                found.addAll(allContent.content.get(i).quotations);
                            }
                            break;
                        }
                    }
                }
                // Page 1 replaces all rows and saves the current date and time, formatted for the
                // locale, under the tab's key.
                if (requestPage == 1) {
                    adapter.replaceItems(found);
                    MmkvStore.putString(getUpdateTime() + status, DateFormat.getDateTimeInstance().format(new Date()));
                } else {
                    adapter.addItems(found);
                }
                // With page at 2, a pull-up that brings nothing for page 3 leaves page at 2.
                if (!found.isEmpty()) {
                    page = requestPage;
                }
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    view.showEmpty();
                } else {
                    view.showList();
                    // Only a page-1 load that has rows jumps back to the top.
                    if (requestPage == 1) {
                        view.scrollToTop();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.stopRefreshing();
                // Failures keep rows already shown; only an empty list switches to the empty page.
                if (adapter.getCount() == 0) {
                    view.showEmpty();
                }
            }

            @Override
            public void onNetworkError(int errorCode, String errorMsg) {
                view.stopRefreshing();
                if (adapter.getCount() == 0) {
                    view.showNetworkError();
                }
            }
        });
    }
}
