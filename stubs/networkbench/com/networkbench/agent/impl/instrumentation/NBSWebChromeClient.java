// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/** Where the agent would inject its page-timing script while a page loads; nothing is injected here. */
public class NBSWebChromeClient {
    public static void initJSMonitor(View webView, int newProgress) {
    }
}
