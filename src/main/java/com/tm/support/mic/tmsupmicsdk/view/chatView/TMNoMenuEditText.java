/*
 * A text field that suppresses both the selection and the insertion action menus and turns off
 * long-press, so no copy, cut or paste toolbar appears. Every constructor runs the same setup.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field without the copy/paste selection menu.
 */
public class TMNoMenuEditText extends AppCompatEditText {

    public TMNoMenuEditText(Context context) {
        super(context);
        init();
    }

    public TMNoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TMNoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Returning false from onCreateActionMode cancels the action mode before its menu shows,
        // so the other callbacks are not reached.
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        setCustomInsertionActionModeCallback(noMenu);
        // Turns off long-press handling, which would otherwise start a text selection.
        setLongClickable(false);
    }
}
