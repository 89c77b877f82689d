/*
 * Shows a list of images in a swipeable pager with a 1-based "n/total" page indicator. When the
 * intent asks for it, a long press opens a menu that saves the pressed image. onCreate sets the
 * layout, binds the views and runs initView, which reads the intent extras, builds an
 * ImageBrowserAdapter from them and opens the pager at the start position. The page-change
 * callbacks keep the indicator current, and saving goes through a bottom menu, a storage
 * permission request on older Android versions, and ImageUtils.loadImage.
 */
package com.britevik.suppliers.business.ask;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.ToastUtils;
import app.tracking.ViewClickTracker;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.util.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.album.view.ViewPagerFixed;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@NBSInstrumented
public class ImageBrowserActivity extends BaseCompatActivity implements
        ViewPager.OnPageChangeListener {

    public LinearLayout titleBar;
    /**
     * 返回按钮
     */
    public ImageView backButton;
    /**
     * 标题
     */
    public TextView titleText;
    public ImageView rotateButton;
    public ImageView saveButton;
    public ImageView editButton;
    public ImageView deleteButton;
    public ImageView moreButton;
    public TextView rightText;
    public ProgressBar loadingBar;
    /**
     * 页数相关
     */
    protected TextView pageIndicator;

    protected ViewPagerFixed viewPager;
    /**
     * imageList and typeList are parallel lists from the intent, and each typeList entry gives the
     * format of the image at the same index.
     */
    private ArrayList<String> imageList;
    private ArrayList<String> typeList;
    /**
     * This is the start page index from the intent; the position parameters of onImageLongClick
     * and onPageSelected shadow it.
     */
    private int position;

    private ImageBrowserAdapter adapter;
    /**
     * pageChanged is set when onPageSelected sees a page different from currentPage, and it is
     * cleared once scrolling becomes idle.
     */
    private int currentPage;
    private boolean pageChanged;
    private boolean isFile = false;
    /**
     * The field is boxed, but getBoolean fills it with a default of false, so the unboxing in
     * initView never meets null.
     */
    private Boolean needSave;
    private String isShowImage;
    public final int maxImageCount = 100;
    private String imageUrl;
    private String imageType;

    //是否携带cookie请求
    private boolean withCookie;

    /**
     * These are Kotlin-style callbacks for ImageUtils.loadImage: each shows a toast and returns
     * null where Unit is expected.
     */
    private Unit onPermissionRationale() {
        ToastUtils.showShortRes(this, R.string.mo);
        return null;
    }

    private Unit onPermissionDenied() {
        ToastUtils.showShortRes(this, R.string.d50);
        return null;
    }

    private void setupNothing() {
    }

    /**
     * Hands the URL to ImageUtils.loadImage together with the denial and rationale callbacks,
     * which show toasts.
     */
    private void saveWithPermission(String url, String fileName) {
        ImageUtils.loadImage(this, url, this::onPermissionDenied, this::onPermissionRationale);
    }

    /**
     * Must run after setContentView and before initView, because initView dereferences backButton,
     * viewPager and pageIndicator.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.wb);
        backButton = findViewById(R.id.Ab);
        titleText = findViewById(R.id.Kb);
        rotateButton = findViewById(R.id.Eb);
        saveButton = findViewById(R.id.Fb);
        editButton = findViewById(R.id.Gb);
        deleteButton = findViewById(R.id.Hb);
        moreButton = findViewById(R.id.Ib);
        rightText = findViewById(R.id.Qb);
        loadingBar = findViewById(R.id.Lb);
        pageIndicator = findViewById(R.id.n4);
        viewPager = findViewById(R.id.fq);
    }

    /**
     * The intent must carry extras, and imageList must be non-null, because initView and the
     * adapter's getCount both read its size.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        isFile = bundle.getBoolean("isFile", false);
        imageList = bundle.getStringArrayList("imageList");
        isShowImage = bundle.getString("isShowImage");
        needSave = bundle.getBoolean("isNeedSave", false);
        typeList = bundle.getStringArrayList("typeList");
        withCookie = bundle.getBoolean("withCookie", false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    /**
     * Extras are read before the adapter is built from them, and the adapter is set before
     * setCurrentItem so that the start page exists.
     */
    protected void initView() {

        readIntentExtras();
        backButton.setImageResource(R.drawable.yr);
        titleText.setText("Image");

        backButton.setOnClickListener(this);
        setupNothing();
        // 普通的图片
        adapter = new ImageBrowserAdapter(ImageBrowserActivity.this, imageList, isShowImage, isFile, withCookie);
        adapter.setTypes(typeList);
        // The long-press menu is wired only when isNeedSave is true; otherwise the adapter's
        // listener stays null and long presses do nothing.
        if (needSave) {
            adapter.setLongClickListener(new ImageBrowserAdapter.ImageLongClickListener() {
                @Override
                public void onImageLongClick(final int position) {
                    BottomMenuDialog.show(ImageBrowserActivity.this, new BottomMenuDialog.OptionListener() {
                        @Override
                        public void onConfirm() {
                            // Indexes typeList at the pressed position, so whenever saving is
                            // enabled typeList must have an entry for every image.
                            imageUrl = imageList.get(position);
                            imageType = typeList.get(position);
                            // On API 29 and lower, READ and WRITE_EXTERNAL_STORAGE are requested
                            // first, with saveImage and showSaveFailed as the two callbacks. On
                            // newer versions the save starts with no request.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                //android11及以上
                                saveWithPermission(imageUrl, getString(R.string.AW) + imageType);
                            } else {
                                PermissionRequester.requestPermissions(ImageBrowserActivity.this, this::saveImage, this::showSaveFailed, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                            }
                        }

                        private Unit saveImage(List list) {
                            saveWithPermission(imageUrl, getString(R.string.AW) + imageType);
                            return null;
                        }

                        private Unit showSaveFailed(List list) {
                            ToastUtils.showShort(ImageBrowserActivity.this, getString(R.string.gN));
                            return null;
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The indicator is 1-based, so start position 0 of 5 images shows "1/5".
        pageIndicator.setText((position + 1) + "/" + String.valueOf(imageList.size()));
        // Keeps two pages on each side of the current one, so up to five PhotoViews exist at once;
        // pages further away go through the adapter's destroyItem.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        super.onClick(view);
        // backButton was bound from this id, so only that view closes the screen; other clicks
        // reach only super.onClick and the tracking calls.
        if (view.getId() == R.id.Ab) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F1);
        bindViews();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Once scrolling settles, a pending page change is consumed by clearing pageChanged; an
        // idle state with no change returns early.
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            if (!pageChanged) {
                return;
            }
            pageChanged = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (currentPage != position) {
            currentPage = position;
            pageChanged = true;
        }
        // The indicator is updated on every selection, e.g. index 2 of 4 images shows "3/4".
        pageIndicator.setText(String.valueOf(position + 1) + "/"
                + String.valueOf(imageList.size()));

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        // The adapter does not override getItemPosition, so PagerAdapter's default keeps the
        // existing page views and mainly the page count is read again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * onStop：Activity不可见时调用
     */
    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

}
