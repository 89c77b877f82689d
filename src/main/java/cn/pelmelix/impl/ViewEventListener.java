/*
 * Callback for view clicks, dismissal, and indexed item actions that carry an action string.
 */
package cn.pelmelix.impl;

import android.view.View;

public interface ViewEventListener {
    void onViewClicked(View view);
    void onDismissed();
    void onItemAction(View view,int index,String action,int itemIndex);


}
