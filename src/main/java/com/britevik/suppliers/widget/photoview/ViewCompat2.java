package com.britevik.suppliers.widget.photoview;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Helper for accessing features in {@link android.view.View}.
 */
public class ViewCompat2 {

    private static final int API_LEVEL_JELLY_BEAN = 16;

    /**
     * Causes the Runnable to execute on the next animation time step.
     *
     * @param view     View to post this Runnable to
     * @param runnable The Runnable that will execute.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        // Forwards every call without an API-level branch. The runnable runs on the view's next
        // animation step.
        ViewCompat.postOnAnimation(view, runnable);
    }
}
