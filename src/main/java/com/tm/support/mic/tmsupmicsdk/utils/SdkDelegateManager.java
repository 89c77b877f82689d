/*
 * Static pass-through setters that store the host app's delegates and user config in the
 * ConfigManager singleton, one delegate per method.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.NotificationSender;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;

/**
 * Where the host app registers its delegates with the chat SDK; each setter replaces the one
 * registered before. The SDK reads them back through ConfigManager.
 */
public final class SdkDelegateManager {
    /**
     * The private constructor keeps the class from being instantiated; it is used only through its
     * static methods.
     */
    private SdkDelegateManager() {
    }

    /**
     * The callback is stored as ConfigManager's access page callback.
     */
    public static void setCustomMessageView(AccessPageCallback callback) {
        ConfigManager.getInstance().setAccessPageCallback(callback);
    }

    /**
     * The renderer is stored as ConfigManager's card renderer.
     */
    public static void setMsgCardDelegate(CardRenderer cardRenderer) {
        ConfigManager.getInstance().setCardRenderer(cardRenderer);
    }

    /**
     * ThemeUtils reads this config's flag to decide on the dark theme, so replacing the config can
     * switch the theme of the chat screens.
     */
    public static void setUserConfig(ChatUserConfig userConfig) {
        ConfigManager.getInstance().setUserConfig(userConfig);
    }

    public static void setTrackListener(TrackListener trackListener) {
        ConfigManager.getInstance().setTrackListener(trackListener);
    }

    public static void setLinkCallback(ChatLinkCallback linkCallback) {
        ConfigManager.getInstance().setLinkCallback(linkCallback);
    }

    public static void setNotificationSender(NotificationSender notificationSender) {
        ConfigManager.getInstance().setNotificationSender(notificationSender);
    }
}
