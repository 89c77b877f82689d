/*
 * Lets the user report the chat partner named by the intent's "toUserId" extra by picking exactly
 * one of three reasons, writing a description, optionally blacklisting the partner and submitting.
 * On creation it fetches report candidates from the "/im/report.json" endpoint with a GET, filters
 * them on the main thread into reportMessages, and later sends them with the POST to the same
 * path. The check boxes, the text watcher and updateSubmitButton share reportType and the weighted
 * description length. Together they keep submit enabled only when a reason is chosen and the text
 * fits MAX_LENGTH. Both network callbacks post their UI work to the main looper.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsg;
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportMsgResponse;
import com.tm.support.mic.tmsupmicsdk.bean.report.ReportResp;
import com.tm.support.mic.tmsupmicsdk.http.AppOkHttpUtils;
import com.tm.support.mic.tmsupmicsdk.http.AppRespCallBack;
import com.tm.support.mic.tmsupmicsdk.http.Param;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.EmojiFilter;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;
import json.JsonUtils;
import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

@NBSInstrumented
public class TMReportActivity extends NewBaseActivity {

    public ActivityPresenter reportHelper;

    private LinearLayout containerLayout;

    private LinearLayout backButton;

    private ImageView evidenceImage;

    private TextView titleView;

    private CheckBox advCheckBox;

    private CheckBox fraudCheckBox;

    private CheckBox otherCheckBox;

    private EditText descriptionEdit;

    private TextView countView;

    private TextView errorView;

    private TextView submitView;

    private CheckBox blackListCheckBox;

    /**
     * Written only by the blacklist check box listener and read in submitReport.
     */
    private boolean blackListEnabled = false;

    /**
     * Limit in weighted units from countLength, not in characters.
     */
    private static final int MAX_LENGTH = 250;

    /**
     * The single selected reason. Null means no box is checked, which keeps submit disabled and
     * makes a tap on submit do nothing.
     */
    private ReportType reportType = null;

    private String toUserId;

    private String fromUserId;

    private String token;

    private String language;

    /**
     * Filled by processReportMsgs from the query response and serialized as a JSON list into
     * "svrMsgId". It stays empty if the query fails or has not finished when the user submits.
     */
    private List<ReportMsg> reportMessages = new ArrayList<>();

    /**
     * The string value, not the constant name, is what goes into "reportTypes": ADV is sent as
     * "ADVIS".
     */
    public enum ReportType {
        ADV("ADVIS"),
        FRAUD("FRAUD"),
        OTHER("OTHER");

        private String value;

        ReportType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The token is taken from the current account when there is one. The ids, the language and the
     * candidate query are set only when the intent has extras. Without extras, no candidates are
     * fetched and toUserId, fromUserId and language stay null.
     */
    private void initData() {
        reportHelper = new ActivityPresenter(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (MTCoreData.getDefault().getCurrentAccount() != null) {
            token = MTCoreData.getDefault().getCurrentAccount().getLastToken();
        }
        if (bundle != null) {
            toUserId = bundle.getString("toUserId", "");
            fromUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            // Buyer apps send the SDK config's locale language as "lang"; all other apps send
            // "zh".
            if (AppConfig2.isBuyerApp()) {
                language = MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage();
            } else {
                language = "zh";
            }
            queryReportMsgs();
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        finish();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // A repeated tap exits early but still closes the instrumentation pair entered above.
        if (isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String message = descriptionEdit.getText().toString().trim();
        int length = countLength(message);
        // Checks again at tap time: an over-long text disables the button instead of submitting.
        if (length > MAX_LENGTH) {
            submitView.setEnabled(false);
            submitView.setBackgroundResource(R.drawable.Db);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // With no reason checked, the tap does nothing.
        if (reportType != null) {
            submitReport();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initListener() {
        backButton.setOnClickListener(v -> onBackClick(v));
        submitView.setOnClickListener(v -> onSubmitClick(v));
        advCheckBox.setOnCheckedChangeListener((v, isChecked) -> onAdvChecked(v, isChecked));
        fraudCheckBox.setOnCheckedChangeListener((v, isChecked) -> onFraudChecked(v, isChecked));
        otherCheckBox.setOnCheckedChangeListener((v, isChecked) -> onOtherChecked(v, isChecked));
        descriptionEdit.addTextChangedListener(textWatcher);
        blackListCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    blackListEnabled = true;
                } else {
                    blackListEnabled = false;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private void initView() {
        containerLayout = findViewById(R.id.ow);
        backButton = findViewById(R.id.FC);
        evidenceImage = findViewById(R.id.zC);
        evidenceImage.setImageResource(R.drawable.Qe);
        titleView = findViewById(R.id.KC);
        titleView.setText(R.string.je);
        advCheckBox = findViewById(R.id.k4);
        fraudCheckBox = findViewById(R.id.l4);
        otherCheckBox = findViewById(R.id.m4);
        descriptionEdit = findViewById(R.id.pw);
        countView = findViewById(R.id.rw);
        errorView = findViewById(R.id.sw);
        submitView = findViewById(R.id.Lw);
        blackListCheckBox = findViewById(R.id.Jw);
        errorView.setVisibility(View.GONE);
        // The counter starts at zero and uses the same limit that updateSubmitButton enforces.
        countView.setText("0/" + MAX_LENGTH);
        if (AppConfig2.isBuyerApp()) {
            submitView.setBackgroundResource(R.drawable.Db);
            advCheckBox.setBackgroundResource(R.drawable.bi);
            fraudCheckBox.setBackgroundResource(R.drawable.bi);
            otherCheckBox.setBackgroundResource(R.drawable.bi);
            advCheckBox.setTextColor(getResources().getColor(R.color.Ki));
            fraudCheckBox.setTextColor(getResources().getColor(R.color.Ki));
            otherCheckBox.setTextColor(getResources().getColor(R.color.Ki));
        } else {
            submitView.setBackgroundResource(R.drawable.Eb);
            advCheckBox.setBackgroundResource(R.drawable.ci);
            fraudCheckBox.setBackgroundResource(R.drawable.ci);
            otherCheckBox.setBackgroundResource(R.drawable.ci);
            advCheckBox.setTextColor(getResources().getColor(R.color.Li));
            fraudCheckBox.setTextColor(getResources().getColor(R.color.Li));
            otherCheckBox.setTextColor(getResources().getColor(R.color.Li));
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable editable) {
            // The counter shows the weighted length of the raw text, but the error and the button
            // use the trimmed text. For example, 250 letters plus two trailing spaces shows
            // 252/250 yet stays valid.
            int length = countLength(editable.toString());
            countView.setText(length + "/" + MAX_LENGTH);
            String message = descriptionEdit.getText().toString().trim();
            length = countLength(message);
            if (length <= MAX_LENGTH) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getResources().getString(R.string.vj));
            }
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Clearing the other boxes first matters. Unchecking a checked box fires that box's own
     * listener, which sets reportType to null, so the assignment must come afterwards to leave ADV
     * selected. Unchecking this box leaves no reason selected.
     */
    @SensorsDataInstrumented
    private void onAdvChecked(CompoundButton compoundButton, boolean b) {
        ViewClickTracker.trackCheckedChange(compoundButton, b);
        if (b) {
            fraudCheckBox.setChecked(false);
            otherCheckBox.setChecked(false);
            reportType = ReportType.ADV;
        } else {
            reportType = null;
        }
        updateSubmitButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Same exclusive-selection order as onAdvChecked, here leaving FRAUD selected.
     */
    @SensorsDataInstrumented
    private void onFraudChecked(CompoundButton compoundButton, boolean b) {
        ViewClickTracker.trackCheckedChange(compoundButton, b);
        if (b) {
            advCheckBox.setChecked(false);
            otherCheckBox.setChecked(false);
            reportType = ReportType.FRAUD;
        } else {
            reportType = null;
        }
        updateSubmitButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Same exclusive-selection order as onAdvChecked, here leaving OTHER selected.
     */
    @SensorsDataInstrumented
    private void onOtherChecked(CompoundButton compoundButton, boolean b) {
        ViewClickTracker.trackCheckedChange(compoundButton, b);
        if (b) {
            advCheckBox.setChecked(false);
            fraudCheckBox.setChecked(false);
            reportType = ReportType.OTHER;
        } else {
            reportType = null;
        }
        updateSubmitButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }


    /**
     * Keeps each returned message whose type is not one of the four listed MTMessageType values,
     * storing only its id and text. Entries are appended to reportMessages and the list is never
     * cleared here.
     */
    private void processReportMsgs(ReportResp reportResp) {
        List<ReportMsgResponse> reportMsgs = reportResp.getMessages();
        if (StringUtils2.isNotNull(reportMsgs) && reportMsgs.size() > 0) {
            Iterator iterator = reportMsgs.iterator();
            while (iterator.hasNext()) {
                ReportMsgResponse reportMsgResponse = (ReportMsgResponse) iterator.next();
                if (!(reportMsgResponse.getType() == MTMessageType.CUSTOMISE.value()
                        || reportMsgResponse.getType() == MTMessageType.INQUIRY_ASSIGN_N2B.value()
                        || reportMsgResponse.getType() == MTMessageType.INQUIRY_ASSIGN_B2N.value()
                        || reportMsgResponse.getType() == MTMessageType.INQUIRY_ASSIGN_B2O.value())) {
                    ReportMsg reportMsg = new ReportMsg(reportMsgResponse.getId(), reportMsgResponse.getMsg());
                    reportMessages.add(reportMsg);
                }
            }
        }
        System.out.println("TMReportActivity:processReportMsg" + reportMessages);
    }

    /**
     * Called from initData. A failed request is ignored, which leaves reportMessages empty. The
     * body is parsed in the callback, and processReportMsgs is posted to the main looper so that
     * the list is filled on the UI thread.
     */
    private void queryReportMsgs() {
        AppOkHttpUtils.requestAsyncGetByTag(AppConfig2.getBaseUrl() + "/im/report.json", new AppRespCallBack() {
            @Override
            public void onRespFail() {

            }

            @Override
            public void onRespSuccess(Response response) {
                try {
                    String reportMsgResp = response.body().string();
                    System.out.println("TMReportActivity:queryReportMsg" + reportMsgResp);
                    ReportResp reportResp = JsonUtils.fromJson(reportMsgResp, ReportResp.class);
                    if (StringUtils2.isNotNull(reportResp)) {
                        Handler mainHandler = new Handler(TMReportActivity.this.getMainLooper());
                        mainHandler.post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                processReportMsgs(reportResp);
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Param("fromUserId", fromUserId),
                new Param("toUserId", toUserId),
                new Param("token", token),
                new Param("lang", language));
    }

    /**
     * Three outcomes: with no reason the button is disabled; with a reason and a trimmed weighted
     * length of at most 250 it is enabled with the active background; with a reason but too long a
     * text it is disabled. Buyer and other apps use different drawables for each state.
     */
    private void updateSubmitButton() {
        String message = descriptionEdit.getText().toString().trim();
        int length = countLength(message);
        if (reportType == null) {
            submitView.setEnabled(false);
            if (AppConfig2.isBuyerApp()) {
                submitView.setBackgroundResource(R.drawable.Db);
            } else {
                submitView.setBackgroundResource(R.drawable.Eb);
            }
        } else {
            if (length <= MAX_LENGTH) {
                submitView.setEnabled(true);
                if (AppConfig2.isBuyerApp()) {
                    submitView.setBackgroundResource(R.drawable.Cb);
                } else {
                    submitView.setBackgroundResource(R.drawable.Fb);
                }
            } else {
                submitView.setEnabled(false);
                if (AppConfig2.isBuyerApp()) {
                    submitView.setBackgroundResource(R.drawable.Db);
                } else {
                    submitView.setBackgroundResource(R.drawable.Eb);
                }
            }
        }
    }

    // 汉字计 3，emoji 计 4，其余字符计 1
    private int countLength(String message) {
        // Empty input returns 0 early. Otherwise the string is split into single elements, and an
        // empty first element, if the split produces one, counts as 1. Example: "ab中" gives 1 + 1
        // + 3 = 5. The emoji test looks only at each element's first char.
        if ("".equals(message)) {
            return 0;
        }
        // Matches one character in the CJK ideograph range U+4E00 to U+9FA5.
        String regChinese = "[\u4e00-\u9fa5]";
        Pattern patternChinese = Pattern.compile(regChinese);
        String[] share = message.split("");
        int count = 0;
        for (int i = 0; i < share.length; i++) {
            if (i == 0 && StringUtils2.isEmpty(share[i])) {
                count++;
                continue;
            }
            Matcher m = patternChinese.matcher(share[i]);
            if (m.matches()) {
                count += 3;
            } else if (EmojiFilter.isEmojiChar(share[i].charAt(0))) {
                count += 4;
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Called from the network callback, so it posts to the main looper, shows the success toast
     * and then closes the screen.
     */
    private void onReportSuccess() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                ToastUtils.showLayoutToast(TMReportActivity.this, getResources().getString(R.string.xj));
                TMReportActivity.this.finish();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Called only when reportType is set, which the reportType.getValue() below relies on. When
     * offline, it stops before changing anything. An empty trimmed description shows a toast and
     * sends nothing.
     */
    private void submitReport() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showLayoutToast(this, getResources().getString(R.string.Qe));
            return;
        }
        String message = descriptionEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(message)) {
            ToastUtils.showLayoutToast(this, getResources().getString(R.string.uj));
        } else {
            // The blacklist move happens before the report request and independently of its
            // result. It happens only when the current user has a blacklist group id.
            if (blackListEnabled) {
                String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
                String blackListGroupId = MTCoreData.getDefault().findBlackListGroupId(currentUserId);
                if (StringUtils2.isNotEmpty(blackListGroupId)) {
                    ChatSdkFacade.moveFriendToBlackList(toUserId, blackListGroupId);
                }
            }
            String reportUrl = AppConfig2.getBaseUrl() + "/im/report.json";
            // Tags the request with the app type: "BUY" for buyer apps, otherwise "SUPPLY".
            String app = AppConfig2.isBuyerApp() ? "BUY" : "SUPPLY";
            AppOkHttpUtils.requestAsyncPostByTag(reportUrl, new AppRespCallBack() {
                @Override
                public void onRespFail() {
                    // On failure the activity stays open and a toast is shown on the UI thread.
                    System.out.println("onRespFail");
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showLayoutToast(
                            TMReportActivity.this, getResources().getString(R.string.Qe)));
                }

                @Override
                public void onRespSuccess(Response response) {
                    onReportSuccess();
                }
            }, new Param("fromUserId", fromUserId),
                    new Param("toUserId", toUserId),
                    new Param("srcDomain", "britevik"),
                    new Param("dstDomain", "britevik"),
                    new Param("svrMsgId", JsonUtils.toJsonByType(
                            Types.newParameterizedType(List.class, ReportMsg.class), reportMessages)),
                    new Param("description", message),
                    new Param("reportTypes", reportType.getValue()),
                    new Param("fromEquipment", app),
                    new Param("token", token));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration config) {
        // Keeps only the override's uiMode and replaces every other field with the base context's
        // current configuration, so the base context's locale and other settings win.
        if (config != null) {
            int uiMode = config.uiMode;
            config.setTo(getBaseContext().getResources().getConfiguration());
            config.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Prefers the locale from the user config and falls back to the system locale when no user
        // config exists.
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.wrapLocale(base, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.wrapLocale(base, ContextUtils.getSystemLocale(base)));
        }
    }

    @Override
    @NonNull
    public EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableNavBar(true)
                .build();
    }

    /**
     * Forwards to the presenter created in initData, so it needs onCreate to have run first.
     */
    public void updateState(int state) {
        reportHelper.updateState(state);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.N5);
        // initView must run before initListener, which attaches listeners to the views it finds.
        initView();
        initData();
        initListener();
        // Tinting is applied last, once the evidence image view has been found and given its
        // drawable.
        if (ThemeUtils.needTintIcon()) {
            ThemeUtils.tintIcon(evidenceImage);
        }
    }
}
