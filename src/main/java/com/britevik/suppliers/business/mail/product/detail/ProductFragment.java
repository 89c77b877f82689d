/*
 * Shows the product information page: an image banner, title, price and minimum order, plus
 * containers the presenter fills with unit price, contact and share views. The JSON content from
 * ProductDetailPresenterImpl arrives as the "info" argument. ProductFragmentPresenterImpl receives
 * the arguments in initData and drives the view through ProductDetailView. The host activity is
 * taken as a ProductScrollListener in onAttach. It gets each vertical scroll offset with the
 * banner height, which ProductDetailActivity uses to fade its title bar. Tapping a banner image
 * opens ImageBrowserActivity at that image.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.ask.ImageBrowserActivity;
import com.britevik.suppliers.module.product.ProductDetailContent;
import com.britevik.suppliers.widget_common.view.product.NotifyScrollView;
import com.britevik.suppliers.widget_common.view.product.UnitPriceView;
import com.britevik.widget.circulatebanner.BannerAdapter2;
import com.britevik.widget.circulatebanner.CirculateBanner;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * description: 产品详情页 产品信息
 */
@NBSInstrumented
public class ProductFragment extends Fragment implements ProductDetailView {
    /**
     * Built with this fragment as its ProductDetailView, so it calls back into the setters below.
     */
    private ProductDetailPresenter presenter = new ProductFragmentPresenterImpl(this);
    private NotifyScrollView scrollView;
    private TextView titleText;
    private TextView minOrderText;
    private LinearLayout unitPriceContainer;
    private LinearLayout contactContainer;
    private LinearLayout shareContainer;
    private LinearLayout enabledContainer;
    private LinearLayout favoriteContainer;
    private TextView priceText, priceDetailText;
    private CirculateBanner<String> banner;

    /**
     * Implemented by the host activity, which receives the vertical scroll offset and the banner
     * height so it can scale an effect over the banner's height.
     */
    public interface ProductScrollListener {
        void onScrollPositionChanged(int y, int HeaderViewPagerHeight);
    }

    private ProductScrollListener scrollListener;
    /**
     * Only t, the vertical offset, is forwarded. scrollListener is set in onAttach, which runs
     * before onCreateView registers this listener.
     */
    private NotifyScrollView.OnScrollChangedListener scrollChangedListener = new NotifyScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(NotifyScrollView scrollView, int l, int t, int oldl, int oldt) {
            scrollListener.onScrollPositionChanged(t,banner.getHeight());
        }
    };
    protected ProductDetailContent content;

    /**
     * The "info" key carries the serialized content; ProductDetailPresenterImpl passes a Moshi
     * JSON string here.
     */
    public static ProductFragment newInstance(String info) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupBanner() {
        ArrayList<String> images = presenter.getContent().images;
        // An empty image list hides the banner instead of setting pages.
        if (!images.isEmpty()) {
            BannerAdapter2<ProductImageAdapter> adapter2 = new BannerAdapter2<ProductImageAdapter>() {
                @Override
                public ProductImageAdapter createHolder() {
                    ProductImageAdapter adapter = new ProductImageAdapter();
                    // Each click opens the browser with the whole list at the clicked position.
                    // The lambda returns null because the listener expects a Kotlin Unit result.
                    adapter.setOnItemClick(position -> {
                        openImageBrowser(images, position);
                        return null;
                    });
                    return adapter;
                }
            };
            // Two indicator drawables, centered horizontally. Looping is on only with at least two
            // images, so a single image does not wrap onto itself.
            banner.setPages(adapter2, images)
                    .setPageIndicator(new int[]{R.drawable.Bg, R.drawable.Cg})
                    .setPageIndicatorAlign(CirculateBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageTransformer(CirculateBanner.Transformer.DefaultTransformer)
                    .setCanLoop(images.size() > 1);

        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the full list and the starting index as the "imageList" and "position" extras; it
     * returns null to satisfy the Unit return type.
     */
    private Unit openImageBrowser(ArrayList<String> images, Integer position) {
        Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
        intent.putExtra("imageList", images);
        intent.putExtra("position", position);
        startActivity(intent);
        return null;
    }

    private void initViews(View view) {
        scrollView = view.findViewById(R.id.RL);
        titleText = view.findViewById(R.id.Rt0);
        minOrderText = view.findViewById(R.id.Wr0);
        unitPriceContainer = view.findViewById(R.id.WA0);
        banner = view.findViewById(R.id.gQ);
        contactContainer = view.findViewById(R.id.Ri0);
        shareContainer = view.findViewById(R.id.b4);
        enabledContainer = view.findViewById(R.id.Ja0);
        favoriteContainer = view.findViewById(R.id.LK);
        priceText = view.findViewById(R.id.rx0);
        priceDetailText = view.findViewById(R.id.sx0);
        scrollView.setOnScrollChangedListener(scrollChangedListener);
        // Reports offset 0 once, so the host sets the title bar alpha before the user scrolls;
        // this needs scrollListener, which onAttach has already set.
        scrollListener.onScrollPositionChanged(0,banner.getHeight());
    }

    /**
     * Runs from onActivityCreated, after onCreateView, so every view field is bound when the
     * presenter calls back. The presenter gets the activity and arguments before its other calls.
     * setupBanner runs last because it reads the presenter's content.
     */
    private void initData() {
        presenter.attachView(getActivity());
        presenter.initData(getArguments());
        presenter.refresh();
        presenter.release();
        presenter.hideLoading();
        presenter.loadData();
        presenter.showLoading();
        setupBanner();
    }

    @Override
    public void setFavoriteState(boolean isFavorite) {
        // The favorite container is removed from layout entirely when false, not just made
        // invisible.
        favoriteContainer.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void showShareView(View shareView) {
        // Each call appends a child and nothing here removes earlier ones, so a second call shows
        // two share views.
        shareContainer.addView(shareView);
    }

    @Override
    public void setPrice(String priceValue) {
        // priceText shows the plain price; setPriceText below fills priceDetailText instead.
        priceText.setText(priceValue);
    }

    @Override
    public void setSaveState(boolean show) {
        // setSaveState and setVisibleState both control priceDetailText's visibility, so the later
        // call wins.
        priceDetailText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibleState(boolean visible) {
        // Besides visibility, this sets the selected state, which drawables or colors with a
        // selected state can react to.
        priceDetailText.setSelected(visible);
        priceDetailText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMinOrder(String minOrder) {
        minOrderText.setText(minOrder);
    }

    @Override
    public void setPriceText(SpannableString priceText) {
        priceDetailText.setText(priceText);
    }

    @Override
    public void setUnitPriceView(UnitPriceView priceView) {
        // Like the share and contact containers, each call appends another unit price view.
        unitPriceContainer.addView(priceView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must implement ProductScrollListener, or this cast throws ClassCastException.
        // The reference is stored here because initViews calls it during onCreateView.
        scrollListener = (ProductScrollListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated without a parent, and the views are bound before the fragment returns them.
        View parentView = inflater.inflate(R.layout.C6, null);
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
        super.onResume();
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
    public void showContactView(View contactView) {
        // Each call appends another contact view to the container.
        contactContainer.addView(contactView);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // The container is removed from layout when false and shown when true.
        enabledContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }


}
