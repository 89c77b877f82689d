/*
 * Creates and shows PopupWindows: below an anchor, at a gravity in a parent window, centred, full
 * screen or at the bottom. Sizes are either fixed in dp or taken from the arguments. Each show
 * method builds a new window into the shared popup field, so dismiss, isShowing and
 * setOnDismissListener act on whichever popup was created last. DismissWrapper forwards a dismiss
 * callback and then clears the listener on the current popup. animateWindowAlpha animates a
 * window's alpha and turns on background dimming while that alpha is not 1.
 */
package com.britevik.suppliers.widget_common.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.R;

import app.App;

import java.util.LinkedList;
import java.util.List;

/**
 * Singleton that holds only the most recently created popup. Each show method replaces that
 * reference without dismissing the earlier popup, so dismiss and isShowing act only on the
 * newest one.
 */
public class PopupManager {
    private PopupWindow popup = null;
    /**
     * Filled only by copyItems, which needs itemArray to be set first.
     */
    private List<String> itemList;
    private String[] itemArray;
    private static PopupManager instance;

    private PopupManager() {
    }

    /**
     * Replaces itemList with a new linked list holding itemArray's elements in order; throws if
     * itemArray is null.
     */
    private void copyItems() {
        itemList = new LinkedList<String>();
        for (int i = 0; i < itemArray.length; ++i) {
            itemList.add(itemArray[i]);
        }
    }

    /**
     * Wraps a caller's listener so that one dismissal both notifies it and detaches the listener
     * from the manager's current popup.
     */
    public static class DismissWrapper implements PopupWindow.OnDismissListener {
        private PopupWindow.OnDismissListener delegate;

        public DismissWrapper(PopupWindow.OnDismissListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onDismiss() {
            // delegate must be non-null. The clear below happens after the caller's code has run.
            delegate.onDismiss();
            PopupManager.getInstance().setOnDismissListener(null);
        }
    }

    /**
     * Runs over 500 ms, writing each animated value into the window attributes; for example, from
     * 1.0 to 0.5 fades the window halfway.
     */
    public static void animateWindowAlpha(final Window window, float from, float to) {
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(500);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = (Float) animation.getAnimatedValue();
                // The dim flag is added on any frame whose alpha differs from 1.0. This method
                // never clears it.
                if (lp.alpha != 1.0F) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }


    public void dismiss() {
        if (popup != null) popup.dismiss();
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Requires a popup to have been created first; before any show method, popup is null.
     */
    public void setOnDismissListener(DismissWrapper listener) {
        popup.setOnDismissListener(listener);
    }


    /**
     * Returns null without showing when anchor is null. The empty background drawable, together
     * with outside-touchable, lets a tap outside the window dismiss it.
     */
    public PopupWindow showDropDownSized(View view, View anchor, int w, int h, int xOff, int yOff) {
        if (anchor == null) return null;
        popup = new PopupWindow(view, w, h);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor, xOff, yOff);
        return popup;
    }

    /**
     * Returns null when parent is null. Otherwise it uses the same setup as showDropDownSized, but
     * places the popup by gravity and offsets in parent's window.
     */
    public PopupWindow showAtLocation(Context context, View view, View parent, int w, int h, int gravity, int xOff, int yOff) {
        if (parent == null) return null;
        popup = new PopupWindow(view, w, h);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.showAtLocation(parent, gravity, xOff, yOff);
        return popup;
    }

    /**
     * Same setup and placement as showDropDownSized, with s as the width.
     */
    public PopupWindow showDropDownAt(View view, View anchor, int s, int h, int xOff, int yOff) {

        if (anchor == null) return null;
        popup = new PopupWindow(view, s, h);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor, xOff, yOff);

        return popup;
    }

