/*
 * Runs the sign-in screen: an account field with mail-suffix suggestions, a password field, a
 * phone and verification-code panel, a captcha dialog, a saved-accounts bottom sheet and a privacy
 * consent dialog. The activity implements LoginFormView and owns a LoginPresenterImpl. Clicks,
 * text edits, focus changes, touches and lifecycle calls are forwarded to the presenter, and the
 * presenter calls back the getters and setters here to read input and change text, visibility and
 * enabled state. onCreate picks the layout from the "addAccount" extra, then runs findViews,
 * initCaptchaView, bindListeners, handleIntent, initView and onRegisterClick in that order. The
 * shared state is the backAble and addAccountMode flags, the toggle's view tag, the captcha
 * rotation used as a busy marker, and a CountDownManager timer started in initView and onResume
 * and cancelled in onPause.
 */
package com.britevik.suppliers.business.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.future.common.model.FutureRadius;
import com.britevik.future.common.utils.DensityUtils;
import com.britevik.future.common.utils.DrawableUtils;
import com.britevik.future.dialog.base.FutureBaseDialog;
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum;
import com.britevik.future.dialog.view.FutureCommonDialog;
import com.britevik.future.toast.FutureToast;
import com.britevik.router.Router;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.account.AccountSwitchManager;
import com.britevik.suppliers.business.loading.privacyswitch.PrivacyWebViewActivity;
import com.britevik.suppliers.business.login.pwdReset.EmailRestPswActivity;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.view.CountryAreaCodeView;
import com.britevik.suppliers.manager.PrivacyManager;
import com.britevik.suppliers.module.TimeMachineCheck;
import com.britevik.suppliers.module.account.Account;
import com.britevik.suppliers.util.LinearItemDecoration;
import com.britevik.suppliers.util.SoftKeyboardWatcher;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.util.CountDownManager;
import com.britevik.suppliers.widget_common.util.PhoneNumberUtils;
import com.britevik.suppliers.widget_common.util.UiUtils;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.suppliers.widget_common.view.SafeSpannableString;
import com.britevik.widget.associatemail.MailBoxAssociateView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import app.common.ToastUtils;
import tokenizer.MailTokenizer;
import app.tracking.ViewClickTracker;

/**
 * Every view field below is assigned in findViews, or in initCaptchaView for the captcha ones,
 * during onCreate, so none may be read earlier. captchaDialog stays null until showCaptchaDialog
 * first runs.
 */
@NBSInstrumented
public class LoginActivity extends BaseCompatActivity implements LoginFormView {
    protected View clearPasswordButton;
    protected TextView sendCodeButton;
    protected ImageView captchaImage;
    protected TextView privacyPolicyLink;
    protected TextView switchLoginLink;
    protected ImageView backButton;
    protected ImageView captchaRefreshView;
    protected ImageView errorIcon;
    protected RelativeLayout inputLayout;
    protected View clearEmailButton;
    protected View toggleRow;
    protected View verifyPanel;
    protected View captchaDialogView;
    protected EditText accountEdit;
    protected EditText phoneEdit;
    protected MailBoxAssociateView mailBoxView;
    protected View dropdownButton;
    protected TextView resetPasswordLink;
    protected View registerButton;
    protected View arrowView;
    protected View hintView;
    protected TextView termsLink;
    protected CountryAreaCodeView areaCodeView;
    protected TextView loginTypeLink;
    protected EditText passwordEdit;
    protected TextView hintText;
    protected ImageView clearIcon;
    protected LinearLayout tipLayout;
    protected TextView countdownText;
    protected EditText captchaEdit;
    protected FutureCommonDialog captchaDialog;
    /**
     * Filled from the string array R.array.z in initMailAdapter and handed unchanged to the
     * suggestion adapter of mailBoxView.
     */
    protected String[] emailSuffixes;
    protected TextView captchaHint;
    protected ImageView passwordVisibilityIcon;
    protected View hintContainer;
    protected TextView verifyLink;
    protected TextView loginButton;
    protected TextView errorMessage;
    protected TextView nextButton;
    protected TextView visibilityHint;
    protected TextView signUpButton;
    protected ScrollView scrollView;
    protected TextView forgotPasswordLink;
    /**
     * Built when the activity object is constructed, before any layout exists, with this activity
     * passed as both arguments. View callbacks from it can only reach real views once onCreate has
     * run findViews.
     */
    private LoginActionListener presenter = new LoginPresenterImpl(this, this);
    /**
     * Read from the "backAble" extra in initBackButton; absent means false. It shows or hides
     * backButton, decides whether deliverLoginResult finishes the screen, and decides whether
     * onBackPressed closes the activity or defers to the presenter.
     */
    private boolean backAble = false;
    /**
     * Read from the "addAccount" extra at the start of onCreate. It selects layout V0 instead of
     * U0, wires the close button, adds the exit transition in finish, blocks adding an already
     * signed-in account, and lets back close the screen.
     */
    private boolean addAccountMode = false;
    /**
     * Holds the user key seen at creation in add-account mode, and stays empty otherwise.
     * onDestroy compares it with the key current at teardown to tell whether the session changed.
     */
    private String initialLoginName = "";

    /**
     * Finds the typed login name among the saved accounts. No match gives false, so an unknown
     * name never blocks the login button in add-account mode.
     */
    private boolean isCurrentAccountLoggedIn() {
        Account account = AccountItemAdapter.Companion.findByLoginName(getInputText());
        return account != null ? account.hasLogin() : false;
    }

