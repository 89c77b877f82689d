/*
 * Shows the photos of one folder as a staggered grid and lets the user pick them. newInstance
 * packs the options into arguments, and initData reads them back, gives PhotoPickerPresenter the
 * count limits, and builds the grid over the host activity's folders. The host must be a
 * PhotoPickerActivity, since the callbacks cast to it. Each pick attempt goes through the
 * presenter's checkCanSelect, tapping a photo opens a pager fragment on the activity, and
 * selection counts are reported to the activity. Fast scrolling pauses image loading.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.adapter.PhotoGridAdapter;
import com.tm.support.mic.tmsupmicsdk.album.event.OnPhotoItemClickListener;
import com.tm.support.mic.tmsupmicsdk.album.event.OnPhotoSelectedListener;
import com.tm.support.mic.tmsupmicsdk.album.event.PhotoCheckFilter;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.Photo;
import com.tm.support.mic.tmsupmicsdk.album.view.SpacingDecoration;
import com.tm.support.mic.tmsupmicsdk.base.BaseFragment;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends BaseFragment<PhotoPickerPresenter> implements PhotoPickerView {
    public static final String KEY_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String KEY_CAN_PREVIEW = "can_preview";
    
    private static final String KEY_GIF = "gif";
    private static final String KEY_CAMERA = "camera";
    private static final String KEY_COLUMN = "column";
    private static final String KEY_COUNT = "count";
    private static final String KEY_ORIGIN_COUNT = "origin_count";

    private RecyclerView recyclerView;
    /**
     * Vertical scroll distance per callback, in pixels, above which image requests pause.
     */
    private int scrollThreshold = 100;
    private PhotoGridAdapter adapter;
    private boolean canPreview;


    @Override
    public void attachScrollListener() {
        // Requests pause while a scroll step exceeds the threshold (a dy of 150 pauses, 40
        // resumes) and resume whenever scrolling goes idle, so images don't stay paused after a
        // fling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                if(state == RecyclerView.SCROLL_STATE_IDLE){
                    glideManager.resumeRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(Math.abs(dy) > scrollThreshold){
                    glideManager.pauseRequests();
                }else {
                    glideManager.resumeRequests();
                }
            }
        });
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void toggleCurrent() {

    }


    /**
     * Stores each option under its key; initData reads them back and uses a default for any that
     * are missing.
     */
    public static PhotoPickerFragment newInstance(boolean showGif, boolean showCamera, boolean previewEnable, boolean canPreview,int column, int maxCount, int originCount) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_GIF, showGif);
        args.putBoolean(KEY_CAMERA, showCamera);
        args.putBoolean(KEY_PREVIEW_ENABLED, previewEnable);
        args.putBoolean(KEY_CAN_PREVIEW, canPreview);
        args.putInt(KEY_COLUMN, column);
        args.putInt(KEY_COUNT, maxCount);
        args.putInt(KEY_ORIGIN_COUNT, originCount);

        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public PhotoPickerFragment() {
    }

    /**
     * The host must be a PhotoPickerActivity; the message appears in its tip dialog.
     */
    @Override
    public void showMessage(String message) {
        ((PhotoPickerActivity) getActivity()).showTipDialog(message);
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public String getName() {
        return getString(R.string.Mi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.J5;
    }

    @Override
    public void initData() {
        presenter = new PhotoPickerPresenter();
        presenter.attachView(this);
        // Defaults are no earlier picks and a limit of one; checkCanSelect and the single-pick
        // shortcut in bindAdapterListeners rely on these values.
        int originCount = getArguments().getInt(KEY_ORIGIN_COUNT, 0);
        int maxCount = getArguments().getInt(KEY_COUNT, 1);
        presenter.init(getActivity(), maxCount,originCount);

        int column = getArguments().getInt(KEY_COLUMN, 4);//列数默认4列
        boolean showCamera = getArguments().getBoolean(KEY_CAMERA, true);//显示相机
        boolean previewEnable = getArguments().getBoolean(KEY_PREVIEW_ENABLED, true);//预览
        canPreview = getArguments().getBoolean(KEY_CAN_PREVIEW, false);
        adapter = new PhotoGridAdapter(getContext(), glideManager, ((PhotoPickerActivity)getActivity()).getPhotoDirs(), column);
        adapter.setShowCamera(showCamera);
        adapter.setPreviewEnable(previewEnable);
        // The column count comes from the arguments (default four); this gap strategy lets items
        // move between spans to close gaps, and each cell gets 4 dp spacing.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.addItemDecoration(new SpacingDecoration(ImageUtils.dpToPx(4.0f), ImageUtils.dpToPx(4.0f),false));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        bindAdapterListeners();
    }

    @Override
    public void bindViews(Context context, View view) {
        // initData uses recyclerView, so this lookup has to run first.
        recyclerView = (RecyclerView) view.findViewById(R.id.sl);
    }

    private void bindAdapterListeners(){
        adapter.setOnPhotoClickListener(new OnPhotoItemClickListener() {
            @Override
            public void onItemClick(View view, int index, boolean enable) {
                // When enable is true, the tapped grid index is one past the photo index (index 3
                // gives photo 2); otherwise the two are equal.
                List<Photo> photos = null;
                //实际的包括拍照的位置
                int photoIndex = enable ? index - 1 : index;
                photos = adapter.getCurrentPhotos();
                // The cell's screen position and size go to the pager fragment, which opens at
                // photoIndex in the current folder's photos.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                PhotoPagerFragment fragment =
                        PhotoPagerFragment.newInstance(photos, photoIndex, location, view.getWidth(), view.getHeight());
                ((PhotoPickerActivity) getActivity()).showPagerFragment(fragment);
            }
        });
        adapter.setOnCameraClickListener(new View.OnClickListener(){

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A click on the camera cell only passes through the instrumentation and tracking
                // helpers.
                NBSActionInstrumentation.onClickEventEnter(view);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        adapter.setPhotoCheckFilter(new PhotoCheckFilter() {
            @Override
            public boolean isCheckAllowed(int index, Photo photo, boolean isSelect, int preSelectCount) {
                // Each change to a check is put to the presenter, which may refuse it and show a
                // message.
                return  presenter.checkCanSelect(photo,isSelect,preSelectCount);
            }
        });
        adapter.setOnPhotoSelectedListener(new OnPhotoSelectedListener() {
            @Override
            public void onPhotoSelected(int index, Photo photo, boolean isCheck, boolean isPreView) {
                // With a limit of one and canPreview false, a pick ends at once through the
                // activity's done click; otherwise the new selected count is reported.
                if(presenter.getMaxCount() == 1 && canPreview == false){
                    openPreview();
                }else{
                    updateConfirmCount(adapter.getSelectedItemCount());
                }
            }
        });

    }
    void openPreview(){
        ((PhotoPickerActivity)getActivity()).performDoneClick();
    }


    void notifyPhotoSelected(int index) {
        ((PhotoPickerActivity)getActivity()).onPreviewSelectionChanged(index);
    }

    void updateConfirmCount(int count) {
        ((PhotoPickerActivity)getActivity()).onSelectionChanged(count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns null until initData has created the adapter.
     */
    public ArrayList<String> getSelectedPaths() {
        if (adapter != null) {
            return adapter.getSelectedPhotoPaths();
        }
        return null;
    }

    @Override
    public void refreshGrid() {
        // Redraws the whole grid; the presenter calls it when the folder list finishes loading,
        // and it does nothing before initData.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The folder at index was chosen: the picks are cleared and its photos shown. After a full
     * redraw, the count and the activity's title are updated.
     */
    @Override
    public void onPhotoSelectionChanged(int index) {
        if (adapter != null) {
            adapter.clearSelection();
            adapter.setCurrentDirectoryIndex(index);
            adapter.notifyDataSetChanged();
            updateConfirmCount(adapter.getSelectedItemCount());
            notifyPhotoSelected(index);
        }
    }
}
