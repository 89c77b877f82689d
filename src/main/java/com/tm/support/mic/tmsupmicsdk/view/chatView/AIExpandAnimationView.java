package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The chat screen's AI entry: its first child (the icon) always shows; expand() also shows the
 * other children (the label) with a layout animation, collapse() hides them again.
 */
public class AIExpandAnimationView extends LinearLayout {

    public enum ExpandState {NULL, EXPAND, CLOSE}

    /** NULL until the view was first expanded or collapsed. */
    public ExpandState state = ExpandState.NULL;

    public AIExpandAnimationView(Context context) {
        this(context, null);
    }

    public AIExpandAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutTransition(new LayoutTransition());
    }

    public void expand() {
        setLabelVisible(true);
        state = ExpandState.EXPAND;
    }

    public void collapse() {
        setLabelVisible(false);
        state = ExpandState.CLOSE;
    }

    /** Stops a running change; the view stays as it is now. */
    public void stopAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        clearAnimation();
        LayoutTransition transition = getLayoutTransition();
        setLayoutTransition(null);
        setLayoutTransition(transition);
    }

    /** Plays the expanding animation again. */
    public void restoreAnimation() {
        expand();
    }

    private void setLabelVisible(boolean visible) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
