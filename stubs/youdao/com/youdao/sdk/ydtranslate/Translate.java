// Stand-in for the Youdao translate SDK (not served by any registry): only the members this app calls.
package com.youdao.sdk.ydtranslate;

import java.util.List;

/**
 * One translation result: the query, its translations, dictionary explanations and web
 * explanations.
 */
public class Translate {
    private String query;
    private List<String> translations;
    private List<String> explains;
    private List<WebExplain> webExplains;

    public Translate(String query, List<String> translations, List<String> explains,
                     List<WebExplain> webExplains) {
        this.query = query;
        this.translations = translations;
        this.explains = explains;
        this.webExplains = webExplains;
    }

    public String getQuery() {
        return query;
    }

    public List<String> getTranslations() {
        return translations;
    }

    public List<String> getExplains() {
        return explains;
    }

    public List<WebExplain> getWebExplains() {
        return webExplains;
    }
}
