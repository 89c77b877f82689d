// Stand-in for the vivo push SDK (not served by any registry): only the members this app calls.
package com.vivo.push.model;

import java.util.Map;

/** A clicked notification; none arrives here. */
public class UPSNotificationMessage {
    private String title;
    private String content;
    private Map<String, String> params;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
