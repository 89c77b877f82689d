/*
 * Contract for objects that can be asked to refresh themselves.
 */
package cn.pelmelix.impl;

public interface Refreshable {
    void refresh();
}
