package com.zennoza.tm.tminner.util;

import android.util.Log;

import com.zennoza.frame.fmflog.report.ErrorReporter;

/** Sends an exception of the IM core to the error report (its class name and stack trace). */
public class ExceptionReporter {

    public static void report(Throwable throwable) {
        ErrorReporter.INSTANCE.reportError(throwable.getClass().getSimpleName(),
                Log.getStackTraceString(throwable), "");
    }
}
