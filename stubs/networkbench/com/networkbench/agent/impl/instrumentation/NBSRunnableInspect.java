// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

/** Per-runnable handle the agent's runnable hooks are paired with; it holds nothing here. */
public class NBSRunnableInspect {
    public NBSRunnableInspect() {
    }
}
