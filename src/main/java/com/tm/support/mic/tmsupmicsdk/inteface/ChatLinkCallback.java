package com.tm.support.mic.tmsupmicsdk.inteface;

import android.content.Context;

import java.util.Map;

/**
 * Opens links tapped in chat messages; the host app supplies it.
 */
public interface ChatLinkCallback {
    void onLinkClick(String url);

    /** Opens an app page described by link parameters (link, param, prod, mId). */
    void onLinkParams(Context context, Map<String, String> params);
}
