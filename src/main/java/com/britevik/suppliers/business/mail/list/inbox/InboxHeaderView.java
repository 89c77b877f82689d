/*
 * Builds a mail-list title bar from two inflated sub-bars: a normal bar with select and search
 * icons, and a search bar with a text input and a clear button. It turns taps and text changes
 * into calls on one MailListHeaderListener. setSearchMode swaps which sub-bar is visible and hands
 * editor-action and focus listeners to the input. The host wires the listener with
 * setMailListHeaderListener; until then, taps and the empty-text event reach no one.
 */
package com.britevik.suppliers.business.mail.list.inbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

/**
 * The view is its own click listener, so one onClick serves the select icon, the normal bar, the
 * search icon and the clear button, telling them apart by view id.
 */
@NBSInstrumented


public class InboxHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * 列表标题栏
     */
    private ImageView selectIcon;
    private ImageView searchIcon;
    private View normalBar;
    private View searchBar;
    /**
     * 搜索模式标题栏
     */
    private EditText searchInput;
    private View clearButton;
    private View headerDivider;

    public InboxHeaderView(Context context) {
        this(context, null);
    }

    public InboxHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here. The text watcher is attached once and never removed,
     * so it keeps reacting to edits in either mode.
     */
    public InboxHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.de, null);
        selectIcon = (ImageView) rootView.findViewById(R.id.st);
        headerDivider = rootView.findViewById(R.id.jk);
        selectIcon.setOnClickListener(this);
        searchIcon = (ImageView) rootView.findViewById(R.id.yt);
        normalBar = rootView.findViewById(R.id.N60);
        searchBar = rootView.findViewById(R.id.LC);
        searchInput = (EditText) rootView.findViewById(R.id.oh);
        clearButton = rootView.findViewById(R.id.Ns);
        // The whole normal bar is clickable, so a tap on the bar outside the two icons, which have
        // their own click handling, goes to showMoreDialog.
        normalBar.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including setText("") from the clear button. Clearing by
                // button or by deleting each character both hide the button and call
                // onLoadComplete.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                    if (null != listener) {
                        listener.onLoadComplete();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        addView(rootView);
        // The layout was inflated with no parent, so it has layout params only after addView gives
        // it LinearLayout defaults; reading them before addView would return null, and the width
        // is then widened to fill this view.
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Entering search mode installs both listeners on the input. Leaving it only swaps visibility,
     * so the listeners stay attached and the typed text is kept.
     */
    public void setSearchMode(boolean searchMode, TextView.OnEditorActionListener editorActionListener, View.OnFocusChangeListener onFocusChangeListener) {
        if (searchMode) {
            normalBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            searchInput.setOnEditorActionListener(editorActionListener);
            searchInput.setOnFocusChangeListener(onFocusChangeListener);
        } else {
            normalBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
        }
    }

    public void setSearchIconVisible(boolean visible) {
        if (visible) {
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            searchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes the selected state of the select icon; nothing else in the bar is affected.
     */
    public void setIconSelected(boolean selected) {
        selectIcon.setSelected(selected);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Tracking hooks bracket the dispatch: the enter calls run before the id check and the
        // exit calls after it, all with the same view. Each branch skips its listener call while
        // no listener is set.
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        if (id == R.id.st) {
            if (null != listener) {
                listener.openFilter();
            }
        } else if (id == R.id.N60) {
            if (null != listener) {
                listener.showMoreDialog();
            }
        } else if (id == R.id.yt) {
            if (null != listener) {
                listener.openSearch();
            }
        } else if (id == R.id.Ns) {
            // No direct listener call here. The TextWatcher sees the empty text, then hides this
            // button and reports onLoadComplete.
            searchInput.setText("");
        }

        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 用于处理列表标题栏事件的监听器。
     */
    public interface MailListHeaderListener {
        /**
         * 点击列表模式标题栏中的“选择”按钮事件
         */
        void openFilter();

        /**
         * 点击列表模式标题栏中的“搜索”按钮事件
         */
        void openSearch();

        /**
         * 点击列表模式标题栏事件
         */
        void showMoreDialog();

        /**
         * 清除标题栏搜索输入框中所有字符组成的字符串时触发的事件
         */
        void onLoadComplete();
    }

    /**
     * Null until setMailListHeaderListener runs; every use checks it first.
     */
    private MailListHeaderListener listener;

    public void setMailListHeaderListener(MailListHeaderListener mailListHeaderListener) {
        this.listener = mailListHeaderListener;
    }
}
