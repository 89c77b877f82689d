/*
 * Lays out its children in a square whose side is the width this layout is given.
 */
package cn.pelmelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TMSquareLayout extends RelativeLayout {

	public TMSquareLayout(Context context) {
		super(context);
	}

	public TMSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TMSquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size each spec allows, which becomes 0 when a spec is UNSPECIFIED.
		setMeasuredDimension(
				View.getDefaultSize(0, widthMeasureSpec),
				View.getDefaultSize(0, heightMeasureSpec)
				);
		int childWidthSize = getMeasuredWidth();
		getMeasuredHeight();
		// The measured width also becomes an exact height spec, so a width of 300 gives a 300 by
		// 300 measure for the layout and its children.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
