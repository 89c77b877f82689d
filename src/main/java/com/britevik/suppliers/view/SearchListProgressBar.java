/*
 * Shows a loading indicator by inflating data_loading_layout inside this RelativeLayout and
 * stretching it to fill the whole view. All three constructors add it the same way, so XML or code
 * creation gives the same child.
 */
package com.britevik.suppliers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.britevik.suppliers.R;

public class SearchListProgressBar extends RelativeLayout {
	private RelativeLayout loadingView;

	public SearchListProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addLoadingView(context);
	}

	private void addLoadingView(Context context) {
			// With a null parent the layout's own root layout params are dropped, so the explicit
			// MATCH_PARENT params below decide its size; the cast requires that root to be a
			// RelativeLayout.
			loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.data_loading_layout, null);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.addView(loadingView, layoutParams);
	}

	public SearchListProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLoadingView(context);
	}

	public SearchListProgressBar(Context context) {
		super(context);
		addLoadingView(context);
	}
}
