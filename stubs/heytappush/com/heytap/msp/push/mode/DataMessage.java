// Stand-in for the HeyTap (OPPO) push SDK (not served by any registry): only the members this app calls.
package com.heytap.msp.push.mode;

/** A pass-through message; none arrives here. */
public class DataMessage {
    private String title;
    private String content;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
