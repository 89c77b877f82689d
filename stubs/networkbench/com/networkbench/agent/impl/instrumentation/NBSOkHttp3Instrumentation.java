// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

/** Builds the OkHttp client where the agent would add its network interceptor; nothing is added here. */
public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
