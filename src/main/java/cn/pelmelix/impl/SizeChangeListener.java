/*
 * Callback that receives a new height when a size changes.
 */
package cn.pelmelix.impl;

public interface SizeChangeListener {
    void onSizeChanged(int height);
}
