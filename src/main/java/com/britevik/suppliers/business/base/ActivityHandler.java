package com.britevik.suppliers.business.base;

import android.os.Handler;
import android.os.Looper;

/**
 * BaseActivity's throttle for the message dialog: a queued MSG_SHOW_DIALOG only marks the 3 s
 * window, so nothing is done when it is handled.
 */
class ActivityHandler extends Handler {

    ActivityHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
    }
}
