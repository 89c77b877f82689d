/*
 * Searches the messages of one chat, whose id comes from the "chatId" intent extra.
 * TMSearchAndDelView supplies the input and calls back on submit, keyword change, cancel and
 * clear. A submit queries MTCoreData by the current user id, chat id and keyword, then keeps only
 * messages whose decoded text contains the keyword ignoring case. Kept messages get the keyword
 * highlighted and fill a RecordSearchAdapter bound to the list and empty view. Tapping a record
 * opens ChatListActivity at that message. Bus TMessageEvents reach the EventHandler only between
 * onResume and onPause.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import commonutil.StringUtils2;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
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
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.bean.RecordSearchInfoVm;
import com.tm.support.mic.tmsupmicsdk.biz.search.RecordSearchAdapter;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageFileUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmptyDataView;
import com.tm.support.mic.tmsupmicsdk.view.conversion.TMSearchAndDelView;

import greendao.gen.PersonMessage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class RecordSearchActivity extends NewBaseActivity implements AdapterView.OnItemClickListener, TMSearchAndDelView.SearchAndDelListener {
    private String chatId;
    /**
     * Rebuilt from scratch on each non-empty submit and used by onItemClick to map a position to
     * its message.
     */
    private List<RecordSearchInfoVm> records = new ArrayList<>();
    private TMSearchAndDelView searchView;
    private ImageView clearIcon;
    private ListView recordListView;
    private EmptyDataView emptyView;
    private RecordSearchAdapter recordAdapter;
    /**
     * Non-null only while the activity is resumed: onResume sets it and onPause disposes and
     * clears it.
     */
    public Disposable eventSubscription;
    private boolean pageLoaded = false;
    private EventHandler messageHandler;
    /**
     * Created in initData with this activity; nothing else in this class uses it.
     */
    public ActivityPresenter recordHelper;

    private TrackListener presenter;

    private void initListener() {
        searchView.setSearchRecordListener(this);
    }

    /**
     * Static, taking the context and field explicitly; initData calls it 200 ms after setup.
     */
    public static void showKeyboard(Context context, final EditText view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    public int getLayoutId() {
        return R.layout.w3;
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
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.attachLanguage(newBase, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.attachLanguage(newBase, ContextUtils.getSystemLanguage(newBase)));
        }
    }

    @Override
    public void onSearchSubmit(String searchText) {
        // Only the exact empty string shows the toast; whitespace-only text is still searched.
        if (!searchText.equals("")) {
            if (presenter != null) {
                presenter.onRecordSearch(searchText);
            }
            // Results replace the previous submit's results rather than adding to them.
            records.clear();
            List<PersonMessage> searchRecordList = MTCoreData.getDefault().searchPersonMsgByKeyWord(MTCoreData.getDefault().getUserid(), chatId, searchText);
            if (null != searchRecordList) {
                for (PersonMessage personMessage : searchRecordList) {
                    String msg = MessageDecoder.decode(personMessage.getMsg(), false);
                    // A second, case-insensitive filter on the decoded text. Example: keyword "Hi"
                    // keeps a message decoding to "oh hi there", because both sides are
                    // lowercased.
                    if (msg.toLowerCase().contains(searchText.toLowerCase())) {
                        RecordSearchInfoVm recordSearchInfoVm = new RecordSearchInfoVm(personMessage);
                        // The highlighter receives the lowercased keyword; a null return drops the
                        // record.
                        RecordSearchInfoVm vm = ImageFileUtils.highlightKeyword(recordSearchInfoVm, searchText.toLowerCase());
                        if (StringUtils2.isNotNull(vm)) {
                            records.add(vm);
                        }
                    }
                }
            }
            // Focus and keyboard are dropped before the list refreshes, so the results are not
            // covered.
            searchView.getEditText().clearFocus();
            hideKeyboard();
            recordAdapter.setItems(records);
            recordAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showStringRes(this, R.string.ij);
        }
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setStatusBarColor(ContextCompat.getColor(this, R.color.Dh)).setLightStatusBar(true).setFitSystemWindow(true).build();
    }

    /**
     * The adapter is handed the list view and empty view along with the data; the empty text is
     * set first.
     */
    public void initData() {
        recordHelper = new ActivityPresenter(this);
        // getStringExtra returns null when the extra is absent, and the null id is then passed to
        // the search query and the opened chat.
        chatId = getIntent().getStringExtra("chatId");
        emptyView.setEmptyDataText(R.string.Uh);
        recordAdapter = new RecordSearchAdapter(this, recordListView, emptyView);
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnItemClickListener(this);
        new Handler().postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                showKeyboard(RecordSearchActivity.this, searchView.getEditText());
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 200);
        messageHandler = ConfigManager.getInstance().getEventHandler();
    }

    public void initViews() {
        searchView = (TMSearchAndDelView) findViewById(R.id.Uw);
        recordListView = (ListView) findViewById(R.id.Ef);
        emptyView = (EmptyDataView) findViewById(R.id.mC);
    }

    @Override
    public void onSearchCancelled() {
        if (presenter != null) {
            presenter.onRecordSearchCancel();
        }
    }

    /**
     * Views are found before initData binds the adapter and before initListener registers this
     * activity with the search view; the presenter is assigned last.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(getLayoutId());
        initViews();
        initData();
        initListener();
        presenter = ConfigManager.getInstance().getTrackListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
            // The position indexes records, the list last passed to the adapter by onSearchSubmit.
            PersonMessage personMessage = records.get(position).getPersonMessage();
        if (presenter != null) {
            presenter.onRecordClick(personMessage.getSvrMsgId());
        }
            Intent intent = new Intent(RecordSearchActivity.this, ChatListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chat_id_key", chatId);
            bundle.putString("chat_msg_id", personMessage.getSvrMsgId());
            // The opened chat gets type 0 and the message's server id, so it can locate that
            // message.
            bundle.putInt("chat_type_key", 0);
            bundle.putString("flag", "isFromRecordSerachActivity");
            intent.putExtras(bundle);
        startActivity(intent);
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onPause() {
        // Disposes the event subscription so events are not handled while paused; onResume
        // subscribes again.
        super.onPause();
        unsubscribeEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeEvents();
        if (presenter != null) {
            presenter.onRecordSearchShow();
        }
        // The page-load timer is stopped and reported only on the first resume, tagged with the
        // class name and an SDK version string.
        if (!pageLoaded) {
            pageLoaded = true;
            TmTrackReporter.stopTimer(ReportEventType.PageLoadTime.value, new HashMap<String, String>() {{
                put("name", RecordSearchActivity.class.getSimpleName());
                put("sdkVersion", "8.0.7.0");
            }});
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer starts only before the first resume, so it measures the first onStart to
        // onResume span.
        if (!pageLoaded) {
            TmTrackReporter.startTimer(ReportEventType.PageLoadTime.value);
        }
    }

    public void unsubscribeEvents() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    /**
     * Overwrites the field; the onPause disposal keeps at most one live subscription across pause
     * and resume cycles.
     */
    public void subscribeEvents() {
        eventSubscription = RxBus.getDefault().toObservable(TMessageEvent.class).subscribe(new Consumer<TMessageEvent>() {
            @Override
            public void accept(@NonNull TMessageEvent essageEvent) throws Exception {
                if (essageEvent != null && messageHandler != null) {
                    messageHandler.handleMessageEvent(RecordSearchActivity.this, essageEvent);
                }
            }
        });
    }

    @Override
    public void onSearchCleared() {
        if (presenter != null) {
            presenter.onRecordSearchClose();
        }
        finish();
    }

    @Override
    public void onKeywordChanged(String searchText) {
        if (presenter != null) {
            presenter.onRecordKeywordChanged(searchText);
        }
    }


    /**
     * Uses the decor view's window token, so the keyboard hides whichever view holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
