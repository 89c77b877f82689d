/*
 * Builds a white vertical layout at least 280 dp wide from the fields it inherits: a title hidden
 * when empty, the message view, a holder for the caller's custom view, a divider and a button row
 * whose cancel button is optional. The constructor posts a check to the main looper, and build
 * sets shown first, so the check and findViewById build only a dialog nothing has built yet. The
 * check also skips a dialog with no title, message, custom view or content set.
 */
package com.britevik.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.widget.R;

/**
 * Title, message, optional custom view and a cancel / confirm button row. Either button dismisses
 * the dialog before its listener runs. A content view set by the caller replaces the whole layout.
 * A dialog its caller filled in shows itself once the caller's turn ends, unless the caller showed it;
 * reading its views (findViewById) before that shows it at once.
 */
public class CommonDialog extends BaseDialog {

    public interface ButtonClickListener {
        void onButtonClick();
    }

    private boolean shown;

    public CommonDialog(Context context) {
        super(context);
        // Posted to the main looper, so when the dialog is made on the main thread the check runs
        // only after the caller's current code returns and its setters have been applied.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shown && (title != null || message != null || customView != null || contentSet)) build();
        });
    }

    @Override
    public BaseDialog build() {
        shown = true;
        // With a caller-set content view, applyDefaults and the generated layout are both skipped;
        // only cancelable and the window setup below apply.
        if (!contentSet) {
            applyDefaults();
            dialog.setContentView(createLayout());
        }
        dialog.setCancelable(cancelable);
        // The layout above holds the message already; BaseDialog.show would add it a second time.
        dialog.show();
        setupWindow();
        return this;
    }

    @Override
    public void show() {
        // Every show goes through build, so without a caller-set content view the layout is made
        // again on each call.
        build();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Builds first so the generated views, such as the message under R.id.s0, exist before the
        // lookup.
        if (!shown) build();
        return super.findViewById(id);
    }

    private View createLayout() {
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        // Callers find the message under this id (com.britevik.widget.R.id.s0).
        TextView messageView = createMessageView();
        messageView.setId(R.id.s0);
        messageView.setPadding(padding, padding, padding, 0);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(messageView);

        // Recreated on every build and stored in the inherited field, replacing the holder of any
        // earlier build.
        contentLayout = new RelativeLayout(context);
        if (customView != null) {
            // Android throws when a view that already has a parent is added again, so the custom
            // view is first taken out of an earlier build's holder or wherever else it sits.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            contentLayout.addView(customView);
        }
        root.addView(contentLayout);

        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = padding;
        root.addView(divider, dividerParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Without the cancel button the confirm button fills the row; with it, both get width 0
        // and weight 1, so they split the row equally around a 1 px vertical line.
        if (showNegative) {
            buttons.addView(createButton(negativeText, negativeTextColor, negativeBold, v -> onNegative()),
                    new LinearLayout.LayoutParams(0, dp(48), 1));
            View buttonDivider = new View(context);
            buttonDivider.setBackgroundColor(dividerColor);
            buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        buttons.addView(createButton(positiveText, positiveTextColor, positiveBold, v -> onPositive()),
                new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);
        return root;
    }

    private TextView createButton(CharSequence text, int color, boolean bold, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        button.setGravity(Gravity.CENTER);
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.625, dp(20) is 52.5 + 0.5 = 53.0, giving 53
        // px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
