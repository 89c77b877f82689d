package com.tm.support.mic.tmsupmicsdk.inteface;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;

/**
 * Receives the product card of a FAQ answer, or null when it could not be loaded.
 */
public interface CardInfoCallback {
    void onCardInfo(String productId, MessageMeta.FaqCardInfo faqCardInfo);
}
