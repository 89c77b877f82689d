/*
 * Lets the user edit an inquiry signature that is kept on the server and mirrored in a local MMKV
 * entry keyed per company and operator. Each resume without unsaved edits asks the server for the
 * signature and fills the field from it, falling back to the local copy when the request fails.
 * The edited flag is set by the text watcher and cleared after each programmatic load, and it
 * decides what Done and Back do: unedited, the screen just closes; edited, Done saves and Back
 * asks whether to save or discard. A successful save writes the local copy and finishes.
 */
package com.britevik.suppliers.business.mail.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.signature.GetSignatureRsp;
import com.britevik.suppliers.module.message.signature.SetSignatureRsp;
import com.britevik.suppliers.module.message.signature.Signature;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jetbrains.annotations.NotNull;

import app.tracking.ViewClickTracker;

@NBSInstrumented
public class SignatureSettingActivity extends BaseCompatActivity implements TextWatcher {

    /**
     * Used only as the denominator of the counter text, so 12 characters shows "12/499".
     */
    private static final int MAX_LENGTH = 499;
    public ImageView headerImage;
    public TextView titleView;
    public LinearLayout backLayout;
    public TextView saveView;
    private EditText signatureEdit;
    private TextView countView;
    /**
     * Created on first need by showExitConfirm and reused after that.
     */
    private CommonDialog dialog;
    /**
     * True once the field's text has changed since the last load; read by onResume, Done and Back.
     */
    private boolean edited;
    private SupplierProgressBar progressBar;

    /**
     * Stores under the per-user key from buildPreferenceKey; being static, it can be called
     * without an instance of this activity.
     */
    public static void saveLocalSignature(String signature) {
        MmkvStore.putString(buildPreferenceKey(), signature);
    }

    /**
     * Returns an empty string when nothing is stored under the current key.
     */
    public static String getLocalSignature() {
        return MmkvStore.getString(buildPreferenceKey(), "");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int vId = v.getId();
        if (vId == R.id.wb) {
            onBackPressed();
        } else if (vId == R.id.Qb) {
            onDoneClicked();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @NotNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .statusBarColor(ContextCompat.getColor(this, R.color.p0))
                .lightStatusBar(true)
                .navigationBarColor(ContextCompat.getColor(this, R.color.Q4))
                .lightNavigationBar(false)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i2);
        headerImage = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
        backLayout = (LinearLayout) findViewById(R.id.wb);
        saveView = (TextView) findViewById(R.id.Qb);
        progressBar = (SupplierProgressBar) findViewById(R.id.vQ);

        titleView.setText(R.string.mb0);
        headerImage.setImageResource(R.drawable.yr);
        backLayout.setOnClickListener(this);
        saveView.setTextColor(getResources().getColor(R.color.E5));
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(R.string.Yn);
        saveView.setOnClickListener(this);

        signatureEdit = (EditText) findViewById(R.id.Kc);
        signatureEdit.addTextChangedListener(this);
        countView = (TextView) findViewById(R.id.dd);
        NBSAppInstrumentation.activityCreateEndIns();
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
        // Runs on resume unless there are unsaved edits. A non-empty server signature replaces
        // whatever is in the field and clears the edited flag.
        if (!edited) {
            fetchSignature();
        }
        AnalyticsHelper.logEvent("P0027");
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
     * Shows the progress bar for the request. Both callbacks return early when the activity is
     * finishing, leaving the views untouched.
     */
    private void fetchSignature() {
        progressBar.setVisibility(View.VISIBLE);
        RequestCenter.getSignature(new ResponseCallback<GetSignatureRsp>() {
            @Override
            public void onMicSuccess(GetSignatureRsp response) {
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Signature signature = response.content;
                // An absent or empty server signature leaves the field and the local copy as they
                // are; the progress bar is still hidden.
                if (signature != null && !TextUtils.isEmpty(signature.signature)) {
                    signatureEdit.setText(response.content.signature);
                    saveLocalSignature(signatureEdit.getText().toString());
                    // setText above runs afterTextChanged, which sets edited to true, so it is
                    // reset here to mark the loaded text as unchanged.
                    edited = false;
                    DensityUtil.showKeyboard(SignatureSettingActivity.this, signatureEdit);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // On failure the cached copy is used instead; with nothing cached, the field is
                // set to an empty string.
                loadLocalSignature();
            }
        });
    }

    private void loadLocalSignature() {
        signatureEdit.setText(getLocalSignature());
        // Reset for the same reason as after the server load, since setText marks the text as
        // edited.
        edited = false;
        DensityUtil.showKeyboard(this, signatureEdit);
    }

    private void onDoneClicked() {
        // Unedited text closes the screen at once without a request. Edited text is sent, and the
        // screen closes only on success. The event is logged in both cases.
        if (edited) {
            saveSignature();
        } else {
            finish();
        }
        AnalyticsHelper.logPageEvent("13005");
    }

    @Override
    public void onBackPressed() {
        // Event 13006 is logged in both branches, including when only the dialog is shown.
        if (edited) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
        AnalyticsHelper.logPageEvent("13006");
    }

    private void showExitConfirm() {
        if (dialog == null) {
            dialog = new CommonDialog(this);
            dialog.setConfirmText(getString(R.string.Ag))
                    .setCancelText(getString(R.string.Z40))
                    .setOnConfirmClick(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Confirm saves. If the save fails, the toast appears and the screen
                            // stays open with the edits.
                            dialog.dismiss();
                            saveSignature();
                        }
                    })
                    .setOnCancelClick(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            // Cancel discards the edits by closing without a request; the local
                            // copy keeps its earlier value.
                            finish();
                        }
                    })
                    .setMessage(getString(R.string.kb0));
        }
        dialog.show();
    }

    private void saveSignature() {
        // Sends the field's current text. The local copy is written only after the server reports
        // success, so a failed save leaves the cache on its previous value.
        RequestCenter.setSignature(signatureEdit.getText().toString(), new ResponseCallback<SetSignatureRsp>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                showSaveFailure();
            }

            @Override
            public void onMicSuccess(SetSignatureRsp response) {
                if (response.content.isSuccess()) {
                    saveLocalSignature(signatureEdit.getText().toString());
                    finish();
                } else {
                    showSaveFailure();
                }
            }
        });
    }

    private void showSaveFailure() {
        Toast.makeText(this, R.string.lb0, Toast.LENGTH_SHORT).show();
    }

    /**
     * Concatenates the prefix, company id and operator id with no separator, so company 12 and
     * operator 34 give the prefix followed by "1234". The key therefore changes with the logged-in
     * company and operator.
     */
    private static String buildPreferenceKey() {
        return "com.britevik.suppliers.INQUIRY_SIGNATURE."
                + LoginUserInfoManager.getInstance().getCompanyId()
                + LoginUserInfoManager.getInstance().getOperatorId();
    }

    private void updateCharCount() {
        countView.setText(signatureEdit.getText().length() + "/" + MAX_LENGTH);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Logs 13004 only on the first change after a load, then marks the text as edited. This
        // also fires for the setText calls in the load paths.
        if (!edited) {
            AnalyticsHelper.logPageEvent("13004");
        }
        if (!edited) {
            edited = true;
        }
        // The counter is refreshed on every change, programmatic loads included.
        updateCharCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
