/*
 * Lets the user build a mail filter from several condition rows and a country picker, then returns
 * the filter to the caller. onCreate reads the available options, any previous selection and the
 * archive flag from the launching intent. setupConditions then fills every row from that
 * selection, or from defaults. Choosing a country is handed to ContactCountrySelectActivity, and
 * the chosen MessageCountry is kept in the country text view's tag. Submitting copies each row's
 * selection into a new MailFilterResult returned with RESULT_OK; clearing nulls the result and
 * rebuilds the rows. Most selection changes also log analytics events.
 */
package com.britevik.suppliers.business.mail.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionItem;
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionView;
import com.britevik.suppliers.business.mail.filter.conditionview.FlagStateCondition;
import com.britevik.suppliers.business.mail.filter.conditionview.HandlerConditionAdapter;
import com.britevik.suppliers.business.mail.filter.conditionview.ItemConditionAdapter;
import com.britevik.suppliers.business.mail.filter.conditionview.ReadStateCondition;
import com.britevik.suppliers.business.mail.filter.conditionview.ReplyStateCondition;
import com.britevik.suppliers.business.mail.filter.conditionview.ReplyStatusConditionView;
import com.britevik.suppliers.business.mail.filter.conditionview.WaitStatusConditionView;
import com.britevik.suppliers.module.message.filter.Item;
import com.britevik.suppliers.module.message.filter.MailFilterResult;
import com.britevik.suppliers.module.message.filter.MessageConditions;
import com.britevik.suppliers.module.message.filter.MessageContinent;
import com.britevik.suppliers.module.message.filter.MessageCountry;
import com.britevik.suppliers.module.message.filter.MessageHandler;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import app.tracking.ViewClickTracker;

@NBSInstrumented
public class MailFilterActivity extends BaseCompatActivity {

    /**
     * onActivityResult uses this request code to recognise the reply from the country picker.
     */
    private static final int countryRequestCode = 110;

    public ImageView iconView;
    public LinearLayout backButton;
    public TextView titleView;
    private ConditionView readStatusView;
    private ConditionView assignStatusView;
    private ConditionView replyView;
    private ConditionView waitView;
    private ConditionView archiveStatusView;
    private ConditionView inquiryLabelView;
    private ConditionView inquirySourceView;
    private ConditionView handlerView;
    private TextView clearButton;
    private TextView submitButton;

    /**
     * Set from the "archive" intent extra. It decides whether the archive row is shown and whether
     * submitFilter reads that row.
     */
    private boolean showArchive = false;

    /**
     * Options offered by the rows, taken from the "conditions" extra. onCreate and setupConditions
     * dereference it, so the launching intent must supply it.
     */
    private MessageConditions conditions;
    /**
     * The selection to display: the previous filter passed in as "result", null after a reset, and
     * replaced by a new object on submit.
     */
    private MailFilterResult result;

    private View countryRow;
    /**
     * Its tag, not its text, holds the selected MessageCountry that submitFilter returns.
     */
    private TextView countryText;

    /**
     * Used only by setupConditions, where false hides the assignment and handler rows.
     */
    private boolean canUseArchive() {
        return LoginUserInfoManager.getInstance().isMainAccount();
    }

    /**
     * In setupConditions, true hides the assignment and handler rows, the same as canUseArchive
     * returning false.
     */
    private boolean isSubAccount() {
        return LoginUserInfoManager.getInstance().isLevelZero();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports each touch to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores any result that is not an OK reply from the country picker carrying a "selected"
        // extra, so cancelling the picker keeps the current country.
        if (countryRequestCode != requestCode) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (!data.hasExtra("selected")) {
            return;
        }

        MessageCountry country = data.getParcelableExtra("selected");

        // A null country clears both the text and the tag, which leaves no country in the
        // submitted filter.
        countryText.setText(country != null ? country.countryNameCn : "");
        countryText.setTag(country);

        AnalyticsHelper.logEvent("13014", "T0000", country != null ? country.countryKey : "");
    }

    @Override
    public void onBackPressed() {
        // The back event is logged after the superclass has handled the press.
        super.onBackPressed();
        AnalyticsHelper.logEvent("13046");
    }

