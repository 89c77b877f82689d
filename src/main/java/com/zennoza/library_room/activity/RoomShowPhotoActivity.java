/*
 * Shows a full-screen, portrait-locked pager of the images passed in the launching Intent, opened
 * at the requested index. The image list is read from the Intent before the adapter is built over
 * it. A long press on a page offers a save option. Saving downloads the file on an IO thread,
 * writes it to the gallery on the main thread and reports the result with a toast. A tap closes
 * the screen with a fade. Pending save subscriptions are kept in one container and disposed when
 * the activity is destroyed.
 */
package com.zennoza.library_room.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennoza.library_room.R;
import com.zennoza.library_room.adapter.RoomChatMediaPreViewAdapter;
import com.zennoza.library_room.bean.ImageInfoBean;
import com.zennoza.library_room.util.MediaSaveUtil;
import com.zennoza.library_room.view.RoomToastUtil;
import com.tm.support.mic.tmsupmicsdk.view.dialog.OptionsDialog;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoomShowPhotoActivity extends AppCompatActivity {
    /**
     * Filled in initIntentData and then handed to the adapter, so the pager and the long-press
     * lookup read the same list.
     */
    private List<ImageInfoBean> imageInfos = new ArrayList<>();
    /**
     * Start page. It is clamped to the list size before the pager is positioned on it.
     */
    private int imageIndex;
    private String chatId;
    private ViewPager2 viewPager;
    private RoomChatMediaPreViewAdapter adapter;
    /**
     * Collects each save subscription so onDestroy can dispose downloads that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Portrait is forced, so the pager is not rebuilt by rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());
        // Must run before initViews, because the adapter is created over imageInfos and the pager
        // jumps to imageIndex.
        initIntentData();
        initViews();
    }


    /**
     * 初始化Intent数据
     */
    private void initIntentData() {
        Intent intent = getIntent();

        // Defaults to the first image when the extra is absent.
        imageIndex = intent.getIntExtra("singleImageIndex", 0);
        chatId = intent.getStringExtra("chat_id_key");
        ArrayList<ImageInfoBean> imagePathList = intent.getParcelableArrayListExtra("imagePathLists");
        imageInfos.addAll(imagePathList);

        // Clamps an out-of-range index to the last image. For example, index 5 with 3 images
        // becomes 2.
        imageIndex = imageIndex < imagePathList.size() ? imageIndex : imagePathList.size() - 1;
    }

    /**
     * 图片保存
     */
    private void saveImage(ImageInfoBean bean) {
        // Only media type 0 is saved; any other type does nothing.
        if (bean.getMediaType() == 0){
            // 保存图片到本地
            Observable<File> fileObservable = Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    RequestOptions requestOptions = new RequestOptions();
                    try {
                        // submit().get() blocks until the download finishes, which is why the
                        // observable is subscribed on the IO scheduler below.
                        File file = Glide.with(RoomShowPhotoActivity.this)
                                .asFile().load(bean.getDownloadPath()).submit().get();
                        emitter.onNext(file);
                        emitter.onComplete();
                    } catch (Exception e) {
                        // Skips onError once the subscriber has been disposed, so a late failure
                        // after onDestroy is not delivered as an undeliverable error.
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                }
            });

            // Downloads on the IO thread and then switches to the main thread, because the gallery
            // write and the toast run in the observer callbacks.
            fileObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registers the subscription so clearing the container in onDestroy
                            // cancels it.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(File imageFile) {
                            // saveToGallery's boolean picks the toast: the saved message on true,
                            // the retry message on false.
                            boolean isSuccess = MediaSaveUtil.saveToGallery(RoomShowPhotoActivity.this, imageFile.getPath(), bean.getFormatType());
                            RoomToastUtil.showOkToast(RoomShowPhotoActivity.this, isSuccess ? R.string.tm_pic_has_save_to_local : R.string.tm_pic_save_fail_and_retry);
                        }

                        // A failed download posts an error notice with the exception message on
                        // the app's event bus and then shows the same retry toast as a failed
                        // save.
                        @Override
                        public void onError(Throwable e) {
                            //上报：投放sentry
                            BizRxBus.getDefault().post(new SentryNotice(3040,
                                    "ChatMediaPreViewActivity 图片保存失败，错误原因：" + e.getMessage(), "pic"));
                            RoomToastUtil.showOkToast(RoomShowPhotoActivity.this, R.string.tm_pic_save_fail_and_retry);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public void initViews() {
        viewPager = findViewById(R.id.vp2_viewpager);
        // The adapter gets a long-click listener for saving and a click listener for closing; both
        // act on the page that is showing.
        adapter = new RoomChatMediaPreViewAdapter(imageInfos, new View.OnLongClickListener() {
            // Matches the chosen label against the save label, so only the save entry triggers
            // saveImage.
            private void saveIfChosen(List<String> saveStr, ImageInfoBean bean, int position) {
                if (saveStr.get(position).equals(getString(R.string.tm_save_pic))) {
                    saveImage(bean);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // The bean is looked up from the pager's current item rather than from the clicked
                // view.
                int currentPosition = viewPager.getCurrentItem();
                ImageInfoBean currentBean = imageInfos.get(currentPosition);
                List<String> saveStr = new ArrayList<>();
                saveStr.add(getString(R.string.tm_save_pic));
                OptionsDialog listDialog = new OptionsDialog(RoomShowPhotoActivity.this, saveStr);
                listDialog.setOnOptionClickListener(position -> saveIfChosen(saveStr, currentBean, position));
                // Avoids showing a dialog over an activity that is already closing.
                if (!isFinishing()) {
                    listDialog.show();
                }
                return true;
            }
        }
                , new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Any tap on a page closes the preview.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, false);
        viewPager.setAdapter(adapter);
        // ViewPager2's first child is its internal RecyclerView, and the overscroll setting has to
        // be applied there.
        View firstChild = viewPager.getChildAt(0);
        if (firstChild instanceof RecyclerView) {
            // 去除viewpager2滑动到边缘时的波纹效果
            firstChild.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
        // Jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(imageIndex, false);
    }

    public @LayoutRes
    int getLayoutId() {
        return R.layout.tm_room_activity_chat_media_preview;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's configuration, which carries the locale set in
        // attachBaseContext, and keeps only the override's uiMode.
        if (overrideConfiguration != null) {
            // 保留 uiMode，其余配置沿用基础 Context 的配置
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    // 语言设置
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with an English locale when the app setting says English,
        // and with Locale("ch") otherwise.
        if (AppConfig2.isEnglish()) {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, new Locale("en")));
        } else {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, new Locale("ch")));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any pending save, so its callbacks do not run after the activity is gone.
        disposables.clear();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation on every close path, because they all go through finish.
        overridePendingTransition(R.anim.room_activity_fade_in, 0);
    }

}
