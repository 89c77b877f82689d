package cn.pelmelix.overscroll;

import android.view.View;

/** Over-scroll effect of the customer-service image pagers. */
public class OverScrollHelper {

    /** Shows the platform edge effect when the pager is dragged past its first or last page. */
    public static void setUpOverScroll(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void disableOverScroll(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
