// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.util.Map;

/** A pushed message; none arrives here. */
public class MiPushMessage {
    private String title;
    private String description;
    private Map<String, String> extra;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
