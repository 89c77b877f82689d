package com.britevik.widget.dialog;

import android.content.Context;

/**
 * A CommonDialog for showing a message; setSingleButton(true) leaves only the confirm button.
 */
public class MessageDialog extends CommonDialog {

    public MessageDialog(Context context) {
        super(context);
    }
}
