// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

/** Hooks around Runnable.run: no agent runs here, so they have no effect. */
public class NBSRunnableInstrumentation {
    public static void preRunMethod(Object runnable) {
    }

    public static void sufRunMethod(Object runnable) {
    }
}
