package com.tm.support.mic.tmsupmicsdk.utils;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

/**
 * Binding adapters of the layouts' data binding (CommonTitleBindingImpl sets the back icon).
 */
public class ViewUtils {

    @BindingAdapter("imageResource")
    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
