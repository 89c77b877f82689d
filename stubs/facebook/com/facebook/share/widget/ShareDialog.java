// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Sharing goes through the Facebook app, which this build has not: canShow says no, and a dialog
 * shown anyway reports an error to its callback.
 */
public class ShareDialog {
    public enum Mode { NATIVE }

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {}

    public static boolean canShow(Class<?> contentType) { return false; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(Object content, Mode mode) {
        if (callback != null) callback.onError(new FacebookException("Facebook sharing needs the Facebook app"));
    }
}
