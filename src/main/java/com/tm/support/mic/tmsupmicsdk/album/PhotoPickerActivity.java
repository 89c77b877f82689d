/*
 * Runs the photo-picking flow: a directory list, a photo grid for one directory and a full-screen
 * pager, all swapped inside one container, and it returns the chosen paths to its caller. initData
 * loads directories from the media store, reorders them and hands them to the presenter, then adds
 * the directory list. A directory tap calls showPickerFragment, which reads the picker options
 * from the launching intent the first time the grid is created. handleBack steps from the pager to
 * the grid, then to the list, and then cancels. Paths come back under "SELECTED_PHOTOS" with
 * RESULT_OK, either from the Done button or from the preview screen's result, and RESULT_CANCELED
 * is returned otherwise.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.util.ContextUtils;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.MediaOptions;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.MediaStoreHelper;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.NameMap;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.PhotoDirectory;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.BaseActivity;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMActionBar;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PhotoPickerActivity extends BaseActivity<AlbumPresenter> implements View.OnClickListener, AlbumView {

    private FrameLayout fragmentContainer;
    private TMActionBar titleBar;

    private RelativeLayout bottomBar;
    private TextView previewButton;
    private Button doneButton;

    private PhotoDirPickerFragment dirFragment;
    private PhotoPickerFragment pickerFragment;
    private PhotoPagerFragment pagerFragment;

    /**
     * Set from the "SHOW_GIF" extra when the grid is first created, and read back through
     * isShowGif.
     */
    private boolean showGif;

    /**
     * Static, so the value is shared by all instances and keeps the limit of the last grid created
     * until showPickerFragment sets it again.
     */
    public static int maxCount = 1;

    @Override
    public int getLayoutId() {
        return R.layout.t3;
    }

    /**
     * The text color follows the enabled flag, so a disabled preview button also looks disabled.
     */
    @Override
    public void setProgressVisible(boolean previewVisible, boolean previewEnabled) {
        previewButton.setVisibility(previewVisible ? View.VISIBLE : View.GONE);
        previewButton.setEnabled(previewEnabled);
        if (previewEnabled) {
            previewButton.setTextColor(getResources().getColor(R.color.Ck));
        } else {
            previewButton.setTextColor(getResources().getColor(R.color.oj));
        }
    }

    @Override
    public void initViews(Context context, View rootView) {
        // R.id.Aa is the container that every fragment transaction in this class adds into or
        // replaces.
        fragmentContainer = (FrameLayout) this.findViewById(R.id.Aa);
        bottomBar = (RelativeLayout) this.findViewById(R.id.z2);
        previewButton = (TextView) this.findViewById(R.id.Fl);
        doneButton = (Button) this.findViewById(R.id.C4);
        titleBar = (TMActionBar) this.findViewById(R.id.us);

    }

    @Override
    public void bindListeners() {
        doneButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // The title bar's left action goes back a step and its right text cancels the picker.
        titleBar.setTMActionBarListener(new TMActionBar.ActionBarListener() {
            @Override
            public void onConfirm() {
                handleBack();
            }

            @Override
            public void toggleCurrent() {
                onCancel();
            }

            @Override
            public void onLoadComplete() {
            }
        });
    }

    @Override
    public void setActionLabel(boolean enabled, String label) {
        doneButton.setEnabled(enabled);
        doneButton.setText(label);
    }

    /**
     * The flag shows or hides the whole bottom bar; setActionLabel is the method that enables the
     * Done button.
     */
    @Override
    public void setDoneEnabled(boolean isVisible) {
        bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The locale is applied before the activity's resources are built, so every getString here
     * uses the user's configured locale. It falls back to the system language when there is no
     * user config.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        ChatUserConfig chatUserConfig = ConfigManager.getInstance().getUserConfig();
        if(chatUserConfig != null){
            super.attachBaseContext(ContextUtils.attachLanguage(newBase, chatUserConfig.getLocale()));
        }else{
            super.attachBaseContext(ContextUtils.attachLanguage(newBase, ContextUtils.getSystemLanguage(newBase)));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit transition applies: no enter animation for the
        // screen underneath, and R.anim.I for this one leaving.
        overridePendingTransition(0, R.anim.I);
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .statusBarColor(ContextCompat.getColor(this, R.color.zh))
                .fitsSystemWindows(true).lightStatusBar(false).build();
    }

    @Override
    public String getName() {
        return getString(R.string.xh);
    }

    @Override
    public void initData() {
        // The presenter must exist before loadPhotoDirs, because the load callback passes the
        // reordered list to presenter.setDirectories.
        this.presenter = new AlbumPresenter(true);
        this.presenter.attachView(this);
        titleBar.setActionRightVisible(View.VISIBLE);
        // The left action stays hidden on the directory list; showPickerFragment shows it and
        // handleBack hides it again.
        titleBar.setActionLeftVisible(View.INVISIBLE);
        titleBar.setActionLeftDrawable(R.drawable.Pa);
        titleBar.setActionRightTxt(getString(R.string.Id));
        titleBar.setRightActionTextColor(getResources().getColor(R.color.Gk));
        titleBar.setRightActionMarginRight(15);
        loadPhotoDirs();

        presenter.selectDirectoryName(getString(R.string.Ni));

        // After recreation the fragment manager restores the list under the tag "mDirs", and
        // reusing it avoids stacking a second list. executePendingTransactions attaches a new list
        // before initData returns.
        dirFragment = (PhotoDirPickerFragment) getSupportFragmentManager().findFragmentByTag("mDirs");
        if (dirFragment == null) {
            dirFragment = new PhotoDirPickerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Aa, dirFragment, "mDirs")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void setTitleText(String title) {
        titleBar.setActionTextTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code the preview button uses. A non-null "selectList" ends the
        // picker with those paths as the result; a null list leaves the picker open.
        if (requestCode == 1000) {
            ArrayList<String> list = data.getStringArrayListExtra("selectList");
            if (list == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("SELECTED_PHOTOS", list);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; handleBack chooses the
        // step.
        handleBack();
    }

    public void handleBack() {
        // The pager is checked first because it replaced the container's content. The pop waits
        // until the pager reports that it is shown, and then the presenter restores the directory
        // title.
        if (pagerFragment != null && pagerFragment.isVisible()) {
            pagerFragment.runWhenShown(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    // The pager was added with addToBackStack, so popping undoes the replace and
                    // brings back the fragments it removed.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                        presenter.refreshDirectoryTitle();
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        } else if (pickerFragment != null && pickerFragment.isVisible()) {
            // Going back from the grid to the list hides the left action, which matches the list's
            // initial state set in initData.
            titleBar.setActionLeftVisible(View.GONE);
            showDirFragment();
        } else if (dirFragment != null && dirFragment.isVisible()) {
            cancelAndFinish();
        }
    }

    public void onCancel() {
        cancelAndFinish();
    }

    void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void showTipDialog(String message) {
        // When toaster is null, no dialog is shown and the message is dropped.
        ActivityPresenter dialogPresenter = toaster;
        if (dialogPresenter != null) {
            dialogPresenter.showConfirmDialog(message, CallWaitDialog.CallWaitMode.NO_TITLE_ONE, getString(R.string.Oi));
        }
    }

    /**
     * Lets fragments finish through the same path as a tap on Done, including the empty-selection
     * cancel.
     */
    public void performDoneClick() {
        doneButton.performClick();
    }

    public void onSelectionChanged(int count) {
        presenter.updateCounts(count);
    }

    public void onPreviewSelectionChanged(int count) {
        presenter.onDirectoryChanged(count);
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    /**
     * The directory fragment's adapter is built on this list, so what it shows depends on what the
     * presenter holds.
     */
    public ArrayList<PhotoDirectory> getPhotoDirs() {
        return presenter.getDirectories();
    }

    /**
     * In handleBack this runs only while the grid is visible, so pickerFragment is set by then. A
     * missing list is added under the same "mDirs" tag used in initData.
     */
    public void showDirFragment() {
        if (dirFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(pickerFragment)
                    .show(dirFragment)
                    .commit();
        } else {
            dirFragment = new PhotoDirPickerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.Aa, dirFragment, "mDirs")
                    .hide(pickerFragment)
                    .show(dirFragment)
                    .commit();
        }

        // Resets the title to the all-directories label each time the list comes back.
        presenter.selectDirectoryName(getString(R.string.Ni));
    }

    public void showPickerFragment() {
        titleBar.setActionLeftVisible(View.VISIBLE);

        // Later visits only swap visibility, because the grid keeps the options it was created
        // with; refreshDoneState then brings the Done button up to date.
        if (pickerFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .show(pickerFragment)
                    .hide(dirFragment)
                    .commit();
            presenter.refreshDoneState();
        } else {
            // The defaults apply when an extra is absent: no camera, no GIFs, preview enabled,
            // can_preview off, 4 columns, up to 6 photos and 0 already chosen.
            boolean showCamera = getIntent()
                    .getBooleanExtra("SHOW_CAMERA", false);
            boolean showGif = getIntent()
                    .getBooleanExtra("SHOW_GIF", false);

            boolean isPreviewEnabled = getIntent()
                    .getBooleanExtra("PREVIEW_ENABLED", true);
            boolean canPreview = getIntent().getBooleanExtra("can_preview", false);

            int column = getIntent().getIntExtra("column", 4);
            maxCount = 1;
            maxCount = getIntent().getIntExtra("MAX_COUNT", 6);
            int selectPhotoCount = getIntent().getIntExtra("ORIGINAL_PHOTOS_COUNT", 0);

            // The field and the presenter's counts are set before the grid is created, so both
            // hold the same limits the grid receives.
            setShowGif(showGif);
            presenter.initCounts(getResources(), selectPhotoCount, maxCount,
                    canPreview);

            // A grid restored after recreation under "mPicker" is reused and only made visible.
            pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("mPicker");
            if (pickerFragment == null) {
                pickerFragment = PhotoPickerFragment.newInstance(showGif, showCamera, isPreviewEnabled, canPreview, column,
                        maxCount, selectPhotoCount);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.Aa, pickerFragment, "mPicker")
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .show(pickerFragment)
                        .hide(dirFragment)
                        .commit();
            }
            // This runs the transaction immediately, so the picker already exists when the caller
            // posts PhotoSelectEvent right after this returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * replace removes the list and the grid from the container, and addToBackStack lets
     * handleBack's popBackStack bring them back.
     */
    public void showPagerFragment(PhotoPagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.Aa, this.pagerFragment)
                .addToBackStack(null)
                .commit();

        // Hands the current title text to the presenter before the pager takes over the container.
        presenter.showDirectoryLoading(titleBar.getActionTextTitle());
    }

    private void loadPhotoDirs() {
        Bundle bundle = new Bundle();
        // In initData this runs before showPickerFragment sets the showGif field, so the flag is
        // read from the intent here.
        bundle.putBoolean("SHOW_GIF", getIntent().getBooleanExtra("SHOW_GIF", false));
        // The options write into the same bundle that getPhotoDirs receives below.
        MediaOptions mediaOptions = MediaOptions.builder(bundle);
        mediaOptions.showPhotoDirAll(false, getString(R.string.hj));
        mediaOptions.nameDisplay(false, new NameMap(MediaOptions.SYS_DIR_DCIM, getString(R.string.dg)),
                new NameMap(MediaOptions.SYS_DIR_PIC, getString(R.string.hg)),
                new NameMap(MediaOptions.SYS_DIR_DOWNLOADS, getString(R.string.fg)));

        MediaStoreHelper.getPhotoDirs(this, bundle,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {
                        //把IM专用的图片目录，放到系统目录之前
                        ArrayList<PhotoDirectory> dirList = new ArrayList<>();
                        ArrayList<PhotoDirectory> otherDirList = new ArrayList<>();
                        boolean isFirstImageDir = false;
                        boolean isDcimDir = false;
                        // Rows are checked in this order and the first match wins. Named rows go
                        // to the front and the rest follow in media-store order. With input
                        // Download, Screenshots, Camera, inner image, X, the list builds as
                        // [Download], then [Screenshots, Download], then [Camera, Screenshots,
                        // Download], then [inner image, Camera, Screenshots, Download], and X is
                        // appended last.
                        for (PhotoDirectory dir : dirs) {
                            if (dir.getDir().contains("Focus/inner/image")) {
                                dir.setName(getString(R.string.gg));
                                dirList.add(0, dir);
                                isFirstImageDir = true;
                            } else if (dir.getDir().contains("Camera")) {
                                dir.setName(getString(R.string.dg));
                                if (isFirstImageDir) {
                                    // Index 1 exists here because the inner image row was already
                                    // inserted at 0.
                                    dirList.add(1, dir);//插入第2个位置
                                } else {
                                    dirList.add(0, dir);//没有IM图片目录，则插入第1个位置
                                }
                                isDcimDir = true;
                            } else if (dir.getDir().contains("Screenshots")) {
                                dir.setName(getString(R.string.hg));
                                if (isDcimDir && isFirstImageDir) {
                                    // With both earlier rows present the list holds at least two
                                    // entries, so index 2 is valid.
                                    dirList.add(2, dir);//插入第3个位置
                                } else if (!isDcimDir && !isFirstImageDir) {
                                    dirList.add(0, dir);//没有，DCIM目录和IM图片目录，则插入第1个位置
                                } else {
                                    dirList.add(1, dir);//插入第2个位置
                                }
                            } else if (dir.getDir().contains("storage/emulated/0/Download")) {
                                dir.setName(getString(R.string.fg));
                                dirList.add(dir);
                            } else {
                                otherDirList.add(dir);
                            }
                        }

                        // Unmatched directories keep the order in which the media store returned
                        // them and come after all named ones.
                        dirList.addAll(otherDirList);

                        presenter.setDirectories(dirList);
                    }
                });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.Fl) {
            // Preview opens only when something is selected, starting at the first photo; its
            // result comes back to onActivityResult with code 1000.
            if (pickerFragment.getSelectedPaths() != null && pickerFragment.getSelectedPaths().size() > 0) {
                Intent intent = new Intent(this, PreViewPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pre_photo",
                        pickerFragment.getSelectedPaths());
                bundle.putInt("index", 0);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            }

        } else if (id == R.id.C4) {
            if (pickerFragment != null) {
                // An empty selection cancels instead of returning an empty list.
                if (pickerFragment.getSelectedPaths() == null || pickerFragment.getSelectedPaths().size() <= 0) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    // getIntent returns the launching intent with the paths added, so the caller
                    // also gets its original extras back.
                    setResult(Activity.RESULT_OK,
                            getIntent().putStringArrayListExtra("SELECTED_PHOTOS",
                                    pickerFragment.getSelectedPaths()));
                    finish();
                }
            }

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter's directory data is released only once the activity is destroyed.
            presenter.releaseDirectories();
        }
    }
}
