package com.britevik.widget.dialog;

import android.content.Context;

/**
 * Shows the content view the caller sets (the sender's date, time and country of a mail).
 */
public class DateCountryDialog extends BaseDialog {

    public DateCountryDialog(Context context) {
        super(context);
    }

    @Override
    public BaseDialog build() {
        show();
        return this;
    }
}
