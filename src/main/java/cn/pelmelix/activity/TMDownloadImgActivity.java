/*
 * Shows a swipeable full-screen viewer for image ids passed in the launching Intent, and lets the
 * user save the current image or switch a page to its alternative raw image. getBundleValue reads
 * the id lists, then initData sizes three per-position flag arrays and wires the ViewPager. Each
 * page loads through ImageLoaderHelper and records success in loadedFlags, so the save button's
 * alpha follows the current page. Tapping the hint sets useCopyFlags for the current page and
 * rebuilds it, after which getFileUrl returns the raw id. Save-result events arrive on the main
 * thread and show a toast.
 */
package cn.pelmelix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pelmelix.AppStateHelper;
import cn.pelmelix.R;
import cn.pelmelix.activity.base.BaseActivity;
import cn.pelmelix.model.TMEventBusBean;
import cn.pelmelix.overscroll.OverScrollHelper;
import cn.pelmelix.tm.TMAPPConfiguration;
import cn.pelmelix.utils.UniqueIdUtils;
import app.common.ToastUtils;
import cn.pelmelix.utils.KeyboardUtils;
import com.britevik.suppliers.util.DensityUtil;
import cn.pelmelix.utils.ImageLoaderHelper;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TMDownloadImgActivity extends BaseActivity {
    private final String TAG = TMDownloadImgActivity.class.getSimpleName();
    private ViewPager pager;
    private TextView pageIndexView;
    private Button saveButton;
    private TextView hintView;
    private List<String> fileIds;
    private List<String> rawFileIds;
    private String firstFileId;
    private int currentPosition = 0;
    /**
     * These three arrays each hold one slot per entry in fileIds and are indexed by pager
     * position. They are created in initFlags, which must run before any page is built or any hint
     * is updated.
     */
    private boolean[] loadedFlags;
    /**
     * True where rawFileIds has a non-empty entry at the same index.
     */
    private boolean[] hasRawFlags;
    /**
     * Set when the hint is tapped and cleared again in onLoadingFailed.
     */
    private boolean[] useCopyFlags;
    private boolean fromCourseImage = false;
    /**
     * Screen height divided by width, compared in onLoadingComplete against each image's own
     * ratio.
     */
    private float screenAspectRatio;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Instrumentation enter/exit hooks bracket the handling so the click is recorded.
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            // x0 is the save button and y0 is the hint view, as wired in initView.
            if (id == R.id.x0) {
                if(currentPosition<=fileIds.size()&&currentPosition>=0)
                {
                    // The URL comes from getFileUrl, so the saved image is the one the page
                    // currently shows, raw or not.
                    String imagePath = getFileUrl(currentPosition);
                    String filename = getDownloadFileName(imagePath);
                    ImageLoaderHelper imageLoader=new ImageLoaderHelper();
                    if(imagePath.contains("file:///"))
                    {
                        String localPath = imagePath.replaceAll("file://", "");
                        imageLoader.saveLocalImage(TMDownloadImgActivity.this,localPath);
                    }else {
                        // Remote images are fetched under the name built by getDownloadFileName.
                        imageLoader.downloadImage(TMDownloadImgActivity.this, imagePath, false, filename);
                    }
                }
            } else if (id == R.id.y0) {
                useCopyFlags[currentPosition] = true;
                // The current page's getItemPosition returns POSITION_NONE, so the pager destroys
                // and re-instantiates it, and the new page loads the raw id.
                pager.getAdapter().notifyDataSetChanged();
                hintView.setVisibility(View.GONE);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 根据图片地址获取下载文件名，下载目录中已存在同名文件时在文件名后追加(1)
     */
    private String getDownloadFileName(String imageName){
        // With prefix P and image P + "abc.jpg" the name is "abc.jpg". If that file is already in
        // the download directory it becomes "abc.jpg(1)", with the suffix after the extension. Any
        // URL without the prefix gets a new unique id with no extension.
        String filename="";
        String downloadfilePre=TMAPPConfiguration.getDownloadFileUrlPre();
        if(imageName.contains(downloadfilePre)){
            filename = imageName.replace(downloadfilePre, "");
            File file=new File(KeyboardUtils.getDownloadDir(this)+"/"+filename);
            if(file.exists()){
                filename+="(1)";
            }
        }else{
            filename="" + UniqueIdUtils.newId();
        }
        return filename;
    }

    private String getFileNameWithCopySuffix(int position) {
        if (hasRawFileIds()) {
            return (!useCopyFlags[position] && !isRawFileUnavailable(position))
                    ? fileIds.get(position)
                    : rawFileIds.get(position) + "(1)";
        } else {
            return fileIds.get(position);
        }
    }

    private String getFileUrl(int position) {
        if (hasRawFileIds()) {
            // The raw id wins when the page was switched by the user or isRawFileUnavailable is
            // true. rawFileIds, once non-empty, must then be at least position + 1 long.
            String fileId = (useCopyFlags[position] || isRawFileUnavailable(position))
                    ? rawFileIds.get(position)
                    : fileIds.get(position);
            return fileId;
        } else {
            return fileIds.get(position);
        }
    }

    private boolean isRawFileUnavailable(int position) {
        // Returns true when the raw id is already present in the image loader's disk cache.
        return ImageLoaderHelper.isDiskCached(rawFileIds.get(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.V;
    }

    @Override
    public void initView(Context context, View view) {
        // The save button and hint share one listener, which tells them apart by view id.
        pager = (ViewPager) findViewById(R.id.ja);
        pageIndexView = (TextView) findViewById(R.id.z1);
        saveButton = (Button) findViewById(R.id.x0);
        saveButton.setOnClickListener(buttonClickListener);
        hintView = (TextView) findViewById(R.id.y0);
        hintView.setOnClickListener(buttonClickListener);
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Turns off edge-to-edge, lets content fit the system windows and colours the status bar
        // with a non-light style.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnabled(false)
                .fitsSystemWindows(true)
                .setStatusBarColor(ContextCompat.getColor(this, R.color.c1))
                .setLightStatusBar(false)
                .build();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Must come first, because every later step reads fileIds.
        getBundleValue();
        LinearLayout indexLayout = (LinearLayout) findViewById(R.id.U8);
        TextView totalCount = (TextView) findViewById(R.id.s9);
        // The "n / total" index row is hidden when exactly one file is shown.
        if (isSingleFile()) {
            indexLayout.setVisibility(View.GONE);
        }
        // Falls back to 0 when nothing matches, so the index label then reads 1. The pager's start
        // page comes from findFirstFileIndex below, which also falls back to 0.
        currentPosition = Math.max(0, indexOfFileId(firstFileId, fileIds));
        pageIndexView.setText(String.valueOf(currentPosition + 1));
        totalCount.setText(String.valueOf(fileIds.size()));
        // Runs before updateHintForPosition and the adapter, because both index into the flag
        // arrays.
        initFlags();
        updateHintForPosition(currentPosition);
        // Computed before any page loads, since onLoadingComplete reads screenAspectRatio.
        computeScreenRatio();
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        int startIndex = findFirstFileIndex();
        pager.setCurrentItem(startIndex);


        OverScrollHelper.setUpOverScroll(pager);
        // The listener is added after setCurrentItem, so the first page is not reported through
        // it. That is why the label and hint are set up by hand above.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pageIndexView.setText("" + (currentPosition + 1));
                // A page that has not loaded yet, or failed, shows the save button dimmed at 0.3.
                // The button stays clickable.
                if (loadedFlags[position]) {
                    saveButton.setAlpha(1f);
                } else {
                    saveButton.setAlpha(0.3f);
                }
                updateHintForPosition(position);
            }
        });
    }

    private int findFirstFileIndex() {
        for (int i = 0; i < fileIds.size(); i++) {
            // Matches by substring in either direction, and the first hit wins. For example,
            // "abc.jpg?x=1" matches an entry "abc.jpg".
            if (firstFileId.contains(fileIds.get(i)) || fileIds.get(i).contains(firstFileId)) {
                return i;
            }
        }
        return 0;
    }

    private void computeScreenRatio() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point screen = new Point();
        wm.getDefaultDisplay().getSize(screen);
        // A 1080 x 2340 screen gives 2340 / 1080 ≈ 2.17.
        screenAspectRatio = screen.y * 1.0f / screen.x;
    }

    private void updateHintForPosition(int position) {
        // The hint shows only for a page that has a raw id whose image is not yet in the disk
        // cache. Otherwise it is hidden.
        if (hasRawFlags[position]) {
            if (isRawFileUnavailable(position)) {
                hideHint();
            } else {
                showHint();
            }
        } else {
            hideHint();
        }
    }

    private void showHint() {
        hintView.setVisibility(View.VISIBLE);
    }

    private void hideHint() {
        hintView.setVisibility(View.GONE);
    }

    private void initFlags() {
        loadedFlags = new boolean[fileIds.size()];
        hasRawFlags = new boolean[fileIds.size()];
        useCopyFlags = new boolean[fileIds.size()];
        if (rawFileIds != null) {
            // index advances for empty entries too, which keeps raw entries aligned with their
            // fileIds positions.
            int index = 0;
            for (String rawFileId : rawFileIds) {
                if (!StringUtils.isEmpty(rawFileId)) {
                    hasRawFlags[index] = true;
                }
                index++;
            }
        }
    }

    /**
     * Each page is a freshly inflated view tagged with its position. The tag is what
     * getItemPosition compares with currentPosition.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return fileIds.size();
        }

        // 当前页返回POSITION_NONE，刷新时重新加载当前页
        @Override
        public int getItemPosition(Object object) {
            View currentView = (View) object;
            if (currentPosition == (Integer) currentView.getTag()) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, because the view is added to the container explicitly
            // before it is returned.
            View view = LayoutInflater.from(TMDownloadImgActivity.this).inflate(R.layout.u0, container, false);
            view.setTag(position);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.o6);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.g6);
            // Tapping the photo closes the viewer.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            ImageLoaderHelper.displayImage(getFileUrl(position),photoView
                    , config, ImageScaleType.EXACTLY,true, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Height over width, on the same scale as screenAspectRatio.
                            float imageAspectRatio = loadedImage.getHeight() * 1.0f / loadedImage.getWidth();
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            view.setLayoutParams(params);
                            progressBar.setVisibility(View.GONE);
                            // For images at least 350 px wide, a screen that is relatively taller
                            // than the image (2.17 against 0.75, say) gets FIT_CENTER so the whole
                            // image shows. An image taller than the screen gets CENTER_CROP.
                            // Narrower images are resized to their pixel sizes run through
                            // DensityUtil.dp2px and shown CENTER_INSIDE.
                            if (loadedImage.getWidth() >= 350) {
                                if (screenAspectRatio > imageAspectRatio) {
                                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                } else {
                                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            } else {
                                loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, DensityUtil.dp2px(AppStateHelper.getInstance().getContext(), loadedImage.getWidth()),
                                        DensityUtil.dp2px(AppStateHelper.getInstance().getContext(), loadedImage.getHeight()));
                                photoView.setImageBitmap(loadedImage);
                                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            // Neighbouring pages load in the background, so only the page on
                            // screen changes the button.
                            if (pager.getCurrentItem() == position) {
                                saveButton.setAlpha(1f);
                            }
                            loadedFlags[position] = true;
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // After a failed load of a page marked for the copy, that page's copy
                            // flag is cleared and its image loads from getFileUrl again.
                            if (useCopyFlags[position]) {
                                useCopyFlags[position] = false;
                                // The retry reuses this listener, and the copy flag is now false.
                                // A second failure therefore ends in the placeholder branch
                                // instead of retrying again.
                                ImageLoaderHelper.displayImage(getFileUrl(position), photoView,
                                        Bitmap.Config.ARGB_8888, ImageScaleType.EXACTLY, true, this);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                photoView.setImageResource(R.drawable.Z3);
                            }
                            // A failed page is marked as not loaded, so onPageSelected dims the
                            // save button when the user returns to it.
                            if (loadedFlags != null && loadedFlags.length > position) {
                                loadedFlags[position] = false;
                            }
                            if (pager.getCurrentItem() == position) {
                                saveButton.setAlpha(0.3f);
                            }
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    }
            );
            container.addView(view);
            return view;
        }
    }

    /**
     * Uses the same two-way substring match as findFirstFileIndex, but returns -1 when nothing
     * matches.
     */
    private int indexOfFileId(String fileId, List<String> fileIds) {
        for (int i = 0; i < fileIds.size(); i++) {
            if (fileId.contains(fileIds.get(i)) || fileIds.get(i).contains(fileId)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSingleFile() {
        if (fileIds != null && fileIds.size() == 1) {
            return true;
        }
        return false;
    }

    private void getBundleValue() {
        Bundle bundle = getIntent().getExtras();
        fromCourseImage = bundle.getBoolean("fromCourseImage");
        // fileIds is used without null checks later. rawFileIds may be absent, which hasRawFileIds
        // and initFlags allow for.
        fileIds = bundle.getStringArrayList("fileIds");
        rawFileIds = bundle.getStringArrayList("rawFileIds");
        firstFileId = bundle.getString("firstFileId");
    }

    private boolean hasRawFileIds() {
        if (rawFileIds != null && rawFileIds.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TMEventBusBean event) {

        // Shows a success or failure toast for image-download events and ignores every other
        // event.
        switch (event.getEvent()){
            case NOTICE_IMAGES_DOWNLOAG_SUCCESS:

                ToastUtils.show(TMDownloadImgActivity.this,R.string.G3);

                break;
            case NOTICE_IMAGES_DOWNLOAG_FAIL:
                ToastUtils.show(TMDownloadImgActivity.this,R.string.F3);

                break;
            default:
                break;
        }

    }
}
