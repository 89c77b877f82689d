/*
 * Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
 * Sharing hands the web page to the platform app through a plain send intent.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * The platforms a page can be shared to, with the package of each platform's app.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    LINKEDIN("com.linkedin.android"),
    WHATSAPP("com.whatsapp"),
    EMAIL(null),
    SMS(null),
    MORE(null);

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** The package of the platform's app, or null when any app that takes text will do. */
    public String getPackageName() {
        return packageName;
    }

    /**
     * The platform named by the given string, ignoring case; MORE when none matches.
     */
    public static SHARE_MEDIA convertToEmun(String name) {
        if (name != null) {
            for (SHARE_MEDIA media : values()) {
                if (media.name().equalsIgnoreCase(name.trim())) {
                    return media;
                }
            }
        }
        return MORE;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mPlatform = this;
        platform.mKeyword = name();
        platform.mShowWord = name();
        return platform;
    }
}