    //重置筛选
    private void resetFilter() {
        // Dropping the result makes setupConditions fall back to each row's default, for example 0
        // for read status and -1 for reply, and it also clears the country.
        result = null;
        setupConditions();
    }

    private void resetWaitAdapter() {
        // Rebuilds the wait row with -1, the same value used when no earlier wait choice exists,
        // which discards whatever had been picked.
        waitView.setAdapter(new WaitStatusConditionView(this, -1));
    }

    private void openCountrySelect() {
        Intent intent = new Intent(this, ContactCountrySelectActivity.class);
        // The current choice and each option list are put into the intent only when they are
        // non-null.
        MessageCountry selectedCountry = (MessageCountry) countryText.getTag();

        if (selectedCountry != null) {
            intent.putExtra("selected", selectedCountry);
        }

        ArrayList<MessageCountry> countryList = conditions.countryList;
        if (countryList != null) {
            intent.putParcelableArrayListExtra("countryList", countryList);
        }

        ArrayList<MessageContinent> continentList = conditions.continentList;
        if (continentList != null) {
            intent.putParcelableArrayListExtra("continentList", continentList);
        }
        startActivityForResult(intent, countryRequestCode);
    }

    private void setHandlerVisibility(int visibility) {
        handlerView.setVisibility(visibility);
    }

    private void updateHandlerVisibility() {
        // An assignment value of 1 hides the handler row. Any other value shows it, including the
        // default 0 used when nothing is selected.
        if (getAssignStatusValue() == 1) {
            setHandlerVisibility(View.GONE);
        } else {
            setHandlerVisibility(View.VISIBLE);
        }
    }

    /**
     * Each integer row falls back to a default when nothing is selected or its value is null: 0
     * for read, assignment and archive, and -1 for reply and wait. For example, with no reply
     * choice, reply becomes -1. Label, source and handler are copied only when their row has a
     * selection.
     */
    private void submitFilter() {
        result = new MailFilterResult();
        ConditionItem item = readStatusView.getSelectedItem();
        result.readStatus = item != null && item.value != null ? ((int) item.value) : 0;
        item = assignStatusView.getSelectedItem();
        result.assignStatus = item != null && item.value != null ? ((int) item.value) : 0;
        item = replyView.getSelectedItem();
        result.reply = item != null && item.value != null ? ((int) item.value) : -1;
        item = waitView.getSelectedItem();
        result.wait = item != null && item.value != null ? ((int) item.value) : -1;
        // Archive status is read only when the archive row is shown; otherwise it is left as
        // MailFilterResult initialises it.
        if (showArchive) {
            item = archiveStatusView.getSelectedItem();
            result.archiveStatus = item != null && item.value != null ? ((int) item.value) : 0;
        }
        item = inquiryLabelView.getSelectedItem();
        if (item != null) {
            result.inquiryLabel = (Item) item.value;
        }
        item = inquirySourceView.getSelectedItem();
        if (item != null) {
            result.inquirySource = (Item) item.value;
        }
        item = handlerView.getSelectedItem();
        if (item != null) {
            result.handler = (MessageHandler) item.value;
        }

        // The country comes from the tag set by onActivityResult or setupConditions, so a cleared
        // choice is returned as null.
        result.selectedCountry = (MessageCountry) countryText.getTag();

        // The caller receives the filter under the "result" key, which is the same key onCreate
        // reads when the screen is opened again.
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Uses the same fallback as submitFilter: 0 when no assignment value is selected.
     */
    private int getAssignStatusValue() {
        ConditionItem item = assignStatusView.getSelectedItem();
        return item != null && item.value != null ? ((int) item.value) : 0;
    }

    /**
     * Fills every row from result, or from defaults when result is null, and attaches the change
     * listeners. It runs once at creation and again after each reset.
     */
    private void setupConditions() {
        archiveStatusView.setAdapter(new ReadStateCondition(this, result != null ? result.archiveStatus : 0));
        // The tag and the text are set together, so the name shown always matches the country that
        // submitFilter will return.
        countryText.setTag(result != null && result.selectedCountry != null ? result.selectedCountry : null);
        countryText.setText(result != null && result.selectedCountry != null ? result.selectedCountry.countryNameCn : "");
        readStatusView.setAdapter(new FlagStateCondition(this, result != null ? result.readStatus : 0));
        // Read-status changes only log the chosen label, or an empty string when nothing is
        // selected. The other logging listeners below follow the same pattern with their own event
        // ids.
        readStatusView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
            @Override
            public void onChange() {
                ConditionItem item = readStatusView.getSelectedItem();
                if (item != null && item.value != null) {
                    AnalyticsHelper.logEvent(
                            "13012",
                            "T0000",
                            item.label);
                } else {
                    AnalyticsHelper.logEvent(
                            "13012",
                            "T0000",
                            "");
                }
            }
        });
        assignStatusView.setAdapter(new ReplyStateCondition(this, result != null ? result.assignStatus : 0));
        replyView.setAdapter(new ReplyStatusConditionView(this, result != null ? result.reply : -1));
        waitView.setAdapter(new WaitStatusConditionView(this, result != null ? result.wait : -1));
        // The wait row applies only when reply is 0. In that case it is shown; otherwise it is
        // hidden and its adapter is rebuilt, so an earlier wait choice is discarded.
        if (result != null && result.reply == 0) {
            waitView.setVisibility(View.VISIBLE);
        } else {
            waitView.setVisibility(View.GONE);
            resetWaitAdapter();
        }

