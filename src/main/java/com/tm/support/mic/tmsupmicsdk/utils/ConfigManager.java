package com.tm.support.mic.tmsupmicsdk.utils;

import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.inteface.LoginHelper;
import com.tm.support.mic.tmsupmicsdk.inteface.NotificationSender;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;

/**
 * Holds what the host app hands the chat SDK (through SdkDelegateManager): the user settings and
 * the delegates the chat screens call back into. Each getter returns null until it is set.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ChatUserConfig userConfig;
    private TrackListener trackListener;
    private CardRenderer cardRenderer;
    private AccessPageCallback accessPageCallback;
    private EventHandler eventHandler;
    private ChatLinkCallback linkCallback;
    private NotificationSender notificationSender;
    private LoginHelper loginHelper;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ChatUserConfig getUserConfig() {
        return userConfig;
    }

    void setUserConfig(ChatUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public TrackListener getTrackListener() {
        return trackListener;
    }

    void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public CardRenderer getCardRenderer() {
        return cardRenderer;
    }

    void setCardRenderer(CardRenderer cardRenderer) {
        this.cardRenderer = cardRenderer;
    }

    public AccessPageCallback getAccessPageCallback() {
        return accessPageCallback;
    }

    void setAccessPageCallback(AccessPageCallback accessPageCallback) {
        this.accessPageCallback = accessPageCallback;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public ChatLinkCallback getLinkCallback() {
        return linkCallback;
    }

    void setLinkCallback(ChatLinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public NotificationSender getNotificationSender() {
        return notificationSender;
    }

    void setNotificationSender(NotificationSender notificationSender) {
        this.notificationSender = notificationSender;
    }

    /** The host's login screen; the supplier app has none (its chat screens never ask). */
    public LoginHelper getLoginHelper() {
        return loginHelper;
    }
}
