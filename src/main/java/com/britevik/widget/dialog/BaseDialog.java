/*
 * Wraps an Android Dialog without a title bar and collects its settings in fields. Many setter
 * names lead to the same base setter, and each returns this for chaining. A subclass's build()
 * lays out views from the settings, using applyDefaults for unset values, where 0 and null mean
 * unset. It wires buttons to onPositive and onNegative. show() fills the subclass's contentLayout
 * with the message and custom view if it is empty, shows the dialog, and then sets the window
 * width through setupWindow. Resource-id overloads turn the id into a string at the moment they
 * are called.
 */
package com.britevik.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the texts, colors and listeners of a title / message / two-button dialog and the window
 * that shows it. Subclasses lay the views out in build(). Every setter returns this dialog so calls
 * can be chained; the callers use several names for the same setting.
 */
public abstract class BaseDialog {

    /**
     * Takes no arguments; the listener is told only that its button was pressed.
     */
    public interface OnDialogButtonClickListener {
        void onClick();
    }

    protected final Context context;
    /**
     * Created in the constructor; every window operation in this class goes through it.
     */
    protected final Dialog dialog;

    /**
     * Set by a subclass; show() fills it only while it has no children, so showing again does not
     * add the views twice.
     */
    protected RelativeLayout contentLayout;
    protected View customView;

    protected CharSequence title;
    protected int titleColor;
    protected CharSequence message;
    protected int messageTextColor;
    protected float messageTextSize;

    protected CharSequence positiveText;
    protected int positiveTextColor;
    protected boolean positiveBold;
    protected OnDialogButtonClickListener positiveListener;

    protected CharSequence negativeText;
    protected int negativeTextColor;
    protected boolean negativeBold;
    protected OnDialogButtonClickListener negativeListener;
    /**
     * Read by subclasses when they lay out the buttons; setSingleButton sets the opposite value.
     */
    protected boolean showNegative = true;

    protected int dividerColor;
    protected float buttonTextSize;
    protected boolean cancelable = true;
    /**
     * Read by onNegative; when it is false, the negative button runs its listener but leaves the
     * dialog open.
     */
    protected boolean dismissOnNegative = true;
    /**
     * Passed to Window.setLayout by setupWindow; MATCH_PARENT by default.
     */
    protected int width = ViewGroup.LayoutParams.MATCH_PARENT;
    protected View anchorView;
    /**
     * Set to true by both setContentView overloads.
     */
    protected boolean contentSet;

    public BaseDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        // Android requires window features to be requested before content is set, so this is done
        // in the constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Lays out the views from the settings and shows the dialog.
     */
    public abstract BaseDialog build();

    /**
     * Fills in what the caller left unset.
     */
    protected void applyDefaults() {
        // null texts and 0 for colors and sizes mean unset, so a color of 0 passed by a caller is
        // replaced here as well.
        if (positiveText == null) positiveText = context.getString(android.R.string.ok);
        if (negativeText == null) negativeText = context.getString(android.R.string.cancel);
        if (positiveTextColor == 0) positiveTextColor = Color.parseColor("#FF6600");
        if (negativeTextColor == 0) negativeTextColor = Color.parseColor("#333333");
        if (titleColor == 0) titleColor = Color.parseColor("#222222");
        if (messageTextColor == 0) messageTextColor = Color.parseColor("#555555");
        // Message size is in sp, the unit createMessageView applies.
        if (messageTextSize == 0) messageTextSize = 14;
        if (dividerColor == 0) dividerColor = Color.parseColor("#E5E5E5");
        if (buttonTextSize == 0) buttonTextSize = 16;
    }

