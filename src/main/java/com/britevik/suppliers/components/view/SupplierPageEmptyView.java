package com.britevik.suppliers.components.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page shown instead of content: an icon, a message and, for a failed load, a line to tap to
 * try again. The mode picks which of them show; the adapter, when set, shows the line for its own
 * word and may change them after (its screens hide the line where they want none).
 */
public class SupplierPageEmptyView extends LinearLayout {

    public enum PageMode {
        /** Nothing to show. */
        PageEmpty,
        /** Nothing to show, with a line to tap. */
        PageEmptyLink,
        /** Loading failed; tapping tries again. */
        PageNetwork
    }

    public interface OnLinkOrRefreshClickListener {
        void onLinkOrRefreshClick(PageMode mode);
    }

    /**
     * Lets a screen change the icon and texts after each mode change.
     */
    public interface ItemAdapter {
        void bindItemView(View itemView, ImageView ivIcon, TextView tvMessage, TextView tvHint);
    }

    private final ImageView icon;
    private final TextView messageView;
    private final TextView hintView;
    private PageMode mode = PageMode.PageEmpty;
    private OnLinkOrRefreshClickListener listener;
    private ItemAdapter adapter;
    private String errorTip;
    private String pageStatusText;

    public SupplierPageEmptyView(Context context) {
        this(context, null);
    }

    public SupplierPageEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView.setOnClickListener(v -> onLinkOrRefresh());
        setOnClickListener(v -> {
            if (mode == PageMode.PageNetwork) {
                onLinkOrRefresh();
            }
        });
        bind();
    }

    private void onLinkOrRefresh() {
        if (listener != null) {
            listener.onLinkOrRefreshClick(mode);
        }
    }

    public PageMode getMode() {
        return mode;
    }

    public void setMode(PageMode mode) {
        this.mode = mode == null ? PageMode.PageEmpty : mode;
        bind();
    }

    public void setLinkOrRefreshOnClickListener(OnLinkOrRefreshClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        bind();
    }

    /** The message shown when the page is empty. */
    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
        bind();
    }

    /** The message shown when loading failed. */
    public void setPageStatusText(String pageStatusText) {
        this.pageStatusText = pageStatusText;
        bind();
    }

    /** The icon shown above the message. */
    public void setMsg(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public ImageView getIcon() {
        return icon;
    }

    private void bind() {
        if (mode == PageMode.PageNetwork) {
            messageView.setText(TextUtils.isEmpty(pageStatusText) ? "Network error" : pageStatusText);
            hintView.setText("Tap to retry");
            hintView.setVisibility(VISIBLE);
        } else {
            messageView.setText(TextUtils.isEmpty(errorTip) ? "No data" : errorTip);
            hintView.setVisibility(mode == PageMode.PageEmptyLink || adapter != null ? VISIBLE : GONE);
        }
        if (adapter != null) {
            adapter.bindItemView(this, icon, messageView, hintView);
        }
    }
}
