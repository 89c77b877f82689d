package com.tm.support.mic.tmsupmicsdk.inteface;

import android.view.View;

import java.util.List;

/**
 * Events of the chat operation panel: its menu entries, the bottom panel's state, and the
 * messages typed, translated or recorded in it (quoteId is "" when nothing is quoted).
 */
public interface ChatEventCallback {
    void onAlbumClick();

    void onCameraClick();

    void onFileClick();

    void onCallClick();

    void onPanelClick();

    void onFeatureMenuClick();

    void onServiceMenuClick();

    void onExtraServiceMenuClick();

    void onTransferMenuClick();

    void onBottomPanelShown();

    void onBottomPanelClosed();

    void onBottomPanelToggle(boolean show);

    void onPanelExpandChanged(boolean expanded);

    void sendInquiry(View view);

    void sendTextMessage(List<String> chunks, String quoteId);

    void sendTranslatedMessage(String translated, String original, String quoteId);

    void sendVoiceMessage(long duration, String audioPath);
}
