/*
 * Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
 * Sharing hands the web page to the platform app through a plain send intent.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
