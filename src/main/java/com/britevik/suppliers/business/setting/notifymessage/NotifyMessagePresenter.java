package com.britevik.suppliers.business.setting.notifymessage;

import android.widget.CompoundButton;

/**
 * Presenter of the notification settings screen (NotifyMessageActivityPresenterImpl).
 */
public interface NotifyMessagePresenter {
    /** Fills the switches from the stored settings. */
    void initView();

    void onPurchaseClicked();

    void onInquiryClicked();

    void onServiceClicked();

    void onTotalSwitchClicked();

    void onSwitchChanged(CompoundButton buttonView, boolean isChecked);

    void onAutoSyncClicked();

    void onNotDisturbClicked();

    void onDetailsToggled();

    void enableNotify();

    void disableNotify();

    void onEnableClicked();
}
