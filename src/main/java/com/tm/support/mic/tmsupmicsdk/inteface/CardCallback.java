package com.tm.support.mic.tmsupmicsdk.inteface;

import android.view.View;

import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;

/**
 * Receives the view a card renderer built (or rebuilt) for a card message.
 */
public interface CardCallback {
    void onAddOrUpdateCardView(MsgCardType cardType, View cardView, String cardId, String cardJson);
}
