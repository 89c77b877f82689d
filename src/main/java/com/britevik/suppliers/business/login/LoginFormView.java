/*
 * Lets a login presenter drive the form without touching widgets. Setters show or hide parts of
 * the form, set texts, colours and styles, and run the send-code countdown and the captcha dialog.
 * Getters return what the user typed: the password, phone, SMS code and input text. The visibility
 * setters and getCountdownTextVisibility all use the same int form, so a value read from one can
 * be passed back to a setter.
 */
package com.britevik.suppliers.business.login;

import androidx.annotation.NonNull;

public interface LoginFormView {

    void setResetPasswordLinkVisibility(int visibility);

    void addMailTextWatcher();

    void setRegisterButtonVisibility(int visibility);

    void setTitle(String title);

    void setTipLayoutVisibility(int visibility);

    void setNextButtonText(String text);

    void setToggleRowVisibility(int visibility);

    void movePasswordCursorToEnd();

    void dismissCaptchaDialog();

    void setOrientation(int orientation);

    void setBackground(int resId);

    void deliverLoginResult();

    void setPasswordInput(String text);

    void setSwitchLoginLinkVisibility(int visibility);

    void setAccountHint(int resId);

    void showSendCodeCountdown(long second);

    void setSignUpButtonVisibility(int visibility);

    void setHintTextVisibility(int visibility);

    void setLoginButtonTextColor(int color);

    void setLoginTypeLinkTextColor(int color);

    void setStyle(int titleStyle);

    @NonNull
    String getPasswordInput();

    void setErrorVisibility(int visibility);

    void setClearPasswordButtonVisibility(int visibility);

    void setTitleColor(int color);

    void setHint(String hint);

    void setPasswordInputType(int inputType);

    void addInputTextWatcher();

    @NonNull
    String getInputText();

    boolean isVerifyMode();

    /**
     * One of three countdown calls, together with showSendCodeCountdown to start it and
     * resetSendCodeButton to restore the button.
     */
    void cancelCountdownIfTextGone();

    void loadCaptchaImage(String url);

    void setForgotPasswordLinkVisibility(int visibility);

    int getCountdownTextVisibility();

    void setClearEmailButtonVisibility(int visibility);

    void hideError();

    String getCaptchaInput();

    void setCaptchaHintText(String message);

    void setLoginButtonVisibility(int visibility);

    void resetSendCodeButton();

    void setDropdownButtonVisibility(int visibility);

    void setImageRes(int resId);

    void setCaptchaInput(String text);

    void setLabelRes(int resId);

    void showCaptchaDialog();

    void stopCaptchaRotation();

    void setHintViewVisibility(int visibility);

    void setSubmitEnabled(boolean enabled);

    @NonNull
    String getSmsCode();

    void setLoginTypeLinkVisibility(int visibility);

    void setEmail(String text);

    @NonNull
    String getPhoneNumber();

    void setCaptchaHintVisibility(int visibility);

    void showError(String message);

    void setNextButtonVisibility(int visibility);

    void setLoginTypeLinkClickable(boolean clickable);

    void setVerifyPanelVisibility(int visibility);

    /**
     * getAreaCode carries no annotation either; treat its result as possibly null.
     */
    String getAreaCode();

    void setCode(String text);

}
