/*
 * Maps a NumberPicker's integer values 0 to n-1 onto a stored list. Each item's string form is its
 * displayed label, and value changes become item callbacks carrying the item and its index.
 * setData rebuilds the range and the labels, and setSelectedItemPosition moves within that range.
 */
package com.zennoza.library_room.view.scrollChoice.wheelPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling single-choice wheel over a list; each item shows its toString().
 */
public class NewWheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(NewWheelPicker picker, Object data, int position);
    }

    private final List<Object> mData = new ArrayList<>();
    private OnItemSelectedListener mListener;

    public NewWheelPicker(Context context) {
        this(context, null);
    }

    public NewWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the picker's inner edit field from taking focus, so the
        // wheel is scrolled rather than typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // With an empty list the range is 0..0 with a blank label, so value 0 matches no
                // item and no callback fires.
                if (mListener != null && newVal >= 0 && newVal < mData.size()) {
                    mListener.onItemSelected(NewWheelPicker.this, mData.get(newVal), newVal);
                }
            }
        });
    }

    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // There is at least one label: a null or empty list yields a single "" entry, so the range
        // 0..0 stays valid. Three items give labels 0..2 and a maximum of 2.
        String[] labels = new String[Math.max(mData.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < mData.size(); i++) {
            labels[i] = String.valueOf(mData.get(i));
        }
        // displayed values must never be shorter than the range
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        // The wheel stops at both ends instead of scrolling past the last item to the first.
        setWrapSelectorWheel(false);
    }

    public void setSelectedItemPosition(int position) {
        // Positions outside the current range are ignored without error.
        if (position >= getMinValue() && position <= getMaxValue()) {
            setValue(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
