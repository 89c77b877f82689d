/*
 * Builds the pages of a circulating image banner over a list of full image URLs. The banner
 * adapter calls createView to make one full-size, centre-fitted ImageView, then calls updateUI to
 * load one URL into it and attach a click handler. Tapping a page opens a full-screen image
 * browser over the whole list, starting at the tapped position. createView and updateUI share the
 * imageView field, so updateUI depends on createView having run first on the same holder.
 */
package com.britevik.suppliers.business.purchase.rfq.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britevik.future.attachment.view.preview.FutureImageBrowserActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.widget.circulatebanner.CBPageAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ImageBannerHolder implements CBPageAdapter.Holder<String> {
    private ImageView imageView;
    private ViewGroup.LayoutParams layoutParams;
    private List<String> imageUrls;

    /**
     * The list is kept by reference and read only when a page is clicked, so it must be non-null
     * by then.
     */
    public ImageBannerHolder(List<String> listFullImageUrl) {
        imageUrls = listFullImageUrl;
    }

    @Override
    public View createView(Context context) {
        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    public void updateUI(final Context context, final int position, String data) {
        // data must not be null, because it is trimmed before loading.
        ImageLoader2.loadImage(context, data.trim(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                ArrayList<String> imageLists = new ArrayList<>();
                ArrayList<String> imageLabels = new ArrayList<>();
                // Every URL is copied, not just the tapped one, so the browser can page through
                // all images. For example, tapping position 2 of five URLs opens the browser on
                // the third image.
                for (String imageUrl : imageUrls) {
                    imageLists.add(imageUrl);
                    imageLabels.add(imageUrl.substring(imageUrl.lastIndexOf(".") + 1));
                }
                FutureImageBrowserActivity.Companion.startWithUrls(WidgetUtils.getActivityFromContext(context), imageLists,
                        position, true, true);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
