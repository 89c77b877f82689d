/*
 * A full-screen pager over a list of photo paths, where each page can be checked or unchecked
 * before confirming. onCreate finds the views and sets the listeners, then loadFromIntent reads
 * the paths and start index, marks every page checked and builds the pager. checkedStates maps
 * each page index to its flag. toggleCurrent, onPageSelected and refreshConfirmButton keep that
 * map, the action-bar icon and the confirm button in step. The confirm button returns the checked
 * paths under selectList, while back or onConfirm returns selectList as null.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.adapter.PhotoPagerAdapter;
import com.tm.support.mic.tmsupmicsdk.album.view.ViewPagerFixed;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PreViewPhotoActivity extends Activity implements ViewPager.OnPageChangeListener, TMActionBar.ActionBarListener{
    /**
     * Paths shown in the pager, indexed the same way as the checkedStates keys.
     */
    public List<String> photoPaths = null;
    public int position = 0;
    public String pageTitle = "";
    public final String TAG = getClass().getSimpleName();
    /**
     * Flag of the page on screen; it starts true, so initCheckedStates marks every page checked.
     */
    private boolean currentChecked = true;
    private int currentPage = 0;
    /**
     * Maps page index to checked flag; collectCheckedPaths rebuilds its results from this map
     * alone.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private int checkedCount = 0;
    private ArrayList<String> checkedPaths = new ArrayList<>();

    @Override
    public void onConfirm() {
        // Returns RESULT_OK with a null selectList, also on back, so the caller gets no paths this
        // way.
        setResult(RESULT_OK, getIntent().putStringArrayListExtra("selectList", null));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBse){
        // Uses the locale from the user config when there is one, otherwise the new context's own
        // locale.
        ChatUserConfig prefs = ConfigManager.getInstance().getUserConfig();
        if (prefs != null) {
            super.attachBaseContext(ContextUtils.attachLocale(newBse, prefs.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.attachLocale(newBse, ContextUtils.getLocale(newBse)));
        }
    }
    public ActivityPresenter presenter;

    protected RequestManager glideManager;
    public int getLayoutId() {
        return R.layout.u3;
    }

    public String getTitleText() {
        return "";
    }


    @Override
    public void onLoadComplete() { }


    public void collectCheckedPaths(){
        this.checkedPaths.clear();
        this.checkedCount = 0;
        // HashMap iteration order is unspecified, so checkedPaths need not follow page order; the
        // count and the list are rebuilt from scratch on each call.
        for(Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()){
            if(entry.getValue()){
                this.checkedPaths.add(this.photoPaths.get(entry.getKey()));
                this.checkedCount++;
            }
        }
    }


    public void loadFromBundle(Bundle bundle){
        photoPaths = new ArrayList<>();
        if(bundle != null){
            // A missing pre_photo leaves photoPaths null and an empty list leaves it empty, and
            // both skip pager setup; Bundle.getInt gives 0 when index is absent.
            photoPaths = bundle.getStringArrayList("pre_photo");

            if(photoPaths != null && !photoPaths.isEmpty()){
                try {
                    this.position = bundle.getInt("index");
                }catch (Exception e){
                    this.position = 0;
                }
                // refreshConfirmButton, which setupPager calls, overwrites this with a recount
                // from the map.
                checkedCount = photoPaths.size();
                initCheckedStates(photoPaths);
                setupPager(photoPaths,this.position);
            }
        }
    }

    public void loadFromIntent(){
        if (getIntent() != null) {
            loadFromBundle(getIntent().getExtras());
        }
    }
    public void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        actionBar.setTMActionBarListener(this);
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Returns the checked paths only when at least one page is checked; otherwise the
                // activity stays open.
                if(checkedPaths.size() > 0){
                    setResult(RESULT_OK, getIntent().putStringArrayListExtra("selectList", checkedPaths));
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void initCheckedStates(List<String> paths){
        for(int i=0; i < paths.size(); i++){
            this.checkedStates.put(i,currentChecked);
        }
    }

    /**
     * Needs viewPager and confirmButton from bindViews, which onCreate runs first.
     */
    public void setupPager(List<String> paths,int position){
        pagerAdapter = new PhotoPagerAdapter(glideManager, paths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(0);
        refreshConfirmButton();
    }


    private ViewPagerFixed viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private TMActionBar actionBar;
    private Button confirmButton;

    public void bindViews() {
        actionBar = (TMActionBar)findViewById(R.id.us);
        viewPager = (ViewPagerFixed) findViewById(R.id.UC);
        actionBar.setActionRightVisible(View.VISIBLE);
        actionBar.setActionLeftVisible(View.VISIBLE);
        actionBar.setActionLeftDrawable(R.drawable.Pa);
        actionBar.setActionRightDrawable(R.drawable.g8);
        actionBar.setRightActionMarginRight(15);
        actionBar.getAction_container().setBackgroundColor(getResources().getColor(R.color.vh));
        actionBar.getAction_container().setAlpha(0.75f);
        actionBar.refreshActionBar();
        confirmButton = (Button)findViewById(R.id.C4);
    }

    /**
     * Both branches show the count and differ only in enabling: three pages with one unchecked
     * show 2 and enable the button.
     */
    public void refreshConfirmButton(){
        this.collectCheckedPaths();
        if(this.checkedCount == 0){
            confirmButton.setEnabled(false);
            confirmButton.setText(String.format(Locale.getDefault(), getResources().getString(R.string.Hi), checkedCount));
        }else{
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(Locale.getDefault(), getResources().getString(R.string.Hi), checkedCount));
        }
    }
    @Override
    public void onBackPressed() {
        onConfirm();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Glide, the views and the listeners must exist before loadFromIntent builds the pager;
        // super.onCreate runs last.
        glideManager = Glide.with(this);
        presenter = new ActivityPresenter(this);
        setContentView(getLayoutId());
        bindViews();// 查找控件
        bindListeners();// 绑定listeners
        loadFromIntent();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception while detaching the adapter is printed and then ignored.
            if (viewPager != null) {
                viewPager.setAdapter(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // A page with no entry counts as checked; the right icon shows g8 when checked and h8 when
        // not.
        if(checkedStates.containsKey(position)){
            currentChecked = checkedStates.get(currentPage);
        }else{
            currentChecked = true;
        }
        if (currentChecked) {
            actionBar.setActionRightDrawable(R.drawable.g8);
        }else {
            actionBar.setActionRightDrawable(R.drawable.h8);
        }
    }


    @Override
    public void toggleCurrent() {
        if(currentChecked){
            currentChecked = false;
            actionBar.setActionRightDrawable(R.drawable.h8);
        }else{
            currentChecked = true;
            actionBar.setActionRightDrawable(R.drawable.g8);
        }

        // Stored before refreshConfirmButton so that the recount includes this change.
        checkedStates.put(currentPage,currentChecked);
        refreshConfirmButton();
    }
    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
