/*
 * Shows a screen where the user edits a request message and sends a friend request to the uid
 * passed in the intent extra friendUid. onCreate looks up the views, reads the extras, prefills
 * the message from the current account and schedules the keyboard, then attaches the click, text
 * and editor listeners. On submit the network is checked first. If it is up, the request goes out
 * through ChatSdkFacade with the trimmed text, a toast is shown and the screen closes; if not, a
 * confirm dialog appears and the screen stays. The base context is wrapped with the configured
 * locale, and a page-load timer runs from the first onStart to the first onResume.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMNoMenuEditText;
import com.britevik.widget.dialog.CommonDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ConfirmDialog;

import com.prirator.frame.common.util.NetworkUtils2;

import greendao.gen.Account;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class AddFriendValidActivity extends NewBaseActivity {

    private TextView titleText;
    private LinearLayout backButton;
    /**
     * Created in initData, and showMessage needs it to show toasts.
     */
    public ActivityPresenter presenter;
    private TMNoMenuEditText inputEdit;
    private TextView counterText;
    /**
     * Stays null when the intent has no extras or no friendUid, and is then passed as it is to
     * addFriend.
     */
    private String friendUid;
    /**
     * Set by subscribeEvents and released by disposeSubscription.
     */
    public Disposable subscription;
    private ConfirmDialog confirmDialog;
    private TextView submitText;
    private RelativeLayout inputLayout;
    private ImageView iconImage;
    private EventHandler eventHandler;
    /**
     * Makes the page-load timer start and end only once per activity instance, although onStart
     * and onResume run again on each return to the screen.
     */
    private boolean pageLoaded;
    /**
     * Optional; every tracking call checks it for null first.
     */
    private TrackListener trackListener;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the count left out of 100 only near the limit: 95 characters shows 5, and 90
            // or fewer hides the counter.
            if (s.length() > 90) {
                counterText.setText(Integer.toString(100 - s.length()));
                counterText.setVisibility(View.VISIBLE);
            } else {
                counterText.setVisibility(View.GONE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns true only for an Enter key event, which reports it as handled; IME actions
            // that arrive without a KeyEvent return false and keep the default handling.
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            // The back button closes the screen without sending anything.
            if (id == R.id.FC) {
                finish();
            } else if (id == R.id.JC) {
                if (trackListener!=null){
                    // The click is reported before the network check, so it counts even when
                    // nothing is sent.
                    trackListener.onTMClickEvent("20519");
                }
                if (NetworkUtils2.isNetworkAvailable(AddFriendValidActivity.this)) {
                    // The message is trimmed first; an empty message is still sent.
                    ChatSdkFacade.addFriend(friendUid, inputEdit.getText().toString().trim());
                    showMessage(R.string.yn);
                    // The screen closes right after the toast and does not wait for the request's
                    // result.
                    finish();

                } else {
                    // When offline nothing is sent, and the screen stays open behind the dialog.
                    showConfirmDialog();
                }


            }else if(id== R.id.uw){
                // Tapping anywhere on the input container focuses the field and opens the
                // keyboard.
                inputEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, 0);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void showKeyboard(Activity activity, View view) {
        // Any exception from the input method service is printed and ignored, so a failed keyboard
        // request does not end the screen.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        presenter = new ActivityPresenter(this);
        // The handler may be null when none is configured, and event forwarding checks for that.
        eventHandler = ConfigManager.getInstance().getEventHandler();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            this.friendUid = bundle.getString("friendUid");
        }
        // Both calls use inputEdit, so initView must have run first.
        focusInputDelayed();
        fillDefaultRemark();
    }

    private void initListener() {
        // The back button, the submit text and the input container share clickListener, which
        // dispatches on the view's ID.
        backButton.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnEditorActionListener(editorActionListener);
        inputLayout.setOnClickListener(clickListener);
    }

    private void initView() {
        backButton = findViewById(R.id.FC);
        iconImage = findViewById(R.id.zC);
        iconImage.setImageResource(R.drawable.Qe);
        titleText = findViewById(R.id.KC);
        titleText.setText(R.string.Eg);
        submitText = findViewById(R.id.JC);
        submitText.setText(R.string.Tk);
        submitText.setTextColor(this.getResources().getColor(R.color.Qh));
        submitText.setVisibility(View.VISIBLE);
        inputEdit = findViewById(R.id.tw);
        counterText = findViewById(R.id.vw);
        inputLayout = findViewById(R.id.uw);
    }

    private void adjustSubmitButtonSize() {
        try {
            // The cast assumes submitText sits in a LinearLayout; any failure is swallowed and the
            // size stays as set in the layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submitText.getLayoutParams();
            // Makes the button a 45 dp square, converted to pixels.
            layoutParams.width = ImageUtils.dpToPx(45f);
            layoutParams.height = ImageUtils.dpToPx(45f);
            submitText.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }

    }

    private void focusInputDelayed() {
        // The keyboard request runs on the UI thread 100 ms later, after onCreate has returned.
        inputEdit.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                showKeyboard(AddFriendValidActivity.this, inputEdit);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.O5);
        initView();
        initData();
        initListener();
    }

    protected void showConfirmDialog() {
        // Reuses a pending dialog. Its confirm button dismisses it and drops the reference, so the
        // next offline tap builds a new one; outside taps cannot close it.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setMessage(getString(R.string.Rh)).setConfirmListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                confirmDialog.dismiss();
                confirmDialog= null;
            }
        }).setOutsideCancelable(false).setConfirmText(getString(R.string.yf)).showDialog();
    }

    public void fillDefaultRemark() {
        Account mAccount = MTCoreData.getDefault().getCurrentAccount();
        if (mAccount != null) {
            // Formats R.string.wh with the account's user name as the default message; with no
            // current account the field keeps its layout text.
            String tip = getString(R.string.wh, mAccount.getUserName());
            inputEdit.setText(tip);
        }
    }


    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Keeps only the requested uiMode, which includes the night mode, and takes every
            // other setting from the base context's resources.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the configured user's locale when a user config exists, and otherwise the locale
        // read from the incoming context.
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (null != userConfig) {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, ContextUtils.getLocale(newBase)));
        }
    }


    public void showMessage(int messageId) {
        // presenter is created in initData, so this works only after onCreate.
        presenter.showToast(messageId);
    }
    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Turns on edge-to-edge drawing with the navigation bar enabled.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnableNavBar(true).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trackListener!=null){
            trackListener.onTMActivityEvent("P0120");
        }
        // Ends the timer started in onStart exactly once, tagging it with this screen's name and
        // the SDK version.
        if (!pageLoaded) {
            pageLoaded = true;
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {
                {
                    put("name", "AddFriendValidActivity");
                    put("sdkVersion", "8.0.7.0");
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the timer only before the first onResume; later visits skip it.
        if (!pageLoaded) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    public void disposeSubscription() {
        // Clears the reference after disposing it, so a second call does nothing.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void subscribeEvents() {
        // Each TMessageEvent posted on RxBus is passed to the configured handler together with
        // this activity; events are dropped when no handler is configured.
        subscription = RxBus.getDefault().toObservable(TMessageEvent.class).
                subscribe(new Consumer<TMessageEvent>() {
                    @Override
                    public void accept(@NonNull TMessageEvent event) throws Exception {
                        if (event != null) {
                            if (eventHandler != null) {
                                eventHandler.handleMessageEvent(AddFriendValidActivity.this, event);
                            }
                        }
                    }
                });
    }
}
