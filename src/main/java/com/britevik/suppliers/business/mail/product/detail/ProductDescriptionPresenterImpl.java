/*
 * Holds the description URL taken from the fragment arguments and turns web view scroll offsets
 * and button taps into calls on ProductDetailCallback.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.britevik.suppliers.widget_common.view.product.NotifyWebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

@NBSInstrumented
public class ProductDescriptionPresenterImpl implements ProductDescriptionPresenter {
    /**
     * Starts empty and is replaced by initData; a Bundle without the key makes it null, which
     * loadContent treats like empty.
     */
    private String detailUrl ="";
    private Activity activity;
    private ProductDetailCallback view;

    public ProductDescriptionPresenterImpl(ProductDetailCallback view) {
        this.view = view;
    }

    @Override
    public void attachView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initData(Bundle bundle) {
        detailUrl = bundle.getString("descriptionInfo_url");
    }

    @Override
    public void onScrollChanged(NotifyWebView webView, int l, int t, int oldl, int oldt) {
        // Any vertical offset other than 0 shows the scroll-top button; t of 0 hides it.
        view.setLoading( t == 0 ? false : true);
    }

    @Override
    public void resetPosition() {
        // Scrolls to x 0, y 10 and then hides the button.
        view.onPageSizeChanged(0,10);
        view.setLoading(false);
    }

    @Override
    public void loadContent() {
        // Nothing is loaded when no URL was given.
        if(detailUrl != null && !detailUrl.isEmpty()){
            // ProductDescriptionFragment extends Fragment, not View, so for it the URL goes
            // through its own loadUrl.
            if (!(view instanceof View)) {
                view.loadUrl(detailUrl);
            } else {
                NBSWebLoadInstrument.loadUrl((View) view, detailUrl);
            }
          }
    }


}