    /**
     * Binds against whichever layout onCreate set, so both V0 and U0 need each of these ids. An id
     * missing from the chosen layout makes findViewById return null, and the first later call on
     * that field then throws.
     */
    private void findViews() {
        this.backButton = (ImageView) this.findViewById(R.id.Ap);
        this.dropdownButton = this.findViewById(R.id.m3);
        this.mailBoxView = (MailBoxAssociateView) this.findViewById(R.id.n3);
        this.registerButton = this.findViewById(R.id.tO);
        this.clearIcon = (ImageView) this.findViewById(R.id.Ep);
        this.passwordEdit = (EditText) this.findViewById(R.id.HG);
        this.loginButton = (TextView) this.findViewById(R.id.n5);
        this.inputLayout = (RelativeLayout) this.findViewById(R.id.JG);
        this.verifyLink = (TextView) this.findViewById(R.id.GG);
        this.signUpButton = (TextView) this.findViewById(R.id.t10);
        this.hintContainer = this.findViewById(R.id.Wl);
        this.resetPasswordLink = (TextView) this.findViewById(R.id.EG);
        this.switchLoginLink = (TextView) this.findViewById(R.id.FG);
        this.forgotPasswordLink = (TextView) this.findViewById(R.id.wv0);
        this.loginTypeLink = (TextView) this.findViewById(R.id.MG);
        this.tipLayout = (LinearLayout) this.findViewById(R.id.KG);
        this.errorMessage = (TextView) this.findViewById(R.id.JT);
        this.errorIcon = (ImageView) this.findViewById(R.id.Mu);
        this.hintView = this.findViewById(R.id.Ow);
        this.verifyPanel = this.findViewById(R.id.Pw);
        this.nextButton = (TextView) this.findViewById(R.id.xm0);
        this.sendCodeButton = (TextView) this.findViewById(R.id.Np0);
        this.phoneEdit = (EditText) this.findViewById(R.id.fh);
        this.accountEdit = (EditText) this.findViewById(R.id.th);
        this.countdownText = (TextView) this.findViewById(R.id.Qo0);
        this.hintText = (TextView) this.findViewById(R.id.Ez0);
        this.clearEmailButton = this.findViewById(R.id.uu);
        this.clearPasswordButton = this.findViewById(R.id.Fv);
        this.areaCodeView = (CountryAreaCodeView) this.findViewById(R.id.Ax);
        this.toggleRow = this.findViewById(R.id.cE);
        this.passwordVisibilityIcon = (ImageView) this.findViewById(R.id.ls);
        this.privacyPolicyLink = (TextView) this.findViewById(R.id.Dz0);
        this.termsLink = (TextView) this.findViewById(R.id.Nt0);
        this.visibilityHint = (TextView) this.findViewById(R.id.Ro0);
        this.scrollView = (ScrollView) this.findViewById(R.id.Xa0);
        this.arrowView = this.findViewById(R.id.Mp);
    }

    // The checked state of the toggle is kept as a view tag
    private Boolean isPasswordVisible() {
        Boolean defaultValue = false;
        Object tag = passwordVisibilityIcon.getTag(R.id.Ud0);
        return tag instanceof Boolean ? (Boolean) tag : defaultValue;
    }

    /**
     * Only the presence of the extra matters for launches through the static helpers, because each
     * of them puts "backAble" as true. A launch without the extra hides the button and keeps back
     * presses inside the presenter.
     */
    private void initBackButton() {
        backAble = getIntent().getBooleanExtra("backAble", false);
        if (backAble) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each suggestion row uses layout T2, with its text placed in view Mu0. inputTextWatcher is
     * attached here once. Posting clearMailFocus defers it until the view has been laid out, so
     * focus handed to the field during the first layout pass is dropped again.
     */
    private void initMailAdapter() {
        emailSuffixes = getResources().getStringArray(R.array.z);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.T2,
                R.id.Mu0,
                emailSuffixes);
        mailBoxView.setAdapter(adapter);
        WidgetUtils.moveCursorToEnd(mailBoxView);
        mailBoxView.setTokenizer(new MailTokenizer());
        mailBoxView.addTextChangedListener(inputTextWatcher);
        mailBoxView.setOnClickListener(this);
        mailBoxView.setOnItemClickListener(itemClickListener);
        mailBoxView.post(() -> clearMailFocus());
    }

    /**
     * The text class combined with the password variation masks the typed characters. Enter
     * presses go through enterKeyListener, and each edit runs inputTextWatcher, the same watcher
     * the account field uses.
     */
    private void initPasswordField() {
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setOnKeyListener(enterKeyListener);
        passwordEdit.addTextChangedListener(inputTextWatcher);
        passwordEdit.setOnClickListener(this);
    }

    /**
     * Inflated without a parent, so the layout params are set by hand to fill the width and wrap
     * the height. This must run before bindListeners, which attaches click listeners to
     * captchaRefreshView and captchaImage.
     */
    private void initCaptchaView() {
        captchaDialogView = LayoutInflater.from(this).inflate(R.layout.lb, null);
        captchaDialogView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        captchaImage = captchaDialogView.findViewById(R.id.Su);
        captchaRefreshView = captchaDialogView.findViewById(R.id.Gs);
        captchaEdit = captchaDialogView.findViewById(R.id.Ng);
        captchaHint = captchaDialogView.findViewById(R.id.rm0);

        // Every corner gets 3dp converted to pixels. The 0.5dp stroke is rounded to whole pixels:
        // at density 2.0 it is 1.0 px, giving 1; at 1.0 it is 0.5, which Math.round turns into 1;
        // at 0.75 it is 0.375, which becomes 0.
        Float radius = 3f;
        FutureRadius futureRadius = new FutureRadius(
                DensityUtils.dipToPx(this, radius),
                DensityUtils.dipToPx(this, radius),
                DensityUtils.dipToPx(this, radius),
                DensityUtils.dipToPx(this, radius));
        captchaEdit.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(
                futureRadius,
                ContextCompat.getColor(this, R.color.qb),
                Math.round(DensityUtils.dipToPx(this, 0.5f)),
                ContextCompat.getColor(this, R.color.Va)));

