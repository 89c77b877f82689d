/*
 * Screen for adding or editing one message shortcut. It is in edit mode when launched with an ID
 * extra, in which case it is prefilled from the content extra; otherwise it is in add mode.
 * onCreate creates the presenter before initView, and initView binds views and installs the text
 * watcher and a 2000-character length filter. The watcher enables save for non-empty text, keeps
 * the "n/2000" counter current, and records the first edit. Back, save and delete clicks arrive at
 * onClick and are forwarded to the presenter, which validates, writes and finishes the screen.
 * Lifecycle overrides wrap the super calls in instrumentation hooks and log mode-specific page
 * events.
 */
package com.britevik.suppliers.business.mail.mailshortcut.addshortcut;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.util.UiUtils;
import app.tracking.ViewClickTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class MailAddOrEditShortCutActivity extends BaseCompatActivity implements MailShortCutContract.ShortCutView {
    /**
     * Intent extra keys; the content extra is read only when the ID extra is present.
     */
    public static final String EXTRA_SHORT_CUT_ID = "editShortCutId";
    public static final String EXTRA_SHORT_CUT_CONTENT = "editShortCutContent";
    protected RelativeLayout rootLayout;
    protected EditText contentEdit;
    protected View deleteButton;
    protected TextView wordCountView;
    MailShortCutContract.ShortCutPresenter presenter;
    /**
     * An empty ID means add mode. Every mode check uses TextUtils.isEmpty, which also treats a
     * null getStringExtra result as add mode.
     */
    private String shortCutId = "";
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Save is toggled for any length up to 2000 characters, the limit enforced by the
            // length filter.
            if (s.length() <= 2000) {
                if (s.length() == 0) {
                    setSaveEnabled(false);
                } else {
                    setSaveEnabled(true);
                }
            }
            // Only the first change logs and sets the flag; saveOrExit uses it to decide whether
            // leaving needs a discard prompt.
            if (!contentChanged) {
                contentChanged = true;
                AnalyticsHelper.logPageEvent("13035");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the counter after every change, including truncated pastes.
            showWordCount(contentEdit);
        }
    };
    /**
     * Stays false until the user edits, because the prefill runs before the watcher is attached.
     */
    private boolean contentChanged;

    public TextView titleView;

    public TextView saveButton;

    public LinearLayout backButton;

    public ImageView helpIcon;

    /**
     * Must run after setContentView; every later view access depends on these lookups.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.O30);
        contentEdit = findViewById(R.id.qH);
        deleteButton = findViewById(R.id.OB);

        wordCountView = findViewById(R.id.Hn0);

        backButton = findViewById(R.id.wb);

        helpIcon = findViewById(R.id.Ab);

        titleView = findViewById(R.id.Kb);

        saveButton = findViewById(R.id.Qb);

    }

    private void hideKeyboard() {
        DensityUtil.hideSoftInput(this, contentEdit);
    }

    private void showWordCount(EditText contentEdit) {

        // For example, 42 characters show as "42/2000".
        wordCountView.setText(String.valueOf(contentEdit.length() + "/2000"));

    }

    @Override
    public MailAddOrEditShortCutActivity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the launch extras first, because the shortcut ID decides the title, delete visibility
     * and keyboard handling below.
     */
    protected void initView() {
        bindViews();
        if (getIntent().hasExtra(EXTRA_SHORT_CUT_ID)) {
            shortCutId = getIntent().getStringExtra(EXTRA_SHORT_CUT_ID);
            if (getIntent().hasExtra(EXTRA_SHORT_CUT_CONTENT)) {
                contentEdit.setText(getIntent().getStringExtra(EXTRA_SHORT_CUT_CONTENT));
                // Places the cursor at the end of the prefilled text.
                contentEdit.setSelection(contentEdit.length());
            }
        }

        helpIcon.setImageResource(R.drawable.yr);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.FG);
        saveButton.setTextColor(getResources().getColor(R.color.p0));

        backButton.setOnClickListener(this);
        if (TextUtils.isEmpty(shortCutId)) {
            titleView.setText(R.string.RF);
            deleteButton.setVisibility(View.GONE);
            // In add mode the keyboard is hidden 100 ms after the call, once the edit text's
            // message queue runs.
            contentEdit.postDelayed(() -> hideKeyboard(), 100);
        } else {
            titleView.setText(R.string.sG);
            deleteButton.setVisibility(View.VISIBLE);
        }
        titleView.setTextColor(getResources().getColor(R.color.E5));

        // Added after the prefill, so the initial setText neither marks the content changed nor
        // enables save.
        contentEdit.addTextChangedListener(contentWatcher);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Warn once the limit would be exceeded, except when only the last character is replaced
                if ((dest.length() > 2000
                        || dest.length() - (dend - dstart) + (end - start) > 2000)
                        && (dstart != 1999 || dend != 2000)) {
                    DialogHelper.showToastResource(R.string.fH);
                    UiUtils.hideSoftInputFromActivity(MailAddOrEditShortCutActivity.this);
                }
                // LengthFilter still truncates the input to fit. For example, pasting 10
                // characters into 1995 gives 2005, which triggers the toast, and only 5 characters
                // are kept.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        saveButton.setOnClickListener(this);
        // Save starts unclickable, even in edit mode, until the watcher sees a change to non-empty
        // text.
        saveButton.setClickable(false);

        deleteButton.setOnClickListener(this);

        showWordCount(contentEdit);
    }

    @Override
    public void setSaveEnabled(boolean enable) {
        // The disabled color p0 matches the initial color set in initView.
        saveButton.setTextColor(getResources().getColor(enable ? R.color.E5 : R.color.p0));
        saveButton.setClickable(enable);
    }

    @Override
    public void onBackPressed() {
        saveOrExit();
    }

    /**
     * Logs by mode, then asks before discarding only if the text was edited; otherwise it closes
     * directly.
     */
    public void saveOrExit() {
        if (TextUtils.isEmpty(shortCutId)) {
            AnalyticsHelper.logPageEvent("13037");
        } else {
            AnalyticsHelper.logPageEvent("13125");
        }
        if (contentChanged) {
            // Trimmed text is sent, so edits that leave only whitespace close without a prompt.
            presenter.confirmDiscard(contentEdit.getText().toString().trim());
        } else {
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Tracking hooks bracket the click handling; super.onClick runs before the dispatch by
        // view ID.
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.wb) {
            saveOrExit();
        } else if (id == R.id.Qb) {
            AnalyticsHelper.logPageEvent("13036");
            // Sends the raw text: the presenter trims it for the emptiness and duplicate checks
            // but measures the untrimmed length.
            presenter.saveShortCut(contentEdit.getText().toString(), shortCutId);
        } else if (id == R.id.OB) {
            AnalyticsHelper.logPageEvent("13126");
            presenter.confirmDelete(shortCutId, contentEdit.getText().toString());
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g1);
        // Created before initView so that clicks and the back key always have a presenter.
        presenter = new AddShortCutPresenter(this);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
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
        // Logs on every resume, not just the first, choosing the event by mode.
        if (TextUtils.isEmpty(shortCutId)) {
            AnalyticsHelper.logEvent("P0033");
        } else {
            AnalyticsHelper.logEvent("P0213");
        }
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
