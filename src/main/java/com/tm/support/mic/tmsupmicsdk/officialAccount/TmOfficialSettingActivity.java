/*
 * Shows the settings page for one official account: its head image, nickname, signature and a
 * toggle, filled from the locally cached account named by the "officialId" intent extra. initData
 * relies on the views and the presenter that initViews sets up. initData connects the presenter
 * (observe, attach, start), draws the cached copy, and then asks the MTCmd processor for a fresh
 * copy of the account. showAccountRemoved later redraws the same views from the cache. Tapping the
 * toggle passes its new state to the presenter, and onDestroy disposes the presenter's
 * subscription.
 */
package com.tm.support.mic.tmsupmicsdk.officialAccount;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.BaseActivity;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.biz.official.OfficialSettingPresenter;
import com.tm.support.mic.tmsupmicsdk.biz.official.OfficialSettingView;
import com.tm.support.mic.tmsupmicsdk.utils.AvatarConstants;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRoundImageView;
import com.tm.support.mic.tmsupmicsdk.view.official.HeadZoomScrollView;

import commonutil.StringUtils2;
import greendao.gen.OfficialAccountInfo;
import app.tracking.ViewClickTracker;

import java.util.Locale;

@NBSInstrumented
public class TmOfficialSettingActivity extends BaseActivity<OfficialSettingPresenter> implements OfficialSettingView,
        View.OnClickListener, HeadZoomScrollView.OnScrollListener {
    private TextView titleText;
    private ImageView backButton;
    private TMRoundImageView headImage;
    private TextView nicknameText;
    private TextView signatureText;
    private ToggleButton messageToggle;
    /**
     * Read from the "officialId" intent extra. When it is empty, initData and showAccountRemoved
     * return before looking in the cache.
     */
    private String officialId;
    /**
     * Stays null until a cached account is found. requestAccountInfo dereferences it, so it is
     * only called after that lookup succeeds.
     */
    private OfficialAccountInfo officialInfo = null;

    /**
     * Asks the single-account processor to fetch the account whose id comes from officialInfo, so
     * officialInfo must be non-null here.
     */
    private void requestAccountInfo() {
        MTCmd.sendProcessor(MTCmd.REQ_OFFICIAL_SINGLE_ACCOUNT).getProcessor().doRequest(officialInfo.getOfficialAccountId());
    }

    /**
     * Fills the head-image URL pattern with the given value. Both callers pass the account's head
     * id.
     */
    public String buildHeadUrl(String headImgVersion) {
        return String.format(AvatarConstants.HEAD_URL_FORMAT, headImgVersion);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void bindListeners() {
        messageToggle.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.s3;
    }

    /**
     * A zero time clears the toggle, and any other value sets it.
     */
    @Override
    public void showUpdateTime(long updateTime) {
        if (updateTime == 0L) {
            messageToggle.setChecked(false);
        } else {
            messageToggle.setChecked(true);

        }
    }

    @Override
    public void initViews(Context context, View mFootView) {
        nicknameText = (TextView) findViewById(R.id.Rj);
        headImage = (TMRoundImageView) findViewById(R.id.i2);
        signatureText = (TextView) findViewById(R.id.jk);
        messageToggle = (ToggleButton) findViewById(R.id.Yj);
        backButton = (ImageView) findViewById(R.id.zC);
        titleText = (TextView) findViewById(R.id.KC);
        // initData and onDestroy use the presenter without a null check, so it has to exist before
        // they run.
        presenter = new OfficialSettingPresenter();
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnabled(true).build();
    }

    @Override
    public String getName() {
        return getResources().getString(R.string.An);
    }

    @Override
    public void initData() {
        officialId = getIntent().getStringExtra("officialId");
        // The presenter is observed, attached and started before the empty-id check, so it runs
        // even when no id was passed. An empty id also returns before the toggle background below
        // is set.
        presenter.observeAccount(this, officialId);
        presenter.attachView(this);
        presenter.startTask();
        if (StringUtils2.isEmpty(officialId)) return;
        officialInfo = MTCoreData.getDefault().findOfficialAccount(MTCoreData.getDefault().getUserid(), officialId);

        // When the account is not cached, nothing is drawn and no refresh is requested.
        if (officialInfo != null) {
            Glide.with(TmOfficialSettingActivity.this).load(buildHeadUrl(officialInfo.getHeadId())).into(headImage);
            nicknameText.setText(officialInfo.getNickName());
            signatureText.setText(officialInfo.getSignature());
            // The toggle is checked for any message setting other than "0".
            messageToggle.setChecked(!officialInfo.getMessageSetting().equals("0"));
            titleText.setText(getName());
            // The refresh is requested only after the cached copy has been drawn.
            requestAccountInfo();
        }
        ChatUserConfig config = ConfigManager.getInstance().getUserConfig();
        if (StringUtils2.isNotNull(config)) {
            // This is a value comparison, so any Locale equal to Locale.CHINA matches, including
            // one built elsewhere. That case and a missing config both get Qc.
            // Every other locale gets Rc, and only that branch mirrors the back button for
            // right-to-left layouts.
            if (StringUtils2.isNotNull(config.getLocale()) && Locale.CHINA.equals(config.getLocale())) {

                messageToggle.setBackground(getResources().getDrawable(R.drawable.Qc));
            } else {

                messageToggle.setBackground(getResources().getDrawable(R.drawable.Rc));
                if (ThemeUtils.isRtl()) {
                    ThemeUtils.mirror(backButton);
                }

            }

        } else {

            messageToggle.setBackground(getResources().getDrawable(R.drawable.Qc));
        }
    }

    /**
     * Sets the toggle to the reverse of the flag: true unchecks it and false checks it.
     */
    @Override
    public void setNotifyEnabled(boolean enable) {
        if (enable) {
            messageToggle.setChecked(false);
        } else {
            messageToggle.setChecked(true);

        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showLayoutToast(this, msg);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClicked(v);
        // The instrumentation enter and exit calls bracket the handling, so every branch passes
        // through both.
        NBSActionInstrumentation.onClickEventEnter(v);
        int i = v.getId();
        // A ToggleButton flips its checked state before it calls its click listener, so
        // isChecked() here is the state the user just chose.
        if (i == R.id.Yj) {
            // The local copy is null-checked before the cast, so a click with no presenter does
            // nothing.
            BasePresenter presenter = this.presenter;
            if (presenter != null) {
                ((OfficialSettingPresenter) presenter).updateNotifySetting(this, officialId, messageToggle.isChecked());
            }

        } else if (i == R.id.zC) {
            finish();

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, and the subscription must be non-null here. Setting it
        // to null drops the reference to the disposed object.
        presenter.subscription.dispose();
        presenter.subscription = null;

    }

    @Override
    public void showAccountRemoved() {
        // Redraws from the cache the same way initData does, but it applies HEAD_OPTIONS to the
        // image, sends no refresh request and leaves the toggle background alone.
        if (StringUtils2.isEmpty(officialId)) return;
        officialInfo = MTCoreData.getDefault().findOfficialAccount(MTCoreData.getDefault().getUserid(), officialId);

        if (officialInfo != null) {
            Glide.with(TmOfficialSettingActivity.this).load(buildHeadUrl(officialInfo.getHeadId())).apply(ImageOptions.HEAD_OPTIONS).into(headImage);
            nicknameText.setText(officialInfo.getNickName());
            signatureText.setText(officialInfo.getSignature());
            messageToggle.setChecked(!officialInfo.getMessageSetting().equals("0"));
            titleText.setText(getName());

        }
    }
}
