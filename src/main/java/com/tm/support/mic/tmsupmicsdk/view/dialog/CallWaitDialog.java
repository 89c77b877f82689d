package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The chat screens' message box: an optional title, the message and one button (NO_TITLE_ONE) or
 * two (NO_TITLE_TWO, HAS_TITLE_TWO). The single button reports onWaitDialogCancel; of two buttons
 * the left reports onUnreadCountChanged and the right retryPermissionRequest. The dialog stays open
 * after a click; the listener closes it when it should.
 */
public class CallWaitDialog extends Dialog {

    public enum CallWaitMode {
        NO_TITLE_ONE, NO_TITLE_TWO, HAS_TITLE_TWO
    }

    public interface CallWaitListener {
        /** The single button of a one-button dialog. */
        void onWaitDialogCancel(String content, int type);

        /** The left button of a two-button dialog. */
        void onUnreadCountChanged(int type);

        /** The right button of a two-button dialog. */
        void retryPermissionRequest(String content, int type);
    }

    private String title;
    private String message;
    private String buttonText;
    private String leftText;
    private CallWaitMode mode;
    private CallWaitListener listener;
    /** The permission request the box answers; once set, the buttons report it instead of the mode. */
    private int requestCode = -1;

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    public CallWaitDialog(Context context, String message, CallWaitMode mode) {
        this(context, "", message, "", mode);
    }

    /** A two-button dialog with a title. */
    public CallWaitDialog(Context context, String title, String message) {
        this(context, title, message, "", CallWaitMode.HAS_TITLE_TWO);
    }

    public CallWaitDialog(Context context, String title, String message, String buttonText, CallWaitMode mode) {
        super(context);
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new TextView(context);
        rightButton = new TextView(context);
        for (TextView button : new TextView[]{leftButton, rightButton}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding / 2, padding, padding / 2);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUnreadCountChanged(type());
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (mode == CallWaitMode.NO_TITLE_ONE) {
                listener.onWaitDialogCancel(message, type());
            } else {
                listener.retryPermissionRequest(message, type());
            }
        });
        if (!TextUtils.isEmpty(buttonText)) {
            rightButton.setText(buttonText);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        bind();
    }

    private void bind() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(mode == CallWaitMode.HAS_TITLE_TWO && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        leftButton.setVisibility(mode == CallWaitMode.NO_TITLE_ONE ? View.GONE : View.VISIBLE);
    }

    private int type() {
        return requestCode >= 0 ? requestCode : mode.ordinal();
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setListener(CallWaitListener listener) {
        this.listener = listener;
    }

    public void setMode(CallWaitMode mode) {
        this.mode = mode;
        bind();
    }

    public void setMessage(String message) {
        this.message = message;
        bind();
    }

    public void setTitle(String title) {
        this.title = title;
        bind();
    }

    public void setLeftButtonText(String text) {
        leftText = text;
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    /** Text of the right button, which is the only button of a one-button dialog. */
    public void setRightButtonText(String text) {
        buttonText = text;
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }
}