        replyView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
            @Override
            public void onChange() {
                ConditionItem item = replyView.getSelectedItem();
                // Applies the same rule on every reply change; equals(0) compares the value
                // against the boxed Integer 0.
                if (item != null && item.value.equals(0)) {
                    waitView.setVisibility(View.VISIBLE);
                } else {
                    waitView.setVisibility(View.GONE);
                    resetWaitAdapter();
                }
            }
        });
        // The label and source rows share ItemConditionAdapter and differ only in the final
        // argument: 0 here and 1 for the source row.
        inquiryLabelView.setAdapter(new ItemConditionAdapter(this, conditions.inquiryLabelList, result != null ? result.inquiryLabel : null, 0));
        inquiryLabelView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
            @Override
            public void onChange() {
                ConditionItem item = inquiryLabelView.getSelectedItem();
                if (item != null && item.value != null) {
                    AnalyticsHelper.logEvent(
                            "13015",
                            "T0000",
                            item.label);
                } else {
                    AnalyticsHelper.logEvent(
                            "13015",
                            "T0000",
                            "");
                }
            }
        });
        inquirySourceView.setAdapter(new ItemConditionAdapter(this, conditions.sourceList, result != null ? result.inquirySource : null, 1));
        // The source row shows its divider only when handler options exist.
        inquirySourceView.setShowDivider(conditions.handlerList != null);
        inquirySourceView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
            @Override
            public void onChange() {
                ConditionItem item = inquirySourceView.getSelectedItem();
                if (item != null && item.value != null) {
                    AnalyticsHelper.logEvent(
                            "13016",
                            "T0000",
                            item.label);
                } else {
                    AnalyticsHelper.logEvent(
                            "13016",
                            "T0000",
                            "");
                }
            }
        });
        handlerView.setAdapter(new HandlerConditionAdapter(this, conditions.handlerList, result != null ? result.handler : null));
        handlerView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
            @Override
            public void onChange() {
                ConditionItem item = handlerView.getSelectedItem();
                if (item != null && item.value != null) {
                    AnalyticsHelper.logEvent(
                            "13017",
                            "T0000",
                            item.label);
                } else {
                    AnalyticsHelper.logEvent(
                            "13017",
                            "T0000",
                            "");
                }
            }
        });
        // For these accounts both the assignment and handler rows are hidden, and the assignment
        // listener only logs. The early return skips updateHandlerVisibility, which would
        // otherwise make the handler row visible again for any assignment value other than 1.
        if (isSubAccount() || !canUseArchive()) {
            //非主帐号不显示分配状态和处理人
            assignStatusView.setVisibility(View.GONE);
            handlerView.setVisibility(View.GONE);
            assignStatusView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
                @Override
                public void onChange() {
                    ConditionItem item = assignStatusView.getSelectedItem();
                    if (item != null && item.value != null) {
                        AnalyticsHelper.logEvent(
                                "13013",
                                "T0000",
                                item.label);
                    } else {
                        AnalyticsHelper.logEvent(
                                "13013",
                                "T0000",
                                "");
                    }
                }
            });
            return;
        }

        // For the remaining accounts, every assignment change re-evaluates handler visibility
        // before logging.
        assignStatusView.setOnCheckedChangeListener(new ConditionView.OnChangeListener() {
            @Override
            public void onChange() {
                updateHandlerVisibility();
                ConditionItem item = assignStatusView.getSelectedItem();
                if (item != null && item.value != null) {
                    AnalyticsHelper.logEvent(
                            "13013",
                            "T0000",
                            item.label);
                } else {
                    AnalyticsHelper.logEvent(
                            "13013",
                            "T0000",
                            "");
                }
            }
        });
        // Applies the handler rule to the selection restored from result; for example, a saved
        // assignStatus of 1 starts with the handler row hidden.
        updateHandlerVisibility();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Click tracking brackets the dispatch: the enter hooks run before the action and the exit
        // hooks after it.
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // Dispatches by view id to back, country picker, reset and submit. submitFilter calls
        // finish, and its analytics event is still logged afterwards.
        int i = view.getId();
        //返回
        if (i == R.id.wb) {
            onBackPressed();
        } else if (i == R.id.kd) {
            openCountrySelect();
        } else if (i == R.id.Z10) {
            resetFilter();
            AnalyticsHelper.logEvent("13018");
        } else if (i == R.id.kc) {
            submitFilter();
            AnalyticsHelper.logEvent("13019");
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Y0);

        // Options, prior selection and the archive flag are read before any view setup, because
        // the country check and setupConditions below depend on them.
        if (getIntent() != null) {
            conditions = getIntent().getParcelableExtra("conditions");
            result = getIntent().getParcelableExtra("result");
            showArchive = getIntent().getBooleanExtra("archive", false);
        }
        backButton = (LinearLayout) findViewById(R.id.wb);
        iconView = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
        titleView.setText(R.string.Sy);
        backButton.setOnClickListener(this);
        iconView.setImageResource(R.drawable.yr);

        countryRow = findViewById(R.id.kd);
        countryText = (TextView) findViewById(R.id.c80);
        countryRow.setOnClickListener(this);

        // Hides the section with id nc when no country list was supplied or the list is empty.
        ArrayList<MessageCountry> countryList = conditions.countryList;
        if (countryList == null || countryList.isEmpty()) {
            findViewById(R.id.nc).setVisibility(View.GONE);
        }

        readStatusView = (ConditionView) findViewById(R.id.oZ);
        assignStatusView = (ConditionView) findViewById(R.id.h3);
        replyView = (ConditionView) findViewById(R.id.L10);
        waitView = (ConditionView) findViewById(R.id.uE0);
        archiveStatusView = (ConditionView) findViewById(R.id.D2);
        inquiryLabelView = (ConditionView) findViewById(R.id.lw);
        inquirySourceView = (ConditionView) findViewById(R.id.rb0);
        handlerView = (ConditionView) findViewById(R.id.Qo);
        // The archive row's visibility follows the "archive" extra.
        if (showArchive) {
            archiveStatusView.setVisibility(View.VISIBLE);
        } else {
            archiveStatusView.setVisibility(View.GONE);
        }

        clearButton = (TextView) findViewById(R.id.Z10);
        submitButton = (TextView) findViewById(R.id.kc);

        clearButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Must run after every ConditionView and countryText has been looked up, because it uses
        // all of them.
        setupConditions();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports each key press to the instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Begin and end instrumentation calls wrap the superclass lifecycle call, here and in
        // onStart.
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);

        super.onResume();

        // Records a page view each time the screen resumes, including on return from the country
        // picker.
        AnalyticsHelper.logPageEvent("P0029");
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
        // The stop is reported to the instrumentation before the superclass handles it.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
