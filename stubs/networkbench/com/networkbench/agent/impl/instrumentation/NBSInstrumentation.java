// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

/** Where the agent would wrap a URLConnection to time it; the connection is handed back as it is. */
public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
