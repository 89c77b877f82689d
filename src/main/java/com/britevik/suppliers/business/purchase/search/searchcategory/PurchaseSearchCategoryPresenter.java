/*
 * Drives the category search screen through the view interface. It attaches click listeners to the
 * header, list and empty panel, requests the category list, and turns the response into an adapter
 * or into an empty or error state. A tap on a list row or a history chip opens PurchaseActivity on
 * its search result page with the category code and name, using request code 1; a row tap also
 * stores the category in the local history. categoryAdapter stays null until a successful
 * non-empty response arrives.
 */
package com.britevik.suppliers.business.purchase.search.searchcategory;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.db.SupplierDbManager;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.db.CategoryHistory;
import com.britevik.suppliers.module.purchase.CategoryContent;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jetbrains.annotations.Nullable;

import app.constants.AppConstants;

public class PurchaseSearchCategoryPresenter implements PurchaseSearchCategoryContract.SearchCategoryPresenter {
    private PurchaseSearchCategoryContract.SearchCategoryView searchView;
    private CategoryAdapter categoryAdapter;
    /**
     * Built once in the constructor and reused by every initData call, including retries.
     */
    private ResponseCallback<CategoryContent> responseCallback;
    PurchaseSearchCategoryPresenter(PurchaseSearchCategoryContract.SearchCategoryView view) {
        searchView = view;
        createCallback();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            // Only the header view carries this listener, and a tap on it closes the host
            // activity.
            if (v.getId() == R.id.wb) {
                AnalyticsHelper.logPageEvent("15012");
                searchView.getHostActivity().finish();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            // setSelected toggles, so tapping the same row twice in a row ends with no selection,
            // though the search still opens each time.
            categoryAdapter.setSelected(position);
            // The tapped category's name and code are saved to history before the result page
            // opens, so the next resume of the fragment shows it as a chip.
            SupplierDbManager.getInstance().saveCategoryHistory(categoryAdapter.getItem(position).catNameEn, categoryAdapter.getItem(position).catCode);
            Intent intent = new Intent(searchView.getHostActivity(), PurchaseActivity.class);
            intent.putExtra("fragment", "searchresult");
            intent.putExtra("category", categoryAdapter.getItem(position).catCode);
            intent.putExtra("categoryname", categoryAdapter.getItem(position).catNameEn);
            // Started from the fragment so the result reaches the fragment's onActivityResult,
            // which forwards it to handleActivityResult.
            searchView.getHostFragment().startActivityForResult(intent, 1);
            AnalyticsHelper.logPageEvent("15013", "T0005", categoryAdapter.getItem(position).catCode, "T0000", categoryAdapter.getItem(position).catNameEn);
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            // A retry from the empty or error panel, whatever its mode, shows the loading state
            // and repeats the request with the same callback.
            searchView.showLoading();
            initData();
        }
    };

    @Override
    public void handleActivityResult(int resultCode, Intent data) {
        // Both result code 1 and a true isearch extra are needed; any other code, a null intent or
        // a missing extra leaves the screen open.
        if (1 == resultCode) {
            if (data != null) {
                boolean isFinish = data.getBooleanExtra("isearch", false);
                if (isFinish) {
                    searchView.getHostActivity().finish();
                }
            }
        }
    }
    @Override
    public TextView createHistoryView(CategoryHistory categoryHistory) {

        // Cache the screen density once it is known
        if (1.0F > AppConstants.defaultAlpha) {
            // defaultAlpha is used as the screen density here: the block runs only while it is
            // below 1.0. Once a density of 3.0 is stored, later calls skip it, while a device
            // density below 1.0 would be read again on every call.
            DisplayMetrics dm = new DisplayMetrics();
            searchView.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppConstants.defaultAlpha = dm.density;
        }

        TextView textView = new TextView(searchView.getHostActivity());
        // Chip height comes from a dimension resource and the width wraps the text; the margins
        // space chips 10dp apart horizontally and 13dp vertically in the flow.
        ViewGroup.MarginLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, searchView.getHostFragment().getResources().getDimensionPixelSize(R.dimen.V3));
        params.rightMargin = DensityUtil.dpToPx(10.0F);
        params.topMargin = DensityUtil.dpToPx(13.0F);
        textView.setLayoutParams(params);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.t6);
        textView.setTextColor(searchView.getHostFragment().getResources().getColor(R.color.A1));
        textView.setTextSize(15);
        textView.setText(categoryHistory.categoriesHistory);
        // Opens the same search result page as a list tap, using the stored code and name, but
        // does not save the history again.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                Intent intent = new Intent(searchView.getHostActivity(), PurchaseActivity.class);
                intent.putExtra("fragment", "searchresult");
                intent.putExtra("category", categoryHistory.category);
                intent.putExtra("categoryname", categoryHistory.categoriesHistory);
                searchView.getHostFragment().startActivityForResult(intent, 1);
                AnalyticsHelper.logPageEvent("15013", "T0005", categoryHistory.category, "T0000", categoryHistory.categoriesHistory);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return textView;
    }

    void createCallback() {
        responseCallback = new ResponseCallback<CategoryContent>() {
            @Override
            public void onFailure(String code, String message) {
                searchView.showEmpty();
            }

            @Override
            public void onNetworkError(int httpCode, @Nullable String message) {
                searchView.showNetworkError();
            }

            @Override
            public void onMicSuccess(CategoryContent categoryContent) {
                // A null content list and an empty one both show the empty state, and no adapter
                // is created.
                if (null != categoryContent.content) {
                    if (categoryContent.content.size() > 0) {
                        // The adapter must be assigned before onAdapterReady, because that call
                        // leads back to bindListView, which sets categoryAdapter on the list.
                        categoryAdapter = new CategoryAdapter(searchView.getHostActivity(), categoryContent.content);
                        searchView.onAdapterReady();
                        searchView.showContent();
                    } else {
                        searchView.showEmpty();
                    }
                } else {
                    searchView.showEmpty();
                }
            }
        };
    }

    @Override
    public void initData() {
        RequestCenter.getPurchaseCategories(responseCallback);
    }

    @Override
    public void bindViews(LinearLayout headerLayout, ListView listView, SupplierPageEmptyView emptyView) {
        headerLayout.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        emptyView.setLinkOrRefreshOnClickListener(emptyViewListener);
    }

    @Override
    public void bindListView(ListView listView) {
        // Sets whatever categoryAdapter holds; the fragment reaches this through onAdapterReady,
        // after the adapter has been created.
        listView.setAdapter(categoryAdapter);
    }
}
