package com.tm.support.mic.tmsupmicsdk.inteface;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * Asks the host app to show its login screen when a chat screen needs a signed-in buyer; the
 * params carry the tracking module and st of the view that asked.
 */
public interface LoginHelper {
    void showLogin(String pageName, Activity activity, View view, Map<String, String> params);
}
