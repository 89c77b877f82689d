/*
 * Shows a swipeable, zoomable full-screen view of the image paths passed in the "imagePathList"
 * extra. It opens on the index given as a string in "picId", with a 1-based page number and total
 * count shown. A tap on any photo closes the screen. Each pager page is inflated on demand, and
 * its image is loaded through ImageLoaderHelper with a progress bar that hides on success or
 * failure. initView must run before initData and initListener, because both use the views it looks
 * up.
 */
package cn.pelmelix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pelmelix.R;
import cn.pelmelix.activity.base.BaseActivity;
import cn.pelmelix.overscroll.OverScrollHelper;
import app.common.ToastUtils;
import cn.pelmelix.utils.ImageLoaderHelper;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TMShowPhotoActivity extends BaseActivity {

    /**
     * Assigned from the extras in initData and read by the pager adapter, so it must not change
     * while the pager is showing.
     */
    List<String> imagePaths = null;

    ViewPager viewPager;
    private TextView pageNumberView;
    private TextView totalCountView;
    private LinearLayout noImageLayout;

    /**
     * Zero-based index of the first page shown, parsed from the "picId" extra.
     */
    int startIndex = 0;

    @Override
    public void initView(Context context, View view) {
        pageNumberView = (TextView) findViewById(R.id.z1);
        totalCountView = (TextView) findViewById(R.id.s9);
        viewPager = (ViewPager) findViewById(R.id.ma);
        noImageLayout = (LinearLayout) findViewById(R.id.W5);

    }

    @Override
    public int getLayoutId() {
        return R.layout.a0;
    }

    @Override
    public void initData() {
        // With no extras at all, nothing is shown and the empty-state layout is left as it is.
        Bundle bundle = getIntent().getExtras();
        imagePaths = new ArrayList<String>();
        if (bundle != null) {
            imagePaths = bundle.getStringArrayList("imagePathList");
            // A missing or empty list hides noImageLayout, shows a toast and leaves the pager
            // without an adapter.
            if (imagePaths == null || imagePaths.isEmpty()) {
                noImageLayout.setVisibility(View.GONE);
                ToastUtils.show(this, R.string.O2);
            } else {
                try {
                    // A missing or non-numeric "picId" throws, which resets startIndex to 0 and
                    // leaves the page number label unset. For example, "2" gives startIndex 2 and
                    // label "3".
                    startIndex = Integer.parseInt(bundle.getString("picId"));
                    pageNumberView.setText((startIndex + 1) + "");
                } catch (Exception e) {
                    startIndex = 0;
                }
                totalCountView.setText(imagePaths.size() + "");

                PagerAdapter pagerAdapter = new PagerAdapter() {

                    @Override
                    public int getCount() {
                        // One page per path, counted when the adapter is set.
                        return imagePaths.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // instantiateItem returns the page view itself as the key, so an identity
                        // check is enough to match a view to its page.
                        return view == object;
                    }

                    @Override
                    public View instantiateItem(ViewGroup container, final int position) {
                        View imageLayout = LayoutInflater.from(TMShowPhotoActivity.this).inflate(
                                R.layout.u0, container, false);
                        final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.o6);
                        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.g6);

                        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                // A single tap anywhere on the photo closes the viewer.
                                TMShowPhotoActivity.this.finish();
                            }
                        });

                        // Resolved per page as it is created, so only pages being shown or kept by
                        // the pager load images.
                        String imageURL = imagePaths.get(position);
                        // Only values starting with http:, https: or file: pass unchanged; anything
                        // else gets the "file:/" prefix.
                        if (!imageURL.startsWith("http:") && !imageURL.startsWith("https:")
                                && !imageURL.startsWith("file:"))
                            imageURL = "file:/" + imageURL;

                        ImageLoaderHelper.display(
                                imageURL, R.drawable.Z3,
                                R.drawable.Z3,
                                photoView,
                                Bitmap.Config.ARGB_8888,
                                ImageScaleType.EXACTLY,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Once the bitmap is in, the photo view is stretched to
                                        // fill its page so that zooming works across the whole
                                        // area.
                                        android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        view.setLayoutParams(layoutParams);
                                        // The progress bar is hidden in both outcomes, so a failed
                                        // load leaves whatever the failure drawable shows, with no
                                        // spinner.
                                        progressBar.setVisibility(View.GONE);
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        progressBar.setVisibility(View.GONE);
                                        super.onLoadingFailed(imageUri, view, failReason);
                                    }


                                });

                        // The page must be added to the container before it is returned, or the
                        // pager would have nothing to show.
                        container.addView(imageLayout);
                        return imageLayout;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // Drops pages that scroll out of range. Scrolling back in creates them
                        // again, loading them once more.
                        container.removeView((View) object);
                    }

                };
                viewPager.setAdapter(pagerAdapter);
                // Jumps to the requested image without going through the later page label. The
                // label was already set from startIndex above.
                viewPager.setCurrentItem(startIndex);
                // Turns off the edge glow and overscroll when swiping past the first or last
                // image.
                OverScrollHelper.disableOverScroll(viewPager);
            }
        }
    }

    @Override
    public void initListener() {
        // Registered even when no adapter was set; it then never fires.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Converts the pager's zero-based position to the 1-based number shown, for
                // example position 0 shows "1".
                pageNumberView.setText("" + (position + 1));
            }
        });
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .lightStatusBar(false)
                .fitsSystemWindows(true)
                .navigationBarColor(ContextCompat.getColor(this, R.color.c1))
                .lightNavigationBar(false)
                .build();
    }
}
