package com.tm.support.mic.tmsupmicsdk.view.popupWindow;

import android.view.View;

/**
 * Callbacks of the prompt-style popup menus.
 */
public final class TmPromptView {

    private TmPromptView() {
    }

    /** Told which item was tapped (its index) and the item's own view. */
    public interface PromptItemClickListener {
        void onPromptItemClick(int index, View itemView);
    }
}
