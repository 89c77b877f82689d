/*
 * Contract the presenter drives: setters for switch states, display values, visibility and
 * progress, plus getters for the current states the presenter reads before each request and on
 * each reply.
 */
package com.britevik.suppliers.business.setting.notifymessage;

public interface NotifyMessageView {

    void refreshView();

    void setIconRes(int res);

    void setTitleRes(int res);

    void setPushEnabled(boolean push);

    void setSoundEnabled(boolean sound);

    void setVibrateEnabled(boolean status);

    void setInquirySwitchValue(String value);

    void setPurchaseSwitchValue(String value);

    void setTotalSwitchValue(String value);

    void setServiceSwitchValue(String value);

    void setDetailsExpanded(boolean detailsExpanded);

    /**
     * Read by the presenter to choose the inverse sound setting before it toggles the panel.
     */
    boolean isDetailsExpanded();

    void setDetailsVisibility(int visibility);

    void showProgress();

    void hideProgress();

    void setInquiryEnabled(boolean isChecked);

    void setPurchaseEnabled(boolean isChecked);

    void setServiceEnabled(boolean isChecked);

    boolean isAutoSyncEnabled();

    void setAutoSyncEnabled(boolean autoSync);

    /**
     * Read before and after server calls; the callbacks flip the switch relative to this value.
     */
    boolean isTotalSwitchEnabled();

    void setTotalSwitchEnabled(boolean totalSwitchEnabled);

    boolean hasPendingSync();

    boolean isSyncing();

    void setSwitchEnabled(boolean autoEnabled);

    void setWarningVisible(boolean warningVisible);

    boolean isInquiryEnabled();

    boolean isPurchaseEnabled();

    boolean isServiceEnabled();

    /**
     * MMKV keys under which each switch is persisted; initView reads them, defaulting to true.
     */
    String getTotalPreferenceKey();

    String getInquiryPreferenceKey();

    String getPurchasePreferenceKey();

    String getServicePreferenceKey();

    void setNotDisturbSwitchValue(String switchValue);

    void setNotDisturbEnabled(boolean notDisturbStatus);

    boolean isNotDisturbEnabled();

    String getNotDisturbPreferenceKey();
}
