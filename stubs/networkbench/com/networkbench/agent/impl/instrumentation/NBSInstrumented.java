// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

/** Marks a class whose callbacks carry the agent's hooks. */
public @interface NBSInstrumented {
}
