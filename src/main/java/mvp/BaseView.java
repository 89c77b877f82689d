package mvp;

import android.content.Context;

/**
 * The view side of the mvp contracts. Each screen (activity or fragment) supplies the context
 * its presenter's requests run with; ResponseCallbackWithMvp reads it as the request context.
 */
public interface BaseView {

    /**
     * May be null, for example when a fragment is not attached yet.
     */
    Context getAppContext();
}
