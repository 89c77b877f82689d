/*
 * Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
 * Sharing hands the web page to the platform app through a plain send intent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: what is shared, to which platform, and who hears of the outcome.
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sends the page's title, description and address to the platform's app. When that app is
     * not installed, or nothing takes the intent, the listener gets onError.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        String packageName = platform == null ? null : platform.getPackageName();
        if (packageName != null && !isInstalled(packageName)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(packageName + " is not installed"));
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        if (web != null) {
            if (web.getTitle() != null) text.append(web.getTitle()).append('\n');
            if (web.getDescription() != null) text.append(web.getDescription()).append('\n');
            if (web.toUrl() != null) text.append(web.toUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (web != null && web.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
