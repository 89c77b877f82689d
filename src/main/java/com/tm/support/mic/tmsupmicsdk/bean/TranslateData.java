/*
 * Wraps a Youdao Translate result together with a creation time and turns it into display strings.
 * The query, first explanation and first translation are read straight from the wrapped result,
 * and web explanations are joined into text lines. Every reader except the getters dereferences
 * translate, so it must be non-null before those calls.
 */
package com.tm.support.mic.tmsupmicsdk.bean;

import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.WebExplain;

import java.io.Serializable;
import java.util.List;

public class TranslateData implements Serializable {

    private Long createTime;
    private Translate translate;

    public TranslateData(Long createTime, Translate translate) {
        this.createTime = createTime;
        this.translate = translate;
    }

    // Only the first entry of the list is used; empty string if there is none.
    private String listStr(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if(list != null && list.size() > 0) {
            String text = list.get(0);
            builder.append(text);
        }
        return builder.toString();
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getQuery(){
        return translate.getQuery();
    }

    public Translate getTranslate() {
        return translate;
    }

    /**
     * Yields the first basic explanation, or an empty string when the explains list is null or
     * empty.
     */
    public String means(){
        return listStr(translate.getExplains());
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTranslate(Translate translate) {
        this.translate = translate;
    }

    public String translates(){
        return listStr(translate.getTranslations());
    }

    /**
     * Each web entry becomes one line "key:firstMeaning\n", so two entries give "a:x\nb:y\n". A
     * null list gives "", and an entry with no meanings gives "key:\n".
     */
    public String webMeans(){
        StringBuilder builder = new StringBuilder();
        List<WebExplain> webMeans = translate.getWebExplains();
        if(webMeans != null){
            for(WebExplain web : webMeans){
                String key = web.getKey();
                builder.append(key);
                builder.append(":");
                builder.append(listStr(web.getMeans()));
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
