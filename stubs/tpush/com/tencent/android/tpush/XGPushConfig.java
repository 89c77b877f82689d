// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** Debug logging of the push service; there is no service here to log. */
    public static void enableDebug(Context context, boolean enable) {
    }
}
