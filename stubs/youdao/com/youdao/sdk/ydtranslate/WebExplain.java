// Stand-in for the Youdao translate SDK (not served by any registry): only the members this app calls.
package com.youdao.sdk.ydtranslate;

import java.util.List;

/**
 * A web explanation: a phrase and its meanings.
 */
public class WebExplain {
    private String key;
    private List<String> means;

    public WebExplain(String key, List<String> means) {
        this.key = key;
        this.means = means;
    }

    public String getKey() {
        return key;
    }

    public List<String> getMeans() {
        return means;
    }
}
