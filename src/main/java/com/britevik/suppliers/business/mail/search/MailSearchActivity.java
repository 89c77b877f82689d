/*
 * Hosts a search screen for the inbox, with an EditText above an InboxListFragment that onCreate
 * adds under the tag "searchinquiry" with the "searchinquiry" argument set to true. Each text
 * change goes to the fragment as its keyword through setSearchKeyword. The list is reloaded only
 * when the user submits, either with the search button or with the keyboard's search or Enter key.
 * Every lookup of the fragment goes through getInboxFragment, so the tag used when adding it and
 * the tag used when finding it must stay the same.
 */
package com.britevik.suppliers.business.mail.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.list.inbox.InboxListFragment;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.util.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

@NBSInstrumented
public class MailSearchActivity extends BaseCompatActivity implements TextView.OnEditorActionListener {

    private View backView;

    private ImageView clearButton;

    private ImageView searchButton;

    private EditText searchEdit;

    /**
     * Dispatches by view id among the three controls registered in onCreate. Clearing sets the
     * text to empty, which runs the text watcher, so the clear button hides and the fragment gets
     * an empty keyword without a separate call here.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int vId = v.getId();
        if (vId == R.id.E6) {
            onBackPressed();
        } else if (vId == R.id.J9) {
            AnalyticsHelper.logPageEvent("13008", "T0024", "0");
            searchEdit.setText("");
        } else if (vId == R.id.R60) {
            // Uses the same event codes as the keyboard search action in onEditorAction, so both
            // ways of submitting are logged alike.
            AnalyticsHelper.logPageEvent("13010", "T0024", "0");
            DensityUtil.hideKeyboard(this);
            submitSearch();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1);
        backView = findViewById(R.id.E6);
        clearButton = (ImageView) findViewById(R.id.J9);
        searchButton = (ImageView) findViewById(R.id.R60);
        searchEdit = (EditText) findViewById(R.id.e70);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(this);
        backView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        Bundle args = new Bundle();
        args.putBoolean("searchinquiry", true);
        Fragment fragment = new InboxListFragment();
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tsTransaction = fm.beginTransaction();
        // commit schedules the transaction rather than running it at once, so getInboxFragment can
        // return null until it has run; submitSearch and searchInbox both check for that.
        tsTransaction.add(R.id.Sm, fragment, "searchinquiry");
        tsTransaction.commit();
        // Posted with a 300 ms delay instead of being called directly, so the keyboard request
        // runs after onCreate has returned and the content view is in place.
        searchEdit.postDelayed(() -> MailSearchActivity.this.showKeyboard(), 300);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Runs after every change, including the empty text set by the clear button. It toggles the
     * clear button ("" hides it, "a" shows it) and passes the whole current text, not just the
     * changed part, to the fragment as its keyword.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchKey = searchEdit.getText().toString();
            if (TextUtils.isEmpty(searchKey)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            searchInbox(searchKey);
        }
    };

    private void showKeyboard() {
        UiUtils.showSoftInput2(this, searchEdit);
    }

    /**
     * Reloads the fragment's list with the keyword last passed in by searchInbox, and does nothing
     * if the fragment is not found yet.
     */
    private void submitSearch() {
        InboxListFragment fragment = getInboxFragment();
        if (fragment != null) {
            fragment.reloadList();
        }
    }


    private void searchInbox(String searchKey) {
        InboxListFragment fragment = getInboxFragment();
        if (fragment != null) {
            fragment.setSearchKeyword(searchKey);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Matches either the IME search action or a hardware Enter key, but only on ACTION_DOWN,
        // so one Enter press, which also delivers ACTION_UP, submits once. Returning true consumes
        // the action; any other action falls through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            AnalyticsHelper.logPageEvent("13010", "T0024", "0");
            DensityUtil.hideKeyboard(this);
            submitSearch();
            return true;
        }
        return false;
    }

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
        AnalyticsHelper.logEvent("P0028");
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

    /**
     * 获取Inbox页面
     */
    public InboxListFragment getInboxFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Returns null if the transaction from onCreate has not run yet. The cast relies on only
        // an InboxListFragment being added under this tag.
        InboxListFragment fragment = (InboxListFragment)
                fm.findFragmentByTag("searchinquiry");
        return fragment;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the base class has handled the back press.
        AnalyticsHelper.logPageEvent("13009", "T0024", "0");
    }
}