        captchaEdit.setOnFocusChangeListener(captchaFocusListener);
        captchaEdit.addTextChangedListener(captchaTextWatcher);
    }

    /**
     * The activity itself handles these clicks, so each one lands in onClick and is told apart by
     * view id. mailBoxView, passwordEdit and accountEdit share inputFocusListener, while phoneEdit
     * alone uses verifyFocusListener. This needs findViews and initCaptchaView to have run first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        dropdownButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        switchLoginLink.setOnClickListener(this);
        resetPasswordLink.setOnClickListener(this);
        loginTypeLink.setOnClickListener(this);
        verifyLink.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mailBoxView.setOnFocusChangeListener(inputFocusListener);
        passwordEdit.setOnFocusChangeListener(inputFocusListener);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(verifyFocusListener);
        accountEdit.setOnFocusChangeListener(inputFocusListener);
        captchaRefreshView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);
    }

    private void observeKeyboard() {
        // Each keyboard show or hide is handed on as a boolean to presenter.setLoading.
        SoftKeyboardWatcher.registerKeyboardListener(this, visible -> onKeyboardVisibilityChanged(visible));
    }

    private void clearMailFocus() {
        mailBoxView.clearFocus();
    }

    /**
     * Returns Unit so it fits the finish callback type that CountDownManager.start takes. The
     * value returned is null.
     */
    private Unit onSmsTimerFinished() {
        presenter.showKeyboard();
        return null;
    }

    /**
     * Receives the value the timer passes on each tick and forwards it to
     * presenter.onCountdownTick. The starts in initView and onResume use 60 * 1000 = 60000 ms in
     * total and 1000 ms steps.
     */
    private Unit onSmsTimerTick(Long v) {
        presenter.onCountdownTick(v);
        return null;
    }

    /**
     * Flips the view tag that isPasswordVisible reads and swaps the icon to match. Turning the
     * toggle off also hides visibilityHint, while turning it on leaves that hint as it was.
     * onDialogConfirmClick also triggers this method, through toggleRow.callOnClick.
     */
    @SensorsDataInstrumented
    private void onPasswordVisibilityClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (isPasswordVisible()) {
            passwordVisibilityIcon.setImageResource(R.drawable.Ph);
            passwordVisibilityIcon.setTag(R.id.Ud0, false);
            visibilityHint.setVisibility(View.GONE);
        } else {
            passwordVisibilityIcon.setImageResource(R.drawable.jl);
            passwordVisibilityIcon.setTag(R.id.Ud0, true);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Turns the arrow to -180 degrees over 300 ms, then opens the saved-accounts sheet.
     * onAccountDialogDismiss turns it back to 0 when the sheet closes.
     */
    @SensorsDataInstrumented
    private void onAccountArrowClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        arrowView.animate()
                .rotation(-180f)
                .setDuration(300)
                .start();
        showAccountDialog();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onKeyboardVisibilityChanged(boolean visible) {
        presenter.setLoading(visible);
    }

    /**
     * Only losing focus acts here; gaining focus leaves the captcha hint as it was.
     */
    private void onCaptchaFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            setCaptchaHintVisibility(View.GONE);
        }
    }

    /**
     * Picking a suggested mail suffix from the dropdown submits through presenter.onSubmit.
     */
    @SensorsDataInstrumented
    private void onAccountItemSelected(AdapterView<?> parent, View view, int position, long id) {
        presenter.onSubmit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * A single Enter press delivers ACTION_DOWN and then ACTION_UP. Only the down event calls
     * presenter.onCancelClick and is consumed, so the presenter runs once per press. Other keys
     * and the up event return false and are handled normally by the field.
     */
    private boolean onEnterKey(View v, int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_ENTER &&
                event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            presenter.onCancelClick();
            return true;
        }
        return false;
    }

    /**
     * Shared by the mail, password and account fields. Their parent container shows drawable w5
     * while the field has focus and j4 otherwise. Gaining focus also hides hintText.
     */
    private void onMailFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            setHintTextVisibility(View.GONE);
            ((View) v.getParent()).setBackgroundResource(R.drawable.w5);
        } else {
            if (isVerifyMode() && TextUtils.isEmpty(getSmsCode())) {
            }
            ((View) v.getParent()).setBackgroundResource(R.drawable.j4);
        }
    }

    /**
     * Used only for phoneEdit. Leaving the field while the verify panel is visible calls
     * presenter.onPhoneVerified, and clearing focus in code has the same effect. The login and
     * send-code branches of onClick rely on this.
     */
    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            setBackground(View.GONE);
            ((View) v.getParent()).setBackgroundResource(R.drawable.w5);
        } else {
            if (isVerifyMode()) {
                presenter.onPhoneVerified();
            }
            ((View) v.getParent()).setBackgroundResource(R.drawable.j4);
        }
    }

    /**
     * Wired only in add-account mode, to view Q3. finish() then adds the add-account exit
     * transition.
     */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        finish();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posted from onCreate so the scroll runs after layout, once the scroll range is known.
     */
    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Same as onSmsTimerFinished, but for the timer that onResume starts.
     */
    private Unit onResumeTimerFinished() {
        presenter.showKeyboard();
        return null;
    }

    /**
     * Same as onSmsTimerTick, but for the timer that onResume starts.
     */
    private Unit onResumeTimerTick(Long v) {
        presenter.onCountdownTick(v);
        return null;
    }

    private void onAccountDialogDismiss(DialogInterface dialog) {
        arrowView.animate()
                .rotation(0f)
                .setDuration(300)
                .start();
    }

    /**
     * Wires the account field to verifyCodeTextWatcher and the phone field to passwordTextWatcher,
     * then lets the presenter run onCancel before the privacy check and the first 60-second timer.
     * The saved-account arrow is set up last.
     */
    private void initView() {
        initMailAdapter();
        initPasswordField();
        accountEdit.addTextChangedListener(verifyCodeTextWatcher);
        phoneEdit.addTextChangedListener(passwordTextWatcher);
        initBackButton();
        observeKeyboard();
        presenter.onCancel();
        PrivacyManager.checkPrivacyNeedShow(this, getSupportFragmentManager());
        CountDownManager.Companion
                .start(60 * 1000, 1000,
                        () -> onSmsTimerFinished(),
                        millis -> onSmsTimerTick(millis));
        // The forgot-password link gets a 40dp radius on each corner and a 1dp stroke.
        FutureRadius futureRadius = new FutureRadius(
                UiUtils.dp2px(this, 40),
                UiUtils.dp2px(this, 40),
                UiUtils.dp2px(this, 40),
                UiUtils.dp2px(this, 40));
        forgotPasswordLink.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(
                futureRadius,
                ContextCompat.getColor(this, R.color.st),
                UiUtils.dp2px(this, 1),
                ContextCompat.getColor(this, R.color.G3)));
        // Colours from index 2 to the end of the string. For a 10-character string, characters 2
        // to 9 take colour z0, while characters 0 and 1 keep the default colour.
        String hintString = getString(R.string.z40);
        SafeSpannableString spannableString = new SafeSpannableString(hintString);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.z0));
        spannableString.setSpan(span, 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        forgotPasswordLink.setText(spannableString);
        forgotPasswordLink.setOnClickListener(this);
        toggleRow.setOnClickListener(v -> onPasswordVisibilityClick(v));
        arrowView.setOnClickListener(v -> onAccountArrowClick(v));
        // The arrow is shown only when there are saved accounts, so the bottom sheet cannot be
        // opened on an empty list.
        if (AccountItemAdapter.Companion.getAccounts().size() > 0) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the privacy dialog without touching the toggle, so the next login tap shows the
     * dialog again.
     */
    @SensorsDataInstrumented
    private static void onDialogDismissClick(Dialog dialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Behaves like onDialogDismissClick: the dialog closes, the toggle keeps its state, and login
     * does not go on.
     */
    @SensorsDataInstrumented
    private static void onDialogCancelClick(Dialog dialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        dialog.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog only opens while the toggle is unchecked, so callOnClick flips it to checked.
     * presenter.onAccountLocked then runs, the same call the login button makes once the toggle is
     * checked, and later login taps skip the dialog.
     */
    @SensorsDataInstrumented
    private void onDialogConfirmClick(Dialog dialog, View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        dialog.dismiss();
        toggleRow.callOnClick();
        presenter.onAccountLocked();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Button 0 clears the captcha entry, hides its hint, hides the keyboard and cancels the
     * dialog. Button 1 leaves the dialog open and hands the entry to the presenter; dismissCaptchaDialog closes
     * it later.
     */
    private void onCaptchaDialogButton(com.britevik.future.dialog.base.FutureBaseDialog dialog, View view, int which) {
        if (which == 0) {
            UiUtils.hideSoftInput(this, captchaDialogView.findViewById(R.id.Ng));
            captchaEdit.setText("");
            setCaptchaHintVisibility(View.GONE);
            captchaDialog.cancel();
        } else if (which == 1) {
            captchaEdit.clearFocus();
            presenter.hideLoginProgress();
        }
    }

    /**
     * Attached to mailBoxView in initMailAdapter and to passwordEdit in initPasswordField, so each
     * edit in either field calls presenter.onAgreementClick once per attached copy.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onAgreementClick();
        }
    };

    /**
     * Attached only through addMailTextWatcher.
     */
    private TextWatcher mailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.refreshCaptcha();
        }
    };

    /**
     * Attached to phoneEdit in initView; each phone edit calls
     * presenter.onPasswordVisibilityToggle.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onPasswordVisibilityToggle();
        }
    };

    /**
     * Attached to accountEdit in initView. Text set in code through setCode, or cleared by the Fv
     * button, also fires presenter.onRegisterSuccess.
     */
    private TextWatcher verifyCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onRegisterSuccess();
        }
    };

    /**
     * Attached to captchaEdit in initCaptchaView. The clear done by dialog button 0 and text set
     * through setCaptchaInput also call presenter.onResetClick.
     */
    private TextWatcher captchaTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onResetClick();
        }
    };
    /**
     * These five lambdas are assigned during construction, so they already exist when onCreate
     * hands them to the views.
     */
    private View.OnFocusChangeListener inputFocusListener = (v, hasFocus) -> onMailFocusChanged(v, hasFocus);
    private View.OnFocusChangeListener verifyFocusListener = (v, hasFocus) -> onPasswordFocusChanged(v, hasFocus);
    private View.OnFocusChangeListener captchaFocusListener = (v, hasFocus) -> onCaptchaFocusChanged(v, hasFocus);
    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onAccountItemSelected(parent, view, position, id);
    private View.OnKeyListener enterKeyListener = (v, keyCode, event) -> onEnterKey(v, keyCode, event);

    /**
     * Each launch helper sets "backAble" to true, so screens opened through them show the back
     * button and finish after a successful login.
     */
    public static void start(Activity context) {
        android.content.Intent intent = new android.content.Intent(context, LoginActivity.class);
        intent.putExtra("backAble", true);
        context.startActivity(intent);
    }

    /**
     * The caller gets its result in onActivityResult under requestCode; deliverLoginResult sets
     * RESULT_OK.
     */
    public static void startForResult(Activity activity, int requestCode) {
        android.content.Intent intent = new android.content.Intent(activity, LoginActivity.class);
        intent.putExtra("backAble", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the fragment's host activity as the intent context but starts from the fragment.
     */
    public static void start(Fragment activity) {
        android.content.Intent intent = new android.content.Intent(activity.getActivity(), LoginActivity.class);
        intent.putExtra("backAble", true);
        activity.startActivity(intent);
    }

    /**
     * Starts from the fragment, so the result comes back to the fragment under requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        android.content.Intent intent = new android.content.Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("backAble", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses request code 203 and adds "fromRegister". With that extra, the sign-up button just
     * finishes this screen and returns to the caller.
     */
    public static void startFromRegister(Activity activity) {
        android.content.Intent intent = new android.content.Intent(activity, LoginActivity.class);
        intent.putExtra("backAble", true);
        intent.putExtra("fromRegister", true);
        activity.startActivityForResult(intent, 203);
    }

    /**
     * A null context returns without starting anything.
     */
    public static void startEmailReset(Activity context) {
        if (context == null) {
            return;
        }
        context.startActivity(new android.content.Intent(context, EmailRestPswActivity.class));
    }

    /**
     * Builds a bottom sheet as wide as the screen each time it is called. The accounts are copied
     * and then reversed, so a stored list [A, B, C] shows C, B, A, and a tap at position 0 fills
     * in C. The index check guards against positions past the list; any tap closes the sheet, and
     * closing resets the arrow.
     */
    private void showAccountDialog() {
        Dialog bottomDialog = new Dialog(this, R.style.sn);
        bottomDialog.setContentView(R.layout.n4);
        bottomDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = bottomDialog.getWindow().getAttributes();
        layoutParams.width = DensityUtil.getScreenWidth();
        bottomDialog.getWindow().setAttributes(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
        RecyclerView recyclerView = bottomDialog.findViewById(R.id.x50);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Account> accounts = new ArrayList<>(AccountItemAdapter.Companion.getAccounts());
        Collections.reverse(accounts);
        AccountItemAdapter adapter = new AccountItemAdapter(accounts);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LinearItemDecoration(this, R.dimen.Z2));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (i < accounts.size()) {
                    Account account = accounts.get(i);
                    setEmail(account.getLoginName());
                }
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setOnDismissListener(di -> onAccountDialogDismiss(di));
    }

    /**
     * Not cancelable, so back presses and outside taps leave it open; only its three buttons close
     * it. The width is 88 percent of the display: 1080 px gives 950.4, cast down to 950.
     */
    private void showPrivacyDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.G4, null);
        final View back = view.findViewById(R.id.p5);
        final View confirm = view.findViewById(R.id.T4);
        final View offline = view.findViewById(R.id.Os);
        TextView content = view.findViewById(R.id.Kt0);
        final Dialog privacyDialog = new Dialog(this, R.style.Um);

        privacyDialog.setContentView(view);
        Window window = privacyDialog.getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        window.setLayout((int) (metrics.widthPixels * 0.88f),
                window.getAttributes().height);
        // A colour value of zero has zero alpha, so the window behind the inflated layout is
        // transparent.
        privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));
        privacyDialog.setCancelable(false);
        privacyDialog.show();
        SafeSpannableString ss = new SafeSpannableString(getString(R.string.Sv0));
        // Opens the privacy policy and tints the tap highlight. updateDrawState draws the span in
        // colour z0 with no underline.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget);
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(
                            ContextCompat.getColor(LoginActivity.this, R.color.Ps));
                }
                PrivacyWebViewActivity.Companion.openPrivacyPolicy(LoginActivity.this);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.z0));
                ds.setUnderlineText(false);
            }
        };
        // Same as privacySpan, except it opens the user agreement.
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget);
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(
                            ContextCompat.getColor(LoginActivity.this, R.color.Ps));
                }
                PrivacyWebViewActivity.Companion.openUserAgreement(LoginActivity.this);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.z0));
                ds.setUnderlineText(false);
            }
        };
        // Each span covers the first place its substring appears. For example, a substring found
        // at index 12 with length 7 covers indices 12 to 18.
        int privacyStart = ss.toString().indexOf(getString(R.string.Qv0));
        int termsStart = ss.toString().indexOf(getString(R.string.OW));
        ss.setSpan(privacySpan, privacyStart,
                privacyStart + getString(R.string.Qv0).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(termsSpan, termsStart,
                termsStart + getString(R.string.OW).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan onClick
        // methods.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(ss);
        back.setOnClickListener(v -> onDialogDismissClick(privacyDialog, v));
        offline.setOnClickListener(v -> onDialogCancelClick(privacyDialog, v));
        confirm.setOnClickListener(v -> onDialogConfirmClick(privacyDialog, v));
    }

    @Override
    public void setSignUpButtonVisibility(int visibility) {
        signUpButton.setVisibility(visibility);
    }

    @Override
    public void movePasswordCursorToEnd() {
        WidgetUtils.moveCursorToEnd(passwordEdit);
    }

    /**
     * initMailAdapter already attached one inputTextWatcher, so one call here gives two copies,
     * and every later mail edit then calls presenter.onAgreementClick twice.
     */
    @Override
    public void addInputTextWatcher() {
        mailBoxView.addTextChangedListener(inputTextWatcher);
    }

    @Override
    public void setHintViewVisibility(int visibility) {
        hintView.setVisibility(visibility);
    }

    /**
     * Built on the first call and reused after that, with captchaDialogView as its content, so
     * entered text stays between shows unless cleared. A second call while the dialog is showing
     * returns early. Pan mode keeps the field visible above the keyboard, and the keyboard is
     * requested 300 ms after show, once the dialog window is up.
     */
    @Override
    public void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new FutureCommonDialog.Builder(this)
                    .setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE)
                    .setTitle(getString(R.string.Bw0))
                    .setCustomView(captchaDialogView)
                    .setButtons(getString(R.string.Ag), getString(R.string.tk), (dialog, view, which) -> onCaptchaDialogButton(dialog, view, which))
                    .setTheme(R.style.In);
        }
        if (captchaDialog.isShowing()) {
            return;
        }
        captchaDialog.show();
        EditText edit = captchaDialog.findViewById(R.id.Ng);
        captchaDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        edit.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                UiUtils.showSoftInput2(LoginActivity.this, edit);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 300);
    }

    @Override
    public void setLoginTypeLinkTextColor(int res) {
        // The argument is a colour resource id, which is resolved to a colour before use.
        loginTypeLink.setTextColor(getResources().getColor(res));
    }

    @Override
    public void setErrorVisibility(int visibility) {
        // Keeps the error icon and message in step; showError also sets the text.
        errorIcon.setVisibility(visibility);
        errorMessage.setVisibility(visibility);
    }

    @Override
    public void cancelCountdownIfTextGone() {
        // Stops the shared timer only while countdownText is GONE; while it is visible, the
        // countdown keeps running.
        if (countdownText.getVisibility() == View.GONE) {
            CountDownManager.Companion.cancel();
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Sets both the clickable and the enabled flag, so a disabled button neither fires onClick
        // nor draws as active.
        loginButton.setClickable(enabled);
        loginButton.setEnabled(enabled);
    }

    @Override
    public void stopCaptchaRotation() {
        // Clearing the animation ends the busy marker that onClick checks, so the next tap on the
        // captcha views may request a new captcha.
        captchaImage.clearAnimation();
    }

    @Override
    public void setClearEmailButtonVisibility(int visibility) {
        clearEmailButton.setVisibility(visibility);
    }

    @Override
    public void setNextButtonText(String text) {
        nextButton.setText(text);
    }

    @Override
    public void setTipLayoutVisibility(int visibility) {
        tipLayout.setVisibility(visibility);
    }

    /**
     * The image goes into captchaRefreshView and bypasses the cache, so the same URL is fetched
     * again. An empty or null URL skips loading, but the rotation on captchaImage is still
     * stopped.
     */
    @Override
    public void loadCaptchaImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.loadImageNoCache(this, url, captchaRefreshView);
        }
        captchaImage.clearAnimation();
    }

    @Override
    public void setLoginTypeLinkVisibility(int visibility) {
        loginTypeLink.setVisibility(visibility);
    }

    @NonNull
    @Override
    public String getInputText() {
        // Never returns null; an empty field gives "".
        return mailBoxView.getText() == null ? "" : mailBoxView.getText().toString();
    }

    @Override
    public void setPasswordInputType(int inputType) {
        passwordEdit.setInputType(inputType);
    }

    @Override
    public void setAccountHint(int progress) {
        // The int goes to setHint, so it is used as a string resource id.
        mailBoxView.setHint(progress);
    }

    @Override
    public void deliverLoginResult() {
        // RESULT_OK is always set. The TimeMachineCheck event and finish happen only when backAble
        // is true; otherwise the screen stays open with the result already set.
        setResult(Activity.RESULT_OK);
        if (backAble) {
            EventBus.getDefault().post(new TimeMachineCheck());
            finish();
        }
    }

    @Override
    public String getCaptchaInput() {
        return captchaEdit.getText().toString();
    }

    @Override
    public void hideError() {
        errorIcon.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
    }

    public boolean isAddAccount() {
        return addAccountMode;
    }

    @Override
    public void showError(String message) {
        // Both views become visible together, unlike hideError and setErrorVisibility, which only
        // change visibility.
        errorIcon.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
    }

    @Override
    public void setDropdownButtonVisibility(int visibility) {
        dropdownButton.setVisibility(visibility);
    }

    @Override
    public void setLabelRes(int res) {
    }

    @NonNull
    @Override
    public String getSmsCode() {
        // Reads accountEdit and gives "" when it has no text.
        return accountEdit.getText() == null ? "" : accountEdit.getText().toString();
    }

    @Override
    public void setEmail(String email) {
        // setText fires inputTextWatcher, so the presenter sees the change as if it were typed.
        // The cursor is then moved past the inserted address.
        mailBoxView.setText(email);
        WidgetUtils.moveCursorToEnd(mailBoxView);
    }

    @Override
    public void setImageRes(int res) {
    }

    @Override
    public void resetSendCodeButton() {
        // Undoes showSendCodeCountdown: the button is clickable again, with colour u1 and text sD.
        sendCodeButton.setClickable(true);
        sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.u1));
        sendCodeButton.setText(getString(R.string.sD));
    }

    @Override
    public void setCode(String code) {
        // Writes into accountEdit, which fires verifyCodeTextWatcher.
        accountEdit.setText(code);
    }

    @Override
    public void setCaptchaHintVisibility(int visibility) {
        captchaHint.setVisibility(visibility);
    }

    @Override
    public void setVerifyPanelVisibility(int visibility) {
        verifyPanel.setVisibility(visibility);
    }

    /**
     * Every touch on the window reaches presenter.onTouch before normal dispatch, even touches a
     * child view later consumes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent it) {
        NBSGestureInstrument.dispatchTouchEvent(it);
        presenter.onTouch(it);
        return super.dispatchTouchEvent(it);
    }

    @Override
    public void setTitleColor(int res) {
        // Changes the clearIcon image, not any title.
        clearIcon.setImageResource(res);
    }

    @NonNull
    @Override
    public String getPasswordInput() {
        // Reads passwordEdit and gives "" when it has no text.
        return passwordEdit.getText() == null ? "" : passwordEdit.getText().toString();
    }

    @Override
    public void finish() {
        // Applies to every exit path that calls finish: back, close, the Ap button and
        // deliverLoginResult. The transition is set after super.finish, and only in add-account
        // mode.
        super.finish();
        if (addAccountMode) {
            this.overridePendingTransition(R.anim.V0, R.anim.h1);
        }
    }

    @Override
    public void setBackground(int resource) {
    }

    @Override
    public void setSwitchLoginLinkVisibility(int visibility) {
        switchLoginLink.setVisibility(visibility);
    }

    @NotNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Reads the extra directly instead of addAccountMode and gives an add-account launch a
        // transparent status bar. Other launches use the base config.
        boolean addAccount = getIntent().getBooleanExtra("addAccount", false);
        if (addAccount) {
            FMFCompatActivity.EdgeToEdgeConfig config = new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                    .setStatusBarColor(android.graphics.Color.TRANSPARENT).build();
            return config;
        }
        return super.getDefaultEdgeToEdgeConfig();
    }

    @Override
    public void setHint(String hintStr) {
        hintText.setText(hintStr);
    }

    @Override
    public String getAreaCode() {
        // Gives the code selected in areaCodeView; send-code validation checks the phone number
        // against it.
        return areaCodeView.getAreaCode();
    }

    @Override
    public void setCaptchaHintText(String message) {
        captchaHint.setText(message);
    }

    @Override
    public void setLoginButtonTextColor(int color) {
        loginButton.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setToggleRowVisibility(int visibility) {
        toggleRow.setVisibility(visibility);
    }

    @Override
    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public void setLoginTypeLinkClickable(boolean clickable) {
        loginTypeLink.setClickable(clickable);
    }

    @Override
    public void setStyle(int style) {

    }

    @Override
    public void setTitle(String title) {

    }

    @NonNull
    @Override
    public String getPhoneNumber() {
        // Reads phoneEdit and gives "" when it has no text.
        return phoneEdit.getText() == null ? "" : phoneEdit.getText().toString();
    }

    @Override
    public void setRegisterButtonVisibility(int visibility) {
        registerButton.setVisibility(visibility);
    }

    @Override
    public void setOrientation(int res) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK passes the request code to presenter.showErrorCode. A canceled result with no
        // data, or with "forLogin" false or missing, counts as a finished login and calls
        // deliverLoginResult. A canceled result with "forLogin" true, or any other result code,
        // does nothing here.
        if (resultCode == RESULT_OK) {
            presenter.showErrorCode(requestCode);
        }
        if (resultCode == RESULT_CANCELED && (data == null || !data.getBooleanExtra("forLogin", false))) {
            deliverLoginResult();
        }
    }

    @Override
    public void onBackPressed() {
        // When neither flag is set, the back press goes to presenter.onNextStep and does not close
        // the activity here.
        if (backAble || addAccountMode) {
            super.onBackPressed();
        } else {
            presenter.onNextStep();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking enter and exit calls come in pairs; the early return in the n5 branch makes
        // its own exit calls so the pair is still closed.
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        super.onClick(v);
        int id = v.getId();
        // Ap logs a page event and then finishes.
        if (id == R.id.Ap) {
            AnalyticsHelper.logPageEvent("26006");
            finish();
        } else if (id == R.id.n5) {
            // In password mode, an add-account launch whose typed name is already signed in shows
            // a toast and stops.
            if (!isVerifyMode() && isAddAccount() && isCurrentAccountLoggedIn()) {
                FutureToast.showCentered(this, getString(R.string.Wu), Toast.LENGTH_SHORT);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Clearing phoneEdit's focus in verify mode runs onPasswordFocusChanged, which calls
            // presenter.onPhoneVerified before login goes on.
            if (isVerifyMode()) {
                phoneEdit.clearFocus();
                accountEdit.clearFocus();
            }
            DensityUtil.hideKeyboard(this);
            // An unchecked toggle opens the privacy dialog, whose confirm button later runs the
            // same onAccountLocked call.
            if (!isPasswordVisible()) {
                showPrivacyDialog();
            } else {
                presenter.onAccountLocked();
            }
        } else if (id == R.id.m3) {
            presenter.onForgotPasswordClick();
        } else if (id == R.id.tO) {
            presenter.onLoginClick();
        } else if (id == R.id.Ep) {
            presenter.clearInputs();
        } else if (id == R.id.FG) {
            presenter.onLoginSuccess();
        } else if (id == R.id.EG) {
            // Opens the email reset screen with its own enter transition pair.
            startActivity(new android.content.Intent(this, EmailRestPswActivity.class));
            this.overridePendingTransition(R.anim.W0, R.anim.g1);
        } else if (id == R.id.MG) {
            presenter.hideKeyboard();
        } else if (id == R.id.wv0) {
            // Opens a fixed web page full screen.
            IntentHelper.openWebPageFullScreen(this, "https://login.example/mobile-forgot-password.html", null, false, false);
        } else if (id == R.id.GG) {
            presenter.onSendCode();
        } else if (id == R.id.HG) {
            presenter.showLoginProgress();
        } else if (id == R.id.t10) {
            AnalyticsHelper.logPageEvent("26005");
            // Opened through startFromRegister, sign-up just closes this screen; otherwise the
            // presenter handles it through onLoginFailed.
            if (this.getIntent().getBooleanExtra("fromRegister", false)) {
                finish();
            } else {
                presenter.onLoginFailed();
            }
        } else if (id == R.id.xm0) {
            // Tells the presenter whether the verify panel is visible.
            presenter.setAgreeChecked(isVerifyMode());
        } else if (id == R.id.Np0) {
            // Checks run in order: an empty number shows toast vD, and a number invalid for the
            // chosen area code shows toast uD. A valid number clears focus, which runs
            // onPasswordFocusChanged. A code is requested only while no countdown text is showing.
            String input = getPhoneNumber();
            if (TextUtils.isEmpty(input)) {
                ToastUtils.showShort(this, getString(R.string.vD));
            } else if (!PhoneNumberUtils.isPhoneNumberValid(input, getAreaCode())) {
                ToastUtils.showShort(this, getString(R.string.uD));
            } else {
                phoneEdit.clearFocus();
                if (countdownText.getVisibility() == View.GONE) {
                    presenter.getVerifyCode();
                }
            }
        } else if (v.getId() == R.id.Gs || v.getId() == R.id.Su) {
            // A running rotation marks a captcha request in flight, so further taps are ignored
            // until loadCaptchaImage or stopCaptchaRotation clears the animation.
            if (captchaImage.getAnimation() == null) {
                startCaptchaRotation(captchaImage);
                presenter.onSkipClick();
            }
        } else if (id == R.id.uu) {
            // Empties phoneEdit and hides hintText along with clearEmailButton itself, through
            // setClearEmailButtonVisibility.
            setBackground(View.GONE);
            setHintTextVisibility(View.GONE);
            setClearEmailButtonVisibility(View.GONE);
            phoneEdit.setText("");
        } else if (id == R.id.Fv) {
            // Clearing accountEdit fires verifyCodeTextWatcher.
            setHintTextVisibility(View.GONE);
            accountEdit.setText("");
        } else if (id == R.id.Dz0) {
            PrivacyWebViewActivity.Companion.openPrivacyPolicy(this);
        } else if (id == R.id.Nt0) {
            PrivacyWebViewActivity.Companion.openUserAgreement(this);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // Must be read before setContentView, because the layout depends on it.
        addAccountMode = getIntent().getBooleanExtra("addAccount", false);
        if (addAccountMode) {
            setContentView(R.layout.V0);
            findViewById(R.id.Q3).setOnClickListener(v -> onCloseClick(v));
            // Records the user key at entry so onDestroy can tell whether the add-account flow
            // changed the signed-in user.
            initialLoginName = LoginUserInfoManager.getInstance().getUserKey();
        } else {
            setContentView(R.layout.U0);
        }
        // findViews has to run first; initCaptchaView creates the captcha views that bindListeners
        // then wires.
        findViews();
        initCaptchaView();
        bindListeners();
        // The presenter reads the launch intent before initView calls onCancel.
        presenter.handleIntent(getIntent());
        initView();
        // Runs after initView, so the presenter sees fully wired views.
        presenter.onRegisterClick();
        // Posted so it runs after the first layout.
        scrollView.post(() -> scrollToBottom());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With a user present, accounts are cleared and the router callback runs, unless this is
        // add-account mode and the user key is unchanged. For example, opened with key K and left
        // with K still current, nothing runs; left with another key, both run. With no user, only
        // the router hook is cleared.
        if (!LoginUserInfoManager.getInstance().isUserMissing()) {
            if (addAccountMode && Objects.equals(initialLoginName, LoginUserInfoManager.getInstance().getUserKey())) {
            } else {
                AccountSwitchManager.INSTANCE.clearAccounts();
                Router.Companion.getInstance().runCallbackAndClear();
            }
        } else {
            Router.Companion.getInstance().clearHook();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() keeps returning the original launch intent, because setIntent is not called;
        // only the presenter sees the new one.
        presenter.onIntentResult(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the presenter first and then cancels the shared timer, so no tick arrives while
        // the screen is paused.
        presenter.showCaptcha();
        CountDownManager.Companion.cancel();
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
        // After the presenter call, a new 60-second timer starts; its callbacks are
        // onResumeTimerFinished and onResumeTimerTick.
        presenter.onEmailClear();
        CountDownManager.Companion
                .start(60 * 1000, 1000,
                        () -> onResumeTimerFinished(),
                        millis -> onResumeTimerTick(millis));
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

    @Override
    public void setForgotPasswordLinkVisibility(int visibility) {
        forgotPasswordLink.setVisibility(visibility);
    }

    @Override
    public void setPasswordInput(String text) {
        passwordEdit.setText(text);
    }

    @Override
    public boolean isVerifyMode() {
        // Only VISIBLE counts, so both INVISIBLE and GONE mean password mode.
        return verifyPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getCountdownTextVisibility() {
        return countdownText.getVisibility();
    }

    @Override
    public void setLoginButtonVisibility(int visibility) {
        loginButton.setVisibility(visibility);
    }

    public void startCaptchaRotation(ImageView imageView) {
        // Turns a full 0 to 360 degrees around the view's centre.
        Animation rotateAnimation = new RotateAnimation(
                0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setDuration(1000);
        // Repeats without end at constant speed until clearAnimation runs, because onClick treats
        // a running animation as a request still in flight.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    public void setResetPasswordLinkVisibility(int visibility) {
        // The reset link and hintContainer always share one visibility.
        resetPasswordLink.setVisibility(visibility);
        hintContainer.setVisibility(visibility);
    }

    @Override
    public void setHintTextVisibility(int visibility) {
        hintText.setVisibility(visibility);
    }

    /**
     * Disables the button and shows the remaining seconds through the formatted string. resetSendCodeButton
     * restores it to clickable.
     */
    @Override
    public void showSendCodeCountdown(long second) {
        sendCodeButton.setClickable(false);
        sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.X2));
        // The number of seconds becomes the format argument of string Bl: 42 is passed as "42".
        sendCodeButton.setText(getString(R.string.Bl, String.valueOf(second)));
    }

    @Override
    public void addMailTextWatcher() {
        // Like addInputTextWatcher, each call adds one more mailTextWatcher, so every call adds one
        // more refreshCaptcha per edit.
        mailBoxView.addTextChangedListener(mailTextWatcher);
    }

    @Override
    public void setClearPasswordButtonVisibility(int visibility) {
        clearPasswordButton.setVisibility(visibility);
    }

    @Override
    public void setCaptchaInput(String text) {
        // Writing the text fires captchaTextWatcher, the same as typing.
        captchaEdit.setText(text);
    }

    @Override
    public void dismissCaptchaDialog() {
        // Requires showCaptchaDialog to have built captchaDialog first; dismisses only if it is currently
        // showing.
        if (captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
    }
}
