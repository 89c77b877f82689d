/*
 * Shows custom-layout toasts while tracking at most one at a time. Each show method inflates a
 * layout, puts the text into view n9 and passes the Toast to takeOver. takeOver cancels whatever
 * is queued or showing, then shows the new Toast at once or after a 200 ms delay on a main-thread
 * Handler. A release task later drops the static reference once the expected visible time has
 * passed. cancelCurrent clears both pending tasks and the tracked Toast, and it is also the first
 * step of every new show.
 */
package com.prirator.library_rtc.call.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirator.library_rtc.R;

public final class RtcToastUtil {

    /**
     * Used only by the showToast path. showOkToast shows with no delay.
     */
    private static final long SHOW_DELAY_MS = 200L;
    private static final long SHORT_VISIBLE_MS = 2000L;
    /**
     * After these times the release task drops the tracked reference to the toast.
     */
    private static final long LONG_VISIBLE_MS = 3500L;

    /**
     * Both queued tasks are removed before cancelling, so a delayed show cannot appear after
     * cancel. The field is cleared before cancel() runs.
     */
    public static void cancelCurrent() {
        if (pendingShow != null) {
            mHandler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (pendingRelease != null) {
            mHandler.removeCallbacks(pendingRelease);
            pendingRelease = null;
        }
        Toast toast = currentToast;
        currentToast = null;
        if (toast != null) {
            toast.cancel();
        }
    }

    private static Toast currentToast = null;
    private static Runnable pendingShow = null;
    private static Runnable pendingRelease = null;
    /**
     * Bound to the main looper, so the delayed show and release tasks run on the UI thread
     * whichever thread queued them.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /** 排队：延迟指定毫秒后展示，并在可见时长后释放对当前 Toast 的引用。 */
    private static void takeOver(final Toast toast, long delayMs) {
        cancelCurrent();
        currentToast = toast;
        // With a zero or negative delay, the toast is shown right away on the caller's thread.
        if (delayMs <= 0L) {
            toast.show();
            scheduleRelease(toast);
            return;
        }
        pendingShow = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a later cancelCurrent does not try to remove a task that has
                // already run.
                pendingShow = null;
                toast.show();
                scheduleRelease(toast);
            }
        };
        mHandler.postDelayed(pendingShow, delayMs);
    }

    private static void scheduleRelease(final Toast toast) {
        // No method here sets a duration, so the Toasts built here keep the default short one and
        // get the 2000 ms window.
        long ms = toast.getDuration() == Toast.LENGTH_LONG ? LONG_VISIBLE_MS : SHORT_VISIBLE_MS;
        pendingRelease = new Runnable() {
            @Override
            public void run() {
                pendingRelease = null;
                // The reference is cleared only if no newer toast has taken over in the meantime.
                if (currentToast == toast) {
                    currentToast = null;
                }
            }
        };
        mHandler.postDelayed(pendingRelease, ms);
    }

    public static void showOkToast(Context context, int msgRes) {
        if (context == null) {
            return;
        }
        showOkToast(context, context.getString(msgRes));
    }

    public static void showOkToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.C1, null);
        TextView contentTv = rootView.findViewById(R.id.n9);
        contentTv.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(rootView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Zero delay: shown immediately rather than after SHOW_DELAY_MS.
        takeOver(toast, 0L);
    }


    public static void showOkToastByCenter(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.D1, null);
        TextView contentTv = rootView.findViewById(R.id.n9);
        contentTv.setText(msg);
        showToast(context, rootView, Gravity.CENTER, 0, 0);

    }

    public static void showOkToastUnlimit(Context context, String msg) {
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.D1, null);
        TextView contentTv = rootView.findViewById(R.id.n9);
        contentTv.setText(msg);
        // 124 is in dp; showToast converts it to pixels as the offset from the top.
        showToast(context, rootView, Gravity.TOP, 0, 124);

    }

    public static void showOkToastUnlimit(Context context, String msg, int ydp) {
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.D1, null);
        TextView contentTv = rootView.findViewById(R.id.n9);
        contentTv.setText(msg);
        showToast(context, rootView, Gravity.TOP, 0, ydp);

    }

    /**
     * ydp is converted from dp to pixels, and every toast built here waits SHOW_DELAY_MS before it
     * shows.
     */
    private static void showToast(Context context, View view, int gravity, int x, int ydp) {
        Toast toast = new Toast(context);
        toast.setView(view);

        toast.setGravity(gravity, x, Utils.dip2px(context, ydp));
        takeOver(toast, SHOW_DELAY_MS);

    }


}
