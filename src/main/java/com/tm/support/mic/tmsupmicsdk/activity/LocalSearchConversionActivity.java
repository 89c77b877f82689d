/*
 * Runs a local conversation search screen. Each edit of the search field is checked against a
 * weighted length limit of 60 and trimmed if needed, then searched through FriendSearchIndex. The
 * matches fill a list, or an empty view shows instead, and tapping a match opens ChatListActivity
 * for that conversation. onCreate runs initViews, initData and initListeners in that order, and
 * only then fetches the TrackListener, so every tracking call is null-checked. From initListeners
 * until onDestroy, bus TMessageEvents are passed to the configured EventHandler. A page-load timer
 * is reported once per instance.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import commonutil.StringUtils2;
import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfo;
import com.tm.support.mic.tmsupmicsdk.biz.search.SearchResultAdapter;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.FriendSearchIndex;
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmptyDataView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

@NBSInstrumented
public class LocalSearchConversionActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, View.OnFocusChangeListener {
    private TextView backButton;
    private EditText searchInput;
    private ImageView clearButton;
    private LinearLayout searchBar;
    private ListView resultListView;
    private EmptyDataView emptyView;
    private SearchResultAdapter resultAdapter;
    /**
     * Backing list for the adapter and the source for onItemClick positions; afterTextChanged
     * clears and refills it in place on every edit.
     */
    private ArrayList<SearchResultInfo> results = new ArrayList<>();
    private FriendSearchIndex searchHelper;
    public Disposable messageSubscription;
    private EventHandler messageHandler;
    /**
     * Caret position saved by the trimming branch of onTextChanged; the next call whose text is
     * within the limit applies it and resets it to 0.
     */
    private int cursorPosition;
    /**
     * Becomes true at the first onResume, so the page-load timer is started and stopped only once
     * per instance.
     */
    private boolean pageLoadReported = false;

    /**
     * Stays null until the end of onCreate, and also whenever ConfigManager has no TrackListener;
     * every use checks it first.
     */
    private TrackListener presenter;

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view holds focus; the
     * null check covers a missing input service.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 ask for an explicit show; it is called from a delayed runnable posted in
        // initData.
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    public void initListeners() {
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnTouchListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);
        searchBar.setOnTouchListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resultListView.setOnTouchListener(this);
        // On the keyboard's search action the field loses focus and the keyboard closes; returning
        // false lets the default editor handling still run.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInput.clearFocus();
                    hideKeyboard();
                }
                return false;
            }
        });
        // The subscription is kept so onDestroy can dispose it; events only reach the handler when
        // messageHandler, set earlier in initData, is non-null.
        messageSubscription = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent essageEvent) throws Exception {
                if (essageEvent != null && messageHandler != null) {
                    messageHandler.handleMessageEvent(LocalSearchConversionActivity.this, essageEvent);
                }
            }
        });
    }

    public int getLayoutId() {
        return R.layout.q3;
    }

    /**
     * Replaces the incoming override with a copy of the base context's current configuration and
     * keeps only the incoming uiMode, so no other override field is applied.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // If a user config exists, its locale wraps the new base context; otherwise the system
        // language read from newBase is used.
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.attachLanguage(newBase, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.attachLanguage(newBase, ContextUtils.getSystemLanguage(newBase)));
        }
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Status bar uses the color resource Dh with light (dark-icon) styling, and content fits
        // inside the system windows.
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setStatusBarColor(ContextCompat.getColor(this, R.color.Dh)).setLightStatusBar(true).setFitSystemWindow(true).build();
    }

    /**
     * The adapter wraps the same results list that afterTextChanged later refills.
     */
    public void initData() {
        searchHelper = new FriendSearchIndex();
        resultAdapter = new SearchResultAdapter(this, results);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(this);
        // Posted on the main looper, so showKeyboard runs 100 ms later, after onCreate has
        // returned and the views are in place.
        new Handler().postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                showKeyboard();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 100);
        messageHandler = ConfigManager.getInstance().getEventHandler();
    }

    public void initViews() {
        searchBar = (LinearLayout) findViewById(R.id.Eg);
        backButton = (TextView) findViewById(R.id.Z2);
        resultListView = (ListView) findViewById(R.id.Ef);
        searchInput = (EditText) findViewById(R.id.d7);
        clearButton = (ImageView) findViewById(R.id.ld);
        emptyView = (EmptyDataView) findViewById(R.id.mC);

        // The empty view is shown at start, before anything has been typed, with the string Vh as
        // its message.
        emptyView.setEmptyDataText(R.string.Vh);
        emptyView.show();

        searchInput.setHint(getResources().getString(R.string.nn));
        // This listener removes itself after the first layout pass, so focus and the simulated
        // click happen once, and that click reaches onClick's search-input branch.
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                searchInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                searchInput.requestFocus();
                searchInput.performClick();//模拟用户点击
            }
        });
    }


    /**
     * The search-bar branch runs only if a click listener is set on the bar; initListeners gives
     * the bar only a touch listener.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        // Back button: report, close the keyboard first so it does not linger, then finish.
        if (id == R.id.Z2) {
            if (presenter != null) {
                presenter.onBackClick();
            }
            hideKeyboard();
            LocalSearchConversionActivity.this.finish();
        } else if (id == R.id.ld) {
            // A clear is reported only when the field held text; the text is sent untrimmed.
            if (presenter != null) {
                String txt = searchInput.getText().toString();
                if (StringUtils2.isNotEmpty(txt)) {
                    presenter.onClearClick(txt);
                }
            }
            // Setting empty text runs the text watcher, which re-runs the search with an empty
            // keyword and hides the clear button.
            searchInput.setText("");
        } else if (id == R.id.Eg) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else if (id == R.id.d7) {
            if (presenter != null) {
                presenter.onSearchInputClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Views must exist before initData binds the adapter and initListeners attaches listeners to
     * them.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(getLayoutId());
        initViews();
        initData();
        initListeners();
        // Assigned last, so watcher callbacks during setup see null. The simulated click from the
        // first layout pass comes after onCreate and does see it.
        presenter = ConfigManager.getInstance().getTrackListener();
    }

    /**
     * Drops the results list, releases the search index and disposes the bus subscription taken in
     * initListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        results = null;
        searchHelper.release();
        if (messageSubscription != null) {
            messageSubscription.dispose();
            messageSubscription = null;
        }
    }

    /**
     * Runs the whole search on every edit, including edits made by setText in onTextChanged and by
     * the clear button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The keyword is trimmed for tracking and searching, so typing " abc " reports and
            // searches "abc".
            if (presenter != null) {
                presenter.onSearchTextChanged(searchInput.getText().toString().trim());
            }
            // Visibility follows the raw length, so whitespace-only text still shows the clear
            // button even though the search term is empty.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            results.clear();
            // A null or empty result leaves results empty, which selects the empty view below.
            List<SearchResultInfo> searchResultInfos = searchHelper.searchConversations(searchInput.getText().toString().trim());
            if (StringUtils2.isNotNull(searchResultInfos) && searchResultInfos.size() > 0) {
                results.addAll(searchResultInfos);
            }
            if (!(results == null || results.size() <= 0)) {
                resultListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            }
            // The adapter gets the trimmed keyword along with the list, and the refresh follows.
            resultAdapter.updateData(results, searchInput.getText().toString().trim());
            resultAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs before afterTextChanged for the same edit, so any trimming here happens before the
        // search.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String editStr = s.toString();
            // Limit on the weighted length from ThemeUtils.getTextLength.
            int n = 60;
            int nWord = ThemeUtils.getTextLength(editStr);
            // Trim the inserted text so the weighted length stays within the limit
            if (nWord > n) {
                // Starts at the insertion point and moves one position for each inserted char that
                // is kept.
                cursorPosition = start;
                int index = start + count;
                String editStart = editStr.substring(start, index);
                String editNoChange = editStr.substring(0, start);
                String editEnd = editStr.substring(index, editStr.length());
                // Weight of the text without the inserted part; kept chars are added on top of it.
                int temlength = ThemeUtils.getTextLength(editNoChange + editEnd);
                // Chars in the range u4e00 to u9fa5 weigh 3 and any other char weighs 1.
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                // Splitting on "" yields one element per UTF-16 char. Empty elements are skipped.
                String[] seperator = editStart.split("");
                for (int i = 0; i < seperator.length; i++) {
                    if (seperator[i].length() > 0) {
                        String str = seperator[i];
                        if (pattern.matcher(str).matches()) {
                            int newLen = temlength + 3;
                            // A char that does not fit is dropped, but later smaller chars may
                            // still fit. Example: unchanged text weighs 58 and "a中b" is inserted.
                            // 'a' gives 59 and is kept, '中' would give 62 and is skipped, 'b'
                            // gives 60 and is kept, so "ab" is inserted.
                            if (newLen > n) {
                                continue;
                            } else {
                                temlength = newLen;
                                editNoChange += seperator[i];
                                cursorPosition += 1;
                            }
                        } else {
                            int newLen = temlength + 1;
                            if (newLen > n) {
                                continue;
                            } else {
                                temlength = newLen;
                                editNoChange += seperator[i];
                                cursorPosition += 1;
                            }

                        }
                    }
                }
                searchInput.setSelection(cursorPosition);
                // setText runs this watcher again. When the rebuilt text is within the limit, the
                // else branch applies the saved cursorPosition and resets it to 0.
                searchInput.setText(editNoChange + editEnd);
            } else {
                if (cursorPosition > 0) {
                    searchInput.setSelection(cursorPosition);
                    cursorPosition = 0;
                }
            }
        }
    };

    /**
     * Hides the clear button when the field loses focus; on regaining focus it shows only if the
     * field holds text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.d7) {
            if (!hasFocus) {
                clearButton.setVisibility(View.GONE);
            } else {
                String stringKey = searchInput.getText().toString();
                if (stringKey.length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The position indexes results, which match the adapter's rows because afterTextChanged
     * refills both together.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        SearchResultInfo searchResultInfo = results.get(position);
        if (StringUtils2.isNotNull(searchResultInfo) && StringUtils2.isNotNull(searchResultInfo)) {
            if (presenter != null) {
                presenter.onResultClick(searchResultInfo.getId());
            }
            Intent intent = new Intent(LocalSearchConversionActivity.this, ChatListActivity.class);
            Bundle bundle = new Bundle();
            // ChatListActivity receives the conversation's type and id plus a flag string naming
            // this screen as the source.
            bundle.putInt("chat_type_key", searchResultInfo.getType());
            bundle.putString("chat_id_key", searchResultInfo.getId());
            bundle.putString("flag", "isFromLocalSerachActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Reports the screen as shown on every resume. The page-load timer is stopped and reported
     * only on the first resume, tagged with the class name and an SDK version string.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onLocalSearchShow();
        }
        if (!pageLoadReported) {
            pageLoadReported = true;
            TmTrackReporter.stopTimer(ReportEventType.PageLoadTime.value, new HashMap<String, String>() {{
                put("name", LocalSearchConversionActivity.class.getSimpleName());
                put("sdkVersion", "8.0.7.0");
            }});
        }
    }

    /**
     * The timer starts only before the first resume, so it measures the first onStart to onResume
     * span.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!pageLoadReported) {
            TmTrackReporter.startTimer(ReportEventType.PageLoadTime.value);
        }
    }

    /**
     * Returning false lets touches continue to normal click and focus handling, so onClick still
     * runs for the search field.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.ld) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else if (id == R.id.Ef) {
            hideKeyboard();
            searchInput.setFocusable(false);
        } else if (id == R.id.Eg) {
            openKeyBoard(v);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else if (id == R.id.d7) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        }
        return false;
    }

    /**
     * Toggles the soft input, then asks for an implicit show for the given view.
     */
    public void openKeyBoard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