    public PopupWindow showDropDownAnimated(View view, View anchor, int s, int h, int xOff, int yOff, boolean anim) {

        if (anchor == null) return null;
        popup = new PopupWindow(view, s, h) {
            // Stretches the popup down to the bottom of the screen.
            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff) {
                Rect r = new Rect();
                anchor.getGlobalVisibleRect(r);
                // The passed height h is replaced by the screen height minus the anchor's visible
                // bottom; for example, 2000 - 300 gives 1700 pixels.
                setHeight(anchor.getResources().getDisplayMetrics().heightPixels - r.bottom);

                super.showAsDropDown(anchor, xoff, yoff);
            }
        };
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.ml);

        popup.setOutsideTouchable(true);
        // Passing anim false resets the animation style to 0, so the popup appears and disappears
        // without the style set above.
        if (!anim) {
            popup.setAnimationStyle(0);
        }
        popup.showAsDropDown(anchor, xOff, yOff);
        return popup;
    }

    /**
     * Returns without change when view is null. The size is 220 x 118 dp (200+20 by 98+20)
     * converted to pixels, centred in view's window.
     */
    public void showCenterWithSize(Context context, View view) {
        if (view == null) return;
        // The constructor's WRAP_CONTENT size is overwritten by the setWidth and setHeight calls
        // below. Its true argument makes the window focusable.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(DensityUtil.dp2px(200) + DensityUtil.dp2px(20));
        popup.setHeight(DensityUtil.dp2px(98) + DensityUtil.dp2px(20));
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Full width and content height, centred; the background uses the application's resources
     * instead of a caller's context.
     */
    public void showCenter(View view) {
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(App.getApp().getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * The WRAP_CONTENT sizes are replaced by MATCH_PARENT in both directions, so the popup fills
     * view's window.
     */
    public void showFullScreen(View v) {
        popup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(App.getApp().getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns when anchor is null. Otherwise it shows a 184 x 134 dp popup directly below the
     * anchor, and the menu key dismisses it.
     */
    public void showDropDownMedium(Context context, View pv, View anchor) {
        if (anchor == null) {
            return;
        }
        popup = new PopupWindow(pv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(DensityUtil.dp2px(184));
        popup.setHeight(DensityUtil.dp2px(134));
        popup.showAsDropDown(anchor, 0, 0);
        popup.update();
        // The content view is made focusable in touch mode so it can receive the key events the
        // listener below handles.
        pv.setFocusableInTouchMode(true);
        pv.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // The popup field is read when the key arrives, so if another popup was shown
                // since, that newer one is dismissed.
                if (arg1 == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
                    popup.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Same setup and placement as showDropDownSized.
     */
    public PopupWindow showDropDownPlain(Context context, View pv, View anchor, int w, int h, int xOff, int yOff) {
        if (anchor == null) {
            return null;
        }
        popup = new PopupWindow(pv, w, h);

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        popup.showAsDropDown(anchor, xOff, yOff);
        return popup;
    }

    /**
     * Shows 131 x 200 dp below the anchor, shifted 85 dp left of the anchor's left edge; returns
     * when anchor is null.
     */
    public void showDropDownLeft(Context context, View pv, View anchor) {
        if (anchor == null) return;
        popup = new PopupWindow(pv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(DensityUtil.dp2px(131));
        popup.setHeight(DensityUtil.dp2px(200));
        popup.showAsDropDown(anchor, -DensityUtil.dp2px(85), 0);
    }

    /**
     * Same setup as showFullScreen: MATCH_PARENT both ways, centred in v's window.
     */
    public void showFullScreenDialog(View v) {
        popup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(App.getApp().getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * When flag is true, the popup is 184 dp wide and shifted 48 dp left. When false, it is 180 dp
     * wide at the anchor's left edge. Its height wraps the content.
     */
    public void showDropDownWithBack(Context context, View v, View anchor, boolean flag) {
        if (anchor == null) {
            return;
        }
        popup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(flag ? DensityUtil.dp2px(184) : DensityUtil.dp2px(180));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor, flag ? -DensityUtil.dp2px(48) : 0, 0);
        popup.update();
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
                    popup.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Full width and content height at the bottom centre of dv's window; as in showDropDownMedium,
     * the menu key dismisses it.
     */
    public void showBottomPopup(Context context, View v, View dv) {
        popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.showAtLocation(dv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
                    popup.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    public void showDropDownCentered(View view, View anchor, Activity activity, TextView TextView) {

        // The width is 300 pixels, not dp, so the popup's on-screen size varies with screen
        // density.
        popup = new PopupWindow(view, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));

        // The x offset is added to the anchor's left edge. With screen width 1080, it is 540 - 150
        // = 390, which centres the popup on screen only when the anchor starts at x 0.
        popup.showAsDropDown(anchor, DensityUtil.getScreenWidth() / 2 - popup.getWidth() / 2, 0);
    }

}
