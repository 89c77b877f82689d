// Stand-in for the vivo push SDK (not served by any registry): only the members this app calls.
package com.vivo.push.model;

import java.util.Map;

/** A pass-through message; none arrives here. */
public class UnvarnishedMessage {
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }
}
