package com.tm.support.mic.tmsupmicsdk.inteface;

import com.tm.support.mic.tmsupmicsdk.bean.VerificationVm;

/**
 * Actions on a friend-request row. The adapter accepts a request itself; onAgree only tells the
 * host which sender was accepted.
 */
public interface VerificationCallback {
    default void onAgree(String srcUserId) {
    }

    void onItemClick(VerificationVm verificationVm);

    void onTrackClick(String trackEvent);
}
