package com.britevik.suppliers.business.login;

import androidx.annotation.NonNull;

/**
 * Contract between the login logic and its form view.
 */
public interface LoginFormView {

    void setRotation(int i);

    void clearFocus();

    void setAlpha(int i);

    void setTitle(String title);

    void setTextColor(int color);

    void setPhone(String username);

    void setWidth(int size);

    void showEmptyState();

    void reset();

    void setOrientation(int orientation);

    void setBackground(int resId);

    void showDialog();

    void setSubtitle(String text);

    void setGravity2(int titleGravity);

    void setAccountHint(int resId);

    void setDelay(long delay);

    void setTitleRes(int resId);

    void setScale(int size);

    void setPadding(int padding);

    void setInputType(int inputType);

    void setStyle(int titleStyle);

    @NonNull
    String getPhone();

    void setIconRes(int resId);

    void setFlags(int flags);

    void setTitleColor(int color);

    void setHint(String hint);

    void setVisibility(int visibility);

    void hideEmptyState();

    @NonNull
    String getInputText();

    boolean isRemembered();

    void onRetry();

    void setAccount(String account);

    void setMargin(int margin);

    int getRetryCount();

    void setMaxLength(int maxLength);

    void hideDialog();

    String getPassword();

    void setMessage(String message);

    void setElevation(int elevation);

    void focusInput();

    void setCountdown(int targetValue);

    void setImageRes(int resId);

    void setUrl(String url);

    void setLabelRes(int resId);

    void clearError();

    void hideKeyboardView();

    void setHintRes(int resId);

    void setSubmitEnabled(boolean enabled);

    @NonNull
    String getEmail();

    void setMessageRes(int messageRes);

    void setEmail(String text);

    @NonNull
    String getNickname();

    void showToast(int textRes);

    void setPasswordText(String text);

    void setHeight(int heightSize);

    void setChecked(boolean isChecked);

    void setDrawable(int resId);

    /**
     * getCode carries no annotation either; treat its result as possibly null.
     */
    String getCode();

    void setCode(String text);

}
