/*
 * A progress dialog with its own layout and style that shows an optional message line, hidden when
 * the message is empty. The title passed at construction is applied in onCreate, and setLoadingMsg
 * can change or hide the message afterwards.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;

import commonutil.StringUtils2;

public class TMProgressDialog extends ProgressDialog {
    private String title;
    private TextView mTxt;

    public TMProgressDialog(Context context) {
        super(context, R.style.Sl);
    }

    /**
     * The title is stored after the base constructor runs and is read only in onCreate, so it
     * appears once the dialog is first shown.
     */
    public TMProgressDialog(Context context, String title) {
        this(context);
        this.title = title;
    }

    public TMProgressDialog(Context context, int theme) {
        super(context, R.style.Sl);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mTxt is assigned only here, so setLoadingMsg must not be called before the dialog has
        // been created.
        this.setContentView(R.layout.z6);
        this.mTxt = (TextView) this.findViewById(R.id.Sg);
        // An empty or null title hides the text view entirely instead of showing an empty line.
        if (StringUtils2.isNotEmpty(this.title)) {
            mTxt.setText(this.title);
        } else {
            mTxt.setVisibility(View.GONE);
        }
        // A tap outside does not close the dialog, but the back key still cancels it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
    }

    /**
     * A non-empty message is shown, making the view visible again if onCreate hid it; an empty
     * message hides it.
     */
    public void setLoadingMsg(String msg) {
        if (StringUtils2.isNotEmpty(msg)) {
            mTxt.setText(msg);
            mTxt.setVisibility(View.VISIBLE);
        } else {
            mTxt.setVisibility(View.GONE);
        }
    }
}
