/*
 * Shows a product's description page in a web view inside the product detail pager, with a button
 * that jumps back near the top. The URL arrives as a fragment argument. Once the activity is
 * created, a ProductDescriptionPresenterImpl reads the URL and asks this fragment, through
 * ProductDetailCallback, to load it. Scroll events from the NotifyWebView go to the presenter,
 * which decides whether the scroll-top button shows. Tapping the button makes the presenter scroll
 * the page and hide the button again. The lifecycle overrides only wrap the framework calls with
 * NBS and Sensors tracking hooks.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.view.product.NotifyWebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * description: 产品详情页 描述
 */
@NBSInstrumented
public class ProductDescriptionFragment extends Fragment implements View.OnClickListener, ProductDetailCallback {
    /**
     * Built in a field initializer with this fragment as its ProductDetailCallback, so the
     * presenter calls back into setLoading, onPageSizeChanged and loadUrl below.
     */
    private ProductDescriptionPresenter presenter =new ProductDescriptionPresenterImpl(this);
    private NotifyWebView webView;
    private ImageView scrollTopButton;
    /**
     * Stores the URL under "descriptionInfo_url", the same key the presenter's initData reads, so
     * the fragment must get its arguments this way before onActivityCreated runs.
     */
    public static ProductDescriptionFragment newInstance(String info) {
        ProductDescriptionFragment fragment = new ProductDescriptionFragment();
        Bundle args = new Bundle();
        args.putString("descriptionInfo_url", info);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        webView = view.findViewById(R.id.EE0);
        scrollTopButton = view.findViewById(R.id.Yu);
        scrollTopButton.setOnClickListener(this);
        // Hidden until the first scroll event reports a non-zero vertical offset.
        scrollTopButton.setVisibility(View.GONE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes any JavaScript interface registered on this web view under that name, so pages
        // cannot call it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Every scroll of the web view is routed to the presenter through the listener below.
        webView.setOnScrollChangedListener(onScrollChangedListener);
    }

    private NotifyWebView.OnScrollChangedListener onScrollChangedListener = new NotifyWebView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(NotifyWebView webView, int l, int t, int oldl, int oldt) {
            // Forwards the raw offsets unchanged; the presenter only looks at t, the vertical
            // offset.
            presenter.onScrollChanged(webView,l,t,oldl,oldt);
        }
    };

    @Override
    public void setLoading(boolean isShow) {
        // After the first call the button is either visible or INVISIBLE, so it keeps its layout
        // space, unlike the GONE state set in initViews.
        scrollTopButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageSizeChanged(int l, int t) {
        // Scrolls the web view to the given position; the presenter's resetPosition passes x 0 and
        // y 10.
        webView.scrollTo(l,t);
    }

    @Override
    public void loadUrl(String url) {
        WebView webView = this.webView;
        if (webView == null) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            // With a bound web view, the URL is handed to the NBS web-load instrument together
            // with the view.
            NBSWebLoadInstrument.loadUrl((View) webView, url);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData must store the URL from the arguments before loadContent
        // checks and loads it.
        presenter.attachView(getActivity());
        presenter.initData(getArguments());
        presenter.loadContent();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the scroll-top button is handled here; clicks on any other view pass through the
        // tracking calls alone.
        if(v.getId() ==R.id.Yu){
            presenter.resetPosition();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // The layout is inflated with the activity's inflater and no parent, and initViews binds
        // the views before the fragment returns them.
        View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.B6, null);
        initViews(parentView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return parentView;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
