/*
 * Builds a horizontal search row in code: a single-line field that fills the free width, a clear
 * icon and a cancel text button. Each text change shows or hides the clear icon and reports the
 * keyword, and the keyboard's search action reports the trimmed text. The clear icon empties the
 * field and reports onSearchCancelled, and the cancel button reports onSearchCleared. No listener
 * call is made while no listener is set.
 */
package com.tm.support.mic.tmsupmicsdk.view.conversion;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;

/**
 * Search row: keyword input, a clear button shown while there is text, and a cancel button.
 */
public class TMSearchAndDelView extends LinearLayout {

    public interface SearchAndDelListener {
        /** The keyboard's search key was pressed. */
        void onSearchSubmit(String searchText);

        /** The clear button emptied the input. */
        void onSearchCancelled();

        /** The cancel button was tapped. */
        void onSearchCleared();

        void onKeywordChanged(String searchText);
    }

    private final EditText editText;
    private final ImageView clearButton;
    private SearchAndDelListener listener;

    public TMSearchAndDelView(Context context) {
        this(context, null);
    }

    public TMSearchAndDelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.m21c_search_records);
        // Width 0 with weight 1 lets the field take whatever width the clear and cancel buttons
        // leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at the start because the field starts empty; afterTextChanged keeps it in step
        // from then on.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(dp(32), dp(32)));

        TextView cancelButton = new TextView(context);
        cancelButton.setText(R.string.tmsupmicsdk_cancel);
        cancelButton.setPadding(padding, 0, 0, 0);
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing and for setText alike, so emptying the field with the clear
                // icon, or text set through getEditText, also updates the icon and reports the
                // keyword.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onKeywordChanged(s.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves any other action to
                // the default handling. Trimming means "  cat " is submitted as "cat".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (listener != null) {
                        listener.onSearchSubmit(editText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text first triggers afterTextChanged, which hides the icon and
                // reports an empty keyword, before onSearchCancelled is called.
                editText.setText("");
                if (listener != null) {
                    listener.onSearchCancelled();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchCleared();
                }
            }
        });
    }

    public void setSearchRecordListener(SearchAndDelListener listener) {
        this.listener = listener;
    }

    /**
     * Gives callers the field itself; text set through it still goes through the same watcher.
     */
    public EditText getEditText() {
        return editText;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
