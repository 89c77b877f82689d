/*
 * Reports size changes of a RelativeLayout to one optional listener. onSizeChanged calls super
 * first, then passes the new and old width and height to OnResizeListener.onResize. Layout and
 * measuring are left unchanged from RelativeLayout.
 */
package cn.pelmelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TMResizeLayout extends RelativeLayout {

    public TMResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the callback off.
     */
    private OnResizeListener resizeListener;
    
    public void setOnResizeListener(OnResizeListener listener){
    	this.resizeListener = listener;	
    }

    public interface OnResizeListener{
    	void onResize(int width, int height, int oldWidth, int oldHeight);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	if(resizeListener != null){
    		resizeListener.onResize(w, h, oldw, oldh);
    	}
    }
}
