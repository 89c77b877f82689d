package com.tm.support.mic.tmsupmicsdk.view.popupWindow;

/**
 * Where a popup menu appears relative to the view it is anchored to.
 */
public enum PopupPosition {
    /** Above the anchor, horizontally centred on it. */
    TOP_CENTER
}
