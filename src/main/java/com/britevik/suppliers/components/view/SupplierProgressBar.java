/*
 * A RelativeLayout whose content comes from the supplier_progress_bar layout. Every constructor
 * inflates that layout and adds it as a single child that fills this view.
 */
package com.britevik.suppliers.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.britevik.suppliers.components.R;

public class SupplierProgressBar extends RelativeLayout {

    private RelativeLayout contentLayout;

    public SupplierProgressBar(Context context) {
        super(context);

        inflateContent(context);
    }

    public SupplierProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);

    }

    public SupplierProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateContent(context);
    }

    private void inflateContent(Context context) {
        // The null parent means the layout's root-level layout_ attributes are ignored. The cast
        // requires that root to be a RelativeLayout.
        contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.supplier_progress_bar, null);

        // Replaces the ignored root parameters so the content matches this view's size.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentLayout, params);
    }
}
