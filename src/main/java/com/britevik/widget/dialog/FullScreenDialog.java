package com.britevik.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog over the whole screen, without title or status bar.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
