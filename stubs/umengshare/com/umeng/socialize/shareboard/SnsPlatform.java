/*
 * Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
 * Sharing hands the web page to the platform app through a plain send intent.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A platform as the share board shows it.
 */
public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
    public String mKeyword;
    public String mShowWord;
}
