// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;

/** Touch hook called from dispatchTouchEvent: it only looks, so the event goes on unchanged. */
public class NBSGestureInstrument {
    public static void dispatchTouchEvent(MotionEvent event) {
    }
}
