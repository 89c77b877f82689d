/*
 * Handles link touches in a TextView so a ClickableSpan fires only on a quick tap. ACTION_DOWN on
 * a link selects the span and records the time, and ACTION_UP on a link clicks it only within
 * CLICK_DELAY_MS of that down. One lazily created shared instance keeps the timestamp for every
 * widget using it.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickLinkMovementMethod extends LinkMovementMethod {

    private static ClickLinkMovementMethod instance;

    private static final long CLICK_DELAY_MS = 500;
    private long lastClickTime;

    public static ClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {


        int action = event.getAction();


        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();

            int y = (int) event.getY();

            // Maps the touch from view coordinates to text-layout coordinates by removing padding
            // and adding scroll, as getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();

            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();

            y += widget.getScrollY();


            Layout layout = widget.getLayout();

            int line = layout.getLineForVertical(y);

            int off = layout.getOffsetForHorizontal(line, x);

            // A touch right of the line's text would map to the line's end offset, so it clears
            // the selection and consumes the event instead.
            if (x > layout.getLineRight(line)) {

                Selection.removeSelection(buffer);

                return true;
            }

            ClickableSpan[] link = buffer.getSpans(off, off,ClickableSpan.class);

            if (link.length != 0) {

                if (action == MotionEvent.ACTION_UP) {

                    long currentTime = System.currentTimeMillis();

                    // Example: down at 1000 ms and up at 1300 ms gives 300 < 500, so the first
                    // span's onClick runs; an up at 1700 ms is consumed without a click.
                    if (currentTime - lastClickTime < CLICK_DELAY_MS) {

                        link[0].onClick(widget);

                    }

                } else if (action == MotionEvent.ACTION_DOWN) {

                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();

                }

                return true;

            } else {

                Selection.removeSelection(buffer);

            }

        }

        // Moves, cancels, and downs or ups that miss every link go to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);

    }

}
