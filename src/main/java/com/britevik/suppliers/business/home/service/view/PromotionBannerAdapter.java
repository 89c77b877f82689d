/*
 * Builds the pages of a circulating promotion banner. createView makes a full-size ImageView, and
 * updateUI loads the banner's image into it and binds a click listener. A click sends the user to
 * one of three places, checked in order: a time-machine web page, a link routed through
 * PushMessageIntentHelper, or a promotion web page. Each click also logs an analytics event that
 * carries the banner's detailUrl, whichever branch ran.
 */
package com.britevik.suppliers.business.home.service.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.promotion.SystemPromotionBanner;
import com.britevik.suppliers.push.PushMessageIntentHelper;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.PromotionBannerIntentHandler;
import com.britevik.suppliers.webview.intenthandler.TimeMachineIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.user.Anniversary;
import com.britevik.widget.circulatebanner.CBPageAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import app.config2.CommonConfig2;

/**
 * One holder wraps one page. createView stores the ImageView in a field and updateUI writes into
 * that field, so updateUI only works after createView has run on the same instance.
 */
public class PromotionBannerAdapter implements CBPageAdapter.Holder<SystemPromotionBanner> {

    private ImageView bannerImage;

    @Override
    public View createView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bannerImage = new ImageView(context);
        // FIT_XY stretches the image to fill both dimensions and ignores its aspect ratio, so the
        // banner artwork must already match the page shape to avoid distortion.
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerImage.setLayoutParams(layoutParams);
        return bannerImage;
    }

    @Override
    public void updateUI(final Context context, int pos, final SystemPromotionBanner banner) {
        // trim is called on imageSrc, so every banner must carry a non-null imageSrc; padded
        // spaces are removed before the URL reaches the loader.
        ImageLoader2.loadImageWithOptions(context, banner.imageSrc.trim(), bannerImage, ImageLoader2.optionsWithPlaceholder(R.color.st));
        // A new listener replaces the old one on each updateUI, so a recycled page always acts on
        // the banner bound last.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The time-machine check comes first. A banner with both isTimeMachine() true and
                // a non-empty link opens the time-machine page, and its link is ignored.
                if (banner.isTimeMachine()) {
                    Anniversary anniversary = new Anniversary();
                    anniversary.setUrl(banner.detailUrl);
                    anniversary.setShareUrl(banner.shareUrl);
                    TimeMachineIntentHandler handler = new TimeMachineIntentHandler(context, anniversary);
                    WebViewActivity.launchHandler(handler);
                } else if (!TextUtils.isEmpty(banner.link)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("link", banner.link);
                    map.put("param", banner.param);
                    map.put("prod", CommonConfig2.getProductName());
                    map.put("mId", "-1");
                    PushMessageIntentHelper.INSTANCE.autoIntent(context, map);
                } else {
                    PromotionBannerIntentHandler handler = new PromotionBannerIntentHandler(context, banner);
                    WebViewActivity.launchHandler(handler);
                }
                // Runs after every branch, so the event is logged with detailUrl even when the
                // link branch was taken.
                AnalyticsHelper.logPageEvent("16501", "T0007", banner.detailUrl);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
