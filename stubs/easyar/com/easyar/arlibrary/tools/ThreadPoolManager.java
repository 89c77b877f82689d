// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.tools;

import android.os.Handler;
import android.os.Looper;

public class ThreadPoolManager {
    public static final Handler HANDLER_MAIN = new Handler(Looper.getMainLooper());
}
