/*
 * Popup menu built in code as a horizontal rounded bubble of white text items. show(...) rebuilds
 * the items and remembers the list position, then anchorTo measures the bubble and places it above
 * the anchor's screen position. A tap on an item reports it to both optional listeners, prompt
 * listener first, and then closes the popup.
 */
package com.tm.support.mic.tmsupmicsdk.view.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Dark bubble menu shown on a long press of a conversation: one tappable text per item, in a row.
 * show(...) fills it, anchorTo(view) puts it on screen.
 */
public class ConversationPopupMenu extends PopupWindow {

    /** selectedId is the index of the tapped item, position the list position given to show. */
    public interface MenuItemClickListener {
        void onMenuItemClick(int selectedId, String selectedText, int position);
    }

    private final Context context;
    private final LinearLayout container;
    private TmPromptView.PromptItemClickListener promptClickListener;
    private MenuItemClickListener menuItemClickListener;
    private PopupPosition popupPosition = PopupPosition.TOP_CENTER;
    private int listPosition;

    /** With focusable true a tap outside the menu or the back key closes it. */
    public ConversationPopupMenu(Context context, boolean focusable) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(6));
        container.setBackground(background);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The rounded dark shape lives on the container while the popup's own background is
        // transparent, so only the bubble shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(focusable);
        setOutsideTouchable(focusable);
    }

    public void setPromptClickListener(TmPromptView.PromptItemClickListener listener) {
        promptClickListener = listener;
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Fills the menu with items; position is handed back with every item tap. */
    public void show(String[] items, PopupPosition popupPosition, int position) {
        this.popupPosition = popupPosition;
        this.listPosition = position;
        // Old items are removed even when items is null, so a null array leaves an empty menu.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            final String text = items[i];
            TextView item = new TextView(context);
            item.setText(text);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(14), dp(10), dp(14), dp(10));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promptClickListener != null) {
                        promptClickListener.onPromptItemClick(index, v);
                    }
                    // listPosition is read at tap time; it equals the position from the latest
                    // show call, since each call rebuilds the items.
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(index, text, listPosition);
                    }
                    // Dismissing after the callbacks means listeners run while the menu is still
                    // on screen.
                    dismiss();
                }
            });
            container.addView(item);
        }
    }

    /** Shows the menu above the anchor, centred on it. */
    public void anchorTo(View anchor) {
        // Without a window token the anchor is not attached, so the menu is not shown.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Measured at natural size so its width and height are known before it is placed.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the bubble over the anchor: an anchor at x 100 that is 200 px wide, with a menu
        // 120 px wide, gives 100 + 80 / 2 = 140.
        int x = location[0] + (anchor.getWidth() - container.getMeasuredWidth()) / 2;
        int y = location[1] - container.getMeasuredHeight();
        // Negative offsets are clamped to 0: a 200 px menu over a 50 px anchor at x 10 gives -65
        // and is shown at 0. Near the top of the screen the menu then covers the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    /**
     * The cast truncates toward zero, so 6dp at density 2.75 gives 16 px, not 17.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
