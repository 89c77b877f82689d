package cn.pelmelix.impl;

/**
 * Told when the customer-service message window closes; isShown tells whether it was on screen.
 */
public interface WindowCloseCallback {
    void onWindowClose(boolean isShown);
}
