// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

/** WebViewClient base class the agent hooks page loads through; it adds nothing to WebViewClient. */
public class NBSWebViewClient extends WebViewClient {
}
