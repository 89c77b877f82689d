/*
 * Shows a four-column grid of the device's JPEG, PNG and GIF images for one folder and lets the
 * user pick up to maxCount of them, counting picks already made before this screen opened. On
 * start, a background thread queries the media store, groups each image under a folder name
 * derived from its path, and fills a capped "recent" folder. It then scans one screenshots
 * directory, builds and sorts the folder list, and posts a completion event. The main-thread event
 * handler then loads the chosen folder's images into the adapter. Back navigation either opens the
 * folder-list screen or returns a result, carrying the built folder list in the intent.
 */
package cn.pelmelix.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.tracking.ViewClickTracker;

import cn.pelmelix.R;
import cn.pelmelix.activity.base.BaseActivity;
import cn.pelmelix.adapter.TMNewPhotosAdapter;
import cn.pelmelix.impl.OnItemClickListener;
import cn.pelmelix.model.TMEventBusBean;
import cn.pelmelix.model.TMMessageCacheData;
import cn.pelmelix.model.TMPhotoFolder;
import cn.pelmelix.model.TMPhotoImage;
import cn.pelmelix.tm.TMEvent;
import cn.pelmelix.utils.AlertHelper;
import cn.pelmelix.utils.CacheManager;
import com.britevik.suppliers.util.DensityUtil;
import cn.pelmelix.utils.FolderComparator;
import cn.pelmelix.utils.KeyboardUtils;
import cn.pelmelix.utils.LoadingHelper;
import app.common.ToastUtils;
import cn.pelmelix.view.TMAutoLoadRecyclerView;
import cn.pelmelix.view.TMGridLayoutManager;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.util.Logger2;
import com.prirator.tm.util.ThreadUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class TMNewPhotosActivity extends BaseActivity {
    private static final String TAG = "TMNewPhotosActivity";

    // 预览按钮
    private Button previewButton;

    // 发送按钮
    private Button confirmButton;

    // 已选中的图片路径
    private ArrayList<String> selectedPaths;

    // 数据源
    private HashMap<String, List<TMPhotoImage>> folderImageMap;

    // folder数据
    private ArrayList<TMPhotoFolder> folders;

    // 由分类跳转进入图片页面所带的
    private String folderName;

    /**
     * Images picked on this screen only; the count passed in by the caller is kept apart in
     * initialCount, and getSelectedTotal adds the two.
     */
    private int selectedCount0 = 0;

    // 最多可选择的图片数量
    private int maxCount;

    // 跳转该activity的具体动作，由调用放传递
    private String startFrom;

    // 默认文件夹下的图片次数，即“最近照片”
    private int defaultFolderImageCount = 0;

    private TMAutoLoadRecyclerView photoRecyclerView;

    private TMNewPhotosAdapter photoAdapter;

    private TMGridLayoutManager gridLayoutManager;

    /**
     * Storage root used by getFolderNameByPath to split image paths into directory levels; while
     * null, every image is named after its parent directory.
     */
    private String rootPath;

    /**
     * Taken from the intent, default 0. A value of -1 forces the "recent" folder and makes back
     * navigation open the folder-list screen instead of returning a result.
     */
    private int selectorType;

    private int initialCount;

    /**
     * Set by loadImages before its worker thread starts and cleared in the worker's finally block;
     * volatile because onStart reads it on the main thread to avoid starting a second query.
     */
    private volatile boolean loadingImages;

    @Override
    public int getLayoutId() {
        return R.layout.Y;
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Light status bar style, so status bar icons are drawn dark, over the C1 color.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setLightStatusBar(true)
                .setStatusBarColor(ContextCompat.getColor(this, R.color.C1))
                .build();
    }

    @Override
    public void initData() {
        // Order matters. readIntentExtras must run before the title and initViews, which read
        // folderName, startFrom and maxCount. rootPath must be set before onStart calls
        // loadImages, which uses getFolderNameByPath.
        initCollections();
        readIntentExtras();
        titleView.setText(getFolderName());
        initViews();
        initRecyclerView();

        rootPath = KeyboardUtils.getSdCardPath();
    }

    @Override
    public void initView(Context context, android.view.View rootView) {
       
    }

    @Override
    public void initListener() {

    }

    @Override
    public void finish() {
        // The memory cache is cleared after every finish path, including finishWithResult and the
        // event-driven finish.
        super.finish();
        releaseMemory();
    }

    // 添加截屏目录的图片到对应的目录Map中
    private void addScreenshotFolders(HashMap<String, List<TMPhotoImage>> folderMap) {
        // Screenshots under <sdcard>/Photo/Screenshots/ are read from disk directly rather than
        // through the media query, and go into both the S1 folder and the "recent" folder.
        String sdCardPath = KeyboardUtils.getSdCardPath();
        if (sdCardPath == null) {
            return;
        }
        File sizeFolder = new File(sdCardPath + "/Photo/Screenshots/");

        if (sizeFolder.exists() && sizeFolder.isDirectory()) {
            File[] files = sizeFolder.listFiles();
            if (files == null) {
                files = new File[0];
            }

            for (File file : files) {
                // Filters.
                if (file.isFile() == false) continue;

                String fileName = file.getName();
                // The extension check is case-sensitive, so a file named A.JPG is skipped.
                if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
                        || fileName.endsWith(".png") || fileName.endsWith(".gif")) { //$NON-NLS-1$
                    TMPhotoImage tmPhotoImage = new TMPhotoImage();
                    tmPhotoImage.setImagePath(file.getAbsolutePath());
                    // File.lastModified is in milliseconds, the same unit loadImages stores. This
                    // lets these files sort together with media-store entries in the shared
                    // "recent" list.
                    tmPhotoImage.setLastModified(file.lastModified());
                    // 处理快照
                    if (folderMap.get(getString(R.string.S1)) != null) {
                        folderMap.get(getString(R.string.S1)).add(tmPhotoImage);
                    } else {
                        List<TMPhotoImage> tmPhotoImageList = new ArrayList<>();
                        tmPhotoImageList.add(tmPhotoImage);
                        folderMap.put(getString(R.string.S1), tmPhotoImageList);
                    }
                    // 处理最近照片
                    if (folderMap.get(getString(R.string.z3)) != null) {
                        folderMap.get(getString(R.string.z3)).add(tmPhotoImage);
                    } else {
                        List<TMPhotoImage> tmPhotoImageList = new ArrayList<>();
                        tmPhotoImageList.add(tmPhotoImage);
                        folderMap.put(getString(R.string.z3), tmPhotoImageList);
                    }
                }
            }
            List<TMPhotoImage> tmPhotoImages = folderMap.get(getString(R.string.S1));
            if (tmPhotoImages != null && tmPhotoImages.size() > 0) {
                Collections.sort(tmPhotoImages, new Comparator<TMPhotoImage>() {
                    @Override
                    public int compare(TMPhotoImage lhs, TMPhotoImage rhs) {
                        // Arguments are swapped to sort newest first; Long.compare avoids the
                        // overflow that subtracting two long timestamps into an int could cause.
                        return Long.compare(rhs.getLastModified(), lhs.getLastModified());
                    }
                });

                TMPhotoFolder folder = new TMPhotoFolder();
                folder.setBucketName(getString(R.string.S1));
                folder.setCount(tmPhotoImages.size());
                // After the newest-first sort, index 0 is the most recent image and becomes the
                // folder cover.
                folder.setFirstImagePath(tmPhotoImages.get(0).getImagePath());
                // An entry that TMPhotoFolder.equals treats as the same is dropped first, so the
                // rebuilt count and cover replace the one buildFolders added earlier.
                if (folders.contains(folder)) {
                    folders.remove(folder);
                }
                folders.add(folder);
            }
            List<TMPhotoImage> tmPhotoImageList = folderMap.get(getString(R.string.z3));
            if (tmPhotoImageList != null && tmPhotoImageList.size() > 0) {
                // The "recent" list now mixes up to 50 media-store images with every screenshot
                // found here, so it is re-sorted as a whole.
                Collections.sort(tmPhotoImageList, new Comparator<TMPhotoImage>() {
                    @Override
                    public int compare(TMPhotoImage lhs, TMPhotoImage rhs) {
                        return Long.compare(rhs.getLastModified(), lhs.getLastModified());
                    }
                });

                TMPhotoFolder folder = new TMPhotoFolder();
                folder.setBucketName(getString(R.string.z3));
                folder.setCount(tmPhotoImageList.size());
                folder.setFirstImagePath(tmPhotoImageList.get(0).getImagePath());
                if (folders.contains(folder)) {
                    folders.remove(folder);
                }
                folders.add(folder);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(1);
    }

    private void finishWithResult(int result) {

        // The caller's original count is written back unchanged, so picks made on this screen are
        // not counted when the user backs out.
        getIntent().putExtra("pic_selector_current_count", initialCount);

        // Empties the grid before leaving so the adapter and layout manager drop their items.
        clearAdapter();

        switch (result) {
            case 1:
                // Only selectorType -1 and 0 are handled; any other type finishes without setting
                // a result.
                switch (selectorType) {
                    case -1:
                        // photoFolder页面
                        saveFolderList();
                        // The incoming intent is reused, so the folder-list screen receives the
                        // same extras plus the saved folder list and the reset count.
                        startActivity(getIntent().setClass(TMNewPhotosActivity.this, TMPhotoFolderActivity.class));
                        break;
                    case 0:
                        saveFolderList();
                        setResult(1, getIntent());
                        break;
                }
                break;
            case 2:
                // Shared selected paths are cleared before returning result code 2.
                TMMessageCacheData.getInstance().clearSelectedPathList();
                setResult(2, getIntent());
                break;
        }
        finish();
    }

    private boolean isSelectionFull() {
        // Called after the tentative increment in toggleItemSelection. With maxCount 4,
        // initialCount 1 and selectedCount0 just raised to 4, the total 5 exceeds 4 and the pick
        // is rolled back.
        return getSelectedTotal() > maxCount;
    }

    /**
     * 计算单个条目图片的宽度
     */
    private int getItemWidth() {
        // Four columns with three 4dp gaps. For example, a 1080px-wide screen where 4dp is 12px
        // gives (1080 - 36) / 4 = 261px per item.
        return (DensityUtil.getScreenWidth(this) - 3 * DensityUtil.dp2px(this, 4.0F)) / 4;
    }

    private void updateSubmitText() {
        // The Q3 format receives the running total, including initialCount, and the maximum.
        confirmButton.setText(String.format(getString(R.string.Q3), getSelectedTotal(), maxCount));
    }

    private void updateButtonsState() {
        // Only picks made on this screen enable the buttons; a nonzero initialCount alone leaves
        // them disabled.
        if (isNoneSelected()) {
            previewButton.setTextColor(getResources().getColor(R.color.f1));
            confirmButton.setTextColor(getResources().getColor(R.color.f1));
            previewButton.setEnabled(false);
            confirmButton.setEnabled(false);
        } else {
            previewButton.setTextColor(getResources().getColor(R.color.k1));
            confirmButton.setTextColor(getResources().getColor(R.color.L1));
            previewButton.setEnabled(true);
            confirmButton.setEnabled(true);
        }
    }

    //清理RecyclerView内存
    private void clearAdapter() {
        // The count is read before clearData, because afterwards the adapter may report zero and
        // the removal notices would cover no items.
        int beforeClearCount = photoAdapter.getItemCount();
        photoAdapter.clearData();
        photoAdapter.notifyItemRangeRemoved(0, beforeClearCount);
        gridLayoutManager.onItemsRemoved(photoRecyclerView, 0, beforeClearCount);
    }

    /**
     * 把当前截取的目录保存到指定的intent中
     */
    private void saveFolderList() {
        // The folder list is only attached when both the map and the list hold entries, so an
        // empty or unfinished load adds no extra.
        if (hasFolderData()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("pic_folder_list", folders);
            getIntent().putExtras(bundle);
        }
    }

    /**
     * 把图片添加到adapter中
     */
    private void addImagesToAdapter(ArrayList<TMPhotoImage> images) {
        // Null or empty input is ignored; this covers a folder name with no entry in
        // folderImageMap.
        if (images != null && images.size() > 0) {
            photoAdapter.addData(images);
            photoAdapter.notifyItemRangeInserted(0, images.size());
            gridLayoutManager.onItemsAdded(photoRecyclerView, 0, images.size());
        }
    }

    private String getFolderNameByPath(String path) {
        // This parent directory name is the fallback whenever no rule below matches.
        String folderName = new File(path).getParentFile().getName();
        if (rootPath == null) {
            return folderName;
        }
        // For example, with a root of R, the path R/DCIM/Screenshots/a.png leaves
        // DCIM/Screenshots/a.png, which splits into three parts; DCIM followed by Screenshots
        // gives S1.
        if (path.startsWith(rootPath) && path.length() > rootPath.length()) {
            String substring = path.substring(rootPath.length() + 1);
            String[] splitPath = substring.split(File.separator);
            // A file directly under the root, such as R/a.jpg, gets an empty name, which
            // isValidFolderName rejects.
            if (splitPath.length == 1) {
                return "";
            } else if (splitPath.length > 1) {
                if (splitPath[0].equals("Download")) {
                    return getString(R.string.Q1);
                } else {
                    if (splitPath[0].equals("Camera")) {
                        return getString(R.string.P1);
                    } else if (splitPath[0].equals("DCIM")) {
                        // DCIM/Camera/x.jpg or DCIM/x.jpg both give P1; only a Screenshots
                        // subdirectory gives S1.
                        return splitPath.length > 2 && splitPath[1].equals("Screenshots") ? getString(R.string.S1) : getString(R.string.P1);
                    } else if (splitPath[0].equals("Pictures")) {
                        // Pictures/x.jpg or Pictures/Foo/x.jpg fall out of this branch and use the
                        // parent name, "Pictures" or "Foo".
                        if (splitPath.length > 2) {
                            if (splitPath[1].equals("Screenshots")) {
                                return getString(R.string.S1);
                            }
                        }
                    } else if (splitPath[0].equalsIgnoreCase("Tencent")) {
                        if (splitPath.length > 2) {
                            if (splitPath[1].equalsIgnoreCase("QQfile_recv")) {
                                return getString(R.string.R1);
                            }
                        }
                    } else if (splitPath.length > 2) {
                        // 中间某级目录是图片目录时，以第一级目录为文件夹名，否则不归类
                        for (int i = 1; i < splitPath.length - 1; i++) {
                            // R/MyApp/img/x.jpg returns "MyApp". R/MyApp/cache/x.jpg returns null,
                            // so the image joins no folder, not even "recent".
                            if (isScreenshotDirName(splitPath[i])) {
                                return splitPath[0];
                            }
                        }
                        return null;
                    }
                }
            }
        }
        return folderName;
    }

    private boolean isScreenshotDirName(String dirName) {
        return dirName.equalsIgnoreCase("img") || dirName.equalsIgnoreCase("pic")
                || dirName.equalsIgnoreCase("image") || dirName.equalsIgnoreCase("picture")
                || dirName.equalsIgnoreCase("images") || dirName.equalsIgnoreCase("pictures");
    }

    private void readIntentExtras() {
        // The "avatar" value switches the screen to single-tap avatar mode with no bottom bar.
        startFrom = getIntent().getStringExtra("pic_selector_start_from");
        selectorType = getIntent().getIntExtra("pic_selector_type", 0);
        if (selectorType == -1) {
            folderName = getString(R.string.z3);
        } else {
            folderName = getIntent().getStringExtra("pic_selector_folder_name");
        }
        // Defaults: at most 4 images and no earlier picks.
        maxCount = getIntent().getIntExtra("pic_selector_max_count", 4);
        initialCount = getIntent().getIntExtra("pic_selector_current_count", 0);
    }

    private int getSelectedTotal() {
        return selectedCount0 + initialCount;
    }

    public String getFolderName() {
        // A null folder name, whether the extra is missing or readIntentExtras has not run, falls
        // back to the "recent" folder.
        return folderName == null ? getString(R.string.z3) : folderName;
    }

    private boolean hasFolderData() {
        return folderImageMap != null && folders != null && folderImageMap.size() > 0 && folders.size() > 0;
    }

    /**
     * 文件是否大于10MB
     *
     * @param imagePath 文件路径
     */
    private boolean isFileTooLarge(String imagePath) {
        File profFile = new File(imagePath);
        // Whole mebibytes and remaining bytes. For example, exactly 10 × 1048576 bytes gives 10
        // and 0, which is allowed, while one byte more is rejected. A missing file has length 0
        // and passes.
        long totalMbCount = profFile.length() / (1024 * 1024);
        long x = profFile.length() % (1024 * 1024);
        return (totalMbCount == 10 && x > 0) || totalMbCount > 10;
    }

    private void initViews() {
        RelativeLayout bottom = (RelativeLayout) findViewById(R.id.w0);
        // In avatar mode the buttons are never looked up and stay null. The button methods are
        // only reached through toggleItemSelection, which avatar mode never calls.
        if ("avatar".equals(startFrom)) {
            bottom.setVisibility(View.GONE);
        } else {
            LinearLayout container = (LinearLayout) findViewById(R.id.u0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 50dp bottom margin keeps the last grid row from being covered by the visible
            // bottom bar.
            layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(this, 50.0F));
            container.setLayoutParams(layoutParams);

            bottom.setVisibility(View.VISIBLE);
            previewButton = (Button) findViewById(R.id.t0);
            previewButton.setOnClickListener(this);
            confirmButton = (Button) findViewById(R.id.s0);
            confirmButton.setOnClickListener(this);
            // Called before any selection, so the text starts at initialCount out of maxCount.
            updateSubmitText();
        }
    }

    private void initCollections() {
        selectedPaths = new ArrayList<>();
        folderImageMap = new HashMap<>();
        folders = new ArrayList<>();
    }

    private void initRecyclerView() {
        photoAdapter = new TMNewPhotosAdapter();
        // Avatar mode must be set before the click listener is used, since both read startFrom.
        if ("avatar".equals(startFrom)) {
            photoAdapter.setAvatarMode();
        }
        photoAdapter.setItemSpacing(DensityUtil.dp2px(this, 1.0F));
        photoAdapter.setItemWidth(getItemWidth());
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger2.info("photo_position", String.valueOf(position));
                if ("avatar".equals(startFrom)) {
                    onAvatarItemClick(view, position);
                } else {
                    toggleItemSelection(view, position);
                }
            }
        });
        photoRecyclerView = (TMAutoLoadRecyclerView) findViewById(R.id.v0);
        photoRecyclerView.setHasFixedSize(true);

        // The span count of 4 matches the divisor in getItemWidth.
        gridLayoutManager = new TMGridLayoutManager(this, 4);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setImageLoader(CacheManager.getInstance(), true, true);
        photoRecyclerView.setAdapter(photoAdapter);
    }

    private void loadImages() {
        Logger2.debug(TAG, "loadImages()");

        // Dismissed in onEventMainThread when the completion event arrives. Every exit of the
        // worker, including the null-cursor and exception paths, posts that event.
        LoadingHelper.show(R.string.M2, this);
        loadingImages = true;
        // The worker writes folderImageMap, folders and defaultFolderImageCount. The main thread
        // reads them only after the completion event, which EventBus delivers on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentResolver mContentResolver = getContentResolver();

                Cursor cursor = null;

                try {
                    // 只查询jpeg、png和gif的图片
                    cursor = mContentResolver.query(mImageUri, new String[]{Media.DATA, Media._ID, Media.DATE_MODIFIED},
                            Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "= ? or " + Media.MIME_TYPE + " = ?",
                            new String[]{"image/jpeg", "image/png", "image/gif"}, Media.DATE_MODIFIED + " desc");

                    if (cursor == null) {
                        EventBus.getDefault().post(new TMEventBusBean(TMEvent.COMPLETE_LOADING_PHOTO_FOLDERS));
                        return;
                    }

                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        String imageId = cursor.getString(cursor.getColumnIndex(Media._ID));
                        // DATE_MODIFIED is in seconds and is read as an int. The 1000L factor
                        // makes the multiply a long, because a value near 1,700,000,000 times 1000
                        // would overflow an int.
                        int lastModified = cursor.getInt(cursor.getColumnIndex(Media.DATE_MODIFIED));
                        String folderName = getFolderNameByPath(imagePath);
                        TMPhotoImage photoImage = new TMPhotoImage();
                        photoImage.setImagePath(imagePath);
                        photoImage.setImageId(imageId);
                        photoImage.setLastModified(lastModified * 1000L);
                        // Images with a null or empty folder name are left out of the named
                        // folders but can still count toward "recent".
                        if (isValidFolderName(folderName)) {
                            if (!folderImageMap.containsKey(folderName)) {
                                List<TMPhotoImage> images = new ArrayList<>();
                                images.add(photoImage);
                                folderImageMap.put(folderName, images);
                            } else {
                                folderImageMap.get(folderName).add(photoImage);
                            }
                        }
                        // Only the first 50 images in newest-first order that belong to S1, P1 or
                        // a Pictures folder go into "recent".
                        if (shouldAddToDefaultFolder(folderName, 50)) {
                            // 最近照片文件夹
                            String folder = getString(R.string.z3);
                            if (!folderImageMap.containsKey(folder)) {
                                List<TMPhotoImage> images = new ArrayList<>();
                                images.add(photoImage);
                                folderImageMap.put(folder, images);
                            } else {
                                folderImageMap.get(folder).add(photoImage);
                            }
                        }
                    }
                    // 关闭游标.完成查询.
                    cursor.close();

                    // 把查出来的目录分类
                    buildFolders(folderImageMap);

                    // Must run after buildFolders, so its rebuilt S1 and "recent" entries replace
                    // the ones buildFolders just added.
                    addScreenshotFolders(folderImageMap);

                    // 对folders排序
                    sortFolders(folders);

                    // 发出消息，加载首批图片
                    EventBus.getDefault().post(new TMEventBusBean(TMEvent.COMPLETE_LOADING_PHOTO_FOLDERS));

                } catch (Exception e) {
                    // Failures still post completion so the loading dialog closes; the grid then
                    // shows whatever the map held, possibly nothing.
                    EventBus.getDefault().post(new TMEventBusBean(TMEvent.COMPLETE_LOADING_PHOTO_FOLDERS));
                } finally {
                    // Cleared on every exit so a later onStart may query again if no data was
                    // built.
                    loadingImages = false;
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }).start();
    }

    private boolean isNoneSelected() {
        return selectedCount0 == 0;
    }

    // retally select count and folder
    private void toggleItemSelection(View view, int position) {

        ImageView itemMaskIv = (ImageView) view.findViewById(R.id.y3);
        ImageView itemCheckboxIv = (ImageView) view.findViewById(R.id.A3);
        // A disabled mask means the adapter has made this item unselectable, so the tap is
        // ignored.
        if (!itemMaskIv.isEnabled()) {
            return;
        }
        if (!photoAdapter.isSelected(position)) {
            // The count is raised first so isSelectionFull tests the total as it would be after
            // this pick. Each rejection below lowers it again.
            selectedCount0++;
            if (isSelectionFull()) {
                selectedCount0--;
                AlertHelper.showAlert(TMNewPhotosActivity.this, R.string.a1, 0, R.string.g2);
            } else if (isFileTooLarge(photoAdapter.getItem(position).getImagePath())) {
                selectedCount0--;
                ToastUtils.show(TMNewPhotosActivity.this, R.string.L2);
            } else {
                photoAdapter.select(position);
                itemMaskIv.setColorFilter(Color.parseColor("#77000000"));
                itemCheckboxIv.setImageResource(R.drawable.i3);
                onItemBound(itemCheckboxIv);
                selectedPaths.add(photoAdapter.getItem(position).getImagePath());
            }
        } else {
            photoAdapter.unselect(position);
            itemMaskIv.setColorFilter(null);
            itemCheckboxIv.setImageResource(R.drawable.j3);
            // The path is removed by value, so only its first equal entry is dropped.
            selectedPaths.remove(photoAdapter.getItem(position).getImagePath());
            selectedCount0--;
        }
        updateSubmitText();
        updateButtonsState();
    }

    private void onItemBound(View view) {
    }

    private void onAvatarItemClick(View view, int position) {
    }

    private void buildFolders(HashMap<String, List<TMPhotoImage>> mDirWithImages) {
        // Each list in the map was created holding one image, so get(0) below cannot hit an empty
        // list.
        if (mDirWithImages.size() == 0) {
            return;
        }
        for (Map.Entry<String, List<TMPhotoImage>> entry : mDirWithImages.entrySet()) {
            TMPhotoFolder folder = new TMPhotoFolder();
            folder.setBucketName(entry.getKey());
            folder.setCount(entry.getValue().size());
            // The map lists are in query order, newest first, so index 0 is the latest image in
            // that folder.
            folder.setFirstImagePath(entry.getValue().get(0).getImagePath());
            // Appends without clearing, so the list accumulates if this runs more than once.
            folders.add(folder);
        }
    }

    private boolean shouldAddToDefaultFolder(String folderPath, int limit) {
        // A null name never counts. Once the counter reaches the limit, no later image is added.
        if (folderPath != null && defaultFolderImageCount < limit) {
            if (folderPath.equals(getString(R.string.S1))
                    || folderPath.equals(getString(R.string.P1))
                    || folderPath.equalsIgnoreCase("Pictures")) { //$NON-NLS-1$ //$NON-NLS-2$
                defaultFolderImageCount++;
                return true;
            }
        }
        return false;
    }

    private boolean isValidFolderName(String folderName) {
        return folderName != null && !folderName.equals("");
    }

    // 对目录排序
    private void sortFolders(List<TMPhotoFolder> folders) {
        // FolderComparator receives the Activity, which it can use as a Context.
        Collections.sort(folders, new FolderComparator(this));
    }

    private void releaseMemory() {
        // Runs off the main thread; System.gc only requests a collection.
        ThreadUtils.execute(new Runnable() {
            public void run() {
                CacheManager.getInstance().clearMemoryCache();
                System.gc();
            }
        });
    }

    /**
     * 目录加载完成后显示当前文件夹的图片
     *
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TMEventBusBean event) {
        switch (event.getEvent()) {
            case ALBUM_PIC_ACTIVITY_FINISH:
                finish();
                break;
            case COMPLETE_LOADING_PHOTO_FOLDERS:
                LoadingHelper.dismiss();
                // Both collections must be non-empty. A query that found nothing leaves the grid
                // empty, and the dialog still closes.
                if (folders != null && folderImageMap != null && folders.size() > 0 && folderImageMap.size() > 0) {
                    Logger2.info(TAG, "specialHandler async firstInsertData folders.size=" + folders.size() + ",mFolderMap.size" + folderImageMap.size());
                    // The cast holds because every list put into folderImageMap is created as an
                    // ArrayList.
                    addImagesToAdapter((ArrayList<TMPhotoImage>) folderImageMap.get(getFolderName()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(android.view.View v) {
        // Both tracking calls run before the handler logic, and the exit calls at the end bracket
        // every branch.
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);

        int id = v.getId();
        if (id == R.id.l1) {
            finishWithResult(1);
        } else if (id == R.id.m1) {
            // Other screens subscribed to this event close too; this screen then finishes itself
            // directly.
            EventBus.getDefault().post(new TMEventBusBean(TMEvent.ALBUM_PIC_ACTIVITY_FINISH));
            finish();
        } else if (id == R.id.t0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The preview screen receives only this screen's picks, not the caller's earlier ones.
            bundle.putStringArrayList("imagePathList", selectedPaths);
            intent.putExtras(bundle);
            // 跳转至预览页面
            intent.setClass(TMNewPhotosActivity.this, TMShowPhotoActivity.class);
            startActivity(intent);
        } else if (id == R.id.s0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imagePathList", selectedPaths);
            // The count returned is the new total, including initialCount.
            bundle.putInt("pic_selector_current_count", getSelectedTotal());
            intent.putExtras(bundle);
            // Type -1 returns just the bundle. Other types also push the paths to the shared cache
            // and name TMChatListActivity on the result intent; setResult only returns it to the
            // caller and does not start that class.
            if (selectorType == -1) {
                setResult(RESULT_OK, intent);
            } else {
                // 扔到缓存中
                TMMessageCacheData.getInstance().addSelectPathList(selectedPaths);
                intent.setClass(this, TMChatListActivity.class);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only queries when nothing is loaded and no query is running, so returning from preview
        // keeps the existing grid.
        if (!hasFolderData() && !loadingImages) {
            loadImages();
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        emptyView.setVisibility(android.view.View.VISIBLE);
        // A resource id of 0 removes the background set by the base view.
        emptyView.setBackgroundResource(0);
        emptyView.setTextColor(Color.parseColor("#333333"));
        emptyView.setTextSize(18);
        emptyView.setText(R.string.o1);
    }
}
