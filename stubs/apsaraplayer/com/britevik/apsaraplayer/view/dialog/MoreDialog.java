/*
 * Stand-in for the app's Aliyun-VOD-based player module (absent from this tree; the Aliyun player
 * SDK is not served by any registry): only the members the course screens call.
 */
package com.britevik.apsaraplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;

/** The dialog that holds the player's "more" settings. */
public class MoreDialog extends Dialog {
    public MoreDialog(Context context) {
        super(context);
    }
}
