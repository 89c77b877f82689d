/*
 * A vertical LinearLayout that stacks one input row above an underline and a hidden error message.
 * The constructor adds its own three children in that order, and any later child, such as those
 * inflated from XML, goes into the horizontal input row. EditText children get a focus listener
 * that recolours and resizes the underline. setError and setErrorEnabled keep an error flag that
 * this listener consults, so the error look returns when the field loses focus.
 */
package com.britevik.suppliers.business.gadget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.R;

/**
 * FOB计算器的输入控件
 * EditText下边有一根下划线，并可以在下边显示错误信息
 */
public class FobInputLayout extends LinearLayout {
    private CharSequence label;
    /**
     * Read by the EditText focus listeners and changed only by setErrorEnabled.
     */
    private boolean hasErrorState;

    private int errorTextSize;
    private ColorStateList errorTextColor;
    private int lineColor, focusedLineColor, errorLineColor;
    private int lineHeight, errorLineHeight;
    private TextView errorView;
    private View lineView;
    private final LinearLayout.LayoutParams lineParams;
    private LinearLayout inputContainer;

    public FobInputLayout(Context context) {
        this(context, null);
    }

    public FobInputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FobInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        errorTextSize = 14;
        errorTextColor = null;
        lineColor = focusedLineColor = errorLineColor = 0;
        lineHeight = errorLineHeight = 0;

        setOrientation(VERTICAL);

        // defStyleAttr is passed both as the default style attribute and as the default style
        // resource. Unset attributes keep the defaults assigned above: text size 14 (setTextSize
        // treats it as sp), black error text, and colour 0, which is fully transparent, for the
        // three line colours.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Cl, defStyleAttr, defStyleAttr);
        errorTextSize = attributes.getInt(R.styleable.El, errorTextSize);
        errorTextColor = attributes.getColorStateList(R.styleable.Dl);
        if (errorTextColor == null) {
            errorTextColor = ColorStateList.valueOf(Color.BLACK);
        }

        lineColor = attributes.getColor(R.styleable.Hl, lineColor);
        focusedLineColor = attributes.getColor(R.styleable.Gl, focusedLineColor);
        errorLineColor = attributes.getColor(R.styleable.Fl, errorLineColor);
        attributes.recycle();

        inputContainer = new LinearLayout(getContext());
        inputContainer.setOrientation(HORIZONTAL);
        // This call goes through the overridden addView while the child count is 0, so the
        // container becomes a direct child.
        addView(inputContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        lineHeight = context.getResources().getDimensionPixelOffset(R.dimen.p4);
        errorLineHeight = context.getResources().getDimensionPixelOffset(R.dimen.o4);
        // This one params object is kept and mutated by setLineHeight rather than replaced on each
        // change.
        lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
        lineView = new View(getContext());
        lineView.setBackgroundColor(lineColor);
        lineView.setLayoutParams(lineParams);
        addView(lineView);
        errorView = new TextView(getContext());
        errorView.setTextSize(errorTextSize);
        errorView.setTextColor(errorTextColor);
        errorView.setVisibility(View.GONE);
        addView(errorView);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The constructor's own three children fill indices 0 to 2. From the fourth add on,
        // children go into inputContainer at the requested index. ViewGroup's shorter addView
        // overloads also end up here.
        if (getChildCount() < 3) {
            super.addView(child, index, params);
        } else {
            inputContainer.addView(child, index, params);
        }

        // The listener is set on the EditText itself, whichever parent it lands in. It replaces
        // any focus listener set before the add.
        if (child instanceof EditText) {
            child.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Focus always shows the focused colour at the thicker error height, even
                    // while an error is shown. On losing focus, the error look returns if
                    // hasErrorState is set.
                    if (b) {
                        lineView.setBackgroundColor(focusedLineColor);
                        setLineHeight(errorLineHeight);
                    } else {
                        if (hasErrorState) {
                            lineView.setBackgroundColor(errorLineColor);
                            setLineHeight(errorLineHeight);
                        } else {
                            lineView.setBackgroundColor(lineColor);
                            setLineHeight(lineHeight);
                        }
                    }
                }
            });
        }
    }

    private void setLineHeight(int height) {
        // Reapplying the same params object makes the view lay out again with the new height.
        lineParams.height = height;
        lineView.setLayoutParams(lineParams);
    }

    public void setError(String errorText) {
        // Only set the error message when not already in the error state
        if (!hasErrorState) {
            // A null or empty message is ignored and leaves the error state off. To show a
            // different message, call setErrorEnabled(false) first.
            if (TextUtils.isEmpty(errorText)) {
                return;
            }

            setErrorEnabled(true);
            errorView.setText(errorText);
            errorView.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(errorLineColor);
            setLineHeight(errorLineHeight);
        }
    }

    public void setErrorEnabled(boolean enabled) {
        // Acts only when the state changes. Enabling just sets the flag, and setError draws the
        // message and line. Disabling hides the message and restores the normal colour and height
        // even if the field has focus.
        if (hasErrorState != enabled) {
            if (!enabled) {
                errorView.setVisibility(View.GONE);
                lineView.setBackgroundColor(lineColor);
                setLineHeight(lineHeight);
            }
            hasErrorState = enabled;
        }
    }

}