    protected View inflateView(int layoutRes) {
        // With a null parent, the layout_* attributes on the inflated root are not applied; the
        // caller gives the view its layout params.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /** The message in the set colour and size; the subclass places it. */
    protected TextView createMessageView() {
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(messageTextColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
        return messageView;
    }

    protected View findView(int id) {
        // Searches the dialog's window, so it only finds views after content has been set.
        return dialog.findViewById(id);
    }

    /**
     * Always dismisses before calling the listener, so the listener runs with the dialog already
     * closed.
     */
    protected void onPositive() {
        dialog.dismiss();
        if (positiveListener != null) positiveListener.onClick();
    }

    protected void onNegative() {
        // Dismisses only when dismissOnNegative is true; the listener is called either way.
        if (dismissOnNegative) dialog.dismiss();
        if (negativeListener != null) negativeListener.onClick();
    }

    // ---- title
    public BaseDialog setTitle(CharSequence title) { this.title = title; return this; }
    /**
     * Resource overloads resolve the string at call time through the context.
     */
    public BaseDialog setTitle(int titleRes) { return setTitle(context.getString(titleRes)); }
    public BaseDialog setTitleText(CharSequence title) { return setTitle(title); }
    public BaseDialog setTitleText(int titleRes) { return setTitle(titleRes); }
    public BaseDialog setTitleRes(int titleRes) { return setTitle(titleRes); }
    public BaseDialog setTitleColor(int color) { this.titleColor = color; return this; }

    // ---- message
    public BaseDialog setMessage(CharSequence message) { this.message = message; return this; }
    public BaseDialog setMessage(int messageRes) { return setMessage(context.getString(messageRes)); }
    public BaseDialog setMessageText(CharSequence message) { return setMessage(message); }
    public BaseDialog setContent(CharSequence message) { return setMessage(message); }
    public BaseDialog setContentText(CharSequence message) { return setMessage(message); }
    public BaseDialog setShowText(CharSequence message) { return setMessage(message); }
    public BaseDialog setMessageTextColor(int color) { this.messageTextColor = color; return this; }
    /**
     * The int size is stored as a float in sp.
     */
    public BaseDialog setMessageTextSize(int sizeSp) { this.messageTextSize = sizeSp; return this; }

    // ---- custom view, shown under the message
    public BaseDialog setCustomView(View view) { this.customView = view; return this; }
    /**
     * Aliases of setCustomView; the view goes under the message when show() fills contentLayout.
     */
    public BaseDialog setView(View view) { return setCustomView(view); }
    public BaseDialog setContent(View view) { return setCustomView(view); }

    // ---- negative (left, cancel) button
    public BaseDialog setNegativeText(CharSequence text) { this.negativeText = text; return this; }
    public BaseDialog setNegativeText(int textRes) { return setNegativeText(context.getString(textRes)); }
    public BaseDialog setNegativeTextRes(int textRes) { return setNegativeText(textRes); }
    public BaseDialog setCancelText(CharSequence text) { return setNegativeText(text); }
    public BaseDialog setCancelText(int textRes) { return setNegativeText(textRes); }
    public BaseDialog setLeftText(CharSequence text) { return setNegativeText(text); }
    public BaseDialog setLeftButtonText(int textRes) { return setNegativeText(textRes); }
    public BaseDialog setNegativeTextColor(int color) { this.negativeTextColor = color; return this; }
    public BaseDialog setCancelTextColor(int color) { return setNegativeTextColor(color); }
    public BaseDialog setNegativeColor(int color) { return setNegativeTextColor(color); }
    /**
     * Every other listener setter in this group calls this one, so the last call made through any
     * of them wins.
     */
    public BaseDialog setNegativeListener(OnDialogButtonClickListener l) { this.negativeListener = l; return this; }
    public BaseDialog setCancelListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setLeftListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setLeftClickListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setLeftButtonListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnCancelListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnCancelClickListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnNegativeClick(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnNegativeClickListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setCancelCallback(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setCancelAction(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setNegativeAction(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnCancelClick(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnCancel(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog setOnCancleClickListener(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    public BaseDialog onCancel(OnDialogButtonClickListener l) { return setNegativeListener(l); }
    /**
     * Only stores the flag; the subclass decides how to hide the button.
     */
    public BaseDialog setShowCancel(boolean show) { this.showNegative = show; return this; }
    public BaseDialog setCancelVisible(boolean visible) { return setShowCancel(visible); }
    /**
     * Inverted: passing true hides the negative button.
     */
    public BaseDialog setSingleButton(boolean single) { return setShowCancel(!single); }

    // ---- positive (right, confirm) button
    public BaseDialog setPositiveText(CharSequence text) { this.positiveText = text; return this; }
    public BaseDialog setPositiveText(int textRes) { return setPositiveText(context.getString(textRes)); }
    public BaseDialog setPositiveTextRes(int textRes) { return setPositiveText(textRes); }
    public BaseDialog setConfirmText(CharSequence text) { return setPositiveText(text); }
    public BaseDialog setConfirmText(int textRes) { return setPositiveText(textRes); }
    public BaseDialog setRightText(CharSequence text) { return setPositiveText(text); }
    public BaseDialog setSureText(int textRes) { return setPositiveText(textRes); }
    public BaseDialog setPositiveButton(CharSequence text) { return setPositiveText(text); }
    public BaseDialog setPositiveTextColor(int color) { this.positiveTextColor = color; return this; }
    public BaseDialog setConfirmTextColor(int color) { return setPositiveTextColor(color); }
    public BaseDialog setRightTextColor(int color) { return setPositiveTextColor(color); }
    public BaseDialog setPositiveColor(int color) { return setPositiveTextColor(color); }
    public BaseDialog setConfirmColor(int color) { return setPositiveTextColor(color); }
    /**
     * Despite the general name, it sets only the positive button's color.
     */
    public BaseDialog setButtonColor(int color) { return setPositiveTextColor(color); }
    /**
     * Every other listener setter in this group calls this one, so the last call made through any
     * of them wins.
     */
    public BaseDialog setPositiveListener(OnDialogButtonClickListener l) { this.positiveListener = l; return this; }
    public BaseDialog setConfirmListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setRightListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setRightClickListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setRightButtonListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnConfirmListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnConfirmClickListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnPositiveClick(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnPositiveClickListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setConfirmCallback(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setConfirmAction(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setPositiveAction(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnConfirmClick(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnConfirm(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog setOnSureClickListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    public BaseDialog onConfirm(OnDialogButtonClickListener l) { return setPositiveListener(l); }
    /**
     * Sets the positive listener only.
     */
    public BaseDialog setOnButtonClickListener(OnDialogButtonClickListener l) { return setPositiveListener(l); }

    // ---- window
    public BaseDialog setWidth(int width) { this.width = width; return this; }
    public BaseDialog setAnchorView(View anchorView) { this.anchorView = anchorView; return this; }

    /**
     * Height is always WRAP_CONTENT; only the width comes from the settings. show() calls this
     * after the dialog is on screen.
     */
    public void setupWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Both overloads mark contentSet and replace the dialog's whole content view.
     */
    public BaseDialog setContentView(View view) { contentSet = true; dialog.setContentView(view); return this; }
    public BaseDialog setContentView(int layoutRes) { contentSet = true; dialog.setContentView(layoutRes); return this; }

    /**
     * The return type is inferred from the caller's variable; a wrong type throws
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findViewById(int id) { return dialog.findViewById(id); }

    public Window getWindow() { return dialog.getWindow(); }

    public Context getContext() { return context; }

    /**
     * Both stored for subclasses and applied to the dialog at once.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) { dialog.setCanceledOnTouchOutside(cancel); }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) { dialog.setOnDismissListener(listener); }

    public boolean isShowing() { return dialog.isShowing(); }

    public void show() {
        // A subclass's content area (ConfirmDialog's) shows the message, then the custom view.
        if (contentLayout != null && contentLayout.getChildCount() == 0) {
            TextView messageView = null;
            if (message != null) {
                messageView = createMessageView();
                // A generated id lets the custom view's BELOW rule refer to the message view.
                messageView.setId(View.generateViewId());
                messageView.setGravity(Gravity.CENTER);
                contentLayout.addView(messageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (customView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Without a message the custom view sits at the top of contentLayout.
                if (messageView != null) params.addRule(RelativeLayout.BELOW, messageView.getId());
                contentLayout.addView(customView, params);
            }
        }
        // The window width is set after show(); setupWindow sets only the width, and the height is
        // always WRAP_CONTENT.
        dialog.show();
        setupWindow();
    }

    public void dismiss() {
        // Dismisses only when the dialog is showing; otherwise nothing happens.
        if (dialog.isShowing()) dialog.dismiss();
    }

    // ---- build and show with a message
    public BaseDialog create(CharSequence message) { setMessage(message); return this; }
    public BaseDialog buildDialog(CharSequence message) { return create(message); }
    public BaseDialog createDialog(CharSequence message) { return create(message); }
    /**
     * The showDialog variants call build(), which lays out and shows the dialog.
     */
    public BaseDialog showDialog() { return build(); }
    public BaseDialog showDialog(CharSequence message) { setMessage(message); return build(); }
    public BaseDialog show(CharSequence message) { return showDialog(message); }
    public BaseDialog showMessage(CharSequence message) { return showDialog(message); }
    public BaseDialog showWithMessage(CharSequence message) { return showDialog(message); }
    /**
     * Sets the positive button's text and then builds and shows the dialog.
     */
    public BaseDialog showWithButtonText(CharSequence positiveText) { setPositiveText(positiveText); return build(); }
}
