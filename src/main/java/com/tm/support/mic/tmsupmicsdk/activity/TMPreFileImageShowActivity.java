/*
 * Shows a full-screen, swipeable gallery of the image strings passed in the launching intent's
 * "pre_photo" extra, opening at the page given by its "index" extra. onCreate fixes the order of
 * setup: the Glide request manager and the pager view must exist before initData builds the
 * adapter from the bundle. The page-change callbacks are registered but do nothing. A page-load
 * timer is started on the first onStart and reported on the first onResume.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.frame.common.manager.ActivityStackManager;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.view.ViewPagerFixed;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.TMPrePhotoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TMPreFileImageShowActivity extends FMFCompatActivity
        implements ViewPager.OnPageChangeListener {


    /**
     * Assigned in onCreate before initData, because showPhotos hands it to the adapter.
     */
    protected RequestManager glide;
    public ActivityPresenter baseHelper;

    /**
     * Stays null until loadPhotosFromBundle runs, and becomes null again if the bundle lacks the
     * "pre_photo" extra.
     */
    public List<String> picList = null;
    public int index = 0;
    public String undefined = "";
    private ViewPagerFixed viewPager;

    private TMPrePhotoAdapter photoAdapter;
    public final String className = this.getClass().getSimpleName();

    // 页面加载时长是否已上报
    private boolean pageLoadTracked = false;

    public void registerPageListener() {
        viewPager.addOnPageChangeListener(this);
    }

    public int getLayoutId() {
        return R.layout.A3;
    }


    /**
     * Replaces any existing adapter. The id is the starting page and is passed to setCurrentItem
     * unchecked.
     */
    public void showPhotos(List<String> app, int id) {
        photoAdapter = new TMPrePhotoAdapter(this, glide, app);
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(id);
        viewPager.setOffscreenPageLimit(0);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so these enter and exit animations replace the default
        // transition for this close.
        overridePendingTransition(R.anim.K0, R.anim.Q0);
    }

    @Override
    @NonNull
    public EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false)
                .build();
    }


    public String getName() {
        return "";
    }


    public void initData() {
        if (getIntent() != null) {
            loadPhotosFromBundle(getIntent().getExtras());
        }

    }

    public void initViews() {
        viewPager = findViewById(R.id.UC);
    }


    /**
     * picList is first reset to an empty list, then replaced by the extra, which can be null.
     * Nothing is shown when the list is null or empty. getInt yields 0 when "index" is absent, so
     * a bundle holding only three paths under "pre_photo" opens on page 0.
     */
    public void loadPhotosFromBundle(Bundle bundle) {
        picList = new ArrayList<>();
        if (bundle != null) {
            picList = bundle.getStringArrayList("pre_photo");
            if (picList != null && !picList.isEmpty()) {
                try {
                    index = bundle.getInt("index");
                } catch (Exception e) {
                    index = 0;
                }
                showPhotos(picList, index);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        glide = Glide.with(this);
        baseHelper = new ActivityPresenter(this);
        setContentView(getLayoutId());
        initViews();
        registerPageListener();
        // Must come after initViews and the glide assignment, since loading photos sets an adapter
        // on viewPager.
        initData();
        ActivityStackManager.instance.pushActivity(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (viewPager != null) {
                // Detaches the adapter so the pager no longer references it after destroy; any
                // exception is only printed.
                viewPager.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float ratio, int offset) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag limits the report to once per activity instance, so later resumes, such as
        // returning from another screen, send nothing.
        if (!pageLoadTracked) {
            pageLoadTracked = true;
            // 首次可见时结束页面加载计时并上报
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName,
                    new HashMap<String, String>() {{
                        put("name", "TMPreFileImageShowActivity");
                        put("sdkVersion", "8.0.7.0");
                    }});
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 尚未上报时开始页面加载计时
        if (!pageLoadTracked) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }
}
