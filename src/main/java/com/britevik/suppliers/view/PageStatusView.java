package com.britevik.suppliers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;

/**
 * A page-sized state view shown in place of a screen's content: the built-in network-error state
 * (a message and a retry link), or whatever a StatusAdapter supplies. Tapping the retry link
 * reports the current mode to the OnLinkOrRefreshListener; the screen reloads and hides this view.
 */
public class PageStatusView extends FrameLayout {

    /** Adapter status: the adapter supplies a custom view through getCustomView. */
    public static final int STATUS_CUSTOM = 1;
    /** Adapter status: the adapter supplies a loading view through getLoadingView. */
    public static final int STATUS_LOADING = 2;

    /** Adapter mode: the state view fills the whole page. */
    public static final int FULL = 0;
    /** Adapter mode: the state view only takes the height its content needs. */
    public static final int WRAP = 1;

    /** The built-in states. */
    public enum PageMode {
        PageNetwork,
        PageEmpty,
        PageLoading
    }

    /** The same constants under the shorter name some screens use. */
    public static final class Mode {
        public static final PageMode PageNetwork = PageMode.PageNetwork;
        public static final PageMode PageEmpty = PageMode.PageEmpty;
        public static final PageMode PageLoading = PageMode.PageLoading;

        private Mode() {
        }
    }

    /** Told which mode was showing when the user tapped the retry link. */
    public interface OnLinkOrRefreshListener {
        void onPageModeChanged(PageMode mode);
    }

    /** Told which entry of an adapter-supplied list the user picked. */
    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    /**
     * Supplies the content for a custom or loading state. The constructor fixes which one
     * (STATUS_CUSTOM or STATUS_LOADING) and whether it fills the page (FULL) or wraps (WRAP).
     */
    public abstract static class StatusAdapter {
        private final int status;
        private final int mode;

        public StatusAdapter(int status, int mode) {
            this.status = status;
            this.mode = mode;
        }

        public int getStatus() {
            return status;
        }

        public int getMode() {
            return mode;
        }

        public abstract View getLoadingView(ViewGroup parent);

        /** layout is 0 unless the view was given one; the adapter inflates its own layout. */
        public abstract View getCustomView(ViewGroup parent, int layout);

        /** Called once the custom view is attached, to bind its texts and images. */
        public void onSetCustomView(int type, View customView) {
        }

        public void setButtonClickListener(int buttonId, View.OnClickListener onClickListener) {
        }

        /** With FULL, whether the content keeps clear of the status bar. */
        public boolean needStatusBarMarginForFullMode() {
            return true;
        }
    }

    private PageMode mode = PageMode.PageNetwork;
    private OnLinkOrRefreshListener linkOrRefreshListener;
    private OnIndexSelectedListener indexSelectedListener;
    private StatusAdapter adapter;

    public PageStatusView(Context context) {
        this(context, null);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showMode();
    }

    public PageMode getMode() {
        return mode;
    }

    /** Shows the built-in view of the given mode, replacing any adapter content. */
    public void setMode(PageMode mode) {
        this.mode = mode == null ? PageMode.PageNetwork : mode;
        this.adapter = null;
        showMode();
    }

    public void setLinkOrRefreshOnClickListener(OnLinkOrRefreshListener listener) {
        this.linkOrRefreshListener = listener;
    }

    /** Shows the adapter's content instead of a built-in mode. */
    public void setAdapter(StatusAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            showMode();
            return;
        }
        View content;
        if (adapter.getStatus() == STATUS_LOADING) {
            content = adapter.getLoadingView(this);
        } else {
            content = adapter.getCustomView(this, 0);
        }
        if (content == null) {
            return;
        }
        int height = adapter.getMode() == FULL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        if (adapter.getMode() == FULL && adapter.needStatusBarMarginForFullMode()) {
            lp.topMargin = statusBarHeight();
        }
        addView(content, lp);
        if (adapter.getStatus() == STATUS_CUSTOM) {
            adapter.onSetCustomView(adapter.getStatus(), content);
        }
    }

    /**
     * Keeps listener for picks from a list the screen puts into this view; the list reports a pick
     * through notifyIndexSelected.
     */
    public void setAdapter(OnIndexSelectedListener listener) {
        this.indexSelectedListener = listener;
    }

    public void notifyIndexSelected(int index) {
        if (indexSelectedListener != null) {
            indexSelectedListener.onIndexSelected(index);
        }
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void showMode() {
        removeAllViews();
        if (mode == PageMode.PageLoading) {
            android.widget.ProgressBar progressBar = new android.widget.ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setPadding(pad, pad, pad, pad / 2);
        box.addView(message);

        if (mode == PageMode.PageNetwork) {
            message.setText(R.string.request_no_internet);
            TextView retry = new TextView(getContext());
            retry.setText(R.string.if0);
            retry.setGravity(Gravity.CENTER);
            retry.setPadding(pad, pad / 2, pad, pad);
            retry.setTextColor(0xFF1E88E5);
            retry.setOnClickListener(v -> {
                if (linkOrRefreshListener != null) {
                    linkOrRefreshListener.onPageModeChanged(mode);
                }
            });
            box.addView(retry);
        }
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
