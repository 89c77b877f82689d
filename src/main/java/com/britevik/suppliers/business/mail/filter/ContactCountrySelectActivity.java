/*
 * Lets the user pick one country, or clear the current pick, from lists grouped into one tab per
 * continent, and returns the result to the caller. onCreate reads the full country list, the
 * continent list and the current selection from the intent. It shows any unknown-type country as a
 * header row above the pager and hands the lists to CountryPagerAdapter, whose pages are the
 * per-continent fragments. Both the header row and the list rows post a CountrySelection event.
 * onCountrySelect receives it on the main thread, updates the adapter, puts the result in the
 * "selected" extra and finishes the activity.
 */
package com.britevik.suppliers.business.mail.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.tracking.ViewClickTracker;

import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.message.filter.MessageContinent;
import com.britevik.suppliers.module.message.filter.MessageCountry;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有国家的选中页面
 *
 * 1，一级页面、分顶大洲
 * 2，国家列表按大洲分页、顶部有不限
 * 3，选中后带到国家筛选列表页面、选中那个就带过去哪一个。
 */
@NBSInstrumented
public class ContactCountrySelectActivity extends BaseCompatActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Starts as the intent's "selected" extra and is replaced or cleared by onCountrySelect. The
     * click handlers compare against it with equals() to decide whether a tap selects a country or
     * clears it.
     */
    private MessageCountry selectedCountry;
    /**
     * Countries from every continent, including any unknown-type entry. It is passed whole to the
     * pager adapter, so each page filters it down to its own continent.
     */
    private ArrayList<MessageCountry> countryList;
    /**
     * The order of this list is the tab order, and findSelectedContinentIndex returns positions in
     * it.
     */
    private ArrayList<MessageContinent> continentList;

    public LinearLayout backButton;
    public ImageView headerIcon;
    public TextView titleText;

    /**
     * Header row outside the pager for the unknown-type country; it is hidden when the country
     * list has no such entry.
     */
    private View unknownCountryView;
    private FutureNationalFlagView countryFlagView;
    private TextView countryNameText;
    private ImageView selectedCheckIcon;
    /**
     * Created in onCreate; onCountrySelect calls into it, so events must not arrive before
     * onCreate has finished.
     */
    private CountryPagerAdapter pagerAdapter;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The back button is the only id handled; the surrounding calls are click tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.wb) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountrySelect(CountrySelection selection) {
        if (!selection.selected) {
            selectedCountry = null;
        } else {
            selectedCountry = selection.country;
        }
        // 设置适配器的选中状态
        pagerAdapter.setSelectedCountry(selectedCountry);

        // 返回选中结果并关闭页面
        Intent intent = new Intent();
        // May put null when the selection was cleared; the caller still gets RESULT_OK.
        intent.putExtra("selected", selectedCountry);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q0);

        backButton = (LinearLayout) findViewById(R.id.wb);
        headerIcon = (ImageView) findViewById(R.id.Ab);
        titleText = (TextView) findViewById(R.id.Kb);
        titleText.setText(R.string.Rk);
        backButton.setOnClickListener(this);
        headerIcon.setImageResource(R.drawable.yr);
        unknownCountryView = findViewById(R.id.YA0);
        unknownCountryView.setBackgroundResource(R.drawable.d5);
        countryFlagView = (FutureNationalFlagView) findViewById(R.id.id);
        countryNameText = (TextView) findViewById(R.id.md);
        selectedCheckIcon = (ImageView) findViewById(R.id.Z70);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.kO);
        tabStrip.setCurrentTabTextColorResource(R.color.A1);// 当前标签的文字颜色
        viewPager = (ViewPager) findViewById(R.id.OD0);

        // 获取页面参数
        if (getIntent() != null) {
            countryList = getIntent().getParcelableArrayListExtra("countryList");
            selectedCountry = getIntent().getParcelableExtra("selected");
            continentList = getIntent().getParcelableArrayListExtra("continentList");
        }

        // 不限国家
        final MessageCountry unknownCountry = findUnknownCountry();
        if (unknownCountry == null) {
            unknownCountryView.setVisibility(View.GONE);
        } else {
            unknownCountryView.setVisibility(View.VISIBLE);
            unknownCountryView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Sends true when this entry is not yet selected and false when it is, so a
                    // second tap clears the selection.
                    EventBus.getDefault().post(new CountrySelection(!unknownCountry.equals(selectedCountry), unknownCountry));
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ImageLoader2.loadImageWithOptions(this, unknownCountry.countryPicUrl, countryFlagView,
                    ImageLoader2.optionsWithPlaceholder(R.drawable.Ei));
            countryNameText.setText(unknownCountry.countryNameCn);
            // Shows the check mark only when the incoming selection is this unknown-type entry.
            selectedCheckIcon.setVisibility(unknownCountry.equals(selectedCountry) ? View.VISIBLE : View.GONE);
        }

        // Built after selectedCountry is read so the pages can mark the initial selection.
        pagerAdapter = new CountryPagerAdapter(getSupportFragmentManager(), countryList, continentList, selectedCountry);
        // 显示国家列表
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // 设置选中的位置(如果事先就选中了，则切换到所在大洲)
        viewPager.setCurrentItem(findSelectedContinentIndex());
        NBSAppInstrumentation.activityCreateEndIns();
    }


    // 找到不限这个特殊的国家配置
    private MessageCountry findUnknownCountry() {
        if (countryList == null || countryList.isEmpty()) {
            return null;
        } else {
            for (MessageCountry country : countryList) {
                if (country.isUnknown()) {
                    return country;
                }
            }
            return null;
        }
    }

    /**
     * A continent matches only when both its code and its Chinese name equal the selected
     * country's, which is the same rule the fragments use to build their lists. For example, if
     * the selected country's code and name match the third continent, the method returns 2. It
     * returns 0, the first tab, when there is no selection, no continent list or no match.
     * TextUtils.equals treats two nulls as equal.
     */
    private int findSelectedContinentIndex() {
        if (selectedCountry == null || continentList == null) {
            return 0;
        } else {
            for (int i = 0; i < continentList.size(); i++) {
                final MessageContinent continent = continentList.get(i);
                if (TextUtils.equals(selectedCountry.continentCode, continent.code) &&
                        TextUtils.equals(selectedCountry.continentNameCn, continent.continentNameCn)) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * This and the following lifecycle overrides only add monitoring calls around super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logs a page event on every resume, not just the first.
        AnalyticsHelper.logEvent("P0131");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
