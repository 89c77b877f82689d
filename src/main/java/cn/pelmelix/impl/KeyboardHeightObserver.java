/*
 * Detects the soft keyboard opening and closing by comparing the height of the window's visible
 * display frame across global layout passes on the decor view. attach builds an observer and only
 * then sets the listener, and the null checks drop any change seen before that. lastWindowHeight
 * is the state shared between passes.
 */
package cn.pelmelix.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘高度的获取，和键盘的监听
 **/

public class KeyboardHeightObserver {
    /**
     * A value of 0 means there is no baseline yet, so the first layout pass only records the
     * height.
     */
    int lastWindowHeight;
    private KeyboardListener listener;
    private View decorView;

    public KeyboardHeightObserver(final Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect windowVisibleDisplayRect = new Rect();
                KeyboardHeightObserver.this.decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayRect);
                int window_height = windowVisibleDisplayRect.height();
                if (KeyboardHeightObserver.this.lastWindowHeight == 0) {
                    KeyboardHeightObserver.this.lastWindowHeight = window_height;
                } else if (KeyboardHeightObserver.this.lastWindowHeight != window_height) {
                    // Only a change of more than 200 pixels counts; for example, 1800 shrinking to
                    // 1000 reports 800 as shown. Smaller changes keep the old baseline, so they
                    // add up against it.
                    if (KeyboardHeightObserver.this.lastWindowHeight - window_height > 200){
                        if(KeyboardHeightObserver.this.listener!=null)
                            KeyboardHeightObserver.this.listener.onKeyboardShown(KeyboardHeightObserver.this.lastWindowHeight - window_height);
                        KeyboardHeightObserver.this.lastWindowHeight = window_height;
                    }else if (window_height - KeyboardHeightObserver.this.lastWindowHeight > 200){
                        if(KeyboardHeightObserver.this.listener!=null)
                            KeyboardHeightObserver.this.listener.onKeyboardHidden(window_height - KeyboardHeightObserver.this.lastWindowHeight);
                        KeyboardHeightObserver.this.lastWindowHeight = window_height;
                    }
                }
            }
        });



    }

    /**
     * The observer is not returned; the layout listener's reference to it keeps it reachable.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardHeightObserver obj = new KeyboardHeightObserver(activity);
        obj.setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
