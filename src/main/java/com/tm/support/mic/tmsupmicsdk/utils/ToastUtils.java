/*
 * Shows custom-layout toasts while tracking at most one at a time in static fields shared by all
 * callers. Every public show path ends in showToast. showToast first runs cancelAll to drop any
 * pending show, any pending dismiss and the current toast. It then records the new toast and
 * either shows it at once or posts it to the main-looper handler after a delay. scheduleDismiss
 * later clears the record once the toast's estimated display time has passed.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tm.support.mic.tmsupmicsdk.R;

public final class ToastUtils {

    // 短时长：2秒
    private static final long SHORT_DURATION_MS = 2000L;
    // 长时长：3.5秒
    private static final long LONG_DURATION_MS = 3500L;

    // 延时显示Toast的时长
    private static final long SHORT_DURATION_DELAY_MS = 200L;

    /**
     * Bound to the main looper, so delayed shows and dismiss records run on the main thread
     * whatever thread posted them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    // 当前真正展示中的 Toast（用于统一控制替换）
    private static Toast currentToast;
    // 待显示的Runnable（用于取消即将显示的）
    private static Runnable showRunnable;
    // 关闭Runnable（用于取消即将关闭的）
    private static Runnable dismissRunnable;

    /**
     * 立即取消并关闭任何正在显示或者待显示的Toast
     */
    public static void cancelAll() {
        if (showRunnable != null) {
            mainHandler.removeCallbacks(showRunnable);
            showRunnable = null;
        }
        if (dismissRunnable != null) {
            mainHandler.removeCallbacks(dismissRunnable);
            dismissRunnable = null;
        }
        Toast toast = currentToast;
        currentToast = null;
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 根据Toast的时长，到时后清除当前Toast的记录
     */
    private static void scheduleDismiss(final Toast toast) {
        // Toasts built here never call setDuration, so they keep Toast's default LENGTH_SHORT and
        // the record clears after 2000 ms. The runnable only forgets the toast; it does not cancel
        // it.
        long delay = (toast.getDuration() == Toast.LENGTH_LONG) ? LONG_DURATION_MS : SHORT_DURATION_MS;
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismissRunnable = null;
                // 仅当这仍是当前Toast时才清除
                if (currentToast == toast) {
                    currentToast = null;
                }
            }
        };
        mainHandler.postDelayed(dismissRunnable, delay);
    }

    /**
     * 显示字符串资源对应文本
     */
    public static void showStringRes(Context context, int resId) {
        if (context == null) return;
        String str = context.getString(resId);
        showLayoutToast(context, str);
    }

    /**
     * 显示默认布局的Toast，居中且立即显示
     */
    public static void showLayoutToast(Context context, String message) {
        if (context == null) return;
        // Uses layout P7 with no delay, unlike showInternal, which uses layout v7 and a 200 ms
        // delay.
        View view = LayoutInflater.from(context).inflate(R.layout.P7, null);
        TextView textView = (TextView) view.findViewById(R.id.ux);
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setView(view);
        // 居中显示
        toast.setGravity(Gravity.CENTER, 0, 0);
        showToast(toast, 0L);
    }

    /**
     * 在中间显示Toast（居中）
     */
    public static void showCenter(Context context, String text) {
        showInternal(context, text, Gravity.CENTER, 0, 0);
    }

    /**
     * 在顶部显示Toast（居上），默认 offsetY = 124dp
     */
    public static void showTop(Context context, String text) {
        showInternal(context, text, Gravity.TOP, 0, 124);
    }

    /**
     * 在顶部显示Toast（居上），使用指定 offsetY（单位dp）
     */
    public static void showTopWithOffset(Context context, String text, int offsetY) {
        showInternal(context, text, Gravity.TOP, 0, offsetY);
    }

    private static void showInternal(Context context, String text, int gravity, int offsetX, int offsetY) {
        if (context == null) return;
        View view = LayoutInflater.from(context).inflate(R.layout.v7, null);
        TextView textView = (TextView) view.findViewById(R.id.ux);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setView(view);
        // offsetY goes through ImageUtils.dpToPxWithContext, so showTop's 124 is a dp value, not
        // pixels.
        toast.setGravity(gravity, offsetX, ImageUtils.dpToPxWithContext(context, offsetY));

        // 延时显示
        showToast(toast, SHORT_DURATION_DELAY_MS);
    }

    /**
     * 统一由此方法进行显示调度与“替换”控制
     */
    private static void showToast(final Toast toast, long delayMs) {
        // 替换：移除未执行的显示任务与关闭任务
        cancelAll();
        currentToast = toast;

        // A zero or negative delay shows the toast at once. Otherwise a second show within the
        // delay cancels the first before it appears: two showTop calls 100 ms apart show only the
        // second, 200 ms after its own call.
        if (delayMs <= 0) {
            toast.show();
            // 到时后清除当前Toast的记录
            scheduleDismiss(toast);
        } else {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared once the task runs, since it can no longer be cancelled.
                    showRunnable = null;
                    toast.show();
                    scheduleDismiss(toast);
                }
            };
            mainHandler.postDelayed(showRunnable, delayMs);
        }
    }
}
