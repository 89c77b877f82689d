/*
 * Loads a product's details for ProductDetailActivity and switches the screen between loading,
 * empty, network-error and content states through ProductDetailPagerView. handleIntent stores the
 * product id, and openPage sends it with the single ResponseCallback built in the constructor.
 * closePage shows the loading state before requesting again. On success, bindDetails expands the
 * content's JSON text fields into lists and values, then builds two pager pages. The first is a
 * ProductFragment given the content re-serialized as JSON; the second is a
 * ProductDescriptionFragment given the detail URL.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.product.ProductDetailContent;
import com.britevik.suppliers.module.product.ProductDetails;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ProductDetailPresenterImpl implements ProductDetailNavigator {
    private ProductDetailRequester requester;

    private ProductDetailPagerView pagerView;
    /**
     * Reused across loads; bindDetails clears it before adding the two pages, so a reload does not
     * append duplicates.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Keeps this empty default only when handleIntent gets a null intent; a missing extra sets it
     * to null.
     */
    private String productId = "";
    private Activity activity;
    private ResponseCallback<ProductDetails> callback;

    public ProductDetailPresenterImpl(Activity activity, ProductDetailPagerView pagerView) {
        this.activity = activity;
        this.pagerView = pagerView;
        requester = new ProductDetailRequester();
        // The callback must exist before openPage, which the activity calls from initView.
        createCallback();

    }

    private void bindDetails(Object object) {
        // The content state is shown first; a null content below overrides it with the empty
        // state.
        showContentState();
        ProductDetails details = (ProductDetails) object;
        ProductDetailContent content = details.content;
        if (content != null) {
            // A parse failure is only logged. Fields set before the failing step stay, later ones
            // keep their previous values, and the pages are still built. For example, invalid
            // basicInfo still leaves tradeInfoList, pricevalue and orderUnit filled.
            try {
                JSONObject tradeInfoJson = new JSONObject(content.tradeInfo);
                content.tradeInfoList = new ArrayList<>();
                DensityUtil.jsonToList(tradeInfoJson, content.tradeInfoList);
                // Price and orderUnit are copied out only when the trade info has those keys;
                // otherwise the existing field values stay.
                if (tradeInfoJson.has("Price")) {
                    content.pricevalue = tradeInfoJson.getString("Price");
                }
                if (tradeInfoJson.has("orderUnit")) {
                    content.orderUnit = tradeInfoJson.getString("orderUnit");
                }
                JSONObject basicInfoObj = new JSONObject(content.basicInfo);
                content.basicInfoList = new ArrayList<>();
                DensityUtil.jsonToList(basicInfoObj, content.basicInfoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (content == null) {
            showEmptyState();
            return;
        }
        fragments.clear();
        // ProductFragment gets the content, as changed above, as a Moshi JSON string in its "info"
        // argument.
        String jsonstr = FMFHttpClientConvertHelper.toJsonWithMoshi(ProductDetailContent.class, content);
        fragments.add(ProductFragment.newInstance(jsonstr));
        fragments.add(ProductDescriptionFragment.newInstance(content.detailUrl));
        pagerView.setFragments(fragments);
    }


    @Override
    public void openPage() {
        requester.loadDetail(callback,productId);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            productId = intent.getStringExtra("productId");
        }
    }

    @Override
    public void closePage() {
        showLoadingState();
        openPage();
    }

    void createCallback() {
        callback = new ResponseCallback<ProductDetails>() {

            @Override
            public void onFailure(String s, String s1) {
                // Shows the second argument as a toast and switches to the empty state. It then
                // calls pagerView.showContent, which in ProductDetailActivity finishes the screen.
                DialogHelper.showShortToast(s1);
                showEmptyState();
                pagerView.showContent();
            }

            @Override
            public void onNetworkError(int i, @Nullable String s) {
                DialogHelper.showShortToast(s);
                // In network mode the empty view lets the user retry: its click calls closePage,
                // which reloads.
                showNetworkErrorState();
            }

            @Override
            public void onMicSuccess(ProductDetails productDetails) {
                bindDetails(productDetails);
            }
        };
    }

    /**
     * In ProductDetailActivity, showTab, setCurrentPage and setTabCount set the visibility of the
     * progress bar, the pager and the empty view. Here only the progress bar is shown.
     */
    public void showLoadingState() {
        pagerView.showTab(View.VISIBLE);
        pagerView.setCurrentPage(View.GONE);
        pagerView.setTabCount(View.GONE);
    }

    /**
     * Hides the progress bar and pager and shows the empty view in PageEmpty mode.
     */
    public void showEmptyState() {
        pagerView.showTab(View.GONE);
        pagerView.setCurrentPage(View.GONE);
        pagerView.setEmptyState(SupplierPageEmptyView.PageMode.PageEmpty);
        pagerView.setTabCount(View.VISIBLE);
    }

    /**
     * Same as the empty state but in PageNetwork mode, the mode whose tap retries the load.
     */
    public void showNetworkErrorState() {
        pagerView.showTab(View.GONE);
        pagerView.setCurrentPage(View.GONE);
        pagerView.setTabCount(View.VISIBLE);
        pagerView.setEmptyState(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    /**
     * Only the pager is visible; bindDetails calls this before it knows whether content exists.
     */
    public void showContentState() {
        pagerView.showTab(View.GONE);
        pagerView.setCurrentPage(View.VISIBLE);
        pagerView.setTabCount(View.GONE);
    }
}
