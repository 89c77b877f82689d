// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

/** A pass-through message; none arrives here. */
public class XGPushTextMessage {
    private String title;
    private String content;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
