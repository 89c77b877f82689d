/*
 * Builds a 48 dp top bar in code: an icon at the start, a centred title, and at the end a text
 * label with an icon just before it. The left icon reports onConfirm, and both the right icon and
 * the right text report toggleCurrent. Most setters take effect at once, but the right margin is
 * only stored until refreshActionBar puts it on both right-side views and then calls
 * onLoadComplete.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar of the photo preview screens: a left action (back) and a right action (e.g. the
 * check mark of the current photo). Setters only store values; refreshActionBar applies them.
 */
public class TMActionBar extends FrameLayout {

    public interface ActionBarListener {
        /** The left action was tapped. */
        void onConfirm();

        /** The right action was tapped. */
        void toggleCurrent();

        /** refreshActionBar has applied the settings. */
        void onLoadComplete();
    }

    private final RelativeLayout actionContainer;
    private final ImageView leftAction;
    private final ImageView rightAction;
    private final TextView titleText;
    private final TextView rightText;
    /**
     * May be null. Every click handler checks it before calling.
     */
    private ActionBarListener listener;
    /**
     * Margin in dp, converted to pixels only in refreshActionBar. It is 0 until set.
     */
    private int rightMarginDp = 0;

    public TMActionBar(Context context) {
        this(context, null);
    }

    public TMActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionContainer = new RelativeLayout(context);
        // The bar has a fixed height of 48 dp, matching the square touch areas of both icons.
        addView(actionContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        leftAction = new ImageView(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // CENTER draws the icon at its own size inside the 48 dp square, without scaling it.
        leftAction.setScaleType(ImageView.ScaleType.CENTER);
        actionContainer.addView(leftAction, leftParams);

        rightAction = new ImageView(context);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightAction.setScaleType(ImageView.ScaleType.CENTER);
        actionContainer.addView(rightAction, rightParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionContainer.addView(titleText, titleParams);

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        actionContainer.addView(rightText, rightTextParams);
        // The text needs an id so the right icon can be positioned relative to it.
        rightText.setId(View.generateViewId());
        // Moving the icon from the parent's end to just before the text puts the two side by side.
        // rightParams is the object already attached to rightAction, so changing it after addView
        // still affects the layout.
        rightParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        rightParams.addRule(RelativeLayout.START_OF, rightText.getId());

        leftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // The text and the icon share one action, so tapping either of them reports toggleCurrent.
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.toggleCurrent();
                }
            }
        });
        rightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.toggleCurrent();
                }
            }
        });
    }

    public void setTMActionBarListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void setActionLeftVisible(int visibility) {
        leftAction.setVisibility(visibility);
    }

    public void setActionRightVisible(int visibility) {
        rightAction.setVisibility(visibility);
        rightText.setVisibility(visibility);
    }

    /** Text of the right action (shown beside its icon, if any). */
    public void setActionRightTxt(String text) {
        rightText.setText(text);
    }

    public void setRightActionTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setActionTextTitle(String title) {
        titleText.setText(title);
    }

    public String getActionTextTitle() {
        return titleText.getText().toString();
    }

    public void setActionLeftDrawable(int resId) {
        leftAction.setImageResource(resId);
    }

    public void setActionRightDrawable(int resId) {
        rightAction.setImageResource(resId);
    }

    /** Right margin of the right action, in dp. */
    public void setRightActionMarginRight(int marginDp) {
        // Only stored here; nothing moves until refreshActionBar runs.
        rightMarginDp = marginDp;
    }

    public View getAction_container() {
        return actionContainer;
    }

    public void refreshActionBar() {
        // The cast holds because both views were added to a RelativeLayout with RelativeLayout
        // params. The same end margin pushes the text away from the bar's end and opens a gap
        // between the icon and the text; a value of 12 puts dp(12) px on each.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightAction.getLayoutParams();
        params.setMarginEnd(dp(rightMarginDp));
        // Setting the params again requests a new layout, so the margin takes effect.
        rightAction.setLayoutParams(params);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        textParams.setMarginEnd(dp(rightMarginDp));
        rightText.setLayoutParams(textParams);
        // onLoadComplete fires after the margins are applied, on every refresh.
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density and truncates the result: 7 dp at density
        // 1.5 gives 10.5, returned as 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
