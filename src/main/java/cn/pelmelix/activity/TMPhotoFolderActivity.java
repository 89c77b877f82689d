/*
 * Shows the photo folders passed in the "pic_folder_list" extra as a list and opens
 * TMNewPhotosActivity for the folder the user taps, forwarding the selection limits from its own
 * intent. The returned result code decides the next step: RESULT_OK copies the returned extras
 * into this activity's intent and passes them back to the caller, 1 reloads the folder list, and 2
 * returns OK without new extras. Back press returns RESULT_CANCELED. Every finish goes through
 * releaseMemory, which empties the list and clears the image memory cache in the background.
 * initData must load the list before showing it, because the adapter is built from photoFolders.
 */
package cn.pelmelix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import cn.pelmelix.R;
import cn.pelmelix.activity.base.BaseActivity;
import cn.pelmelix.adapter.PhotoFolderAdapter;
import cn.pelmelix.AppStateHelper;
import cn.pelmelix.model.TMEventBusBean;
import cn.pelmelix.model.TMPhotoFolder;
import cn.pelmelix.tm.TMEvent;
import cn.pelmelix.utils.CacheManager;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.util.Logger2;
import com.prirator.tm.util.ThreadUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 照片目录列表界面
 */
@NBSInstrumented
public class TMPhotoFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final String TAG = TMPhotoFolderActivity.class.getSimpleName();

    /**
     * Filled by loadFolderList and handed to the adapter. It is never null once loadFolderList has
     * run.
     */
    private List<TMPhotoFolder> photoFolders;
    /**
     * Created only in showFolderList, so it stays null until initData has run; onRestart and
     * refreshFolderList check for that.
     */
    private PhotoFolderAdapter folderAdapter;

    /**
     * 从其它activity再返回当前activity，是否需要刷新。
     */
    private boolean needsRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.Z;
    }

    @Override
    protected void onStop() {
        // Records the stop with AppStateHelper first, so the background check on the next line
        // sees this stop.
        super.onStop();
        AppStateHelper.recordStop();
        if (AppStateHelper.isBackgroundTransition(this)) {
            // Set only when the app as a whole went to the background, so that onRestart redraws
            // the list when the user comes back.
            needsRefresh = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needsRefresh) {
            if (folderAdapter != null) {
                // Redraws the rows from the current list without reloading it from the intent.
                folderAdapter.notifyDataSetChanged();
            }
            // Cleared so that later restarts with no background trip in between do not redraw
            // again.
            needsRefresh = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by result code alone; the request code is passed on to the
        // superclass unread.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                Logger2.info(TAG, "onActivityResult, RESULT_OK");
                // The chosen photos arrive as extras of the returned intent. Putting them on this
                // activity's own intent passes them back to whichever screen started this one.
                Bundle extras = data.getExtras();
                getIntent().putExtras(extras);
                setResult(Activity.RESULT_OK, getIntent());

                finish();
                break;
            }
            case 1: {
                // Reloads from this activity's intent extras, then pushes the reloaded list into
                // the existing adapter instead of building a new one.
                loadFolderList();
                refreshFolderList();
                break;
            }
            case 2: {
                // Returns OK with the activity's current intent, which carries no new extras from
                // the child screen.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private void releaseMemory() {
        // Empties the list before the adapter is invalidated, so the ListView shows no rows while
        // the activity is closing.
        photoFolders.clear();
        folderAdapter.notifyDataSetInvalidated();
        // Clearing the cache and requesting garbage collection run off the main thread so that
        // finish is not delayed. The NBS pre/post calls wrap the runnable body for timing.
        ThreadUtils.runInBackground(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                CacheManager.getInstance().clearMemoryCache();
                System.gc();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void initView(Context context, View contentView) {
    }

    @Override
    public void initData() {
        loadFolderList();
        showFolderList();
    }

    @Override
    public void initListener() {
    }

    private void loadFolderList() {


        // With no extras, photoFolders keeps whatever value it already had, which on the first
        // call is null and is replaced by the empty list below.
        if (getIntent().getExtras() != null) {
            // Returns null when the key is absent, which the next check turns into an empty list.
            photoFolders = getIntent().getExtras().getParcelableArrayList("pic_folder_list");
        }

        if (photoFolders == null) {
            photoFolders = new ArrayList<TMPhotoFolder>();
        }
    }

    private void showFolderList() {
        // Always true after loadFolderList, so the list view is wired even when there are no
        // folders, showing zero rows.
        if (photoFolders != null) {
            Logger2.i(TAG, "Folder.size = " + String.valueOf(photoFolders.size()));
            // Each call builds a new adapter on the same list and registers this activity as the
            // row click handler.
            ListView listView = (ListView) findViewById(R.id.w4);
            folderAdapter = new PhotoFolderAdapter(this, photoFolders);
            listView.setAdapter(folderAdapter);
            listView.setOnItemClickListener(this);
        }
    }


    private void refreshFolderList() {
        if (folderAdapter != null && photoFolders != null) {
            // Hands the current list to the adapter; skipped if the view was never set up.
            folderAdapter.setFolders(photoFolders);
        }
    }

    @Override
    public void finish() {
        // Releases memory before the superclass finish, so every exit path (back, result, event,
        // click) empties the list and clears the cache.
        releaseMemory();
        super.finish();
    }

    private void finishWithCancel() {
        // Returns this activity's own intent with CANCELED, so the caller still gets back the
        // extras it sent in.
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithCancel();
    }

    /**
     * 主题和状态栏配置 标题栏初始化
     **/

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .fitsSystemWindows(true)
                .build();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.K2);
        // Only the right button is shown. It is restyled as plain text: setBackgroundResource(0)
        // removes its background, then a dark grey 18 text size is applied.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        rightButton.setTextColor(Color.parseColor("#333333"));
        rightButton.setTextSize(18);
        rightButton.setText(R.string.o1);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TMEventBusBean event) {
        switch (event.getEvent()) {
            // Finishes this screen when another screen posts ALBUM_PIC_ACTIVITY_FINISH; all other
            // events are ignored.
            case ALBUM_PIC_ACTIVITY_FINISH:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        if (view.getId() == R.id.m1) {
            // Posts the finish event first, so any other subscribed screen handling
            // ALBUM_PIC_ACTIVITY_FINISH closes as well, then finishes this one.
            EventBus.getDefault().post(new TMEventBusBean(TMEvent.ALBUM_PIC_ACTIVITY_FINISH));
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        Intent galleryIntent = new Intent();
        galleryIntent.setClass(this, TMNewPhotosActivity.class);

        galleryIntent.putExtra("pic_selector_type", 0);
        // Assumes position indexes photoFolders one-to-one, since the adapter was built from the
        // same list.
        galleryIntent.putExtra("pic_selector_folder_name", this.photoFolders.get(position).getBucketName());
        galleryIntent.putExtra("pic_selector_start_from", getIntent().getStringExtra("pic_selector_start_from"));
        // Forwards the caller's counts with defaults of 0 already chosen and 4 maximum when the
        // extras are absent; for example, an intent without either extra lets the photo screen
        // pick up to 4.
        galleryIntent.putExtra("pic_selector_current_count", getIntent().getIntExtra("pic_selector_current_count", 0));
        galleryIntent.putExtra("pic_selector_max_count", getIntent().getIntExtra("pic_selector_max_count", 4));
        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Invalidates the list before the next screen opens. onRestart or a result of 1 later
        // redraws it.
        folderAdapter.notifyDataSetInvalidated();

        // The reply comes back through onActivityResult, where the result code picks the action.
        startActivityForResult(galleryIntent, 1006);
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
