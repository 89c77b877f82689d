package com.tm.support.mic.tmsupmicsdk.bean;

import com.youdao.sdk.ydtranslate.c_2;
import com.youdao.sdk.ydtranslate.g_2;

import java.io.Serializable;
import java.util.List;

public class TranslateData implements Serializable {

    private Long createTime;
    private c_2 translate;

    public TranslateData(Long createTime, c_2 translate) {
        this.createTime = createTime;
        this.translate = translate;
    }

    // Only the first entry of the list is used; empty string if there is none.
    private String listStr(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if(list != null && list.size() > 0) {
            // A null first element is appended as the text "null".
            String text = list.get(0);
            builder.append(text);
        }
        return builder.toString();
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getQuery(){
        return translate.j();
    }

    public c_2 getTranslate() {
        return translate;
    }

    /**
     * Throws NullPointerException if translate is null, as do getQuery and translates.
     */
    public String means(){
        return listStr(translate.f());
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTranslate(c_2 translate) {
        this.translate = translate;
    }

    public String translates(){
        return listStr(translate.n());
    }

    public String webMeans(){
        StringBuilder builder = new StringBuilder();
        // A null list yields an empty string; each entry becomes one line "key:first value\n", so
        // two entries give two newline-terminated lines, and an entry with no values leaves
        // nothing after the colon.
        List<g_2> webMeans = translate.t();
        if(webMeans != null){
            for(g_2 web : webMeans){
                String key = web.a();
                builder.append(key);
                builder.append(":");
                builder.append(listStr(web.c()));
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
