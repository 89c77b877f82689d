/*
 * Shows custom-layout toasts. showOkToast builds a new centred toast on each call. The other entry
 * points inflate an "ok" layout and go through showToast, which reuses one static toast, swaps in
 * the new view and position, cancels any showing toast, then shows it 200 ms later on the main
 * thread.
 */
package com.zennoza.library_room.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.library_room.R;
import com.britevik.suppliers.util.DensityUtil;

public final class RoomToastUtil {

    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until showToast first runs, so getToast returns null before then; showOkToast
     * never assigns it.
     */
    private static Toast toast = null;

    public static Toast getToast() {
        return toast;
    }

    public static void showOkToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.tm_room_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_msg_tv);
        tv.setText(msg);

        // This local shadows the static field, so toasts made here cannot be cancelled through
        // getToast.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showOkToast(Context context, int msgResId) {
        if (context == null) {
            return;
        }

        showOkToast(context, context.getString(msgResId));
    }

    public static void showOkToastByCenter(Context context, String msg) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.tm_room_toast_ok, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_msg_tv);
        tv.setText(msg);

        showToast(context, view, Gravity.CENTER, 0, 0);
    }

    public static void showOkToastUnlimit(Context context, String msg) {
        if (context == null) {
            return;
        }

        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.tm_room_toast_ok, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_msg_tv);
        tv.setText(msg);

        // The overload below takes y from the caller; this one fixes it at 124 before conversion.
        showToast(context, view, Gravity.TOP, 0, 124);
    }

    private static void showToast(Context context, View view, int gravity, int paddingX, int paddingY) {
        // The first caller's application context creates the shared toast; later calls reuse it
        // with their own view.
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }

        toast.setView(view);
        // Only the y offset goes through DensityUtil.dip2px; the x offset is passed unconverted.
        toast.setGravity(gravity, paddingX, DensityUtil.dip2px(context, paddingY));
        // Cancelling first removes whatever the shared toast was showing, so a new message
        // replaces the old one instead of queuing behind it.
        toast.cancel();
        // The runnable reads the static field when it runs, so two calls within 200 ms both show
        // the later view and position.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        }, 200);
    }

    public static void showOkToastUnlimit(Context context, String msg, int y) {
        if (context == null) {
            return;
        }

        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.tm_room_toast_ok, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_msg_tv);
        tv.setText(msg);

        showToast(context, view, Gravity.TOP, 0, y);
    }
}
