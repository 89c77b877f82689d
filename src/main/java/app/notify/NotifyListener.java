/*
 * Callbacks for a notification being shown, updated with tagged RemoteViews, and dismissed.
 */
package app.notify;

import android.widget.RemoteViews;

public interface NotifyListener {
    void onShow();

    void onUpdate(String tag, RemoteViews view);

    void onDismiss();
}
