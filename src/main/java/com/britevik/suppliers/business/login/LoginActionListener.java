/*
 * Declares the callbacks a login screen reacts to. They cover progress and loading state,
 * countdown ticks, login and register results, error codes, captcha display, keyboard visibility
 * and the user's button taps. No implementation is shown, so the meaning of each call comes from
 * its implementer.
 */
package com.britevik.suppliers.business.login;

import android.content.Intent;
import android.view.MotionEvent;

/**
 * Every method returns void, so an implementer reports outcomes through its own state or further
 * calls, never back to the caller.
 */
public interface LoginActionListener {

    void showLoginProgress();

    void onIntentResult(Intent intent);

    void hideLoginProgress();

    void onCountdownTick(long time);

    void onLoginSuccess();

    void onRegisterClick();

    void onPasswordVisibilityToggle();

    void showErrorCode(int errCode);

    void handleIntent(Intent intent);

    void onForgotPasswordClick();

    void onTouch(MotionEvent event);

    void onEmailClear();

    void getVerifyCode();

    void onLoginFailed();

    void onSendCode();

    void setAgreeChecked(boolean isChecked);

    void onCancel();

    void onLoginNavigate();

    void showKeyboard();

    void hideKeyboard();

    void onLoginClick();

    void onResendCode();

    void onPhoneVerified();

    void onAccountLocked();

    void onRegisterSuccess();

    void setLoading(boolean isLoading);

    void refreshCaptcha();

    void showCaptcha();

    void onAgreementClick();

    void updateCounter(int currentCount, int maxCount);

    void clearInputs();

    void onCancelClick();

    void onResetClick();

    void onSubmit();

    void onSkipClick();

    void onNextStep();
}
