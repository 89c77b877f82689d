/*
 * Hosts one gadget tool screen per launch. A static open method puts a tool name into the intent
 * under EXTRA_NAME, onCreate reads it back and adds the matching fragment to the gadget container,
 * and onBackPressed logs an analytics event chosen by the type of fragment shown. The add-city
 * variant is started from a fragment for a result, so the chosen city comes back to that
 * fragment's onActivityResult. Lifecycle overrides bracket the superclass calls with NBS
 * instrumentation begin and end hooks.
 */
package com.britevik.suppliers.business.gadget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

///小工具页面
@NBSInstrumented
public class GadgetActivity extends BaseCompatActivity {

    /**
     * Intent extra key whose value is one of the four tool names below; createFragment switches on
     * it.
     */
    public static final String EXTRA_NAME = "name";
    public static final String CURRENCY = "currency";
    public static final String FOB = "fob";
    public static final String TIME_DIFFERENCE = "timedifference";
    public static final String ADD_CITY = "addcity";

    private FrameLayout contentFrame;

    /**
     * Maps a tool name to a new fragment, and any unknown name falls back to CurrencyFragment. The
     * name must not be null, because a switch on a null String throws NullPointerException.
     */
    private Fragment createFragment(String name) {

        Fragment fragment;

        switch (name) {

            case CURRENCY:
                fragment = CurrencyFragment.newInstance();
                break;

            case FOB:
                fragment = FobCalculatorFragment.newInstance();
                break;

            case TIME_DIFFERENCE:
                fragment = TimeDifferenceFragment.newInstance();
                break;

            case ADD_CITY:
                fragment = AddCityFragment.newInstance();
                break;

            default:
                fragment = CurrencyFragment.newInstance();
        }

        return fragment;
    }

    /**
     * Starts the add-city screen through the given fragment, so the result is delivered to that
     * fragment's onActivityResult with the same requestCode, as TimeDifferenceFragment does with
     * 812.
     */
    public static void openAddCity(Fragment fragment, int requestCode) {

        Intent intent = new Intent(fragment.getContext(), GadgetActivity.class);
        intent.putExtra(GadgetActivity.EXTRA_NAME, ADD_CITY);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The plain open methods below start a tool without expecting a result and differ only in the
     * tool name they put under EXTRA_NAME.
     */
    public static void openCurrency(Context context) {

        Intent intent = new Intent(context, GadgetActivity.class);
        intent.putExtra(GadgetActivity.EXTRA_NAME, CURRENCY);
        context.startActivity(intent);
    }

    public static void openFobCalculator(Context context) {

        Intent intent = new Intent(context, GadgetActivity.class);
        intent.putExtra(GadgetActivity.EXTRA_NAME, FOB);
        context.startActivity(intent);
    }

    public static void openTimeDifference(Context context) {

        Intent intent = new Intent(context, GadgetActivity.class);
        intent.putExtra(GadgetActivity.EXTRA_NAME, TIME_DIFFERENCE);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and only then is the container read to pick which
        // analytics event to log.
        super.onBackPressed();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.gadget_container);
        // Each of the four tool types maps to its own event id; any other fragment logs nothing.
        if (fragment != null) {
            if (fragment instanceof CurrencyFragment) {
                AnalyticsHelper.logEvent("23501");
            } else if (fragment instanceof FobCalculatorFragment) {
                AnalyticsHelper.logEvent("24001");
            } else if (fragment instanceof TimeDifferenceFragment) {
                AnalyticsHelper.logEvent("24013");
            } else if (fragment instanceof AddCityFragment) {
                AnalyticsHelper.logEvent("24016");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The instrumentation begin and end hooks bracket the whole creation, including the
    	// fragment transaction.
    	NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gadget);
        contentFrame = (FrameLayout) findViewById(R.id.gadget_container);
        // On recreation the fragment manager restores the previous fragment into the container, so
        // a new one is created and added only when none is found; adding unconditionally would
        // stack a second fragment on top.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.gadget_container);
        if (fragment == null) {

            fragment = createFragment(getIntent().getStringExtra(GadgetActivity.EXTRA_NAME));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.gadget_container, fragment);
            transaction.commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event) {
        // Records the key press with the instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction( keyCode);
        return super . onKeyDown ( keyCode , event) ;
    }

    @Override
    public void onRestart() {
    	NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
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

    @Override
    public void onStop() {
    	NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
